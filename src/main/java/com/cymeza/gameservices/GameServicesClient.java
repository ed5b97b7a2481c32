/*
 * Exposes Play Games sign-in state, the player id and achievements to Unity through static entry
 * points, each of which reports back by sending one JSON string to a CallbackJsonHandler. Every
 * entry point reads Unity's current activity and runs its work either on the UI thread or
 * directly, as the shared config says. It lazily creates the SDK and its clients through
 * ensureInitialized, then turns the outcome into JSON with a data class before dispatch. Because
 * each operation initializes on its own, no call order is required; Initialize differs only in
 * reporting the authentication result and in using its own threading flag.
 */
package com.cymeza.gameservices;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.PlayersClient;
import com.cymeza.JavaHandler.CallbackJsonHandler;
import com.cymeza.JavaHandler.UnityBridge;
import com.cymeza.gameservices.data.AchievementsState;
import com.cymeza.gameservices.data.AuthState;
import com.cymeza.gameservices.data.GameServicesConfig;
import com.cymeza.gameservices.data.PlayerState;
import com.cymeza.gameservices.data.UnlockAchievementState;
import com.unity3d.player.UnityPlayer;

public final class GameServicesClient
{
    private static final String TAG = "GameServicesClient";

    /**
     * Read at each call rather than captured, so SetConfig only affects calls made after it; the
     * defaults run everything on the UI thread.
     */
    private static GameServicesConfig config = new GameServicesConfig();

    /**
     * Created once by ensureInitialized from the first activity seen and reused by every later
     * call, even if Unity's current activity changes.
     */
    private static AchievementsClient achievementsClient;
    private static PlayersClient playersClient;
    private static GamesSignInClient gamesSignInClient;
    /**
     * Guards PlayGamesSdk.initialize so the SDK is initialized only on the first operation that
     * reaches ensureInitialized.
     */
    private static boolean sdkInitialized;

    private GameServicesClient() {
    }

    public static void GetPlayerId(CallbackJsonHandler callback)
    {
        // When Unity has no current activity, nothing is scheduled and the error JSON is
        // dispatched straight away.
        Activity activity = UnityPlayer.currentActivity;
        if (activity == null) {
            dispatch(callback, PlayerState.error("Activity is null"));
            return;
        }

        // With the UI-thread flag set, this method returns before the work runs, and the result
        // arrives later through the task listener.
        runConfigured(activity, config.runOperationsOnUiThread, () ->
        {
            // The catch covers only exceptions thrown synchronously, such as during
            // initialization; a failed task is reported through PlayerState.fromTask instead.
            try {
                ensureInitialized(activity);

                playersClient.getCurrentPlayerId()
                        .addOnCompleteListener(task -> dispatch(callback, PlayerState.fromTask(task)));
            } catch (Exception ex) {
                dispatch(callback, PlayerState.error(ex.getMessage()));
            }
        });
    }

    public static void Initialize(CallbackJsonHandler handler)
    {
        Activity activity = UnityPlayer.currentActivity;
        if(activity == null) {
            dispatch(handler, AuthState.error("Activity is null"));
            return;
        }

        // Uses runInitializeOnUiThread rather than the operations flag, so initialization can be
        // threaded differently from later calls.
        runConfigured(activity, config.runInitializeOnUiThread, () -> {
            try {
                ensureInitialized(activity);

                gamesSignInClient.isAuthenticated()
                        .addOnCompleteListener(task -> dispatch(handler, AuthState.fromTask(task)));
            } catch (Exception ex) {
                dispatch(handler, AuthState.error(ex.getMessage()));
            }
        });
    }

