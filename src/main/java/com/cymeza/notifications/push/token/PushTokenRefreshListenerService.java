/*
 * Listens for Firebase Instance ID token refreshes and forwards the new token to
 * PushNotificationsApi.sendTokenToUnity, which drops it if init has not yet registered a receiver.
 */
package com.cymeza.notifications.push.token;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.cymeza.notifications.push.PushNotificationsApi;

public class PushTokenRefreshListenerService extends FirebaseInstanceIdService {

    private static final String TAG = "TokenListenerService";

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "onTokenRefresh: " + refreshedToken);
        PushNotificationsApi.sendTokenToUnity(refreshedToken);
    }
}
