/*
 * Static helpers for reading string values out of notification payload maps, where a blank value
 * counts as missing.
 */
package com.cymeza.notifications;

import java.util.Map;

public class NotificationHelper {
    public static final String TAG = "NotificationHelper";

    /**
     * True only for a non-null value with some non-whitespace text; for example "  " gives false.
     */
    private static boolean ContainsStringKey(Map<String, String> data, String key) {
        if (data != null && data.containsKey(key)) {
            String value = data.get(key);
            return value != null && !value.trim().isEmpty();
        }

        return false;
    }

    public static boolean StringIsNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * A key mapped to " ", a missing key or a null map all return defaultValue.
     */
    public static String getOfDefault(Map<String, String> data, String key, String defaultValue) {
        if (ContainsStringKey(data, key)) {
            return data.get(key);
        }

        return defaultValue;
    }
}
