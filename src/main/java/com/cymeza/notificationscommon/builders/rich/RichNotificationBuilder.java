/*
 * Turns a push payload map into an Android notification when the map carries a rich JSON under
 * "rp_json". build parses that JSON into RichNotificationData and picks the body and title from
 * fallback keys in the map. It then applies the style, action buttons, text and icons, and the tap
 * intent to one Notification.Builder obtained from prepareInternalBuilder. Every launch intent it
 * makes carries the whole payload map as extras plus a "deeplink_notification_key" action. Each
 * PendingIntent request code is derived from the base class's notificationId.
 */
package com.cymeza.notificationscommon.builders.rich;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.cymeza.notificationscommon.ImageLoader;
import com.cymeza.notificationscommon.NotificationHelper;
import com.cymeza.notificationscommon.builders.NotificationBuilder;

import java.util.Map;

public class RichNotificationBuilder extends NotificationBuilder {
    private static final String TAG = "RichNotificationBuilder";

    private static final String RICH_JSON_KEY = "rp_json";
    /**
     * The content intent uses the notification id as request code and buttons use
     * -(10 * id + index). With FLAG_UPDATE_CURRENT a shared request code would overwrite the other
     * intent's extras, so each notification and each button index gets its own code.
     */
    private static final int BaseButtonNotificationId = 10;
    /**
     * Icon resource id passed to addAction for every button.
     */
    private static final int DefaultButtonIconId = 0;


    public RichNotificationBuilder(Context context, String primaryChannelId, String quietChannelId) {
        super(context, primaryChannelId, quietChannelId);
    }

    /**
     * Adds one action per parsed button, in list order; a button that is null or has no text is
     * skipped without changing the index i used for later buttons' request codes.
     */
    private void setButtons(Notification.Builder internalBuilder, RichNotificationData richData, Map<String, String> data) {
        // nothing to do, if no buttons found
        if (richData.Buttons == null || richData.Buttons.size() == 0)
            return;

        // More than three buttons only triggers a warning; all of them are still passed to the
        // builder.
        if (richData.Buttons.size() > 3) {
            Log.w(TAG, "Too many buttons for tiny little notification. ;(");
        }

        for (int i = 0; i < richData.Buttons.size(); i++) {
            RichNotificationData.ButtonData button = richData.Buttons.get(i);
            if (button == null || button.Text == null)
                continue;

            // A fresh launch intent is made for each button so that each PendingIntent carries its
            // own deep-link extra.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());

            if (intent == null) {
                Log.e(TAG, "setButtons: something went wrong, cannot create launch intent.");
                // Returning here also drops every later button, not just this one.
                return;
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(createBundle(data));
            intent.putExtra("deeplink_notification_key", button.Action);
            // For example, notificationId 5 gives codes -50, -51 and -52 for buttons 0 to 2, and
            // none of them equals the content intent's code 5.
            PendingIntent pendingIntent = PendingIntent.getActivity(this,-(BaseButtonNotificationId * notificationId + i),intent, NotificationHelper.PendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
            internalBuilder.addAction(DefaultButtonIconId, button.Text, pendingIntent);
        }
    }

    /**
     * Sets what a tap on the notification body does: the app's launch activity opens with the
     * payload extras and, when one is given, the click deep link.
     */
    private void setNotificationIntent(Notification.Builder internalBuilder, RichNotificationData richData, Map<String, String> data) {
        String packageName = getPackageName();
        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Log.e(TAG, "setNotificationIntent: cannot create launch intent for package: " + packageName);
            // Without a launch intent the notification is still built, only without a content
            // intent.
            return;
        }


        String action = richData.NotificationClickAction;
        if (action != null) {
            intent.putExtra("deeplink_notification_key", action);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Payload extras are added after the deep-link extra, so a payload key named
        // "deeplink_notification_key" would replace the click action.
        intent.putExtras(createBundle(data));
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, NotificationHelper.PendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
        internalBuilder.setContentIntent(pendingIntent);
    }

    /**
     * UseDefault takes priority over ImageUrl; when neither is set, or there is no image block at
     * all, the base class's default style for the body is used.
     */
    private void setStyle(Notification.Builder internalBuilder, String body, RichNotificationData richData) {
        Notification.Style style;
        boolean hasImageData = richData.ImageData != null && (richData.ImageData.UseDefault || richData.ImageData.ImageUrl != null);
        if (hasImageData) {
            if (richData.ImageData.UseDefault) {
                style = createDefaultImageStyle(body);
            } else {
                // The third argument is the negation of ForceLoad.
                style = createUrlImageStyle(richData.ImageData.ImageUrl, body, !richData.ImageData.ForceLoad);
            }
        } else {
            style = getDefaultStyle(body);
        }
        internalBuilder.setStyle(style);
    }

    /**
     * The large icon starts as the base class default and is replaced only when IconUrl is
     * non-empty and ImageLoader returns a bitmap; the small icon always comes from getSmallIcon.
     */
    private void setTextAndIcons(Notification.Builder internalBuilder, String body, String title, RichNotificationData richData) {
        Bitmap largeIcon = getBigIcon();
        int smallIconId = getSmallIcon();

        if(!TextUtils.isEmpty(richData.IconUrl))
        {
            Bitmap loadedIcon = ImageLoader.loadBitmapFromUrl(richData.IconUrl);
            if(loadedIcon!=null)
                largeIcon=loadedIcon;

        }

        internalBuilder.setLargeIcon(largeIcon);
        internalBuilder.setSmallIcon(smallIconId);

        internalBuilder.setContentTitle(title); // Set the title
        // The body is used as both the ticker and the content text.
        internalBuilder.setTicker(body);
        internalBuilder.setContentText(body);

    }

    @Override
    public Notification build(Map<String, String> data) {
        // prepareInternalBuilder runs before the JSON is checked, so it is called even when build
        // then returns null.
        Notification.Builder internalBuilder = prepareInternalBuilder(data);
        String json = data.get(RICH_JSON_KEY);
        RichNotificationData richData = RichNotificationData.parse(json);
        if (richData == null) {
            Log.e(TAG, "Cannot parse rich notification json.");
            // A null return means no notification is built for this payload.
            return null;
        }

        // The body comes from "message" and falls back to "fb_body", which the Firebase listener
        // fills from the message's notification part.
        String body = data.get("message");
        if (body == null || TextUtils.isEmpty(body)) {
            body = data.get("fb_body");
        }

        String title;
        // Key presence, not the value, decides the source: a "notification_title" key mapped to
        // null yields a null title, which is blanked below instead of falling back to "fb_title".
        if (data.containsKey("notification_title")) {
            title = data.get("notification_title");
        } else if (data.containsKey("fb_title")) {
            title = data.get("fb_title");
        } else {
            title = getTitle();
        }


        // A title equal to the body is dropped; for example, message "Sale" with fb_title "Sale"
        // gives the title "", so the same text is not shown twice.
        if (title == null || TextUtils.equals(title, body)) {
            title = "";
        }

        setStyle(internalBuilder, body, richData);
        setButtons(internalBuilder, richData, data);
        setTextAndIcons(internalBuilder, body, title, richData);
        setNotificationIntent(internalBuilder, richData, data);
        return internalBuilder.build();
    }

    @Override
    public Boolean isApplicable(Map<String, String> data) {
        if (data != null) {
            return !TextUtils.isEmpty(data.get(RICH_JSON_KEY));
        }
        return Boolean.FALSE;
    }


}
