/*
 * Bridges Google Play Games sign-in to Unity. Unity calls init, login and logout on an instance,
 * and the host activity passes its activity results to the static processActivityResult. A
 * successful account first sets up Games popups and then fetches the player ID, and only after
 * that lookup does it report success with the player ID and server auth code. Outcomes reach the
 * handler stored by init through UnityBridge.runOnUnityThread. Most state is static, so init must
 * run before any other call, and a stored preference flag decides whether a later init signs in
 * silently by itself.
 */
package com.cymeza.googleplaygamesservice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.cymeza.JavaHandler.CallbackJsonHandler;
import com.cymeza.JavaHandler.UnityBridge;
import com.cymeza.JavaHandler.UnityCallable;
import com.cymeza.googleplaygamesservice.Data.LoginResult;

public class GooglePlayGamesService {
    private static final String
            LOG_TAG = GooglePlayGamesService.class.getName(),
            AUTO_SIGN_IN_KEY = "SingIn.userDeclined";
    /**
     * Tags the sign-in activity. processActivityResult ignores any other code, and GoogleService
     * uses a different one, so each class claims only its own result.
     */
    private static final int RC_SIGN_IN = 9001;

    /**
     * Filled by loginSuccess: the auth code at once, and the player ID when the player lookup
     * completes. onOk then sends both.
     */
    private static String
            _playerId, _serverAuthCode;
    private static CallbackJsonHandler _googleSignInHandler;

    /**
     * Static so that the static processActivityResult and its helpers can reach the activity and
     * the handler set by init.
     */
    private static Activity _currentActivity;
    /**
     * Rebuilt by every login call. logout and signInSilently use whichever client the last login
     * created.
     */
    private GoogleSignInClient _googleSignInClient;

    private String _clientId;


    /**
     * Returns true only for SUCCESS. Every other status logs a warning and returns false, and
     * SERVICE_VERSION_UPDATE_REQUIRED also shows the library's error dialog, when one exists, so
     * the user can update.
     */
    @UnityCallable
    public boolean isGooglePlayServicesAvailable(Activity activity) {
        final GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();

        final int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (status != ConnectionResult.SUCCESS) {
            if (status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                final Dialog dialog = googleApiAvailability.getErrorDialog(activity, status, 0);
                if (dialog != null) {
                    dialog.show();
                }
            }
            Log.w(LOG_TAG, "Google Play Services unavailable, connection result: " + googleApiAvailability.getErrorString(status));
            return false;
        }

        return true;
    }

    /**
     * Stores the activity, client ID and handler for all later calls. It then signs in silently
     * only if the stored flag is on. Example: login sets the flag, the app restarts, and init
     * signs in without UI.
     */
    @UnityCallable
    public void init(Activity activity, String clientId, CallbackJsonHandler nativeHandler) {
        _currentActivity = activity;
        _googleSignInHandler = nativeHandler;
        _clientId = clientId;

        if (autoSignInModeEnabled()) {
            login(true);
        }
    }

