/*
 * Connects native push setup to Unity. init checks Google Play services, records the Unity
 * GameObject name that receives callbacks, processes notifications cached by NotificationReceiver
 * and then sends the current Firebase token. The recorded receiver name is static state shared by
 * every send method. Until init has succeeded, token and notification sends are dropped with an
 * error log. Deliveries go through UnitySendMessage on the current activity's UI thread, using
 * fixed callback method names.
 */
package com.cymeza.notifications.push;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.cymeza.notifications.NotificationReceiver;
import com.unity3d.player.UnityPlayer;

public class PushNotificationsApi {

    private static final String TAG = PushNotificationsApi.class.getSimpleName();

    /**
     * Set to true by registerReceiver and never reset in this class; it is only reported through
     * isReceiverRegistered.
     */
    private static boolean receiverRegistered = false;
    /**
     * Empty until init succeeds; the send methods check this name, not receiverRegistered, before
     * messaging Unity.
     */
    private static String receiverName = "";

    /**
     * Method names invoked on the receiver GameObject through UnitySendMessage.
     */
    private static final String TOKEN_RECEIVED = "OnTokenReceivedCallback";
    private static final String NOTIFICATION_RECEIVED = "OnNotificationReceivedCallback";
    private static final String NOTIFICATION_RECEIVED_WHILE_IN_GAME = "OnNotificationReceivedWhileInGameCallback";

    /**
     * Uses whatever activity Unity currently holds; if that is null, the overload below logs and
     * returns without registering anything.
     */
    public static void init(String gameObjectName) {
        Activity unityActivity = UnityPlayer.currentActivity;
        PushNotificationsApi.init(gameObjectName, unityActivity);
    }

    public static boolean isReceiverRegistered() { return receiverRegistered; }

    /**
     * The receiver name is recorded before UpdateToken runs, because sendTokenToUnity drops the
     * token while the name is empty. If Play services are unavailable, nothing is registered.
     */
    public static void init(String gameObjectName, Activity unityActivity) {
        if (unityActivity == null) {
            Log.e(TAG, "init: activity is null");
            return;
        }

        try {
            // Checks if the current version of Google Play services is installed,
            // a recent version of the Google Play services is available, and the
            // version is not blocked, all in the same step.
            if (PushNotificationsApi.checkPlayServices(unityActivity)) {
                PushNotificationsApi.registerReceiver(gameObjectName);
                NotificationReceiver.getInstance(unityActivity).processCachedNotifications();
                PushNotificationsApi.UpdateToken();
            }
        } catch (Exception exception){
            // Any exception during setup is logged and swallowed, so init does not throw back to
            // the Unity caller.
            Log.e(TAG, "init: unhandled exception: " + exception.toString());
        }
    }

    public static boolean isRegisteredForNotifications() { return PushNotificationsApi.isRegisteredForNotifications(UnityPlayer.currentActivity); }

    /**
     * Reflects the system-level notification setting for the app, independent of whether init has
     * run.
     */
    public static boolean isRegisteredForNotifications(Activity unityActivity) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(unityActivity);
        return notificationManagerCompat.areNotificationsEnabled();
    }

    private static void registerReceiver(String gameObjectName) {
        receiverRegistered = true;
        receiverName = gameObjectName;
    }

    public static void sendNotificationToUnity(String notificationDataJson) {
        PushNotificationsApi.sendNotificationToUnity(notificationDataJson, NOTIFICATION_RECEIVED);
    }

    public static void sendNotificationWhileInGameToUnity(String notificationDataJson) {
        PushNotificationsApi.sendNotificationToUnity(notificationDataJson, NOTIFICATION_RECEIVED_WHILE_IN_GAME);
    }

    /**
     * The message is posted to the UI thread, and receiverName is read when the Runnable runs, not
     * when it is queued. A null payload is replaced with an empty string, and the final local lets
     * the anonymous Runnable capture it.
     */
    private static void sendNotificationToUnity(String notificationDataJson, String notificationReceivedCallbackName) {

        Log.i(TAG, "sendNotificationToUnity: " + notificationDataJson);

        if (TextUtils.isEmpty(receiverName)) {
            Log.e(TAG, "sendNotificationToUnity: the receiver was not registered");
            return;
        }

        Activity unityActivity = UnityPlayer.currentActivity;
        if (notificationDataJson == null) {
            notificationDataJson = "";
        }
        final String finalNotificationDataJson = notificationDataJson;
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage(receiverName, notificationReceivedCallbackName, finalNotificationDataJson);
            }
        });
    }

    /**
     * The deprecated getToken may return null before a token has been generated. sendTokenToUnity
     * then logs and drops it, and PushTokenRefreshListenerService forwards the token when a
     * refresh arrives.
     */
    private static void UpdateToken() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "UpdateToken: " + refreshedToken);
        PushNotificationsApi.sendTokenToUnity(refreshedToken);
    }

    /**
     * Public so the refresh listener can forward new tokens. A null or empty token, or an
     * unregistered receiver, ends the call with only a log.
     */
    public static void sendTokenToUnity(final String token) {

        Log.i(TAG, "sendTokenToUnity: " + token);

        if (TextUtils.isEmpty(token)) {
            Log.e(TAG, "sendTokenToUnity: token is null or empty.");
            return;
        }

        if (TextUtils.isEmpty(receiverName)) {
            Log.e(TAG, "sendTokenToUnity: the receiver was not registered");
            return;
        }

        Activity unityActivity = UnityPlayer.currentActivity;
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage(receiverName, TOKEN_RECEIVED, token);
            }
        });
    }

    /**
     * On failure it shows Google's resolution dialog for the error code, with 9000 as the request
     * code, and returns false, which makes init skip all registration.
     */
    private static boolean checkPlayServices(Activity unityActivity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(unityActivity);
        if (resultCode != ConnectionResult.SUCCESS) {
            Log.e(TAG, "checkPlayServices: error code: " + resultCode);

            // show the error dialog for the returned code
            googleApiAvailability.getErrorDialog(unityActivity, resultCode, 9000).show();

            return false;
        }

        return true;
    }
}
