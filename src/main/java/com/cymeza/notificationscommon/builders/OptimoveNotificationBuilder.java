/*
 * Builds notifications for payloads that carry a custom key, reading title, alert, bicon and group
 * from the map. The image path in bicon is appended to a fixed base URL and fetched through
 * DownloadImageTask. The plain text style is used when the download fails or exceeds its time
 * limit.
 */
package com.cymeza.notificationscommon.builders;

import android.app.Notification;
import android.content.Context;
import android.util.Log;

import com.cymeza.notificationscommon.NotificationHelper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class OptimoveNotificationBuilder extends NotificationBuilder {

    private static final String TAG = OptimoveNotificationBuilder.class.getSimpleName();
    private static final String OptimoveCdnBaseUrl = "https://media-cdn-eu-central-2.app.delivery/";


    public OptimoveNotificationBuilder(Context base, String primaryChannelId, String quietChannelId) {
        super(base, primaryChannelId, quietChannelId);
    }

    /**
     * Starts the download on AsyncTask's executor and blocks the caller for up to 1500 ms. A
     * timeout, interruption or task failure falls back to big text, while the task itself may keep
     * running.
     */
    private void setStyle(Notification.Builder builder, String message, String url) {
        Notification.Style style;
        if(!NotificationHelper.StringIsNullOrEmpty(url))
        {
            DownloadImageTask downloadImageTask = new DownloadImageTask();
            downloadImageTask.execute(new String[]{url, message});

            try {
                style = downloadImageTask.get(1500, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                style = getDefaultStyle(message);
                e.printStackTrace();
            }
        }
        else
        {
            style = getDefaultStyle(message);
        }

        builder.setStyle(style);
    }

    public Notification build(Map<String, String> notificationData) {
        if (notificationData == null) {
            Log.e(TAG, "build: notification bundle is null");
            return null;
        }

        Notification.Builder builder = prepareInternalBuilder(notificationData);

        String title = notificationData.get("title");
        String message = notificationData.get("alert");
        String imageUrlPart = notificationData.get("bicon");
        // The base is always prefixed, so imageUrl is never empty and setStyle always attempts a
        // download, even when bicon is missing.
        String imageUrl = OptimoveCdnBaseUrl + imageUrlPart;

        // One of title or alert is enough; null is returned only when both are missing or empty.
        if (NotificationHelper.StringIsNullOrEmpty(title) && NotificationHelper.StringIsNullOrEmpty(message)) {
            Log.e(TAG, "build: notification is empty");
            return null;
        }

        setStyle(builder, message, imageUrl);

        builder.setContentText(message).setTicker(message);

        builder.setLargeIcon(getBigIcon()).setSmallIcon(getSmallIcon()).setContentTitle(title);

        String group = notificationData.get("group");
        // Only a non-empty group is set, so notifications without one are not stacked.
        if (!NotificationHelper.StringIsNullOrEmpty(group)) {
            builder.setGroup(group);
        }

        return builder.build();
    }

    public Boolean isApplicable(Map<String, String> payload)
    {
        // Uses the same custom key that tryProcessOpenIntent uses to choose this payload shape.
        return payload.containsKey("custom");
    }
}
