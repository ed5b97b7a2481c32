/*
 * Builds a notification from a generic payload. The message falls back to fb_body, and the title
 * is chosen from notification_title, then fb_title, then the app's notification_title resource. An
 * attachment URL, when present, is fetched with a 1500 ms limit for a big picture style; otherwise
 * the message is shown as big text. isApplicable accepts every payload.
 */
package com.cymeza.notificationscommon.builders;

import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cymeza.notificationscommon.NotificationHelper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SimpleNotificationBuilder extends NotificationBuilder {

    private static final String TAG = SimpleNotificationBuilder.class.getSimpleName();

    public SimpleNotificationBuilder(Context base, String primaryChannelId, String quietChannelId) {
        super(base, primaryChannelId, quietChannelId);
    }

    /**
     * Same bounded wait as in DownloadImageTask's other caller: up to 1500 ms on the calling
     * thread, then big text.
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

        String message = notificationData.get("message");
        String attachment = notificationData.get("attachment");

        if (NotificationHelper.StringIsNullOrEmpty(message)) {
            message = notificationData.get("fb_body");
        }

        String title = "";

        // containsKey means a notification_title key that is present but empty still wins over
        // fb_title.
        if (notificationData.containsKey("notification_title")) {
            title = notificationData.get("notification_title");
        } else if (notificationData.containsKey("fb_title")) {
            title = notificationData.get("fb_title");
        } else {
            title = getTitle();
        }

        // A title equal to the message is cleared so the same text is not shown twice; a null
        // value from the map also becomes empty.
        if (title == null || TextUtils.equals(title, message)) {
            title = "";
        }

        // A notification with only an attachment is allowed; its content text is then null.
        if (NotificationHelper.StringIsNullOrEmpty(message) && NotificationHelper.StringIsNullOrEmpty(attachment)) {
            Log.e(TAG, "build: notification is empty");
            return null;
        }

        setStyle(builder, message, attachment);

        builder.setContentText(message).setTicker(message);

        builder.setLargeIcon(getBigIcon()).setSmallIcon(getSmallIcon()).setContentTitle(title);

        // Only a non-empty group is applied, so ungrouped payloads stay separate.
        String group = notificationData.get("group");
        if (!NotificationHelper.StringIsNullOrEmpty(group)) {
            builder.setGroup(group);
        }

        return builder.build();
    }

    public Boolean isApplicable(Map<String, String> payload)
    {
        return true;
    }

}
