/*
 * Static bridge called from Unity that sets up push notifications for the current Unity activity.
 * init checks Google Play services, registers the Unity receiver name with NotificationReceiver,
 * flushes any cached notifications, and then asks Firebase for the token. Tokens reach Unity
 * through sendTokenToUnity, both from here and from PushNotificationListenerService, and are
 * dropped while no receiver is registered. The permission request and the enabled-state check are
 * separate calls that do not depend on init.
 */
package com.cymeza.pushnotifications;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.cymeza.notificationscommon.NotificationHelper;
import com.cymeza.notificationscommon.NotificationReceiver;
import com.unity3d.player.UnityPlayer;

public class PushNotificationsApi {
    private static final String TAG = "PushNotificationsApi";

    /**
     * Asks only on Android 13 and later, where posting notifications needs the runtime
     * POST_NOTIFICATIONS grant; on earlier versions it does nothing. Both branches below issue the
     * same request with request code 1, and the user's answer is not handled in this class.
     */
    public static void RequestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity,
                    Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)
                return;

            if (ActivityCompat.shouldShowRequestPermissionRationale(UnityPlayer.currentActivity,
                    Manifest.permission.POST_NOTIFICATIONS)) {
                ActivityCompat.requestPermissions(UnityPlayer.currentActivity,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        1);
            } else {
                ActivityCompat.requestPermissions(UnityPlayer.currentActivity,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
            }
        }
    }

    /**
     * Fetches the current token asynchronously; on success it goes to Unity through
     * sendTokenToUnity, while cancellation and failure are only logged.
     */
    private static void UpdateToken() {
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String token) {

                        Log.d(TAG, "UpdateToken: token received");
                        sendTokenToUnity(token);
                    }
                }).addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {
                Log.w(TAG, "Get Notification token is cancelled");

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e(TAG, "Get notification token failed with exception: " + e.getMessage());

            }
        });
    }

    /**
     * On any result other than SUCCESS, it shows Google's error dialog for that code over the
     * activity and returns false, which makes init stop before registering anything.
     */
    private static boolean checkPlayServices(Activity activity) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(activity);
        if (result != ConnectionResult.SUCCESS) {
            Log.e(TAG, "checkPlayServices: error code: " + result);
            googleAPI.getErrorDialog(activity, result,
                    9000).show();
            return false;
        }
        return true;
    }


    public static void init(String receiverName) {
        Activity activity = UnityPlayer.currentActivity;
        if (activity == null) {
            Log.e(TAG, "init: activity is null");
            return;
        }
        try {
            if (!checkPlayServices(activity))
                return;

            // The receiver is registered before the cached flush and the token request, so token
            // delivery, which requires a registered receiver, can succeed.
            NotificationReceiver.getInstance(UnityPlayer.currentActivity).setUnityReceiver(receiverName);
            processCachedNotifications(UnityPlayer.currentActivity);
            UpdateToken();
        } catch (Exception e) {
            // Any exception during setup is logged and swallowed, so Unity gets no error.
            Log.e(TAG, "init: unhandled exception: " + e.toString());
        }

    }


    /**
     * Despite the name, this reports whether the user has notifications enabled for the app, not
     * whether a token exists.
     */
    public static boolean isRegisteredForNotifications() {
        return isRegisteredForNotifications(UnityPlayer.currentActivity);
    }

    /**
     * Cached notifications go to Unity's "OnNotificationReceivedCallback" as one string and the
     * cache is then cleared, so a later init does not resend them; nothing is sent when the cache
     * is null or empty.
     */
    private static void processCachedNotifications(Activity activity) {
        String cached = NotificationReceiver.getInstance(activity).cachedNotifications();
        if (NotificationHelper.StringIsNullOrEmpty(cached))
            return;
        NotificationReceiver.getInstance(activity).sendNotificationToUnity("OnNotificationReceivedCallback", cached);
        NotificationReceiver.getInstance(activity).clearCached();
    }

    public static void sendTokenToUnity(String token) {
        Log.i(TAG, "sendTokenToUnity");
        if (TextUtils.isEmpty(token)) {
            Log.e(TAG, "sendTokenToUnity: token is null or empty.");
            return;
        }


        // Tokens that arrive before init registers a receiver are dropped, not queued; init's own
        // token request supplies one afterwards.
        if (!NotificationReceiver.getInstance(UnityPlayer.currentActivity).isReceiverRegistered()) {
            Log.i(TAG, "sendTokenToUnity: unity receiver not registered yet.");
            return;
        }

        NotificationReceiver.getInstance(UnityPlayer.currentActivity).sendNotificationToUnity("OnTokenReceivedCallback",token);
    }

    public static boolean isRegisteredForNotifications(Activity activity) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(activity);
        return manager.areNotificationsEnabled();
    }
}
