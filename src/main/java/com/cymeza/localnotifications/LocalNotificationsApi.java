/*
 * Schedules, cancels and clears local notifications as AlarmManager broadcasts aimed at
 * LocalNotificationListener. init must run first, because every other method except
 * isRegisteredForNotifications uses the stored context. A notification's id is its PendingIntent
 * request code. Scheduling the same id again therefore replaces the earlier alarm, and cancel
 * finds the alarm by that id. Scheduled ids are also kept as strings in the shared-preferences set
 * "savedLocalIds", with a lazily loaded copy in memory, so that clear can cancel every known
 * alarm, including ones from an earlier process.
 */
package com.cymeza.localnotifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.cymeza.notificationscommon.NotificationHelper;
import com.unity3d.player.UnityPlayer;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LocalNotificationsApi
{
    private static final String TAG = LocalNotificationsApi.class.getSimpleName();
    /**
     * Set only by init and stays null until then.
     */
    private static Context context;

    /**
     * Loaded from preferences on the first save or remove. Each change writes the whole set back.
     */
    private static Set<String> scheduledNotificationList;

    public static void init(Context context)
    {
        if (context == null)
        {
            Log.e(TAG, "init: context is null");
            return;
        }
        LocalNotificationsApi.context = context;
    }

    /**
     * Uses Unity's current activity instead of the stored context and reports whether the user
     * allows notifications for the app.
     */
    public static boolean isRegisteredForNotifications()
    {
        Activity mainActivity = UnityPlayer.currentActivity;
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mainActivity);
        return notificationManager.areNotificationsEnabled();
    }

    public static void cancel(int notificationId)
    {
        Log.d(TAG, "cancel notifications with id = " + notificationId);
        // FLAG_NO_CREATE makes getBroadcast return null when no matching intent exists, so
        // cancelling never creates a new one.
        final int pendingIntentFlags = NotificationHelper.PendingIntentFlags(PendingIntent.FLAG_NO_CREATE);
        // Extras do not count when intents are matched. Same component plus notificationId as
        // request code finds the scheduled alarm.
        Intent intent = new Intent(context, LocalNotificationListener.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, pendingIntentFlags);
        if (pendingIntent != null)
        {
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            manager.cancel(pendingIntent);
            // Cancelling the PendingIntent itself as well as the alarm means a later
            // FLAG_NO_CREATE lookup for this id returns null.
            pendingIntent.cancel();
        }
        // The id leaves storage even when no alarm was found, so stale ids are removed too.
        removeIdFromStorage(String.valueOf(notificationId));
    }

    public static void cancelMultiple(int[] requestCodes)
    {
        Log.d(TAG, "cancel multiple notifications");
        for (int requestCode : requestCodes)
        {
            // Each code goes through cancel, so each one is also removed from storage.
            cancel(requestCode);
        }
    }

    public static void schedule(String notificationJson)
    {
        Log.d(TAG, "schedule [json=" + notificationJson + "]");
        try
        {
            // Malformed JSON or a missing required key is logged, and nothing is scheduled or
            // stored.
            scheduleImpl(new JSONObject(notificationJson));
        }
        catch (JSONException e)
        {
            Log.e(TAG, e.getMessage());
        }
    }

    private static void scheduleImpl(JSONObject notificationObject) throws JSONException
    {
        final LocalNotificationDto notificationDto = LocalNotificationDto.fromJson(notificationObject);
        Log.d(TAG, String.format("Scheduling:[id=%d, message=%s]", notificationDto.id, notificationDto.message));

        // The trigger time is now plus deltaSeconds. For example, 3600 fires one hour later, while
        // 0 or a negative value gives a past time, which AlarmManager delivers at once.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, notificationDto.deltaSeconds);

        Intent intent = new Intent(context, LocalNotificationListener.class);
        intent.putExtra("message", notificationDto.message);
        intent.putExtra("sound", notificationDto.withSound);

        if (!NotificationHelper.StringIsNullOrEmpty(notificationDto.group))
        {
            intent.putExtra("group", notificationDto.group);
        }

        if (!NotificationHelper.StringIsNullOrEmpty(notificationDto.attachmentURL))
        {
            intent.putExtra("attachment", notificationDto.attachmentURL);
        }

        if (!NotificationHelper.StringIsNullOrEmpty(notificationDto.title))
        {
            intent.putExtra("notification_title", notificationDto.title);
        }

        // The "pl" payload is added only when "sto" is non-empty. It must itself parse as a JSON
        // object, or a JSONException stops the method before any alarm is set.
        if (!TextUtils.isEmpty(notificationDto.serializedTypeObject))
        {
            JSONObject serializedTypeObject = new JSONObject(notificationDto.serializedTypeObject);

            JSONObject plObject = new JSONObject();
            plObject.put("t", notificationDto.type);
            plObject.put("o", serializedTypeObject);
            // JSONObject.put with a null value removes the key, so "d" is left out when no "dl"
            // was given.
            plObject.put("d", notificationDto.deeplink);
            intent.putExtra("pl", plObject.toString());
        }

        // With the id as request code, FLAG_UPDATE_CURRENT replaces the extras of an existing
        // alarm that has the same id.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationDto.id, intent, NotificationHelper.PendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device. set() is inexact from API 19, so
        // the system may delay delivery.
        manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        // The id is stored only after the alarm is set, so a failed parse leaves storage
        // unchanged.
        saveToStorage(String.valueOf(notificationDto.id));
    }

    public static void scheduleMultiple(String notificationsJson)
    {
        Log.d(TAG, "scheduleMultiple [json=" + notificationsJson + "]");
        try
        {
            JSONArray notifications = new JSONArray(notificationsJson);
            // An element that fails ends the loop, but the elements before it stay scheduled.
            for (int i = 0; i < notifications.length(); i++)
            {
                scheduleImpl(notifications.getJSONObject(i));
            }
        }
        catch (JSONException e)
        {
            Log.e(TAG, e.getMessage());
        }
    }

    private static Set<String> loadFromStorage()
    {
        // A copy: the set getStringSet returns must not be changed, or later writes are skipped.
        return new HashSet<>(PreferenceManager.getDefaultSharedPreferences(context).getStringSet("savedLocalIds", new HashSet<>()));
    }

    private static void saveToStorage(String id)
    {
        if (scheduledNotificationList == null)
        {
            scheduledNotificationList = loadFromStorage();
        }
        scheduledNotificationList.add(id);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // apply() writes asynchronously. The in-memory set already holds the change, so later
        // calls in this process read it from there.
        editor.putStringSet("savedLocalIds", scheduledNotificationList);
        editor.apply();
    }

    private static void removeIdFromStorage(String id)
    {
        if (scheduledNotificationList == null)
        {
            scheduledNotificationList = loadFromStorage();
        }
        scheduledNotificationList.remove(id);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet("savedLocalIds", scheduledNotificationList);
        editor.apply();
    }

    public static void clear()
    {
        // Iterates a snapshot read from preferences, separate from scheduledNotificationList,
        // which each cancel call changes.
        Set<String> savedIds = new HashSet<>(loadFromStorage());
        if (savedIds.size() > 0)
        {
            for (String idString : savedIds)
            {
                // Ids were saved with String.valueOf(int), so parseInt turns each one back into
                // its request code.
                cancel(Integer.parseInt(idString));
            }
        }
    }
}
