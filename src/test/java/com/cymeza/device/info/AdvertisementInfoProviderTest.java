/*
 * Checks that AdvertisementInfoProvider's advertising id comes from the device file read by
 * LocalDevice, which a test can swap through a system property. Answers are awaited by count, and
 * the static cached id is cleared in setUp and between lookups so that each lookup really queries
 * the device file.
 */
package com.cymeza.device.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cymeza.JavaHandler.CallbackJsonHandler;
import com.cymeza.unity_app.UnityMainActivity;
import com.google.android.gms.common.LocalDevice;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementInfoProviderTest {
    private final List<String> results = new ArrayList<>();
    /**
     * Records each answer in order, with null for the no-argument form.
     */
    private final CallbackJsonHandler handler = new CallbackJsonHandler() {
        @Override public void onHandleResult(String json) { results.add(json); }
        @Override public void onHandleResult() { results.add(null); }
    };

    @Before
    public void setUp() throws Exception {
        UnityPlayer.messages.clear();
        forgetCachedId();
        // Launches the game activity; FetchIdfa below is given UnityPlayer.currentActivity.
        Robolectric.buildActivity(UnityMainActivity.class).setup();
    }

    @After
    public void tearDown() {
        // Clearing the property keeps a device file edited by one test from affecting the next.
        System.clearProperty(LocalDevice.FILE_PROPERTY);
    }

    /** The provider caches the id for the life of the process: a new process starts without it. */
    private static void forgetCachedId() throws Exception {
        Field id = AdvertisementInfoProvider.class.getDeclaredField("_advertisingId");
        id.setAccessible(true);
        id.set(null, null);
    }

    /** The lookup runs on its own thread and answers on the main one. */
    private void awaitResults(int count) throws Exception {
        // Polls for up to 500 rounds of 10 ms, about five seconds, and returns quietly on timeout,
        // leaving the shortfall to the assertions.
        for (int i = 0; i < 500 && results.size() < count; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Copies the stub device file with one text fragment replaced and points LocalDevice at the
     * copy; the fragment must match the file exactly, spacing included, or nothing changes.
     */
    private static void device(String from, String to) throws Exception {
        Path device = Files.createTempFile("device", ".json");
        String data = new String(Files.readAllBytes(Paths.get("stubs/play-services-device.json")), StandardCharsets.UTF_8);
        Files.write(device, data.replace(from, to).getBytes(StandardCharsets.UTF_8));
        System.setProperty(LocalDevice.FILE_PROPERTY, device.toString());
    }

    @Test
    public void advertisingIdIsTheDevicesOwn() throws Exception {
        AdvertisementInfoProvider.fetchAdvertisingId(handler);
        awaitResults(1);
        AdvertisementInfoProvider.FetchIdfa(UnityPlayer.currentActivity, handler);
        // The first answer is cached, FetchIdfa repeats it, and after the cache is cleared a fresh
        // lookup must return the same UUID-formatted id.
        forgetCachedId();
        AdvertisementInfoProvider.fetchAdvertisingId(handler);
        awaitResults(3);

        assertTrue(results.get(0).matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
        assertEquals(List.of(results.get(0), results.get(0), results.get(0)), results);
    }

    @Test
    public void limitedTrackingOrMissingServicesGiveAnEmptyId() throws Exception {
        device("\"limitAdTracking\": false", "\"limitAdTracking\": true");
        AdvertisementInfoProvider.fetchAdvertisingId(handler);
        awaitResults(1);
        forgetCachedId();
        // The second copy changes only servicesStatus, since each copy starts again from the stub
        // file.
        device("\"servicesStatus\": 0", "\"servicesStatus\": 1");
        AdvertisementInfoProvider.fetchAdvertisingId(handler);
        awaitResults(2);

        assertEquals(List.of("", ""), results);
    }
}
