/*
 * Turns incoming push data into one JSON string for the Unity side, then either delivers it at
 * once or keeps it in default shared preferences. Tap intents come in through tryProcessOpenIntent
 * and live messages through tryProcessReceivedNotification. Each picks a converter by whether a
 * custom key is present, and the converters for pl-based data share getUnityNotificationJson. The
 * Unity receiver name is static, so payloads are saved until setUnityReceiver supplies a name.
 * cachedNotifications and clearCached let the caller fetch and drop the saved payloads later.
 */
package com.cymeza.notificationscommon;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationReceiver extends ContextWrapper {

    private static final String TAG = NotificationReceiver.class.getSimpleName();
    private static final String LAST_NOTIFICATION_KEY = "NotificationReceiver_LastNotification";
    private static final String CLICKED_NOTIFICATION_KEY = "NotificationReceiver_ClickedNotification";
    /**
     * Double-checked locking needs this volatile so another thread never sees a partly built
     * instance.
     */
    private static volatile NotificationReceiver instance = null;
    /**
     * Static and shared by every caller; while it is null or empty, payloads go to storage instead
     * of Unity.
     */
    private static String _unityCallbackReceiver;

    private NotificationReceiver(Context base) {
        super(base);
    }

    /**
     * The context from the first call is wrapped for the life of the process; contexts passed in
     * later calls are ignored.
     */
    public static NotificationReceiver getInstance(Context context) {
        NotificationReceiver result = instance;
        if (result == null) {
            synchronized (NotificationReceiver.class) {
                result = instance;
                if (result == null) {
                    instance = result = new NotificationReceiver(context);
                }
            }
        }
        return result;
    }

    /**
     * Tap path: needs a non-empty pl string. The deep link comes from deeplink_notification_key,
     * or from rp_json only when that key is missing or empty, and the result is marked clicked.
     */
    private String getNotificationToolPayload(Bundle bundle) {
        String serializedCustomData = bundle.getString("pl");
        if (TextUtils.isEmpty(serializedCustomData)) {
            Log.d(TAG, "tryProcessOpenIntent: bundle doesn't contain serialized custom data object [pl]");
            return null;
        }

        String deepLink = bundle.getString("deeplink_notification_key", "");
        if (deepLink.isEmpty())
            deepLink = bundle.getString("rp_json", "");

        String unityNotificationsJson = getUnityNotificationJson(serializedCustomData, deepLink, true);

        if (unityNotificationsJson == null) {
            Log.e(TAG, "tryProcessOpenIntent: can't format notification string for Unity: unityNotificationsJson is null");
            return null;
        }

        return unityNotificationsJson;
    }

    /**
     * Reads the message id from custom.a["k.message"].data.id; if any of these is missing or
     * custom is not JSON, the JSONException branch returns null. The deep link is custom.a.dl or
     * an empty string, and c is true whichever caller asks.
     */
    private String getOptimoveToolPayload(Map<String, String> notificationData)
    {
        String custom = notificationData.get("custom");
        if(TextUtils.isEmpty(custom))
            return null;

        try {
            JSONObject customJson = new JSONObject(custom);
            JSONObject bodyJson = customJson.getJSONObject("a");

            JSONObject kMessage = bodyJson.getJSONObject("k.message");
            JSONObject kMessageData = kMessage.getJSONObject("data");
            int messageId = kMessageData.getInt("id");

            String deepLink = bodyJson.optString("dl");

            JSONObject options = new JSONObject();
            options.put("t", NotificationKeys.OPTIMOVE_TOOL_TYPE_KEY);
            options.put("mi", messageId);

            JSONObject unityJson = new JSONObject();
            unityJson.put("f", custom);
            unityJson.put("t", NotificationKeys.OPTIMOVE_PAYLOAD_TYPE_KEY);
            // o is stored as a string that holds JSON, not as a nested object, the same as in
            // getUnityNotificationJson.
            unityJson.put("o", options.toString());
            unityJson.put("a", deepLink);
            unityJson.put("c", true);
            return unityJson.toString();

        } catch (JSONException e) {
            Log.e(TAG, "getOptimoveToolPayload: fail to create JSON object for unity notification");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds {a?, f, t, o, c}: f is the raw pl string, t is pl's integer t, and o is pl's object o
     * serialized to a string with its t filled in. Returns null when pl is not JSON or lacks t or
     * o.
     */
    private String getUnityNotificationJson(String serializedCustomData, String rpJson, boolean clicked) {
        try {
            Log.d(TAG, "getUnityNotificationJson: trying to format unity json out of this: " + serializedCustomData);

            JSONObject pl = new JSONObject(serializedCustomData);

            // MIN_VALUE marks a t that is missing or not numeric.
            int t = pl.optInt("t", Integer.MIN_VALUE);

            if (t == Integer.MIN_VALUE) {
                Log.e(TAG, "getUnityNotificationJson: can't find custom notification object type [pl.t]");
                return null;
            }

            JSONObject o = pl.optJSONObject("o");

            if (o == null) {
                Log.e(TAG, "getUnityNotificationJson: can't find custom notification object [pl.o]");
                return null;
            }

            // This is filled into o before o is serialized below, so Unity always finds a type
            // inside o.
            if (o.optInt("t", Integer.MIN_VALUE) == Integer.MIN_VALUE)
                o.put("t", NotificationKeys.NOTIFICATION_TOOL_TYPE_KEY);

            // Deep link priority is field d of rpJson, then pl.d, then o.dl, then rpJson itself.
            // Example: rpJson {"d":"shop"} gives a = shop. rpJson promo is not JSON, so if pl and
            // o carry no link, a = promo.
            String deepLinkPathFromRp = "";
            if (rpJson != null && !rpJson.isEmpty()) {
                try {
                    JSONObject rpObj = new JSONObject(rpJson);
                    deepLinkPathFromRp = rpObj.optString("d", "");
                } catch (JSONException jEx) {
                    Log.e(TAG, "Unsupported deeplink value");
                }
            }

            String deepLinkPath = "";
            if (!TextUtils.isEmpty(deepLinkPathFromRp)) {
                deepLinkPath = deepLinkPathFromRp;
            } else if (pl.has("d")) {
                deepLinkPath = pl.optString("d");
            }

            if (NotificationHelper.StringIsNullOrEmpty(deepLinkPath))
                deepLinkPath = o.optString("dl");

            // Without a parsed path the raw value is passed on as the deep link
            String deepLink = rpJson;

            if (!TextUtils.isEmpty(deepLinkPath))
                deepLink = deepLinkPath;

            try {
                JSONObject unityJson = new JSONObject();

                // a is left out entirely when no link was found.
                if (!TextUtils.isEmpty(deepLink))
                    unityJson.put("a", deepLink);

                unityJson.put("f", serializedCustomData);
                unityJson.put("t", t);
                unityJson.put("o", o.toString());
                unityJson.put("c", clicked);
                return unityJson.toString();

            } catch (JSONException e) {
                Log.e(TAG, "getUnityNotificationJson: fail to create JSON object for unity notification");
                e.printStackTrace();
                return null;
            }

        } catch (JSONException e) {
            Log.e(TAG, "getUnityNotificationJson: error while string deserialize : " + serializedCustomData);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A stored click wins over a stored received message; the result is null when neither is
     * saved.
     */
    public String cachedNotifications() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String mostRecentClick = sp.getString(CLICKED_NOTIFICATION_KEY, null);
        if (mostRecentClick != null) return mostRecentClick;

        return sp.getString(LAST_NOTIFICATION_KEY, null);
    }

    public void clearCached() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(LAST_NOTIFICATION_KEY);
        editor.remove(CLICKED_NOTIFICATION_KEY);
        // Both keys are dropped, so cachedNotifications returns null afterwards.
        editor.apply();
    }

    public boolean isReceiverRegistered() {
        return !TextUtils.isEmpty(_unityCallbackReceiver);
    }

    /**
     * Clicked and received payloads use separate keys, so each kind keeps only its latest value
     * and neither overwrites the other.
     */
    public void saveToStorage(String notification, boolean clicked) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

        SharedPreferences.Editor editor = sp.edit();

        String key = clicked ? CLICKED_NOTIFICATION_KEY : LAST_NOTIFICATION_KEY;

        editor.putString(key, notification);
        editor.apply();
    }

    public void sendNotificationToUnity(final String callbackMethodName, String receivedNotificationJson) {
        Log.i(TAG, "sendNotificationToUnity: " + receivedNotificationJson);

        // Null becomes an empty string so Unity always gets a message argument.
        if (receivedNotificationJson == null)
            receivedNotificationJson = "";

        final String message = receivedNotificationJson;

        // Delivery is posted to the UI thread of UnityPlayer.currentActivity. The receiver name is
        // read when the runnable runs, not when it is posted.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage(_unityCallbackReceiver, callbackMethodName, message);
            }
        });
    }

    public void setUnityReceiver(String receiverName) {
        _unityCallbackReceiver = receiverName;
    }

    /**
     * Returns true only when a payload was built and then delivered or saved. A bundle with a
     * custom key takes the custom-key converter; any other bundle needs pl.
     */
    public Boolean tryProcessOpenIntent(Intent intent) {
        if (intent == null) {
            Log.d(TAG, "tryProcessOpenIntent: intent is null");
            return false;
        }

        Bundle bundle = intent.getExtras();

        if (bundle == null) {
            Log.d(TAG, "tryProcessOpenIntent: intent doesn't contain bundle");
            return false;
        }

        String payload;
        if (bundle.containsKey("custom"))
        {
            Map<String, String> bundleMap = NotificationHelper.createMapFromBundle(bundle);
            payload = getOptimoveToolPayload(bundleMap);
        }
        else
        {
            payload = getNotificationToolPayload(bundle);
        }

        if (TextUtils.isEmpty(payload)) return false;

        // Until setUnityReceiver supplies a name, the payload is saved as a click for
        // cachedNotifications.
        if (_unityCallbackReceiver == null || TextUtils.isEmpty(_unityCallbackReceiver)) {
            saveToStorage(payload, true);
        } else {
            sendNotificationToUnity("OnNotificationReceivedCallback", payload);
        }

        // Dropping the extras makes a second call with the same intent find no bundle and return
        // false, so one tap is handled once.
        intent.replaceExtras((Bundle) null);

        return true;
    }

    /**
     * Handles a notification that arrives while the app runs. Like tryProcessOpenIntent, it returns
     * false without sending or caching anything when the payload cannot be read.
     */
    public Boolean tryProcessReceivedNotification(Map<String, String> notificationData) {
        Log.i(TAG, "tryProcessReceivedNotification: notification received with map.");

        if (notificationData == null) {
            Log.d(TAG, "tryProcessReceivedNotification: notificationData is null");
            return false;
        }

        String payload;
        if (notificationData.containsKey("custom"))
        {
            payload = getOptimoveToolPayload(notificationData);
        }
        else
        {
            // clicked is false here, so pl-based payloads carry c false; the custom-key path still
            // sets c true.
            payload = getNotificationToolPayload(notificationData, false);
        }

        if (TextUtils.isEmpty(payload)) return false;

        if (_unityCallbackReceiver == null || TextUtils.isEmpty(_unityCallbackReceiver)) {
            // Saved under the received key, which cachedNotifications reads only when no click is
            // stored.
            saveToStorage(payload, false);
        } else {
            sendNotificationToUnity("OnNotificationReceivedWhileInGameCallback", payload);
        }

        return true;
    }

    /**
     * Live path: unlike the tap path, the deep link source is only rp_json. It may be null and is
     * then ignored.
     */
    private String getNotificationToolPayload(Map<String, String> data, boolean clicked) {
        String serializedCustomData = data.get("pl");
        if (TextUtils.isEmpty(serializedCustomData)) {
            Log.d(TAG, "tryProcessReceivedNotification: received notification doesn't contain serialized custom data object [pl]");
            return null;
        }

        String rpJson = data.get("rp_json");
        String unityNotificationsJson = getUnityNotificationJson(serializedCustomData, rpJson, clicked);

        if (unityNotificationsJson == null) {
            Log.e(TAG, "tryProcessOpenIntent: can't format notification string for Unity: unityNotificationsJson is null");
            return null;
        }

        return unityNotificationsJson;
    }
}
