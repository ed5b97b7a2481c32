/*
 * Drives AgeVerificationBridge.requestUpasStatus, which answers a callback with one JSON string
 * holding isSuccess and then either a user status with age bounds or an errorCode. With no fake
 * installed the real query runs and fails with -2 here. AgeVerificationFakeBridge swaps in a
 * canned status or error that lasts until cleared, so tearDown clears it to keep the next test on
 * the real path.
 */
package com.cymeza.ageverification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cymeza.unity_app.UnityMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AgeVerificationBridgeTest {
    private Activity activity;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(UnityMainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        AgeVerificationFakeBridge.clear();
    }

    /**
     * Sends one request, drains the main looper the answer is posted to, and insists on exactly
     * one callback before parsing it, so a doubled or lost answer fails here.
     */
    private JSONObject request(Activity from) throws Exception {
        results.clear();
        AgeVerificationBridge.requestUpasStatus(from, results::add);
        ShadowLooper.idleMainLooper();
        assertEquals(1, results.size());
        return new JSONObject(results.get(0));
    }

    @Test
    public void playWithoutStoreReportsItsErrorCode() throws Exception {
        JSONObject json = request(activity);
        assertFalse(json.getBoolean("isSuccess"));
        assertFalse(json.getBoolean("isUnsupported"));
        assertEquals(-2, json.getInt("errorCode")); // the device has no Play Store
    }

    @Test
    public void fakeAnswersUntilCleared() throws Exception {
        // An upper bound of 0 leaves ageUpper out of the JSON, while a non-zero one such as 15
        // below is reported.
        AgeVerificationFakeBridge.install("VERIFIED", 18, 0);
        JSONObject json = request(activity);
        assertTrue(json.getBoolean("isSuccess"));
        assertEquals("VERIFIED", json.getString("userStatus"));
        assertEquals(18, json.getInt("ageLower"));
        assertFalse(json.has("ageUpper"));
        assertFalse(json.has("installId"));

        AgeVerificationFakeBridge.install("SUPERVISED_APPROVAL_DENIED", 13, 15);
        json = request(activity);
        assertEquals("SUPERVISED_APPROVAL_DENIED", json.getString("userStatus"));
        assertEquals(15, json.getInt("ageUpper"));

        // an unknown name throws and leaves the installed fake in place
        assertThrows(IllegalArgumentException.class, () -> AgeVerificationFakeBridge.install("ADULT", 18, 0));
        assertEquals("SUPERVISED_APPROVAL_DENIED", request(activity).getString("userStatus"));

        // A null status still counts as success, just with no status or age fields.
        AgeVerificationFakeBridge.install(null, 0, 0);
        json = request(activity);
        assertTrue(json.getBoolean("isSuccess"));
        assertFalse(json.has("userStatus") || json.has("ageLower"));

        // An installed error replaces the status fake, and its code, -9 here, is passed through as
        // errorCode.
        AgeVerificationFakeBridge.installError(-9);
        json = request(activity);
        assertFalse(json.getBoolean("isSuccess"));
        assertEquals(-9, json.getInt("errorCode"));

        AgeVerificationFakeBridge.clear();
        assertEquals(-2, request(activity).getInt("errorCode"));
    }

    @Test
    public void noCallbackOrNoActivity() throws Exception {
        AgeVerificationFakeBridge.install("VERIFIED", 18, 0);
        // A null callback must not throw, either at the call or when the looper later runs.
        AgeVerificationBridge.requestUpasStatus(activity, null);
        ShadowLooper.idleMainLooper();

        results.clear();
        // A null activity is refused synchronously with -100, before any looper idle, even though
        // a fake is installed.
        AgeVerificationBridge.requestUpasStatus(null, results::add);
        // answered at once, without a query
        assertEquals(1, results.size());
        JSONObject json = new JSONObject(results.get(0));
        assertFalse(json.getBoolean("isSuccess"));
        assertEquals(-100, json.getInt("errorCode"));
    }
}
