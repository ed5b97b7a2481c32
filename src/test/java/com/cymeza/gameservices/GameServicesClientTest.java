/*
 * Tests drive GameServicesClient's static calls under Robolectric and record each JSON answer
 * given to a CallbackJsonHandler. They read back the newest answer only after the main looper has
 * drained. A signed-in player is made by copying the stub device file with signedIn set to true
 * and pointing LocalDevice.FILE_PROPERTY at the copy. Without that property, the player is
 * answered as not signed in. setUp clears the client's static SDK fields and config by reflection
 * and then builds a new UnityMainActivity, so no test depends on the clients or config another
 * test left behind.
 */
package com.cymeza.gameservices;

import static org.junit.Assert.assertEquals;

import com.cymeza.JavaHandler.CallbackJsonHandler;
import com.cymeza.JavaHandler.UnityBridge;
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
public class GameServicesClientTest {
    private final List<String> results = new ArrayList<>();
    /**
     * Records answers in arrival order. The no-argument callback adds null, so every delivery
     * still takes one slot and result() stays aligned with the calls.
     */
    private final CallbackJsonHandler handler = new CallbackJsonHandler() {
        @Override public void onHandleResult(String json) { results.add(json); }
        @Override public void onHandleResult() { results.add(null); }
    };

    @Before
    public void setUp() throws Exception {
        UnityPlayer.messages.clear();
        UnityBridge.registerMessageHandler();
        // The client keeps its SDK clients bound to the first activity it sees: start each test afresh.
        for (String name : new String[] {"achievementsClient", "playersClient", "gamesSignInClient", "sdkInitialized"}) {
            Field field = GameServicesClient.class.getDeclaredField(name);
            field.setAccessible(true);
            // Boolean fields, such as sdkInitialized, go back to false and the client fields go
            // back to null. This must happen before the activity below is built, or the next calls
            // would reuse clients bound to an older activity.
            field.set(null, field.getType() == boolean.class ? false : null);
        }
        GameServicesClient.SetConfig(null);
        Robolectric.buildActivity(UnityMainActivity.class).setup();
    }

    @After
    public void tearDown() {
        // Cleared so a later test that never calls signedInPlayer sees the not-signed-in device
        // again.
        System.clearProperty(LocalDevice.FILE_PROPERTY);
    }

    private static void signedInPlayer() throws Exception {
        Path device = Files.createTempFile("device", ".json");
        // The stub path is relative to the working directory the tests run in.
        String data = new String(Files.readAllBytes(Paths.get("stubs/play-services-device.json")), StandardCharsets.UTF_8);
        // The replace only matches the exact text with one space after the colon. If the stub is
        // formatted differently, nothing changes and the player stays signed out.
        Files.write(device, data.replace("\"signedIn\": false", "\"signedIn\": true").getBytes(StandardCharsets.UTF_8));
        System.setProperty(LocalDevice.FILE_PROPERTY, device.toString());
    }

    private String result() {
        // Answers are posted to the main looper, so idling runs them before the newest one is
        // taken. If no answer arrived, remove(size - 1) throws IndexOutOfBoundsException.
        ShadowLooper.idleMainLooper();
        return results.remove(results.size() - 1);
    }

    @Test
    public void signedInPlayerGetsIdAndAchievements() throws Exception {
        signedInPlayer();
        GameServicesClient.Initialize(handler);
        assertEquals("{\"isAuthenticated\":true}", result());
        GameServicesClient.GetPlayerId(handler);
        assertEquals("{\"playerId\":\"g07613592837465019283\"}", result());

        GameServicesClient.UnlockAchievement("ach_first_battle", handler);
        assertEquals("{\"isUnlocked\":true}", result());
        GameServicesClient.SetAchievementSteps("ach_ten_victories", 4, handler);
        assertEquals("{\"isUnlocked\":true}", result());
        GameServicesClient.SetAchievementSteps("ach_mech_collector", 25, handler);
        // This answer is only drained, so that the next result() returns LoadAchievements' answer
        // rather than this one.
        result();
        GameServicesClient.LoadAchievements(handler);
        assertEquals("{\"achievements\":[{\"id\":\"ach_first_battle\",\"xp\":100,\"isUnlocked\":true},"
                + "{\"id\":\"ach_ten_victories\",\"xp\":500,\"isUnlocked\":false},"
                + "{\"id\":\"ach_mech_collector\",\"xp\":1000,\"isUnlocked\":true}]}", result());
    }

    @Test
    public void playerNotSignedInGetsErrors() {
        GameServicesClient.Initialize(handler);
        assertEquals("{\"isAuthenticated\":false}", result());
        GameServicesClient.GetPlayerId(handler);
        assertEquals("{\"error\":\"4: \"}", result());
        GameServicesClient.LoadAchievements(handler);
        assertEquals("{\"error\":\"4: \"}", result());
    }

    @Test
    public void missingAchievementIdOrActivityIsRejected() {
        GameServicesClient.UnlockAchievement("", handler);
        assertEquals("{\"isUnlocked\":false,\"error\":\"Achievement id is null or empty\"}", result());
        GameServicesClient.SetAchievementSteps(null, 3, handler);
        assertEquals("{\"isUnlocked\":false,\"error\":\"Achievement id is null or empty\"}", result());
        // With no current activity, GetPlayerId answers with the activity error instead of
        // reaching the player client.
        UnityPlayer.currentActivity = null;
        GameServicesClient.GetPlayerId(handler);
        assertEquals("{\"error\":\"Activity is null\"}", result());
    }

    @Test
    public void callsFromAWorkerThreadDeliverWithEitherThreadConfig() throws Exception {
        signedInPlayer();
        // Even with both flags false, the worker's answers appear only after the main looper is
        // idled. They arrive in call order.
        GameServicesClient.SetConfig("{\"runInitializeOnUiThread\":false,\"runOperationsOnUiThread\":false}");
        Thread worker = new Thread(() -> {
            GameServicesClient.Initialize(handler);
            GameServicesClient.GetPlayerId(handler);
        });
        worker.start();
        worker.join();
        ShadowLooper.idleMainLooper();
        // Comparing the whole list also checks that exactly two answers came, with Initialize's
        // first.
        assertEquals("[{\"isAuthenticated\":true}, {\"playerId\":\"g07613592837465019283\"}]", results.toString());

        // A config that is not valid JSON still lets the call run and answer.
        GameServicesClient.SetConfig("{not json");
        results.clear();
        worker = new Thread(() -> GameServicesClient.UnlockAchievement("ach_first_battle", handler));
        worker.start();
        worker.join();
        ShadowLooper.idleMainLooper();
        assertEquals("[{\"isUnlocked\":true}]", results.toString());
    }
}
