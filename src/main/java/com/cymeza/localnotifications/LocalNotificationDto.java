/*
 * Reads one scheduling request from a JSON object into package-visible fields, using the short
 * keys sent by the caller. The keys i, s, m and ds are read with get*, which throws JSONException
 * when a key is missing or has the wrong type, so the whole parse fails. The keys g, au, t and dl
 * are copied only when present and otherwise stay null. The keys nt and sto use opt*, so they fall
 * back to 0 and to an empty string.
 */
package com.cymeza.localnotifications;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class LocalNotificationDto
{
    private static final String TAG = LocalNotificationDto.class.getSimpleName();
    int id;
    int withSound;
    String message;
    int deltaSeconds;
    String group;
    String attachmentURL;
    String title;

    int type;
    String serializedTypeObject;
    String deeplink;

    public LocalNotificationDto() { }

    public static LocalNotificationDto fromJson(JSONObject notificationObject) throws JSONException
    {
        // A null object is logged and returned as null instead of throwing.
        if (notificationObject == null)
        {
            Log.e(TAG, "fromJson: notificationObject is null");
            return null;
        }
        LocalNotificationDto localNotificationDto = new LocalNotificationDto();
        localNotificationDto.id = notificationObject.getInt("i");
        localNotificationDto.withSound = notificationObject.getInt("s");
        localNotificationDto.message = notificationObject.getString("m");
        localNotificationDto.deltaSeconds = notificationObject.getInt("ds");
        if (notificationObject.has("g"))
        {
            localNotificationDto.group = notificationObject.getString("g");
        }
        if (notificationObject.has("au"))
        {
            localNotificationDto.attachmentURL = notificationObject.getString("au");
        }
        if (notificationObject.has("t"))
        {
            localNotificationDto.title = notificationObject.getString("t");
        }
        // A missing "sto" gives an empty string, which makes scheduleImpl skip building the "pl"
        // payload.
        localNotificationDto.type = notificationObject.optInt("nt");
        localNotificationDto.serializedTypeObject = notificationObject.optString("sto");
        if (notificationObject.has("dl"))
        {
            localNotificationDto.deeplink = notificationObject.getString("dl");
        }
        return localNotificationDto;
    }

}
