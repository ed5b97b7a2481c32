/*
 * Receives the broadcast fired by alarms that LocalNotificationsApi sets. It flattens the intent's
 * extras into a string map and passes that map to NotificationDisplayer to show the notification.
 * Any exception is logged and swallowed, so the receiver itself does not fail.
 */
package com.cymeza.notifications.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cymeza.notifications.NotificationDisplayer;

import java.util.HashMap;
import java.util.Map;

public class LocalNotificationListener extends BroadcastReceiver {

    private static final String TAG = LocalNotificationListener.class.getSimpleName();

    /**
     * Each extra is converted with toString, so the int "sound" extra 1 becomes "1". A null bundle
     * gives an empty map. A null extra value throws, and onReceive catches it.
     */
    private static Map<String, String> createMapFromBundle(Bundle bundle) {

        Map<String, String> mapFromBundle = new HashMap<>();

        if (bundle != null) {
            for (String key : bundle.keySet()) {
                mapFromBundle.put(key, bundle.get(key).toString());
            }
        }

        return mapFromBundle;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive: local notification received");


        // The catch covers both the map building and the display call.
        try {
            if (intent == null) {
                Log.e(TAG, "onReceive: intent == null");
                return;
            }

            Map<String, String> data = createMapFromBundle(intent.getExtras());
            NotificationDisplayer.getInstance(context)
                    .sendNotification(data);

        } catch (Exception e) {

            Log.e(TAG, "onReceive: fail to display notification");
            e.printStackTrace();

        }
    }

}
