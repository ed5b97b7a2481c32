/*
 * Turns push data maps into system notifications through one lazily created, process-wide
 * instance. sendNotification first drops uninstall-tracking pings. When the game is flagged as
 * foreground, it hands the data to NotificationReceiver. Otherwise it asks the Optimove, rich and
 * simple builders in that order, and the first one that accepts the data builds a notification
 * posted under a fresh id. A simple notification may also produce a group summary, posted under an
 * id kept per group so that later summaries replace earlier ones. On Android O and later, the
 * constructor creates the two channels the builders are given; clearMessages resets the ids and
 * the summary map.
 */
package com.cymeza.notificationscommon;

import android.annotation.TargetApi;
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

import androidx.core.app.NotificationManagerCompat;

import com.cymeza.notificationscommon.builders.OptimoveNotificationBuilder;
import com.cymeza.notificationscommon.builders.SimpleNotificationBuilder;
import com.cymeza.notificationscommon.builders.SummaryNotificationBuilder;
import com.cymeza.notificationscommon.builders.rich.RichNotificationBuilder;

import java.util.HashMap;
import java.util.Map;

public class NotificationDisplayer extends ContextWrapper {

    private static final String TAG = NotificationDisplayer.class.getSimpleName();

    /**
     * Created once per instance and reused by every sendNotification call.
     */
    private SimpleNotificationBuilder SimpleBuilder;
    private RichNotificationBuilder RichBuilder;
    private OptimoveNotificationBuilder OptimoveBuilder;
    private SummaryNotificationBuilder SummaryBuilder;

    private NotificationManager manager;

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    static private volatile NotificationDisplayer instance = null;

    /**
     * The primary channel is created at default importance with the notification sound; the quiet
     * channel is created at low importance with no sound set here.
     */
    private static final String PRIMARY_CHANNEL = "cymeza_default";
    private static final String QUIET_CHANNEL = "quiet_default";
    private static final String PRIMARY_CHANNEL_NAME = "Primary Channel";
    private static final String QUIET_CHANNEL_NAME = "Quiet Channel";

    /**
     * Last id handed out. Regular and summary notifications share this counter, and clearMessages
     * resets it to 0.
     */
    private int notificationId = 0;

    // summary notification id per notification group
    private HashMap<String, Integer> summaryNotifications = new HashMap<String, Integer>();

    /**
     * Starts false, so notifications are displayed until setIsInForeground(true) is called.
     */
    private boolean isInForeground;

