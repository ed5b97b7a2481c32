// Stand-in for Firebase Cloud Messaging's RemoteMessage: Firebase cannot run here. It reads the message
// from the extras of the intent that delivered it.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    /** The message's own keys; the transport's (google.*, gcm.*, from, message_type, collapse_key) are left out. */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (!(value instanceof String) || key.startsWith("google.") || key.startsWith("gcm.")
                    || key.equals("from") || key.equals("message_type") || key.equals("collapse_key")) {
                continue;
            }
            data.put(key, (String) value);
        }
        return data;
    }

    /** The notification part, or null when the message is not marked a notification. */
    public Notification getNotification() {
        if (!NotificationParams.isNotification(bundle)) {
            return null;
        }
        return new Notification(bundle.getString("gcm.notification.title"), bundle.getString("gcm.notification.body"));
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
