/*
 * Tests schedule local notifications through LocalNotificationsApi's JSON calls while the game
 * activity is paused. They then check Robolectric's AlarmManager, the ids kept under
 * "savedLocalIds" in default shared preferences, and the notifications posted once each alarm's
 * PendingIntent is sent. Payload keys are short: "i" id, "m" text, "ds" delay in seconds, "t"
 * title, "nt" type, "sto" a serialized JSON object, "dl" deeplink and "g" group. In these tests,
 * "s" 1 lands on cymeza_default and "s" 0 lands on quiet_default. NotificationsTestSupport.reset
 * clears static state before each test and on each simulated restart.
 */
package com.cymeza.localnotifications;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.preference.PreferenceManager;

import com.cymeza.notificationscommon.NotificationsTestSupport;
import com.cymeza.unity_app.UnityMainActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsApiTest {
    private Application app;
    private AlarmManager alarms;
    private NotificationManager tray;

    @Before
    public void setUp() throws Exception {
        NotificationsTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        alarms = app.getSystemService(AlarmManager.class);
        tray = app.getSystemService(NotificationManager.class);
        Robolectric.buildActivity(UnityMainActivity.class).setup().pause(); // the game goes behind
        // init is called after the activity is built because it takes UnityPlayer.currentActivity,
        // which is only set by then.
        LocalNotificationsApi.init(UnityPlayer.currentActivity);
    }

    /** The alarm manager sends each due alarm's PendingIntent, which reaches LocalNotificationListener. */
    private void fireAlarms() throws Exception {
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            alarm.operation.send();
            ShadowLooper.idleMainLooper();
        }
    }

    private Set<String> storedIds() {
        // An empty set stands in when nothing has been stored, so the assertions can compare sets
        // directly.
        return PreferenceManager.getDefaultSharedPreferences(app).getStringSet("savedLocalIds", new HashSet<>());
    }

    private static String text(Notification n, String key) {
        CharSequence s = n.extras.getCharSequence(key);
        // Extras missing from the notification give null instead of throwing.
        return s == null ? null : s.toString();
    }

    @Test
    public void scheduledAlarmPostsTheNotification() throws Exception {
        long now = System.currentTimeMillis();
        LocalNotificationsApi.schedule("{\"i\":7,\"s\":1,\"m\":\"Energy full\",\"ds\":3600,\"t\":\"Hangar\","
                + "\"nt\":5,\"sto\":\"{\\\"k\\\":1}\",\"dl\":\"shop\"}");
        ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // "ds":3600 is one hour, so the trigger is now + 3,600,000 ms. The 5,000 ms tolerance
        // covers the time between reading now and scheduling.
        assertEquals(now + 3_600_000, alarm.triggerAtTime, 5_000);
        // Ids are stored as strings, so 7 is kept as "7".
        assertEquals(new HashSet<>(Arrays.asList("7")), storedIds());

        fireAlarms();
        List<Notification> posted = shadowOf(tray).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("Energy full", text(n, Notification.EXTRA_TEXT));
        assertEquals("Hangar", text(n, Notification.EXTRA_TITLE));
        assertEquals("cymeza_default", n.getChannelId());
        // The content intent's "pl" extra carries "nt" as "t", the parsed "sto" object as "o" and
        // "dl" as "d".
        JSONObject pl = new JSONObject(shadowOf(n.contentIntent).getSavedIntent().getStringExtra("pl"));
        assertEquals(5, pl.getInt("t"));
        assertEquals(1, pl.getJSONObject("o").getInt("k"));
        assertEquals("shop", pl.getString("d"));
    }

    @Test
    public void secondOfAGroupAlsoPostsTheSummary() throws Exception {
        LocalNotificationsApi.scheduleMultiple("[{\"i\":1,\"s\":0,\"m\":\"Repair done\",\"ds\":60,\"g\":\"base\"},"
                + "{\"i\":2,\"s\":0,\"m\":\"Mine full\",\"ds\":120,\"g\":\"base\"}]");
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        fireAlarms();

        List<Notification> posted = shadowOf(tray).getAllNotifications();
        // Two alarms in group "base" post three notifications: the two messages plus one summary,
        // which lists both messages as text lines.
        assertEquals(3, posted.size());
        int summaries = 0;
        for (Notification n : posted) {
            assertEquals("quiet_default", n.getChannelId());
            assertEquals("base", n.getGroup());
            if ((n.flags & Notification.FLAG_GROUP_SUMMARY) != 0) {
                summaries++;
                assertEquals(2, n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES).length);
            } else {
                // With no "t" in the payload, the title falls back to the app's
                // notification_title.
                assertEquals("Mech Legion", text(n, Notification.EXTRA_TITLE)); // the app's notification_title
            }
        }
        assertEquals(1, summaries);
    }

    @Test
    public void cancelCancelMultipleAndClearRemoveAlarmsAndIds() {
        LocalNotificationsApi.scheduleMultiple("[{\"i\":1,\"s\":1,\"m\":\"a\",\"ds\":60},{\"i\":2,\"s\":1,\"m\":\"b\",\"ds\":60},"
                + "{\"i\":3,\"s\":1,\"m\":\"c\",\"ds\":60},{\"i\":4,\"s\":1,\"m\":\"d\",\"ds\":60}]");
        assertEquals(4, shadowOf(alarms).getScheduledAlarms().size());

        LocalNotificationsApi.cancel(1);
        LocalNotificationsApi.cancelMultiple(new int[]{2, 3});
        // Cancelling ids 1, 2 and 3 leaves one of the four alarms. Only id "4" stays stored.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(new HashSet<>(Arrays.asList("4")), storedIds());

        LocalNotificationsApi.schedule("{\"i\":5,\"s\":1,\"m\":\"e\",\"ds\":60}");
        // clear also removes id 5, which was scheduled after the cancels, so no alarm or id
        // remains.
        LocalNotificationsApi.clear();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertTrue(storedIds().isEmpty());
    }

    /** The app restarts: its static state goes, and the preferences are read again from their file. */
    private static void restart() throws Exception {
        // Resetting ShadowContextImpl drops the cached preferences, so init reads them again from
        // their file.
        ShadowContextImpl.reset();
        NotificationsTestSupport.reset();
        LocalNotificationsApi.init(UnityPlayer.currentActivity);
    }

    @Test
    public void storedIdsFollowSchedulesAcrossRestarts() throws Exception {
        LocalNotificationsApi.schedule("{\"i\":1,\"s\":1,\"m\":\"a\",\"ds\":60}");
        restart();
        LocalNotificationsApi.schedule("{\"i\":2,\"s\":1,\"m\":\"b\",\"ds\":60}");
        restart();
        // Ids from both sessions were kept. clear after the restart still cancels both alarms,
        // which it can only find through those stored ids.
        assertEquals(new HashSet<>(Arrays.asList("1", "2")), storedIds());
        LocalNotificationsApi.clear();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void isRegisteredForNotificationsFollowsTheUsersSetting() {
        assertTrue(LocalNotificationsApi.isRegisteredForNotifications());
        shadowOf(tray).setNotificationsEnabled(false);
        assertFalse(LocalNotificationsApi.isRegisteredForNotifications());
    }

    @Test
    public void dtoRules() throws Exception {
        // A null JSON object gives a null DTO rather than an exception.
        assertNull(LocalNotificationDto.fromJson(null));
        try {
            // "ds" is required, so leaving it out throws JSONException.
            LocalNotificationDto.fromJson(new JSONObject("{\"i\":1,\"s\":1,\"m\":\"x\"}"));
            fail("ds is required");
        } catch (JSONException expected) {
        }
        LocalNotificationDto dto = LocalNotificationDto.fromJson(new JSONObject("{\"i\":1,\"s\":0,\"m\":\"x\",\"ds\":5}"));
        // Optional fields left out come back as null. The type defaults to 0 and "sto" defaults to
        // the empty string.
        assertNull(dto.group);
        assertNull(dto.title);
        assertNull(dto.deeplink);
        assertEquals(0, dto.type);
        assertEquals("", dto.serializedTypeObject);

        // An sto that is not a JSON object: nothing is scheduled or stored.
        LocalNotificationsApi.schedule("{\"i\":9,\"s\":1,\"m\":\"x\",\"ds\":5,\"sto\":\"oops\"}");
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertTrue(storedIds().isEmpty());
    }
}
