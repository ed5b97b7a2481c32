/*
 * Holds one local-notification request decoded from compact JSON for LocalNotificationsApi.
 * fromJson needs "i", "s", "m" and "ds", and throws JSONException if any is missing or of the
 * wrong type. "g" and "au" are read only when present. "nt" and "sto" fall back to 0 and an empty
 * string. A null object is logged and yields null.
 */
package com.cymeza.notifications.local;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class LocalNotificationDto {

    private static final String TAG = LocalNotificationDto.class.getSimpleName();

    String message;
    String group;
    String attachmentURL;
    int id;
    int withSound;
    /**
     * Seconds after scheduling at which the alarm fires.
     */
    int deltaSeconds;
    int type;
    String serializedTypeObject;

    public static LocalNotificationDto fromJson(JSONObject notificationJsonObject) throws JSONException {

        if (notificationJsonObject == null) {
            Log.e(TAG, "fromJson: notificationObject is null");
            return null;
        }

        LocalNotificationDto dto = new LocalNotificationDto();

        dto.id = notificationJsonObject.getInt("i");
        dto.withSound = notificationJsonObject.getInt("s");
        dto.message = notificationJsonObject.getString("m");
        dto.deltaSeconds = notificationJsonObject.getInt("ds");

        if (notificationJsonObject.has("g")) {
            dto.group = notificationJsonObject.getString("g");
        }

        if (notificationJsonObject.has("au")) {
            dto.attachmentURL = notificationJsonObject.getString("au");
        }

        dto.type = notificationJsonObject.optInt("nt");
        // An absent "sto" gives an empty string, which makes the scheduler omit the "pl" extra.
        dto.serializedTypeObject = notificationJsonObject.optString("sto");

        return dto;
    }
}
