/*
 * Receives the alarm broadcast that LocalNotificationsApi schedules and turns the intent extras
 * into a string map. That map goes to NotificationDisplayer, which shows the notification. The
 * extra keys set in scheduleImpl ("message", "sound", "group", "attachment", "notification_title",
 * "pl") become the map keys.
 */
package com.cymeza.localnotifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cymeza.notificationscommon.NotificationDisplayer;

import java.util.HashMap;
import java.util.Map;

public class LocalNotificationListener extends BroadcastReceiver
{
    private static final String TAG = LocalNotificationListener.class.getSimpleName();

    /**
     * Each value is stored through toString(), so the int extra "sound" = 1 arrives as "1". A null
     * bundle gives an empty map.
     */
    private static Map<String, String> createMapFromBundle(Bundle extras)
    {
        Map<String, String> result = new HashMap<>();
        if (extras != null)
        {
            for (String key : extras.keySet())
            {
                result.put(key, extras.get(key).toString());
            }
        }
        return result;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d(TAG, "onReceive: local notification received");
        // Any exception from reading the extras or displaying the notification is logged and
        // swallowed, so onReceive always returns normally.
        try
        {
            if (intent == null)
            {
                Log.e(TAG, "onReceive: intent == null");
                return;
            }
            Map<String, String> data = createMapFromBundle(intent.getExtras());
            NotificationDisplayer.getInstance(context).sendNotification(data);
        }
        catch (Exception e)
        {
            Log.e(TAG, "onReceive: fail to display notification");
            e.printStackTrace();
            return;
        }

    }
}
