/*
 * Builds the standard single notification: common setup from the base class, then a style, message
 * text, icons, title and an optional group taken from the payload. When the payload's attachment
 * URL is set, the image is downloaded on a background task with a bounded wait, so a slow download
 * yields a text-only style.
 */
package com.cymeza.notifications.builders;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Notification.Builder;
import android.app.Notification.Style;
import android.content.Context;
import android.util.Log;

import com.cymeza.notifications.NotificationHelper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SimpleNotificationBuilder extends NotificationBuilder {

    private static final String TAG = SimpleNotificationBuilder.class.getSimpleName();

    public SimpleNotificationBuilder(Context context, String primaryChannelId, String quietChannelId) {
        super(context, primaryChannelId, quietChannelId);
    }

    @SuppressLint("NewApi")
    private void setStyle(Builder builder, String message, String url)
    {

        Style style;

        if(false == NotificationHelper.StringIsNullOrEmpty(url)) {

            DownloadImageTask imageTask = new DownloadImageTask();
            imageTask.execute(url, message);

            try {

                // Blocks the calling thread for up to 1500 ms. A timeout, an interruption or a
                // failure inside the task lands in the catch, and the message is then shown as big
                // text.
                style = imageTask.get(1500, TimeUnit.MILLISECONDS);

            } catch (Exception ex) {

                style = getDefaultStyle(message);
                ex.printStackTrace();
            }
        }
        else {
            style = getDefaultStyle(message);
        }

        builder.setStyle(style);
    }


    public Boolean isApplicable(Map<String, String> payload)
    {
        return true;
    }


    @Override
    public Notification build(Map<String, String> data) {

        if(data == null) {
            Log.e(TAG, "build: notification bundle is null");
            return null;
        }

        Builder builder = prepareInternalBuilder(data);

        final String message = data.get("message");
        String imageUrl = data.get("attachment");

        setStyle(builder, message, imageUrl);

        builder.setContentText(message).setTicker(message);

        builder.setLargeIcon(getBigIcon())
                .setSmallIcon(getSmallIcon())
                .setContentTitle(getTitle());

        final String group = data.get("group");

        // The same group key lets SummaryNotificationBuilder collect these messages into its
        // summary.
        if(NotificationHelper.StringIsNullOrEmpty(group) == false)
            builder.setGroup(group);

        return builder.build();
    }
}
