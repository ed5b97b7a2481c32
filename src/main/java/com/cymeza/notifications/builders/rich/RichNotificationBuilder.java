/*
 * Builds a rich Android notification from a push payload whose "rp_json" entry holds compact JSON.
 * build starts from the base builder and parses that JSON; if parsing fails it returns null.
 * Otherwise it applies the style, then the action buttons, then the text and icons, and finally
 * the content tap intent. Buttons and the content tap each relaunch the app's launch activity
 * carrying the whole payload plus a "deeplink_notification_key" extra. isApplicable lets a caller
 * choose this builder only when the "rp_json" entry is non-empty.
 */
package com.cymeza.notifications.builders.rich;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.cymeza.notifications.ImageLoader;
import com.cymeza.notifications.builders.NotificationBuilder;

import java.util.Map;

public class RichNotificationBuilder extends NotificationBuilder {

    private static final String RICH_JSON_KEY = "rp_json";
    private static final String TAG = RichNotificationBuilder.class.getSimpleName();

    /**
     * Used as the icon of every action button, so no button gets an icon resource of its own.
     */
    private static final int DefaultButtonIconId = 0;
    /**
     * The content tap uses the notification id as request code and buttons use -(10 * id + index),
     * so no two share a PendingIntent. With FLAG_UPDATE_CURRENT, a shared code would overwrite the
     * other intent's extras.
     */
    private static final int BaseButtonNotificationId = 10;

    public RichNotificationBuilder(Context context, String primaryChannelId, String quietChannelId) {
        super(context, primaryChannelId, quietChannelId);
    }

    /**
     * Adds one action for each button that is non-null and has text, and skips the rest. A null or
     * empty list adds nothing. More than three buttons only logs a warning; every button is still
     * handed to the builder.
     */
    private void setButtons(Notification.Builder builder, RichNotificationData data, Map<String, String> payload) {
        if (data.Buttons == null || data.Buttons.size() == 0)
            return;

        if (data.Buttons.size() > 3)
            Log.w(TAG, "Too many buttons for tiny little notification. ;(");

        for (int i = 0; i < data.Buttons.size(); i++) {
            RichNotificationData.ButtonData button = data.Buttons.get(i);

            if (button == null || button.Text == null)
                continue;

            // A fresh launch intent is built for each button, so each PendingIntent carries its
            // own deep link extra.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());

            if (intent == null) {
                Log.e(TAG, "setButtons: something went wrong, cannot create launch intent.");
                // Returning here stops adding further buttons, but actions already added stay on
                // the builder.
                return;
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(createBundle(payload));
            intent.putExtra("deeplink_notification_key", button.Action);

            // With the inherited notificationId 7 and button index 2, the request code is -(10 * 7
            // + 2) = -72, while the content tap uses 7.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    this,
                    -(BaseButtonNotificationId * notificationId + i),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            builder.addAction(DefaultButtonIconId, button.Text, pendingIntent);
        }
    }

    /**
     * When no launch intent exists, nothing is set, and tapping the notification body opens
     * nothing. The deep link extra is added only when the JSON had a "d" value.
     */
    private void setNotificationIntent(Notification.Builder builder, RichNotificationData data, Map<String, String> payload) {

        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());

        if (intent == null) {
            Log.e(TAG, "setNotificationIntent: cannot create launch intent for package: " + getPackageName());
            return;
        }

        if (data.NotificationClickAction != null) {
            intent.putExtra("deeplink_notification_key", data.NotificationClickAction);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(createBundle(payload));

        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                notificationId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        builder.setContentIntent(pendingIntent);
    }

    private void setStyle(Notification.Builder builder, String message, RichNotificationData data) {
        Notification.Style style;

        // An image style is used when ImageData exists and either asks for the default image or
        // has a URL. UseDefault wins over a URL when both are set.
        boolean hasImage = data.ImageData != null && (data.ImageData.UseDefault || data.ImageData.ImageUrl != null);

        if (hasImage) {
            if (data.ImageData.UseDefault) {
                style = createDefaultImageStyle(message);
            } else {
                // ForceLoad is passed inverted as the third argument.
                style = createUrlImageStyle(data.ImageData.ImageUrl, message, !data.ImageData.ForceLoad);
            }
        } else {
            style = getDefaultStyle(message);
        }

        builder.setStyle(style);
    }

    /**
     * Starts from the base class's icon and title. The large icon is replaced only when a
     * non-empty IconUrl downloads to a non-null bitmap, so a failed download keeps the default.
     * The message serves as both ticker and body text.
     */
    private void setTextAndIcons(Notification.Builder builder, String message, RichNotificationData data) {
        int smallIconId = getSmallIcon();
        Bitmap bitmap = getBigIcon();
        String title = getTitle();

        if (!TextUtils.isEmpty(data.IconUrl)) {
            Bitmap bitmapFromUrl = ImageLoader.loadBitmapFromUrl(data.IconUrl);
            if (bitmapFromUrl != null) {
                bitmap = bitmapFromUrl;
            }
        }

        builder.setLargeIcon(bitmap);
        builder.setSmallIcon(smallIconId);
        builder.setContentTitle(title);
        builder.setTicker(message);
        builder.setContentText(message);
    }

    @Override
    public Notification build(Map<String, String> payload) {
        Notification.Builder builder = prepareInternalBuilder(payload);

        String json = payload.get(RICH_JSON_KEY);
        RichNotificationData data = RichNotificationData.parse(json);

        // A missing or malformed "rp_json" ends here, and the caller gets null instead of a
        // notification.
        if (data == null) {
            Log.e(TAG, "Cannot parse rich notification json.");
            return null;
        }

        // Null when the payload has no "message" entry; the style and text setters receive it as
        // is.
        String message = payload.get("message");

        setStyle(builder, message, data);
        setButtons(builder, data, payload);
        setTextAndIcons(builder, message, data);
        setNotificationIntent(builder, data, payload);

        return builder.build();
    }

    @Override
    public Boolean isApplicable(Map<String, String> payload) {
        // A null payload is never applicable.
        if (payload != null) {
            return !TextUtils.isEmpty(payload.get(RICH_JSON_KEY));
        } else {
            return false;
        }
    }
}
