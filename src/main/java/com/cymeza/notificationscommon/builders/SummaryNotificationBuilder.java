/*
 * Builds inbox-style group summaries from messages collected per group in memory. The first
 * message of a group only seeds its list and yields no notification. Each later message is
 * appended and produces a summary on the quiet channel listing every collected non-null message.
 * The lists grow until ClearSummaryData empties them, and they last only as long as this builder
 * object.
 */
package com.cymeza.notificationscommon.builders;

import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.cymeza.notificationscommon.NotificationHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SummaryNotificationBuilder extends NotificationBuilder {
    private static final String TAG = SummaryNotificationBuilder.class.getSimpleName();
    /**
     * Keyed by group name; each list keeps messages in arrival order, nulls included.
     */
    private HashMap<String, List<String>> SummaryGroupsData = new HashMap<>();

    public SummaryNotificationBuilder(Context base, String primaryChannelId, String quietChannelId){
        super(base, primaryChannelId, quietChannelId);
    }

    public void ClearSummaryData()
    {
        SummaryGroupsData.clear();
    }

    public Notification build(Map<String, String> payload) {
        if (payload == null) {
            Log.e(TAG, "build: notification bundle is null");
            return null;
        }
        String message = payload.get("message");
        String group = payload.get("group");


        if (NotificationHelper.StringIsNullOrEmpty(message)) {
            message = payload.get("fb_body");
        }

        // Without a group there is nothing to summarize, so null is returned and nothing is
        // recorded.
        if(NotificationHelper.StringIsNullOrEmpty(group)){
            Log.i(TAG, "build: notification group is null or empty");
            return null;
        }

        String title = "";

        if (payload.containsKey("notification_title")) {
            title = payload.get("notification_title");
        } else if (payload.containsKey("fb_title")) {
            title = payload.get("fb_title");
        } else {
            title = getTitle();
        }

        if (title == null || TextUtils.equals(title, message)) {
            title = "";
        }

        // Example: the first payload for group g stores [m1] and returns null; the second stores
        // [m1, m2] and returns a summary listing both.
        if(!SummaryGroupsData.containsKey(group)){
            List<String> messages = new ArrayList<>(Arrays.asList(message));
            SummaryGroupsData.put(group, messages);
            return null;
        }

        List<String> messages = SummaryGroupsData.get(group);
        messages.add(message);

        // Always uses the quiet channel whatever the sound value, and no tap intent is attached
        // because prepareInternalBuilder is not used.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, QuietChannelId);
        builder.setLargeIcon(getBigIcon()).setSmallIcon(getSmallIcon()).setContentTitle(title);
        builder.setContentText(message);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        // The expanded title comes from the resource, not from the payload title set above.
        inboxStyle.setBigContentTitle(getTitle());
        builder.setStyle(inboxStyle);

        for (String m: messages) {
            // Null messages, from payloads with neither message nor fb_body, stay in the list but
            // are not shown.
            if (m != null)
                inboxStyle.addLine(m);
        }

        builder.setGroup(group);
        builder.setGroupSummary(true);

        return builder.build();
    }

    public Boolean isApplicable(Map<String, String> payload)
    {
        return true;
    }
}
