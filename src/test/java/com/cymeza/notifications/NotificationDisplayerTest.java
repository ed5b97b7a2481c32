/*
 * Posts notifications through this package's displayer under Robolectric. It then checks that each
 * notification's tap intent, and a rich notification's button intent, still carry their own extras
 * after later posts. post hands one payload, which may include an rp_json string, to the displayer
 * and finds the result in the shadow notification manager by its body text. extra reads a string
 * extra back from the intent a PendingIntent was built with.
 */
package com.cymeza.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older notification displayer, which the current one grew out of. */
@RunWith(RobolectricTestRunner.class)
public class NotificationDisplayerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Notification post(String message, String richJson) {
        Map<String, String> data = new HashMap<>();
        data.put("message", message);
        data.put("rp_json", richJson);
        NotificationDisplayer.getInstance(app).sendNotification(data);
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            // Matches by body text rather than by position, because the tray lists every
            // notification posted so far in this test; String.valueOf keeps a notification without
            // text from throwing here.
            if (message.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) return n;
        }
        throw new AssertionError(message + " was not posted");
    }

    private static String extra(PendingIntent tap, String key) {
        return shadowOf(tap).getSavedIntent().getStringExtra(key);
    }

    @Test
    public void eachNotificationKeepsItsOwnTapPayload() {
        Notification first = post("first", null);
        Notification second = post("second", null);
        Notification rich = post("rich", "{\"d\":\"event\",\"b\":[{\"n\":\"Shop\",\"dl\":\"shop\"}]}");
        // Posted after the rich one with a different deep link and button, so the asserts below
        // also fail if a later post replaces the extras held by an earlier notification's intents.
        post("rich again", "{\"d\":\"other\",\"b\":[{\"n\":\"Play\",\"dl\":\"play\"}]}");

        assertEquals("first", extra(first.contentIntent, "message"));
        assertEquals("second", extra(second.contentIntent, "message"));
        assertEquals("event", extra(rich.contentIntent, "deeplink_notification_key"));
        assertEquals("shop", extra(rich.actions[0].actionIntent, "deeplink_notification_key"));
    }
}
