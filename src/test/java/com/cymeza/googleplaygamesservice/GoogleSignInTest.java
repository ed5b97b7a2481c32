/*
 * Tests run GoogleService and GooglePlayGamesService through init, login and logout on a
 * Robolectric UnityMainActivity, where an interactive login starts AccountChooserActivity for a
 * result. The helpers take the recorded start intent and build the chooser from it. They then
 * either click its button1 or finish it, hand its result code and intent back to the activity and
 * drain the main looper. After that, the newest JSON in results is the sign-in answer. Answers use
 * short keys: "l" is 1 for signed in, 2 for an error and 0 after logout; "g" holds account fields;
 * "e" holds the error code "c" and message "m".
 */
package com.cymeza.googleplaygamesservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Base64;

import com.cymeza.JavaHandler.CallbackJsonHandler;
import com.cymeza.JavaHandler.UnityBridge;
import com.cymeza.unity_app.UnityMainActivity;
import com.google.android.gms.auth.api.signin.AccountChooserActivity;
import com.google.android.gms.common.LocalDevice;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** GoogleService and GooglePlayGamesService as the game calls them, with the sign-in answered by the account chooser. */
@RunWith(RobolectricTestRunner.class)
public class GoogleSignInTest {
    /**
     * The account id the stub device's chooser returns. It is checked both as "p" and as the id
     * token's sub claim.
     */
    private static final String ACCOUNT_ID = "104857600012345678901";
    private final List<String> results = new ArrayList<>();
    private final CallbackJsonHandler handler = new CallbackJsonHandler() {
        @Override public void onHandleResult(String json) { results.add(json); }
        @Override public void onHandleResult() { results.add(null); }
    };
    private UnityMainActivity activity;

