/*
 * Handles Firebase Cloud Messaging intents itself instead of leaving them to
 * FirebaseMessagingService's default handling. Receive intents whose message type is absent or
 * "gcm" are pushed down the notification path into onMessageReceived. That method copies the
 * notification title, body and a nested image URL into the data map and hands the map to
 * NotificationDisplayer. New tokens are forwarded to PushNotificationsApi for delivery to Unity.
 */
package com.cymeza.pushnotifications;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.NotificationParams;
import com.google.firebase.messaging.RemoteMessage;
import com.cymeza.notificationscommon.NotificationDisplayer;
import com.cymeza.notificationscommon.NotificationHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationListenerService extends FirebaseMessagingService {
    static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    static final String ACTION_REMOTE_INTENT = "com.google.android.c2dm.intent.RECEIVE";
    public static final String ACTION_DIRECT_BOOT_REMOTE_INTENT = "com.google.firebase.messaging.RECEIVE_DIRECT_BOOT";
    static final String EXTRA_TOKEN = "token";
    public static final String TAG = "PushListenerService";

    /**
     * Digs an image URL out of two JSON layers: "pl" holds a JSON string whose "o" field is itself
     * a JSON string, and that string's "r" field becomes the "attachment" entry. An empty step
     * stops quietly, but malformed JSON throws and aborts the whole display in onMessageReceived.
     */
    private void SetImageUrl(Map<String, String> data) throws JSONException {
       String plfield= data.get("pl");
       if(NotificationHelper.StringIsNullOrEmpty(plfield))
           return;

       JSONObject pljson = new JSONObject(plfield);
       String oField = pljson.optString("o");
       if(NotificationHelper.StringIsNullOrEmpty(oField))
           return;

       JSONObject ojson= new JSONObject(oField);
       String imageUrl = ojson.optString("r");
       if(NotificationHelper.StringIsNullOrEmpty(imageUrl))
           return;
       data.put("attachment",imageUrl);


    }

    private void handleNotificationIntent(Intent intent) {
        Bundle data = intent.getExtras();
        if (null==data) {
            data = new Bundle();
        }

        Log.i(TAG, "handleNotificationIntent " + data);
        data.remove("androidx.content.wakelockid");
        // This is the marker NotificationParams.isNotification checks, so a bundle without a
        // notification part still passes the check below and is dispatched to onMessageReceived.
        data.putString("gcm.notification.e", "1");

        if (NotificationParams.isNotification(data))
        {
            onMessageReceived(new RemoteMessage(data));
        }
    }

	@Override
    public void handleIntent(Intent intent) {
        String action = intent.getAction();
        if (ACTION_REMOTE_INTENT.equals(action) ||
                ACTION_DIRECT_BOOT_REMOTE_INTENT.equals(action)) {
            String messageType = intent.getStringExtra("message_type");
            // Only plain messages, with no type or the type "gcm", take the custom path; every
            // other message type goes to the base class.
            if (messageType == null || "gcm".equals(messageType))
            {
                handleNotificationIntent(intent);
                return;
            }
            super.handleIntent(intent);
            return;
        }

        if (ACTION_NEW_TOKEN.equals(action))
        {
            onNewToken(intent.getStringExtra(EXTRA_TOKEN));
            return;
        }

        // Any other action is only logged and otherwise ignored.
        Log.d(TAG, "Unknown intent action: " + intent.getAction());
    }

    @Override
    public void onDeletedMessages() {
        Log.w(TAG, "onDeletedMessages: GCM server deleted pending messages because of limit");
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.i(TAG, "onMessageReceived: remote notification received");

        try{
            RemoteMessage.Notification notification = message.getNotification();
            Map<String, String> data = message.getData();

            // For a message without a notification part, getNotification returns null; the
            // resulting exception lands in the catch below, so nothing is shown.
            String title = notification.getTitle();
            // Title and body are stored under "fb_" keys, which RichNotificationBuilder uses only
            // as fallbacks after "notification_title" and "message".
            if(title!=null)
                data.put("fb_title", title);
            String body = notification.getBody();
            if(body!=null)
                data.put("fb_body", body);
            SetImageUrl(data);
            NotificationDisplayer.getInstance(this).sendNotification(data);
        }catch (Exception e){
            Log.e(TAG, "onMessageReceived: fail to display notification");
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token");

        // Tokens are passed on unfiltered; sendTokenToUnity drops empty ones and any that arrive
        // before a Unity receiver is registered.
        PushNotificationsApi.sendTokenToUnity(token);
    }

    @Override
    public void onSendError(String msgID, Exception exception) {
        Log.e(TAG, "onSendError: MsgId = " + msgID + "; Error: " + exception.getMessage());

    }
}
