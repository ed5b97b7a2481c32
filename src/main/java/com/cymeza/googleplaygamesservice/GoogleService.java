/*
 * Signs a Google account into the app for Unity, asking for an ID token for the web client ID and
 * for the email. It reports the token, server auth code, account ID, email and display name. init
 * builds one client, which login and logout reuse, and the host activity passes its results to the
 * static processActivityResult. That method sorts results into success, cancellation, sign-in
 * already in progress, or error, and each outcome reaches the stored callback through
 * UnityBridge.runOnUnityThread. A stored flag, set by login and cleared by logout or cancellation,
 * decides whether init signs in silently.
 */
package com.cymeza.googleplaygamesservice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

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
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.cymeza.JavaHandler.CallbackJsonHandler;
import com.cymeza.JavaHandler.UnityBridge;
import com.cymeza.JavaHandler.UnityCallable;
import com.cymeza.googleplaygamesservice.Data.LoginResult;

public class GoogleService {
    private static final String
            TAG = GoogleService.class.getName(),
            AUTO_SIGN_IN_KEY = "SingIn.userDeclined";
    /**
     * Differs from GooglePlayGamesService's code, so each processActivityResult claims only its
     * own sign-in activity.
     */
    private static final int RC_SIGN_IN = 9002;

    /**
     * All set together by onLoginSucceed and read when its success runnable runs.
     */
    private static String
            _userId, _email, _idToken, _displayName, _serverAuthCode;
    private static CallbackJsonHandler _googleSignInCallback;

    /**
     * Static so that processActivityResult and its static helpers can reach the activity set by
     * init.
     */
    private static Activity _currentActivity;
    /**
     * Built once by createClient during init; login and logout reuse it.
     */
    private GoogleSignInClient _googleSignInClient;

    private String _webClientId;


    /**
     * Returns true only for SUCCESS, and false for every other status. An outdated services
     * install shows the update dialog, when one exists, without logging. Any other status only
     * logs a warning.
     */
    @UnityCallable
    public boolean isGooglePlayServicesAvailable(Activity activity) {
        final GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();

        final int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        switch (status) {
            case ConnectionResult.SUCCESS:
                return true;

            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                final Dialog dialog = googleApiAvailability.getErrorDialog(activity, status, 0);
                if (dialog != null) {
                    dialog.show();
                }
                break;

            default:
                String message = "Google Play Services unavailable, connection result: " +
                        googleApiAvailability.getErrorString(status);

                Log.w(TAG, message);
        }

        return false;
    }

    /**
     * createClient must run before the auto sign-in check, because signInSilently uses the client
     * it builds.
     */
    @UnityCallable
    public void init(Activity activity, String webClientId, CallbackJsonHandler callback) {
        _currentActivity = activity;
        _webClientId = webClientId;
        _googleSignInCallback = callback;

        createClient();

        if (autoSignInModeEnabled()) {
            login(true);
        }
    }

    /**
     * Sets the flag, then signs in silently or through the activity. Unlike
     * GooglePlayGamesService, it reuses the client from init instead of rebuilding it.
     */
    @UnityCallable
    public void login(boolean silentMode) {
        setAutoSignInMode(true);

        if (silentMode) {
            signInSilently();
        } else {
            signIn();
        }
    }