    public static void LoadAchievements(CallbackJsonHandler callback) {
        Activity activity = UnityPlayer.currentActivity;
        if(activity == null) {
            dispatch(callback, AchievementsState.error("Activity is null"));
            return;
        }

        runConfigured(activity, config.runOperationsOnUiThread, () -> {
            try {
                ensureInitialized(activity);

                // Passing false for forceReload asks for the achievements without forcing a reload
                // from the server.
                achievementsClient.load(false)
                        .addOnCompleteListener(task -> dispatch(callback, AchievementsState.fromTask(task)));
            } catch (Exception ex) {
                dispatch(callback, AchievementsState.error(ex.getMessage()));
            }
        });
    }

    public static void SetAchievementSteps(String achievementId, int steps, CallbackJsonHandler callback)
    {
        Activity activity = UnityPlayer.currentActivity;
        if(activity == null) {
            dispatch(callback, UnlockAchievementState.error("Activity is null"));
            return;
        }

        // Checked before scheduling, so a null or empty id fails at once without touching the SDK.
        if(achievementId == null || achievementId.isEmpty()){
            dispatch(callback, UnlockAchievementState.error("Achievement id is null or empty"));
            return;
        }

        runConfigured(activity, config.runOperationsOnUiThread, () -> {
            try {
                ensureInitialized(activity);

                // No listener is attached, so success is dispatched as soon as setSteps returns,
                // not when the step update completes.
                achievementsClient.setSteps(achievementId,  steps);
                dispatch(callback, UnlockAchievementState.success());
            } catch (Exception ex) {
                dispatch(callback, UnlockAchievementState.error(ex.getMessage()));
            }
        });
    }

    public static void SetConfig(String jsonConfig) {
        // Replaces the whole config; malformed, null or empty JSON yields the defaults rather than
        // keeping the previous settings.
        config = GameServicesConfig.fromJson(jsonConfig);
    }

    public static void UnlockAchievement(String achievementId, CallbackJsonHandler callback)
    {
        Activity activity = UnityPlayer.currentActivity;
        if(activity == null) {
            dispatch(callback, UnlockAchievementState.error("Activity is null"));
            return;
        }

        if(achievementId == null || achievementId.isEmpty()){
            dispatch(callback, UnlockAchievementState.error("Achievement id is null or empty"));
            return;
        }

        runConfigured(activity, config.runOperationsOnUiThread, () -> {
            try {
                ensureInitialized(activity);

                // As with setSteps, success is reported once unlock returns, without waiting on
                // its result.
                achievementsClient.unlock(achievementId);
                dispatch(callback, UnlockAchievementState.success());
            } catch (Exception ex) {
                dispatch(callback, UnlockAchievementState.error(ex.getMessage()));
            }
        });
    }

    private static void dispatch(CallbackJsonHandler callback, String json) {
        // A null callback drops the result silently, though the work itself has already run.
        if (callback == null) {
            return;
        }

        Log.i(TAG, "Dispatching result to Unity: " + json);
        // The handler is invoked through UnityBridge.runOnUnityThread rather than directly on the
        // calling thread.
        UnityBridge.runOnUnityThread(() -> callback.onHandleResult(json));
    }

    /**
     * PlayGamesSdk.initialize comes first so the clients are requested from an initialized SDK;
     * each client is checked separately, so a null one is created even when the SDK flag is
     * already set.
     */
    private static void ensureInitialized(Activity activity) {
        if (!sdkInitialized) {
            PlayGamesSdk.initialize(activity);
            sdkInitialized = true;
        }

        if (gamesSignInClient == null) {
            gamesSignInClient = PlayGames.getGamesSignInClient(activity);
        }

        if (achievementsClient == null) {
            achievementsClient = PlayGames.getAchievementsClient(activity);
        }

        if (playersClient == null) {
            playersClient = PlayGames.getPlayersClient(activity);
        }
    }

    // Runs the action on the UI thread or directly on the calling thread, depending on the config flag.
    private static void runConfigured(Activity activity, boolean runOnUiThread, Runnable action) {
        if (runOnUiThread) {
            activity.runOnUiThread(action);
        } else {
            action.run();
        }
    }
}