    /**
     * Clears the flag before signing out, so the next init does not sign in even if sign-out
     * fails. It relies on the client that login built. Success sends a logout result, and failure
     * sends an error without a code.
     */
    @UnityCallable
    public void logout() {
        setAutoSignInMode(false);

        _googleSignInClient.signOut().addOnCompleteListener(_currentActivity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    UnityBridge.runOnUnityThread(new Runnable() {
                        @Override
                        public void run() {
                            _googleSignInHandler.onHandleResult(LoginResult.Logout());
                        }
                    });

                } else {
                    Exception e = task.getException();
                    onError(String.format("signOut(): failed!. Exception = %s", e));
                }
            }
        });
    }

    /**
     * Sets the flag first so the next init repeats sign-in. It then builds a fresh games client
     * that asks for a server auth code for _clientId. Silent mode tries without UI and falls back
     * to the sign-in activity; otherwise the activity opens at once.
     */
    @UnityCallable
    public void login(boolean silentMode) {
        setAutoSignInMode(true);
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                        .requestServerAuthCode(_clientId)
                        .build();

        _googleSignInClient = GoogleSignIn.getClient(_currentActivity, signInOptions);

        if (silentMode) {
            Log.d(LOG_TAG, "Start silent login in.");
            signInSilently();
        } else {
            Log.d(LOG_TAG, "Start sign in activity.");

            // The outcome returns through the activity's onActivityResult, which must hand it to
            // processActivityResult along with RC_SIGN_IN.
            Intent intent = _googleSignInClient.getSignInIntent();
            //noinspection deprecation
            _currentActivity.startActivityForResult(intent, RC_SIGN_IN);
        }
    }

    /**
     * Returns false for any request code other than RC_SIGN_IN so the caller can route it
     * elsewhere, and true once it has handled the result. A successful result goes to
     * loginSuccess. Otherwise the status code of a parsed result is reported, or, when nothing
     * could be parsed, the activity result code with its status string.
     */
    public static boolean processActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_SIGN_IN) {
            return false;
        }

        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        if (result != null && result.isSuccess()) {
            // The signed in account is stored in the result.
            GoogleSignInAccount signedInAccount = result.getSignInAccount();
            loginSuccess(signedInAccount);
        } else {
            // With result code CANCELED no callback reaches Unity; auto sign-in is only kept on.
            if (resultCode == CommonStatusCodes.CANCELED) {
                setAutoSignInMode(true);
            } else if (result != null) {
                Status status = result.getStatus();
                onError("GoogleSignInResult error: " + status, status.getStatusCode());
            } else {
                onError(GoogleSignInStatusCodes.getStatusCodeString(resultCode), resultCode);
            }
        }
        return true;
    }

    /**
     * Points Games popups at the activity's decor view, placed top and centred, and saves the
     * server auth code. It then requests the current player ID. Success is reported only when that
     * lookup completes, and a failed lookup sends an error without a code.
     */
    private static void loginSuccess(GoogleSignInAccount signedInAccount) {
        Games.getGamesClient(_currentActivity, signedInAccount)
                .setViewForPopups(_currentActivity.getWindow().getDecorView()); // set popup view

        Games.getGamesClient(_currentActivity, signedInAccount)
                .setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        _serverAuthCode = signedInAccount.getServerAuthCode();

        Games.getPlayersClient(_currentActivity, signedInAccount)
                .getCurrentPlayerId()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (task.isSuccessful()) {
                            _playerId = task.getResult();
                            Log.d(LOG_TAG, "Login success. PlayerId = [" + _playerId + "]");

                            onOk();
                        } else {
                            Throwable t = task.getException();
                            // Falls back to fixed text when the failed task carries no exception.
                            onError("Loading playerID error! " + (t != null ? t.getMessage() : "could not find message in exception"));
                        }
                    }
                });
    }

    /**
     * Logs the error, then sends an error result with a status code to the handler on the Unity
     * thread. It is used where a sign-in status code is known.
     */
    private static void onError(final String error, final int code) {
        Log.e(LOG_TAG, "Login error. Error = [" + error + "]");

        UnityBridge.runOnUnityThread(new Runnable() {
            @Override
            public void run() {
                _googleSignInHandler.onHandleResult(LoginResult.Error(error, code));
            }
        });
    }

    /**
     * Same path without a code, for failures that carry only an exception or text.
     */
    private static void onError(final String error) {
        Log.e(LOG_TAG, "Login error. Error = [" + error + "]");

        UnityBridge.runOnUnityThread(new Runnable() {
            @Override
            public void run() {
                _googleSignInHandler.onHandleResult(LoginResult.Error(error));
            }
        });
    }

    /**
     * The runnable reads _playerId and _serverAuthCode when it runs on the Unity thread, not when
     * it is posted.
     */
    private static void onOk() {
        UnityBridge.runOnUnityThread(new Runnable() {
            @Override
            public void run() {
                Log.d(LOG_TAG, "Login ok. PlayerId = [" + _playerId + "]");

                _googleSignInHandler.onHandleResult(LoginResult.Success(_playerId, _serverAuthCode));
            }
        });
    }

    /**
     * Tries sign-in without UI. Success goes straight to loginSuccess, and any failure opens the
     * sign-in activity, whose outcome then reaches processActivityResult.
     */
    private void signInSilently() {
        Log.d(LOG_TAG, "Silent sign in.");
        _googleSignInClient.silentSignIn().addOnCompleteListener(_currentActivity, new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                if (task.isSuccessful()) {
                    loginSuccess(task.getResult());
                } else {
                    Intent intent = _googleSignInClient.getSignInIntent();
                    //noinspection deprecation
                    _currentActivity.startActivityForResult(intent, RC_SIGN_IN);
                }
            }
        });
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * following autoSignInModeEnabled already sees the new value.
     */
    private static void setAutoSignInMode(boolean enabled) {
        SharedPreferences.Editor editor = _currentActivity.getPreferences(Context.MODE_PRIVATE).edit();
        editor.putBoolean(AUTO_SIGN_IN_KEY, enabled);
        editor.apply();
    }

    /**
     * Defaults to false, so init does not sign in until something has set the flag.
     */
    private boolean autoSignInModeEnabled() {
        SharedPreferences prefs = _currentActivity.getPreferences(Context.MODE_PRIVATE);
        return prefs.getBoolean(AUTO_SIGN_IN_KEY, false);
    }
}
