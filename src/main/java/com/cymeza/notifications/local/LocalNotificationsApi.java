/*
 * Schedules and cancels local notifications through AlarmManager. init must run first, because
 * every other method uses the Context it stores in a static field. Scheduling turns JSON into a
 * LocalNotificationDto and builds a broadcast intent to LocalNotificationListener with the
 * notification's extras. It then sets an RTC_WAKEUP alarm keyed by the id and records the id in
 * default SharedPreferences under "savedLocalIds". cancel finds the alarm's PendingIntent by id,
 * cancels it and drops the id from that set; clear cancels every stored id.
 * scheduledNotificationList is loaded lazily and written back whole after each change.
 */
package com.cymeza.notifications.local;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.cymeza.notifications.NotificationHelper;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LocalNotificationsApi {

    private static final String TAG = LocalNotificationsApi.class.getSimpleName();
    private static Set<String> scheduledNotificationList;
    private static Context context;

    /**
     * FLAG_NO_CREATE returns only an existing PendingIntent with this request code and an equal
     * intent. Intent equality ignores extras, so this matches the one scheduleImpl built. With no
     * alarm it yields null, and only the stored id is removed.
     */
    public static void cancel(int notificationId) {
        Log.d(TAG, "cancel notifications with id = " + notificationId);

        Intent intent = new Intent(context, LocalNotificationListener.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_NO_CREATE);

        if (pendingIntent != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
        }

        removeIdFromStorage(String.valueOf(notificationId));
    }

    public static void cancelMultiple(int[] ids) {
        Log.d(TAG, "cancel multiple notifications");

        for (int id : ids) {
            cancel(id);
        }
    }

    public static void clear() {
        // Iterates a separate copy, so the removals that cancel makes do not disturb the loop.
        Set<String> notifications = new HashSet<>(loadFromStorage());
        if (notifications.size() > 0) {
            for (String id : notifications) {
                // Ids were stored with String.valueOf(int), so each one parses back to the
                // original int.
                cancel(Integer.parseInt(id));
            }
        }

    }

    /**
     * A null context is only logged, and any previously stored context stays in use.
     */
    public static void init(Context context) {
        if (context == null) {
            Log.e(TAG, "init: context is null");
            return;
        }

        LocalNotificationsApi.context = context;
    }

    private static Set<String> loadFromStorage() {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // copy, since the set returned by SharedPreferences must not be modified
        return new HashSet<>(preferences.getStringSet("savedLocalIds", new HashSet<String>()));
    }

    /**
     * The whole set is written back even when the id was not in it.
     */
    private static void removeIdFromStorage(String id) {
        if (scheduledNotificationList == null) {
            scheduledNotificationList = loadFromStorage();
        }

        scheduledNotificationList.remove(id);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet("savedLocalIds", scheduledNotificationList);
        // apply saves asynchronously, while the in-memory set is already updated.
        editor.apply();
    }

    private static void saveToStorage(String id) {
        if (scheduledNotificationList == null) {
            scheduledNotificationList = loadFromStorage();
        }

        scheduledNotificationList.add(id);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet("savedLocalIds", scheduledNotificationList);
        editor.apply();
    }

    /**
     * Invalid JSON, or a missing required key, is logged and the notification is dropped.
     */
    public static void schedule(String notificationJson) {
        Log.d(TAG, "schedule [json=" + notificationJson + "]");

        try {
            scheduleImpl(new JSONObject(notificationJson));
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    private static void scheduleImpl(JSONObject notificationJsonObject) throws JSONException {
        LocalNotificationDto dto = LocalNotificationDto.fromJson(notificationJsonObject);

        Log.d(TAG, String.format("Scheduling:[id=%d, message=%s]", dto.id, dto.message));
        // A deltaSeconds of 90 fires 90 seconds from now; a time already past triggers the alarm
        // right away.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, dto.deltaSeconds);

        Intent intent = new Intent(context, LocalNotificationListener.class);

        intent.putExtra("message", dto.message);
        intent.putExtra("sound", dto.withSound);

        if (!NotificationHelper.StringIsNullOrEmpty(dto.group))
            intent.putExtra("group", dto.group);

        if (!NotificationHelper.StringIsNullOrEmpty(dto.attachmentURL)) {
            intent.putExtra("attachment", dto.attachmentURL);
        }

        // Wraps the type and the parsed "sto" object as {"t":type,"o":object}. If "sto" is not
        // JSON object text, a JSONException aborts scheduling before any alarm is set.
        if (!TextUtils.isEmpty(dto.serializedTypeObject)) {

            JSONObject serializedObjectJson = new JSONObject(dto.serializedTypeObject);
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("t", dto.type);
            jsonObject.put("o", serializedObjectJson);

            intent.putExtra("pl", jsonObject.toString());
        }


        // Request code dto.id together with FLAG_UPDATE_CURRENT means scheduling the same id again
        // updates the extras. AlarmManager.set then replaces the earlier alarm for that
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, dto.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

        // The id is recorded only after the alarm is set, so an earlier failure leaves no stored
        // entry.
        saveToStorage(String.valueOf(dto.id));
    }

    /**
     * Elements are scheduled in order. A JSONException stops the loop, and the notifications
     * already scheduled stay scheduled.
     */
    public static void scheduleMultiple(String notificationJson) {
        Log.d(TAG, "scheduleMultiple [json=" + notificationJson + "]");

        try {
            JSONArray array = new JSONArray(notificationJson);

            for (int i = 0; i < array.length(); i++) {
                scheduleImpl(array.getJSONObject(i));
            }

        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
    }
}
