/*
 * Checks the JSON built by the three device info providers from Robolectric's build, storage,
 * settings and package manager state. CommonInfoProvider reports maker, model, device, locale and
 * OS version fields; SystemInfoProvider reports the positive figures xd and yd, available storage
 * and the first supported ABI; AdvertisementInfoProvider reports the user agent, Android id and
 * installer. Each returns null for a null context.
 */
package com.cymeza.device.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.cymeza.unity_app.UnityMainActivity;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebSettings;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(UnityMainActivity.class).setup().get();
    }

    @Test
    public void commonInfo() throws Exception {
        // Build fields are set per test through ShadowBuild so the derived strings below are
        // predictable.
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("X1");
        ShadowBuild.setProduct("x1_eea");
        ShadowBuild.setDevice("x1");
        JSONObject json = new JSONObject(CommonInfoProvider.fetch(activity));
        // fn joins manufacturer and model with a space, mp puts the product in parentheses after
        // the model, and al is the SDK level as a string.
        assertEquals("Acme X1", json.getString("fn"));
        assertEquals("X1 (x1_eea)", json.getString("mp"));
        assertEquals("x1", json.getString("cn"));
        assertEquals(Locale.getDefault().toString(), json.getString("l"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), json.getString("al"));
        assertEquals(Build.VERSION.RELEASE, json.getString("osv"));
        assertEquals(Build.VERSION.INCREMENTAL, json.getString("bv"));

        // the maker is not repeated when the model already starts with it
        ShadowBuild.setModel("Acme X2");
        assertEquals("Acme X2", new JSONObject(CommonInfoProvider.fetch(activity)).getString("fn"));
    }

    @Test
    public void systemInfo() throws Exception {
        ShadowBuild.setSupportedAbis(new String[] {"arm64-v8a", "armeabi-v7a"});
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // registerStats gives 100 blocks in total, 50 free and 40 available, so am must be 40
        // blocks times the block size.
        ShadowStatFs.registerStats(activity.getExternalFilesDir(""), 100, 50, 40);
        JSONObject json = new JSONObject(SystemInfoProvider.fetch(activity));
        assertTrue(json.getDouble("xd") > 0);
        assertTrue(json.getDouble("yd") > 0);
        // bytes available to the app, not the free blocks
        assertEquals(40L * ShadowStatFs.BLOCK_SIZE, json.getLong("am"));
        // ca is the first of the supported ABIs.
        assertEquals("arm64-v8a", json.getString("ca"));

        // With external storage not mounted am is -1, and with no ABIs the ca key is left out.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ShadowBuild.setSupportedAbis(new String[0]);
        json = new JSONObject(SystemInfoProvider.fetch(activity));
        assertEquals(-1, json.getLong("am"));
        assertFalse(json.has("ca"));
    }

    @Test
    public void advertisementInfo() throws Exception {
        ShadowWebSettings.setDefaultUserAgent("TestAgent/1.0");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // Recording the Play Store as installer makes ip report that package name.
        activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.android.vending");
        JSONObject json = new JSONObject(AdvertisementInfoProvider.fetch(activity));
        assertEquals("TestAgent/1.0", json.getString("ua"));
        assertEquals("a1b2c3", json.getString("an"));
        assertEquals("com.android.vending", json.getString("ip"));
        // the game's call without a context reads the current Unity activity
        assertEquals(json.toString(), AdvertisementInfoProvider.fetch());

        // no installer (as after adb install), and the JVM's agent when WebView gives none
        activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), null);
        ShadowWebSettings.setDefaultUserAgent("");
        // http.agent is the JVM's default agent property, cleared in finally so other tests do not
        // see it.
        System.setProperty("http.agent", "Dalvik/2.1.0");
        try {
            json = new JSONObject(AdvertisementInfoProvider.fetch(activity));
        } finally {
            System.clearProperty("http.agent");
        }
        assertFalse(json.has("ip"));
        assertEquals("Dalvik/2.1.0", json.getString("ua"));
    }

    @Test
    public void nullContextAnswersNull() {
        assertNull(CommonInfoProvider.fetch(null));
        assertNull(SystemInfoProvider.fetch(null));
        assertNull(AdvertisementInfoProvider.fetch(null));
    }
}
