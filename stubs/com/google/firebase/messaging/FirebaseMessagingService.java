// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: Firebase cannot run here. A push or a
// new token reaches the service as the system delivers it, an intent to the service, handed to handleIntent.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // This runs on the main thread, whereas Firebase handles intents on a background
            // thread.
            handleIntent(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void handleIntent(Intent intent) {
        String action = intent.getAction();
        if ("com.google.firebase.messaging.NEW_TOKEN".equals(action)) {
            onNewToken(intent.getStringExtra("token"));
            return;
        }
        if (!"com.google.android.c2dm.intent.RECEIVE".equals(action)
                && !"com.google.firebase.messaging.RECEIVE_DIRECT_BOOT".equals(action)) {
            return;
        }
        String messageType = intent.getStringExtra("message_type");
        if (messageType == null || "gcm".equals(messageType)) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        } else if ("deleted_messages".equals(messageType)) {
            onDeletedMessages();
        } else if ("send_error".equals(messageType)) {
            // Firebase passes a SendException here.
            onSendError(intent.getStringExtra("google.message_id"), new Exception(intent.getStringExtra("error")));
        }
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }

    public void onNewToken(String token) {
    }

    public void onSendError(String msgId, Exception exception) {
    }
}
