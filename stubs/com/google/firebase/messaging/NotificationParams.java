// Stand-in for Firebase Cloud Messaging's NotificationParams: Firebase cannot run here.
package com.google.firebase.messaging;

import android.os.Bundle;

public class NotificationParams {
    /** A message is a notification when its bundle carries the mark "gcm.notification.e" = "1". */
    public static boolean isNotification(Bundle bundle) {
        return bundle != null && "1".equals(bundle.getString("gcm.notification.e"));
    }
}
