/*
 * Drives NotificationDisplayer with the Unity activity either paused (game in the background) or
 * resumed. It then inspects what lands in the shadow notification tray, in the receiver's cache
 * and in UnityPlayer.messages. The cases are rich payloads in rp_json with buttons, deep links and
 * images; payloads carried in a custom JSON field; payloads dropped by uninstall-probe keys; and
 * payloads that arrive while the game is in front. setUp resets the shared singletons first, so
 * each test starts with an empty tray and no Unity receiver.
 */
package com.cymeza.notificationscommon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import com.cymeza.unity_app.UnityMainActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotificationDisplayerTest {
    private Application app;
    private NotificationManager tray;
    private ActivityController<UnityMainActivity> game;

    @Before
    public void setUp() throws Exception {
        NotificationsTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        tray = app.getSystemService(NotificationManager.class);
        // setup() runs the activity to resumed and pause() then puts it in the background, which
        // the posting tests need; the in-front test resumes it again.
        game = Robolectric.buildActivity(UnityMainActivity.class).setup().pause();
    }

    @After
    public void tearDown() {
        NotificationsTestSupport.stopImageServer();
    }

    private static Map<String, String> payload(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private Notification post(Map<String, String> data) {
        NotificationDisplayer.getInstance(app).sendNotification(data);
        List<Notification> all = shadowOf(tray).getAllNotifications();
        // Gives the most recent notification, or null when nothing was posted; callers that expect
        // a post use the result directly.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    @Test
    public void richPayloadGetsButtonsWithTheirDeepLinksAndImages() throws Exception {
        String url = NotificationsTestSupport.startImageServer() + "event.png";
        // iu.d true asks for the default image, and the middle button has an empty n, so only two
        // actions are built.
        Notification n = post(payload("message", "Event starts", "rp_json",
                "{\"d\":\"event\",\"iu\":{\"d\":true},\"b\":[{\"n\":\"Shop\",\"dl\":\"shop\"},{\"n\":\"\"},{\"n\":\"Play\",\"dl\":\"play\"}]}"));
        assertEquals("Event starts", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(n.extras.getParcelable(Notification.EXTRA_PICTURE)); // the default image
        assertEquals(2, n.actions.length);
        assertEquals("Shop", n.actions[0].title.toString());
        assertEquals("shop", shadowOf(n.actions[0].actionIntent).getSavedIntent().getStringExtra("deeplink_notification_key"));
        assertEquals("play", shadowOf(n.actions[1].actionIntent).getSavedIntent().getStringExtra("deeplink_notification_key"));
        assertEquals("event", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("deeplink_notification_key"));

        // Only an image URL this time; one hit in total shows the first post's default image came
        // without the server and this URL was fetched once.
        n = post(payload("message", "New mech", "rp_json", "{\"iu\":{\"u\":\"" + url + "\"}}"));
        assertNotNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals(1, NotificationsTestSupport.hits.get());
    }

    @Test
    public void optimovePayloadIsPostedAndUninstallProbesAreDropped() {
        // When custom holds a JSON object, the title and body come from the title and alert keys.
        Notification n = post(payload("custom", "{\"a\":{}}", "title", "Sale", "alert", "50% off"));
        assertEquals("Sale", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("50% off", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        post(payload("adjust_purpose", "uninstall detection", "message", "x"));
        post(payload("af-uinstall-tracking", "1", "message", "x"));
        // Only the first of the three posts reached the tray: either uninstall key drops the
        // payload even though a message is present.
        assertEquals(1, shadowOf(tray).getAllNotifications().size());
    }

    @Test
    public void inFrontThePayloadGoesToUnityOrIsCached() throws Exception {
        game.resume();
        String pl = "{\"t\":3,\"o\":{\"x\":1}}";
        // In front with no Unity receiver set, a payload whose pl parses is cached with c false; a
        // later payload without pl leaves that cache unchanged.
        NotificationDisplayer.getInstance(app).sendNotification(payload("message", "m", "pl", pl));
        JSONObject cached = new JSONObject(NotificationReceiver.getInstance(app).cachedNotifications());
        assertEquals(3, cached.getInt("t"));
        assertFalse(cached.getBoolean("c"));
        NotificationDisplayer.getInstance(app).sendNotification(payload("message", "unreadable"));
        assertEquals(cached.toString(), NotificationReceiver.getInstance(app).cachedNotifications());

        // With a receiver set, the parsable payload goes to Unity once the main looper runs and
        // the one without pl sends nothing; none of the four in-front payloads reaches the tray.
        NotificationReceiver.getInstance(app).setUnityReceiver("Push");
        NotificationDisplayer.getInstance(app).sendNotification(payload("message", "m", "pl", pl));
        NotificationDisplayer.getInstance(app).sendNotification(payload("message", "unreadable"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, UnityPlayer.messages.size());
        assertTrue(UnityPlayer.messages.get(0).startsWith("Push OnNotificationReceivedWhileInGameCallback {"));
        assertTrue(shadowOf(tray).getAllNotifications().isEmpty());
    }
}