    /**
     * Clears the flag before signing out, so the next init does not sign in whatever the sign-out
     * outcome. Success sends a logout result, and failure sends an error without a code.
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
                            _googleSignInCallback.onHandleResult(LoginResult.Logout());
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
     * On any failure it opens the sign-in activity instead of reporting an error. That outcome
     * reaches processActivityResult.
     */
    private void signInSilently() {
        Log.d(TAG, "Start silent SignIn");
        _googleSignInClient.silentSignIn().addOnCompleteListener(_currentActivity, new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                if (task.isSuccessful()) {
                    onLoginSucceed(task.getResult());
                    return;
                }

                _currentActivity.startActivityForResult(_googleSignInClient.getSignInIntent(), RC_SIGN_IN);
            }
        });
    }

    private void signIn() {
        Log.d(TAG, "Start SignIn activity");

        Intent intent = _googleSignInClient.getSignInIntent();
        _currentActivity.startActivityForResult(intent, RC_SIGN_IN);
    }

    /**
     * Order matters. Cancellation by result code is checked before parsing, so a cancelled
     * activity is reported as cancelled even if data holds no result. Next, no parsed result
     * becomes an error with the result code. Then success goes to onLoginSucceed. A failed status
     * is checked for cancellation again, then for a sign-in in progress. Anything left is an error
     * that states whether the status has a resolution.
     */
    public static boolean processActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_SIGN_IN) {
            return false;
        }

        if (tryHandleCancellation(resultCode))
            return true;

        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        if (result == null) {
            onError(GoogleSignInStatusCodes.getStatusCodeString(resultCode), resultCode);
            return true;
        }

        if (result.isSuccess()) {
            GoogleSignInAccount signedInAccount = result.getSignInAccount();
            onLoginSucceed(signedInAccount);
            return true;
        }

        // Example: a status of SIGN_IN_CANCELLED stops at the next check, and
        // SIGN_IN_CURRENTLY_IN_PROGRESS stops at the one after.
        Status status = result.getStatus();
        int code = status.getStatusCode();
        if (tryHandleCancellation(code))
            return true;

        if (tryHandleProgressingSignIn(code))
            return true;

        String message = "GoogleSignInResult error: " + status + ". Has resolution: " +
                status.hasResolution();

        onError(message, code);
        return true;
    }

    /**
     * Copies five account fields into the static fields before posting the success result. The log
     * line leaves out the ID token and server auth code.
     */
    private static void onLoginSucceed(GoogleSignInAccount signedInAccount) {
        _idToken = signedInAccount.getIdToken();
        _serverAuthCode = signedInAccount.getServerAuthCode();
        _userId = signedInAccount.getId();
        _email = signedInAccount.getEmail();
        _displayName = signedInAccount.getDisplayName();

        String message = "Login succeed. " +
                "UserId = [" + _userId + "], " +
                "Email = [" + _email + "], " +
                "DisplayName = [" + _displayName + "]";

        Log.d(TAG, message);

        UnityBridge.runOnUnityThread(new Runnable() {
            @Override
            public void run() {
                _googleSignInCallback.onHandleResult(LoginResult.Success(_idToken, _serverAuthCode, _userId, _email, _displayName));
            }
        });
    }

    /**
     * Acts only on SIGN_IN_CURRENTLY_IN_PROGRESS and returns false for any other code. For that
     * code it reports the library's last signed-in account as a success. If no account is cached,
     * it reports an error carrying the in-progress code. Either way it returns true so the caller
     * stops.
     */
    private static boolean tryHandleProgressingSignIn(int code) {
        if (code == GoogleSignInStatusCodes.SIGN_IN_CURRENTLY_IN_PROGRESS) {
            GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(_currentActivity.getApplicationContext());
            if (signInAccount != null) {
                Log.i(TAG, "Found cached google account");
                onLoginSucceed(signInAccount);
                return true;
            }

            onError("Sign in already in progress but no cached account found", code);
            return true;
        }
        return false;
    }

    /**
     * CANCELED and SIGN_IN_CANCELLED are both reported as SIGN_IN_CANCELLED. Auto sign-in is
     * turned off so that init does not reopen the prompt.
     */
    private static boolean tryHandleCancellation(int code) {
        if (code == CommonStatusCodes.CANCELED || code == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
            setAutoSignInMode(false);
            onError("GoogleSignIn cancelled", GoogleSignInStatusCodes.SIGN_IN_CANCELLED);
            return true;
        }
        return false;
    }

    /**
     * Uses DEFAULT_SIGN_IN rather than games sign-in, and requests an ID token for _webClientId
     * plus the email. It is called only from init.
     */
    private void createClient() {
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(_webClientId)
                        .requestEmail()
                        .build();

        _googleSignInClient = GoogleSignIn.getClient(_currentActivity, signInOptions);
    }

    /**
     * Logs the error, then sends an error result with a status code to the callback on the Unity
     * thread.
     */
    private static void onError(final String error, final int code) {
        Log.e(TAG, "Login error. Error = [" + error + "]");

        UnityBridge.runOnUnityThread(new Runnable() {
            @Override
            public void run() {
                _googleSignInCallback.onHandleResult(LoginResult.Error(error, code));
            }
        });
    }

    /**
     * Same path without a code, used when sign-out fails.
     */
    private static void onError(final String error) {
        Log.e(TAG, "Login error. Error = [" + error + "]");

        UnityBridge.runOnUnityThread(new Runnable() {
            @Override
            public void run() {
                _googleSignInCallback.onHandleResult(LoginResult.Error(error));
            }
        });
    }


    /**
     * apply updates the in-memory preferences at once, so a following autoSignInModeEnabled
     * already sees the value.
     */
    private static void setAutoSignInMode(boolean enabled) {
        SharedPreferences.Editor editor = _currentActivity.getPreferences(Context.MODE_PRIVATE).edit();
        editor.putBoolean(AUTO_SIGN_IN_KEY, enabled);
        editor.apply();
    }

    /**
     * Defaults to false, so init does not sign in until login has set the flag.
     */
    private boolean autoSignInModeEnabled() {
        SharedPreferences prefs = _currentActivity.getPreferences(Context.MODE_PRIVATE);
        return prefs.getBoolean(AUTO_SIGN_IN_KEY, false);
    }
}
