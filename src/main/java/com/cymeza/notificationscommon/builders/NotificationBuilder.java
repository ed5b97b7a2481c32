/*
 * Base for notification builders. It holds the two channel ids and the current notification id,
 * and supplies shared pieces drawn from app resources looked up by name. prepareInternalBuilder is
 * the common start of a build: it chooses sound and channel from the payload's sound value and
 * attaches a tap intent that carries the whole payload as string extras. Subclasses add text,
 * style and icons in build, and say through isApplicable which payloads they accept.
 */
package com.cymeza.notificationscommon.builders;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.cymeza.notificationscommon.ImageLoader;
import com.cymeza.notificationscommon.NotificationHelper;

import java.util.Map;

public abstract class NotificationBuilder extends ContextWrapper {

    private static final String TAG = NotificationBuilder.class.getSimpleName();

    /**
     * Used only on Android O and later; the quiet channel receives payloads whose sound value is
     * 0.
     */
    protected final String PrimaryChannelId;
    protected final String QuietChannelId;
    /**
     * Id of the notification being built, set by NotificationDisplayer; its tap intents take their
     * request codes from it, so each notification keeps its own payload.
     */
    public int notificationId;

    public NotificationBuilder(Context base, String primaryChannelId, String quietChannelId) {
        super(base);
        QuietChannelId = quietChannelId;
        PrimaryChannelId = primaryChannelId;
    }

    /**
     * A tap opens the app's launch activity with the payload as extras, which tryProcessOpenIntent
     * reads. Its request code is the notification id, so FLAG_UPDATE_CURRENT only replaces the
     * extras of a notification posted again under the same id.
     */
    private PendingIntent buildNotificationIntent(Map<String, String> payload) {
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.putExtras(createBundle(payload));
        return PendingIntent.getActivity(
                this, notificationId, launchIntent, NotificationHelper.PendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Every entry becomes a string extra under the same key, so the tap intent carries the payload
     * unchanged.
     */
    public Bundle createBundle(Map<String, String> map) {
        Bundle result = new Bundle();
        for (Map.Entry<String,String> entry : map.entrySet()) {
            result.putString(entry.getKey(), entry.getValue());
        }
        return result;
    }

    /**
     * Falls back to plain big text if loading the default_notification_image drawable throws.
     */
    public Notification.Style createDefaultImageStyle(String message) {
        try {
            Resources resources = this.getResources();
            int defaultImageId = resources.getIdentifier("default_notification_image", "drawable", this.getPackageName());
            Bitmap bitmap = BitmapFactory.decodeResource(resources, defaultImageId);
            return new Notification.BigPictureStyle().bigPicture(bitmap).setSummaryText(message);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getDefaultStyle(message);
    }

    /**
     * Loads synchronously on the calling thread; a null bitmap gives the big text style.
     */
    public Notification.Style createUrlImageStyle(String imageUrl, String message, Boolean useCache) {
        Bitmap bitmapImage = ImageLoader.loadImageFromUrlOrCached(this, imageUrl, useCache);

        if (bitmapImage == null) {
            return getDefaultStyle(message);
        }

        return new Notification.BigPictureStyle().bigPicture(bitmapImage).setSummaryText(message);
    }

    public Bitmap getBigIcon() {
        int drawableIconId = getResources().getIdentifier("ic_notifications", "drawable", this.getPackageName());
        return BitmapFactory.decodeResource(this.getResources(), drawableIconId);
    }

    public Notification.Style getDefaultStyle(String message) {
        return new Notification.BigTextStyle().bigText(message);
    }
    public int getSmallIcon() {
        return getResources().getIdentifier("ic_notifications_small", "drawable", this.getPackageName());
    }

    public String getTitle() {
        int titleId = getResources().getIdentifier("notification_title", "string", this.getPackageName());

        // getIdentifier returns 0 when no notification_title string exists, and an empty title is
        // used then.
        if (titleId == 0) {
            Log.e(TAG, "getTitle: can't find resource for key [notification_title]");
            return "";
        }

        return this.getString(titleId);
    }

    public Notification.Builder prepareInternalBuilder(Map<String, String> payload) {
        Notification.Builder builder = new Notification.Builder(this);
        // A missing sound key counts as 1, so only an explicit 0 silences the notification.
        // Example: sound 0 gives no sound and QuietChannelId; sound 1 or no sound key gives the
        // default notification sound and PrimaryChannelId.
        boolean quietMode = NotificationHelper.getOfDefault(payload, "sound", "1").equals("0");

        if (!quietMode) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }

        // Channels exist only from Android O; earlier versions rely on the sound set above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(quietMode ? QuietChannelId : PrimaryChannelId);
        }

        // The content intent is built here, so notificationId must be set before this call for the
        // request code to match.
        builder.setAutoCancel(true).setContentIntent(buildNotificationIntent(payload));

        return builder;
    }

    public abstract Notification build(Map<String, String> payload);
    public abstract Boolean isApplicable(Map<String, String> payload);
}