    /**
     * Channels are created up front because notifications on Android O and later need an existing
     * channel to be shown.
     */
    private NotificationDisplayer(Context context) {
        super(context);
        SimpleBuilder = new SimpleNotificationBuilder(this, PRIMARY_CHANNEL, QUIET_CHANNEL);
        RichBuilder = new RichNotificationBuilder(this, PRIMARY_CHANNEL, QUIET_CHANNEL);
        OptimoveBuilder = new OptimoveNotificationBuilder(this, PRIMARY_CHANNEL, QUIET_CHANNEL);
        SummaryBuilder = new SummaryNotificationBuilder(this, PRIMARY_CHANNEL, QUIET_CHANNEL);

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            initChannels();
        }
    }

    /**
     * The context from the first call is kept for the life of the process; contexts passed on
     * later calls are ignored.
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

    public void setIsInForeground(boolean state) {
        this.isInForeground = state;
    }

    /**
     * Looked up once and cached; on O and later the first caller is initChannels, which runs from
     * the constructor.
     */
    private NotificationManager  getManager() {
        if ( manager == null )
        manager = (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE );
        return manager;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private NotificationChannel CreateChannel(String channelId, String channelName, int importance) {

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);

        if ( importance == NotificationManager.IMPORTANCE_DEFAULT ) {
            // Set the Notification Sound for the Channel.
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            notificationChannel.setSound(soundUri, audioAttributes);
        }

        return notificationChannel;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void initChannels() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        NotificationChannel primaryChannel = CreateChannel(PRIMARY_CHANNEL, PRIMARY_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        NotificationChannel quietChannel = CreateChannel(QUIET_CHANNEL, QUIET_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);

        // Creating a channel whose id already exists keeps the user's settings for it, so this can
        // run on every process start.
        NotificationManager notificationManager = getManager();
        notificationManager.createNotificationChannel(primaryChannel);
        notificationManager.createNotificationChannel(quietChannel);
    }

    /**
     * Pre-increments, so the first id after construction or after clearMessages is 1.
     */
    private int getNextNotificationId() {
        notificationId = notificationId + 1;
        return notificationId;
    }

    /**
     * The first summary for a group takes a new id from the shared counter, and later summaries
     * for that group reuse it, so the shown summary is replaced. For example, simple notification
     * 1 of group A gets summary id 2; the next notification gets id 3, and its summary reuses 2. A
     * null group is a valid HashMap key, so summaries without a group share one id.
     */
    private void sendSummaryNotification(Notification summaryNotification) {
        if (summaryNotification == null) {
            Log.i(TAG, "sendNotification: built summary notification is null");
            return;
        }

        String group = summaryNotification.getGroup();
        int summaryNotificationId;
        if (!summaryNotifications.containsKey(group)) {
            summaryNotificationId = getNextNotificationId();
            summaryNotifications.put(group, summaryNotificationId);
        }
        else {
            summaryNotificationId = summaryNotifications.get(group);
        }
        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(this);
        managerCompat.notify(summaryNotificationId, summaryNotification);
        Log.i(TAG, "sendSummaryNotification: summary notification added to service for displaying");
    }

    /**
     * Cancels every notification this app posted, then forgets the summary ids and the builder's
     * summary data so that new ids start again at 1.
     */
    public void clearMessages() {
        getManager().cancelAll();

        summaryNotifications.clear();
        SummaryBuilder.ClearSummaryData();
        notificationId = 0;
    }

    public void sendNotification(Map<String, String> notificationData) {

        if (notificationData == null) {
            Log.e(TAG, "sendNotification: notification bundle is null");
            return;
        }

        // Payloads flagged by either uninstall-tracking key end here with only a log and no
        // displayed notification.
        String adjustPurpose = notificationData.get(NotificationKeys.ADJUST_KEY);
        if (!NotificationHelper.StringIsNullOrEmpty(adjustPurpose) && adjustPurpose.equals(NotificationKeys.ADJUST_UNINSTALL_DETECTION)) {
            Log.i(TAG, "sendNotification: catch adjust uninstall detection check");
            return;
        }

        if (notificationData.containsKey(NotificationKeys.APPSFLYER_UNINSTALL_TRACKING)) {
            Log.i(TAG, "sendNotification: catch AppsFlyer uninstall tracking check");
            return;
        }

        // In the foreground nothing is posted and no id is consumed; the data goes to
        // NotificationReceiver instead.
        if (this.isInForeground) {
            Log.i(TAG, "sendNotification: game is in foreground, trying to send notification to unity.");
            NotificationReceiver.getInstance(this.getApplicationContext()).tryProcessReceivedNotification(notificationData);
            return;
        }

        int id = getNextNotificationId();
        // All three candidate builders get the id before one is chosen, so whichever builds sees
        // the same id that notify uses below.
        OptimoveBuilder.notificationId = RichBuilder.notificationId = SimpleBuilder.notificationId = id;
        Notification builtNotification = null;
        Notification builtSummaryNotification = null;

        // The order sets precedence: only the first builder whose isApplicable accepts the data
        // builds, and a null result is not retried with the next builder. Only simple
        // notifications get a summary, and only when one was built.
        if (OptimoveBuilder.isApplicable(notificationData)) {
            builtNotification = OptimoveBuilder.build(notificationData);
        }
        else if (RichBuilder.isApplicable(notificationData)) {
            builtNotification = RichBuilder.build(notificationData);
        }
        else if (SimpleBuilder.isApplicable(notificationData)) {
            builtNotification = SimpleBuilder.build(notificationData);
            if (builtNotification != null) {
                builtSummaryNotification = SummaryBuilder.build(notificationData);
            }
        }

        // A payload that no builder accepts, or that fails to build, still uses up an id but posts
        // nothing.
        if (builtNotification == null) {
            Log.e(TAG, "sendNotification: built notification is null");
            return;
        }

        getManager().notify(id, builtNotification);

        Log.i(TAG, "sendNotification: notification added to service for displaying");

        if (builtSummaryNotification != null) {
            sendSummaryNotification(builtSummaryNotification);
        }
    }
}
