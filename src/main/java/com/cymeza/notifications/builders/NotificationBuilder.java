/*
 * Shared base for the notification builders: it wraps a context, holds the loud and quiet channel
 * ids, and supplies resource lookups and style helpers to subclasses. SimpleNotificationBuilder
 * starts from prepareInternalBuilder. That method picks sound and channel from the payload's
 * "sound" value and attaches a tap intent carrying the whole payload as string extras.
 * notificationId must be set before prepareInternalBuilder runs, because the intent's request code
 * is read from it.
 */
package com.cymeza.notifications.builders;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Notification.Builder;
import android.app.Notification.Style;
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

import com.cymeza.notifications.ImageLoader;
import com.cymeza.notifications.NotificationHelper;

import java.util.Map;

public abstract class NotificationBuilder extends ContextWrapper {

    private static final String TAG = NotificationBuilder.class.getSimpleName();

    /**
     * Channel chosen for silent payloads on API 26 and later; SummaryNotificationBuilder posts
     * every summary under it.
     */
    protected final String QuietChannelId;

    protected final String PrimaryChannelId;

    /**
     * Id of the notification being built, set by NotificationDisplayer; its tap intents take their
     * request codes from it, so each notification keeps its own payload.
     */
    public int notificationId;

    public NotificationBuilder(Context context, String primaryChannelId, String quietChannelId) {
        super(context);
        QuietChannelId = quietChannelId;
        PrimaryChannelId = primaryChannelId;
    }


    /**
     * Both subclasses here return null for a null payload; SummaryNotificationBuilder can also
     * return null for a valid one.
     */
    public abstract Notification build(Map<String, String> payload);

    /**
     * Both subclasses in this package accept every payload.
     */
    public abstract Boolean isApplicable(Map<String, String> payload);



    /**
     * The request code is the notification id, so FLAG_UPDATE_CURRENT only replaces the extras of
     * a notification posted again under the same id. Android 12 and later require the
     * mutability flag.
     */
    private PendingIntent buildNotificationIntent(Map<String, String> data)
    {

        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Every payload entry becomes a string extra, so the launched activity can read the
        // notification data back.
        intent.putExtras(createBundle(data));
        //Pending intent sent by notification manager
        return PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public Bundle createBundle(Map<String, String> dataMap)
    {
        Bundle data = new Bundle();
        // Copies each entry as a string extra; an empty map yields an empty bundle.
        for (Map.Entry<String, String> item : dataMap.entrySet())
            data.putString(item.getKey(), item.getValue());
        return data;
    }

    @SuppressLint("NewApi")
    public android.app.Notification.Style createDefaultImageStyle(String message)
    {
        // Any exception during the lookup, decoding or style setup falls back to a big-text style
        // with the same message.
        try {
            Resources res = getResources();
            Bitmap bitmap = BitmapFactory.decodeResource(res, res.getIdentifier("default_notification_image", "drawable", getPackageName()));
            return new Notification.BigPictureStyle().bigPicture(bitmap).setSummaryText(message);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return getDefaultStyle(message);
        }
    }

    public android.app.Notification.Style createUrlImageStyle(String imageUrl, String message, Boolean cacheEnabled)
    {
        // A null bitmap, whatever the cause inside the loader, degrades to the big-text style
        // instead of an empty picture.
        Bitmap bitmap = ImageLoader.loadImageFromUrlOrCached(this, imageUrl, cacheEnabled);
        if(bitmap == null)
            return getDefaultStyle(message);

        return new Notification.BigPictureStyle()
                .bigPicture(bitmap)
                .setSummaryText(message);
    }

    public Bitmap getBigIcon(){
        // The image is resolved by name at run time from a drawable called ic_notifications in the
        // app package.
        int resId = getResources().getIdentifier("ic_notifications", "drawable", this.getPackageName());
        return BitmapFactory.decodeResource(getResources(), resId);
    }

    public Style getDefaultStyle(String message)
    {
        return new Notification.BigTextStyle().bigText(message);
    }

    public int getSmallIcon(){
        // getIdentifier returns 0 when no drawable named ic_notifications_small exists in the app
        // package.
        return  getResources().getIdentifier("ic_notifications_small", "drawable", this.getPackageName());
    }

    public String getTitle(){
        int titleId = getResources().getIdentifier("notification_title", "string", this.getPackageName());
        // 0 means no string resource named notification_title exists in the app package.
        if(titleId == 0){
            Log.e(TAG, "getTitle: can't find resource for key [notification_title]");
            return "";
        }

        return getString(titleId);
    }

    @TargetApi(Build.VERSION_CODES.O)
    public Builder prepareInternalBuilder(Map<String, String> payload)
    {
        Builder notificationBuilder = new Builder(this);

        // Only the exact value "0" silences the notification. "1" is passed as the fallback for
        // the lookup, and any other value keeps the sound. Example: sound=0 gives no sound and
        // QuietChannelId; sound=yes gives the default notification ringtone and PrimaryChannelId.
        final boolean isSilent = NotificationHelper.getOfDefault(payload, "sound", "1").equals("0");


        if(isSilent == false)
            notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        // Channels exist only from API 26. Older versions rely on setSound alone.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            String channelId = isSilent == false ? PrimaryChannelId : QuietChannelId;
            notificationBuilder.setChannelId(channelId);
        }

        // Auto-cancel removes the notification once it is tapped. The content intent is built
        // here, so notificationId must already hold the final id.
        notificationBuilder
            .setAutoCancel(true)
            .setContentIntent(buildNotificationIntent(payload));

        return notificationBuilder;
    }
}
