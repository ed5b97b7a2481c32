/*
 * Builds an inbox-style group summary from messages remembered per group key. The first payload of
 * a group only records its message and yields null. From the second payload on, the message is
 * appended and the summary lists every stored non-null message under the quiet channel. Stored
 * messages persist across calls until ClearSummaryData empties all groups.
 */
package com.cymeza.notifications.builders;

import android.app.Notification;
import android.content.Context;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.cymeza.notifications.NotificationHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SummaryNotificationBuilder extends NotificationBuilder {
    private static final String TAG = SummaryNotificationBuilder.class.getSimpleName();
    /**
     * Maps each group key to its messages in arrival order; summaries accumulate only while the
     * same builder instance is reused.
     */
    private HashMap<String, List<String>> SummaryGroupsData;

    public SummaryNotificationBuilder(Context context, String primaryChannelId, String quietChannelId) {
        super(context, primaryChannelId, quietChannelId);
        SummaryGroupsData = new HashMap<>();
    }

    public void ClearSummaryData()
    {
        SummaryGroupsData.clear();
    }

    public Notification build(Map<String, String> data)
    {
        if(data == null) {
            Log.e(TAG, "build: notification bundle is null");
            return null;
        }

        String message = data.get("message");
        String group = data.get("group");

        if(NotificationHelper.StringIsNullOrEmpty(group))
        {
            Log.i(TAG, "build: notification group is null or empty");
            return null;
        }

        if(SummaryGroupsData.containsKey(group) == false)
        {
            // Copied into an ArrayList because Arrays.asList returns a fixed-size list that would
            // reject later add calls.
            List<String> strings = new ArrayList<String>(Arrays.asList(message));
            SummaryGroupsData.put(group, strings);
            return null;
        }

        List<String> messages = SummaryGroupsData.get(group);
        messages.add(message);

        // Summaries use the quiet channel whatever the payload's sound value, and no content
        // intent or auto-cancel is set here.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, QuietChannelId);

        builder.setLargeIcon(getBigIcon());

        builder.setSmallIcon(getSmallIcon());

        builder.setContentTitle(getTitle());

        builder.setContentText(message);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle(getTitle());

        builder.setStyle(inboxStyle);

        for (String content: messages) {

            // A payload without a message stores null, which is skipped here rather than shown as
            // a line.
            if(content == null)
                continue;

            inboxStyle.addLine(content);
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
