/*
 * Receives Firebase Cloud Messaging callbacks. An incoming message has its data map passed to the
 * shared NotificationDisplayer instance for display. Deleted-message and send-error events are
 * only logged.
 */
package com.cymeza.notifications.push;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cymeza.notifications.NotificationDisplayer;

import java.util.Map;

public class PushNotificationListenerService extends FirebaseMessagingService {

    public static final String TAG = "PushNotificationListenerService";

    @Override
    public void onDeletedMessages() {
        Log.w(TAG, "onDeletedMessages: GCM server deleted pending messages because of limit");
    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        Log.e(TAG, "onSendError: MsgId = " + msgId + "; Error: " + exception.getMessage());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i(TAG, "onMessageReceived: remote notification received");
        // Any exception from reading the payload or showing the notification is caught and logged
        // here, so it does not propagate out of the messaging callback.
        try {
            Map<String, String> notificationPayload = remoteMessage.getData();
            NotificationDisplayer.getInstance(this).sendNotification(notificationPayload);
        } catch (Exception exception){
            Log.e(TAG, "onMessageReceived: fail to display notification");
            exception.printStackTrace();
        }
    }
}
