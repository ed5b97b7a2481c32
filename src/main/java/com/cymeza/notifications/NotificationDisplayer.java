/*
 * Singleton that posts push payloads to the notification shade, or hands them to
 * NotificationReceiver while the game is in the foreground. On Android O and later it creates a
 * sounding default-importance channel and a low-importance one, and passes both channel ids to its
 * three builders. A payload goes to the rich builder if applicable, else to the simple builder
 * plus a group summary. Summaries reuse one id per group, so a group's summary is replaced rather
 * than duplicated. Ids come from one counter that clearMessages resets together with every posted
 * notification and all summary state.
 */
package com.cymeza.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;

import com.cymeza.notifications.builders.SimpleNotificationBuilder;
import com.cymeza.notifications.builders.SummaryNotificationBuilder;
import com.cymeza.notifications.builders.rich.RichNotificationBuilder;

import java.util.HashMap;
import java.util.Map;

public class NotificationDisplayer extends ContextWrapper {

    private static final String TAG = NotificationDisplayer.class.getSimpleName();

    private static final String PRIMARY_CHANNEL = "cymeza_default";
    private static final String QUIET_CHANNEL = "quiet_default";

    private static final String PRIMARY_CHANNEL_NAME = "Primary Channel";
    private static final String QUIET_CHANNEL_NAME = "Quiet Channel";

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile NotificationDisplayer instance;

    private final SimpleNotificationBuilder SimpleBuilder;
    private final RichNotificationBuilder RichBuilder;
    private final SummaryNotificationBuilder SummaryBuilder;

    /**
     * Set from outside; while true, sendNotification posts nothing itself.
     */
    private boolean isInForeground;

    /**
     * One counter serves notifications and summaries alike; the first id handed out is 1.
     */
    private int notificationId = 0;
    private NotificationManager manager;
    /**
     * Maps a group name to the id its summary was first posted with, so later summaries for that
     * group replace it.
     */
    private HashMap<String, Integer> summaryNotifications;

    private NotificationDisplayer(Context context) {
        super(context);

        SimpleBuilder = new SimpleNotificationBuilder(this, PRIMARY_CHANNEL, QUIET_CHANNEL);
        RichBuilder = new RichNotificationBuilder(this, PRIMARY_CHANNEL, QUIET_CHANNEL);
        SummaryBuilder = new SummaryNotificationBuilder(this, PRIMARY_CHANNEL, QUIET_CHANNEL);
        summaryNotifications = new HashMap<>();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            initChannels();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private NotificationChannel CreateChannel(String id, String name, int importance) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);

        // Only the default-importance channel gets the default notification sound set explicitly;
        // other channels keep the platform defaults for their importance.
        if (importance == NotificationManager.IMPORTANCE_DEFAULT) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            channel.setSound(notificationSound, audioAttributes);
        }

        return channel;
    }

    /**
     * The context from the first call is kept for the process lifetime; contexts passed later are
     * ignored.
     */
    public static NotificationDisplayer getInstance(Context context) {
        NotificationDisplayer localInstance = instance;
        if (localInstance == null) {
            synchronized (NotificationDisplayer.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new NotificationDisplayer(context);
                }
            }
        }
        return localInstance;
    }

    private NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        return manager;
    }

    private int getNextNotificationId() {
        return ++notificationId;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void initChannels() {
        NotificationChannel primaryChannel = CreateChannel(PRIMARY_CHANNEL, PRIMARY_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        NotificationChannel quietChannel = CreateChannel(QUIET_CHANNEL, QUIET_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);

        NotificationManager manager = getManager();
        manager.createNotificationChannel(primaryChannel);
        manager.createNotificationChannel(quietChannel);
    }

    private void sendSummaryNotification(@Nullable Notification summary) {
        if (summary == null) {
            Log.i(TAG, "sendNotification: built summary notification is null");
            return;
        }

        String group = summary.getGroup();
        int summaryID;
        // HashMap accepts a null key, so summaries without a group all share one id.
        if (!summaryNotifications.containsKey(group)) {
            summaryID = getNextNotificationId();
            summaryNotifications.put(group, summaryID);
        } else {
            summaryID = summaryNotifications.get(group);
        }

        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(this);
        managerCompat.notify(summaryID, summary);
        Log.i(TAG, "sendSummaryNotification: summary notification added to service for displaying");
    }

    public void clearMessages() {
        // cancelAll removes every notification this app has posted, not only those sent through
        // this class.
        getManager().cancelAll();
        summaryNotifications.clear();
        SummaryBuilder.ClearSummaryData();
        // Restarting ids at 1 reuses old ids, which cannot replace a live notification only
        // because all were just cancelled.
        notificationId = 0;
    }

    public void sendNotification(@Nullable Map<String, String> data) {
        if (data == null) {
            Log.e(TAG, "sendNotification: notification bundle is null");
            return;
        }

        // In the foreground nothing is shown, even when the receiver cannot parse the payload.
        if (isInForeground) {
            Log.i(TAG, "sendNotification: game is in foreground, trying to send notification to unity.");
            NotificationReceiver.getInstance(getApplicationContext()).tryProcessReceivedNotification(data);
            return;
        }

        Notification notification = null;
        final Notification summary;
        // The id is taken before knowing whether any builder applies, so a payload that yields
        // nothing still advances the counter.
        final int id = getNextNotificationId();
        // Both builders get the id before building, so whichever one builds uses the id passed to
        // notify below.
        RichBuilder.notificationId = SimpleBuilder.notificationId = id;

        if (RichBuilder.isApplicable(data)) {
            notification = RichBuilder.build(data);
            // rich notifications get no summary notification
            summary = null;
        } else if (SimpleBuilder.isApplicable(data)) {
            notification = SimpleBuilder.build(data);
            summary = SummaryBuilder.build(data);
        } else {
            summary = null;
        }

        // Also reached when neither builder applies.
        if (notification == null) {
            Log.e(TAG, "sendNotification: built notification is null");
            return;
        }

        getManager().notify(id, notification);
        Log.i(TAG, "sendNotification: notification added to service for displaying");

        // Only the simple path yields a summary, and it is posted after its child notification.
        if (summary != null) {
            sendSummaryNotification(summary);
        }
    }

    public void setIsInForeground(boolean value) {
        isInForeground = value;
    }
}
