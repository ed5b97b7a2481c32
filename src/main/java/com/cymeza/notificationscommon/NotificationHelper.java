/*
 * Static helpers for notification data maps: converting an extras Bundle to a string map,
 * null-or-empty checks, defaulted lookups and PendingIntent flag setup.
 */
package com.cymeza.notificationscommon;

import android.app.PendingIntent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class NotificationHelper {

    public static final String TAG = "NotificationHelper";

    /**
     * A key mapped to a null, empty or whitespace-only value counts as absent.
     */
    private static boolean ContainsStringKey(Map<String, String> data, String stringKey) {
        if (data == null || !data.containsKey(stringKey)) {
            return  false;
        }

        String value = data.get(stringKey);
        if (value == null || value.trim().isEmpty()) {
            return  false;
        }

        return true;
    }

    public static boolean StringIsNullOrEmpty(String string) {
        return string == null || string.length() == 0;
    }

    /**
     * Null keys and null values are dropped, and every other value is stored as its toString, so
     * an Integer 5 becomes "5". A null bundle gives an empty map.
     */
    public static Map<String, String> createMapFromBundle(Bundle bundle) {
        Map<String, String> map = new HashMap<String, String>();
        if (bundle == null) {
            return map;
        }
        for (String key : bundle.keySet()) {
            Object item = bundle.get(key);
            if (key != null && item != null) {
                map.put(key, item.toString());
            }
        }
        return map;
    }

    /**
     * Returns defaultValue for a null map, a missing key or a blank value. For example, a value of
     * " " with default "x" gives "x".
     */
    public static String getOfDefault(Map<String, String> data, String key, String defaultValue) {
        if (ContainsStringKey(data, key )) {
            return data.get(key);
        }
        return defaultValue;
    }

    /**
     * Adds FLAG_IMMUTABLE to the caller's flags, since Android 12 and later require a
     * PendingIntent to declare its mutability.
     */
    public static int PendingIntentFlags(int flags) {
        flags |= PendingIntent.FLAG_IMMUTABLE;
        return flags;

    }
}
