/*
 * Turns notification data into the JSON message Unity expects and delivers it through
 * PushNotificationsApi, either from the intent that opened the app or from a push received in the
 * foreground. The "pl" JSON is parsed and its type and object are repacked, and the result is sent
 * at once when a Unity receiver is registered. Otherwise it is stored under one key in default
 * shared preferences, and processCachedNotifications sends and removes it later; only the latest
 * stored message is kept.
 */
package com.cymeza.notifications;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cymeza.notifications.push.PushNotificationsApi;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationReceiver extends ContextWrapper {

    private static final String TAG = NotificationReceiver.class.getSimpleName();
    /**
     * A single slot: each save overwrites any message still waiting.
     */
    private static final String LAST_NOTIFICATION_KEY = "NotificationReceiver_LastNotification";

    /**
     * volatile for the double-checked lock in getInstance; the first context passed is the one
     * kept.
     */
    private static volatile NotificationReceiver instance;

    private NotificationReceiver(Context context) {
        super(context);
    }

    private void clearStorage() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.remove(LAST_NOTIFICATION_KEY);
        editor.apply();
    }

    public static NotificationReceiver getInstance(Context context) {
        NotificationReceiver localInstance = instance;
        if (localInstance == null) {
            synchronized (NotificationReceiver.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new NotificationReceiver(context);
                }
            }
        }
        return localInstance;
    }

    //Unity format: {"a":actionName, "t":notificationType, "o":notificationObjectJson}
    private String getUnityNotificationJson(String notificationJson, String actionName) {
        // Returns null when the input is not JSON, lacks an integer "t" or lacks an object "o".
        // Integer.MIN_VALUE marks a missing type, so a real type of that value is rejected too.
        // The object is embedded as a string, not nested JSON; for example {"t":3,"o":{"x":1}}
        // with action "buy" gives "a" = "buy", "t" = 3 and "o" = the text {"x":1}.
        try {
            Log.d(TAG, "getUnityNotificationJson: trying to format unity json out of this: " + notificationJson);
            JSONObject data = new JSONObject(notificationJson);

            int type = data.optInt(NotificationKeys.NOTIFICATION_TYPE_KEY, Integer.MIN_VALUE);
            if (type == Integer.MIN_VALUE) {
                Log.e(TAG, "getUnityNotificationJson: can't find custom notification object type [pl.t]");
                return null;
            } else {
                JSONObject object = data.optJSONObject(NotificationKeys.NOTIFICATION_OBJECT_KEY);

                if (object != null) {
                    try {
                        JSONObject json = new JSONObject();

                        // An empty or null action leaves out "a" entirely rather than sending an
                        // empty value.
                        if (!TextUtils.isEmpty(actionName)) {
                            json.put(NotificationKeys.NOTIFICATION_ACTION_KEY, actionName);
                        }

                        json.put(NotificationKeys.NOTIFICATION_TYPE_KEY, type);
                        json.put(NotificationKeys.NOTIFICATION_OBJECT_KEY, object.toString());

                        return json.toString();
                    } catch (JSONException e) {
                        Log.e(TAG, "getUnityNotificationJson: fail to create JSON object for unity notification");
                        e.printStackTrace();

                        return null;
                    }
                } else {
                    Log.e(TAG, "getUnityNotificationJson: can't find custom notification object [pl.o]");
                    return null;
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "getUnityNotificationJson: error while string deserialize : " + notificationJson);
            e.printStackTrace();
            return null;
        }
    }

    @Nullable
    private String loadFromStorage() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        return preferences.getString(LAST_NOTIFICATION_KEY, null);
    }

    private void saveToStorage(@NonNull String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString(LAST_NOTIFICATION_KEY, value);
        editor.apply();
    }

    /**
     * Meant to be called once the Unity receiver is registered; before that it only logs, and the
     * stored message stays.
     */
    public void processCachedNotifications() {
        if (PushNotificationsApi.isReceiverRegistered()) {
            String message = loadFromStorage();

            if (message != null) {
                PushNotificationsApi.sendNotificationToUnity(message);
                // Removed after the send so later calls do not deliver the same message again.
                clearStorage();
            }
        } else {
            Log.e(TAG, "processCachedNotifications: receiver in PushNotificationsApi is hasn't register yet");
        }
    }

    /**
     * Returns false only when the intent, its extras or a non-empty "pl" are missing; once "pl" is
     * found the result is true, even if formatting fails.
     */
    public Boolean tryProcessOpenIntent(Intent intent) {
        if (intent == null) {
            Log.d(TAG, "tryProcessOpenIntent: intent is null");
            return false;
        }

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String notificationJson = bundle.getString(NotificationKeys.NOTIFICATION_ROOT_KEY);
            if (!TextUtils.isEmpty(notificationJson)) {
                // The action comes from a separate extra and defaults to empty, which leaves "a"
                // out of the message.
                String actionName = bundle.getString(NotificationKeys.CLICK_ACTION_KEY, "");

                String unityNotificationJson = getUnityNotificationJson(notificationJson, actionName);
                if (unityNotificationJson != null) {
                    if (PushNotificationsApi.isReceiverRegistered()) {
                        PushNotificationsApi.sendNotificationToUnity(unityNotificationJson);
                    } else {
                        saveToStorage(unityNotificationJson);
                    }
                } else {
                    Log.e(TAG, "tryProcessOpenIntent: can't format notification string for Unity: unityNotificationsJson is null");
                    return true;
                }

                // Dropping the extras means a second pass over this same intent finds no "pl" and
                // sends nothing.
                intent.replaceExtras((Bundle)null);

                return true;
            } else {
                Log.d(TAG, "tryProcessOpenIntent: bundle doesn't contain serialized custom data object [pl]");
                return false;
            }
        } else {
            Log.d(TAG, "tryProcessOpenIntent: intent doesn't contain bundle");
            return false;
        }
    }

    /**
     * Works like tryProcessOpenIntent but passes no action and delivers through
     * sendNotificationWhileInGameToUnity; returns true whenever "pl" is non-empty, even if
     * formatting fails.
     */
    public Boolean tryProcessReceivedNotification(Map<String, String> notificationData) {
        if (notificationData == null) {
            Log.d(TAG, "tryProcessReceivedNotification: notificationData is null");
            return false;
        }

        String notificationJson = notificationData.get(NotificationKeys.NOTIFICATION_ROOT_KEY);
        if (!TextUtils.isEmpty(notificationJson)) {
            String unityNotificationJson = getUnityNotificationJson(notificationJson, "");

            if (unityNotificationJson != null) {
                if (PushNotificationsApi.isReceiverRegistered()) {
                    PushNotificationsApi.sendNotificationWhileInGameToUnity(unityNotificationJson);
                } else {
                    // A stored message is later delivered by processCachedNotifications through
                    // sendNotificationToUnity, not the in-game method.
                    saveToStorage(unityNotificationJson);
                }
            } else {
                Log.e(TAG, "tryProcessOpenIntent: can't format notification string for Unity: unityNotificationsJson is null");
            }

            return true;
        } else {
            Log.d(TAG, "tryProcessReceivedNotification: received notification doesn't contain serialized custom data object [pl]");
            return false;
        }
    }
}