    @Before
    public void setUp() {
        UnityPlayer.messages.clear();
        UnityBridge.registerMessageHandler();
        activity = Robolectric.buildActivity(UnityMainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty(LocalDevice.FILE_PROPERTY);
    }

    private IntentForResult started() {
        // Each call takes the next pending start off the activity's queue, and returns null once
        // none is left. The cancel and silent-login tests rely on that null.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private Activity openChooser(IntentForResult started) {
        // Built from the started intent, so the chooser gets the same request the service sent.
        return Robolectric.buildActivity(AccountChooserActivity.class, started.intent).setup().get();
    }

    /** Hands the chooser's result back to the activity that started it, as Android does. */
    private JSONObject answer(IntentForResult started, Activity chooser) throws Exception {
        // The chooser sets its result and finishes itself. If it is still open, no result would be
        // handed back.
        assertTrue(chooser.isFinishing());
        // The started intent is passed back so receiveResult can match it to the pending request
        // and give the result code and data to the activity.
        shadowOf(activity).receiveResult(started.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        ShadowLooper.idleMainLooper();
        return last();
    }

    private JSONObject choose(IntentForResult started, Activity chooser) throws Exception {
        chooser.findViewById(android.R.id.button1).performClick();
        return answer(started, chooser);
    }

    private JSONObject pick(IntentForResult started) throws Exception {
        return choose(started, openChooser(started));
    }

    private JSONObject last() throws Exception {
        // Throws if nothing was delivered or the newest entry is null or not JSON.
        return new JSONObject(results.get(results.size() - 1));
    }

    private static void assertError(JSONObject result, int code) throws Exception {
        assertEquals(2, result.getInt("l"));
        assertEquals(code, result.getJSONObject("e").getInt("c"));
    }

    @Test
    public void interactiveLoginReturnsTheChosenAccount() throws Exception {
        GoogleService google = new GoogleService();
        assertTrue(google.isGooglePlayServicesAvailable(activity));
        google.init(activity, "web-client.apps", handler);
        google.login(false);

        JSONObject result = pick(started());
        assertEquals(1, result.getInt("l"));
        JSONObject g = result.getJSONObject("g");
        assertEquals(ACCOUNT_ID, g.getString("p"));
        assertEquals("pilot.one@example.com", g.getString("m"));
        assertEquals("Pilot One", g.getString("n"));
        // "t" is a JWT. Its middle, dot-separated segment is URL-safe Base64 JSON whose aud is the
        // client id given to init.
        JSONObject claims = new JSONObject(new String(Base64.decode(g.getString("t").split("\\.")[1], Base64.URL_SAFE)));
        assertEquals("web-client.apps", claims.getString("aud"));
        assertEquals(ACCOUNT_ID, claims.getString("sub"));
    }

    @Test
    public void cancelTurnsAutoSignInOff() throws Exception {
        GoogleService google = new GoogleService();
        google.init(activity, "web-client.apps", handler);
        google.login(false);
        IntentForResult started = started();
        Activity chooser = openChooser(started);
        // Finishing without a click returns no account, which comes back as error 12501 with the
        // cancel message.
        chooser.finish();

        JSONObject result = answer(started, chooser);
        assertError(result, 12501);
        assertEquals("GoogleSignIn cancelled", result.getJSONObject("e").getString("m"));
        // A new instance's init starts no chooser, so turning auto sign-in off outlives the
        // GoogleService that was cancelled.
        new GoogleService().init(activity, "web-client.apps", handler);
        assertNull(started());
    }

    @Test
    public void signedInDeviceLogsInSilentlyUntilLogout() throws Exception {
        GoogleService google = new GoogleService();
        google.init(activity, "web-client.apps", handler);
        // No account has been chosen yet, so even this login(true) opens the chooser.
        google.login(true);
        ShadowLooper.idleMainLooper();
        pick(started());

        // A fresh instance now signs in silently: no chooser starts, and a second answer carries
        // the same account.
        new GoogleService().init(activity, "web-client.apps", handler);
        ShadowLooper.idleMainLooper();
        assertNull(started());
        assertEquals(2, results.size());
        assertEquals(ACCOUNT_ID, last().getJSONObject("g").getString("p"));

        // Logout answers {"l":0} as the third result. The login(true) that follows opens the
        // chooser again, and the count stays at three until it is answered.
        google.logout();
        ShadowLooper.idleMainLooper();
        assertEquals("{\"l\":0}", results.get(2));
        google.login(true);
        ShadowLooper.idleMainLooper();
        assertNotNull(started());
        assertEquals(3, results.size());
    }

    @Test
    public void signInAlreadyInProgressAnswersWithTheCachedAccountOrAnError() throws Exception {
        GoogleService google = new GoogleService();
        google.init(activity, "web-client.apps", handler);
        google.login(false);
        google.login(false);
        // Two logins in a row leave two pending chooser requests.
        IntentForResult first = started(), second = started();
        // The first chooser is opened but not answered, so its sign-in stays in progress while the
        // second is answered.
        Activity chooser = openChooser(first);
        JSONObject result = answer(second, openChooser(second));
        // The overlapping request fails with 12502 because no account is cached yet.
        assertError(result, 12502);
        assertEquals("Sign in already in progress but no cached account found", result.getJSONObject("e").getString("m"));

        // Completing the first sign-in caches the account, so the same overlap now answers with
        // that account instead of an error.
        choose(first, chooser);
        google.login(false);
        google.login(false);
        first = started();
        second = started();
        openChooser(first);
        assertEquals(ACCOUNT_ID, answer(second, openChooser(second)).getJSONObject("g").getString("p"));
    }

    @Test
    public void deviceWithoutAccountReportsTheFailedStatus() throws Exception {
        Path device = Files.createTempFile("device", ".json");
        String data = new String(Files.readAllBytes(Paths.get("stubs/play-services-device.json")), StandardCharsets.UTF_8);
        // Renaming the "account" key leaves the device without an account, and the chooser's
        // result becomes error 12500.
        Files.write(device, data.replace("\"account\"", "\"noAccount\"").getBytes(StandardCharsets.UTF_8));
        System.setProperty(LocalDevice.FILE_PROPERTY, device.toString());
        GoogleService google = new GoogleService();
        google.init(activity, "web-client.apps", handler);
        google.login(false);

        IntentForResult started = started();
        JSONObject result = answer(started, openChooser(started));
        assertError(result, 12500);
        assertTrue(result.getJSONObject("e").getString("m").startsWith("GoogleSignInResult error: "));
    }

    @Test
    public void playGamesLoginReturnsPlayerIdAndAuthCode() throws Exception {
        GooglePlayGamesService games = new GooglePlayGamesService();
        assertTrue(games.isGooglePlayServicesAvailable(activity));
        games.init(activity, "games-server.apps", handler);
        games.login(false);

        JSONObject result = pick(started());
        assertEquals(1, result.getInt("l"));
        assertEquals("g07613592837465019283", result.getJSONObject("g").getString("p"));
        // The games answer carries an auth code "a" beginning with "4/" and, unlike GoogleService,
        // no email "m".
        assertTrue(result.getJSONObject("g").getString("a").startsWith("4/"));
        assertFalse(result.getJSONObject("g").has("m"));

        // Called with request code 9002, RESULT_OK and null data, processActivityResult returns
        // false. After the looper drains, the count stays at one.
        assertFalse(GooglePlayGamesService.processActivityResult(9002, Activity.RESULT_OK, null));
        ShadowLooper.idleMainLooper();
        assertEquals(1, results.size());
    }
}
