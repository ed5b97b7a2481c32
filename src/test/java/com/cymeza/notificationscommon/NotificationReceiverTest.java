/*
 * Tests how NotificationReceiver turns a tapped notification or a launch intent into the JSON
 * message it sends to Unity, and which intents it declines. Notifications are posted by
 * NotificationDisplayer while the activity is paused and tapped by sending their content
 * PendingIntent. The started activity intent is then fed back through newIntent and resume, and
 * the main looper is idled so that posted Unity calls run. Each Unity message splits into
 * receiver, method and JSON body, and the body's a field holds the chosen deep link;
 * openedDeepLink skips the tray and hands an intent straight to tryProcessOpenIntent.
 */
package com.cymeza.notificationscommon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import com.cymeza.unity_app.UnityMainActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {
    private Application app;
    private ActivityController<UnityMainActivity> game;

    @Before
    public void setUp() throws Exception {
        NotificationsTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(UnityMainActivity.class).setup();
    }

    @Test
    public void tappedNotificationReachesUnityOnce() throws Exception {
        NotificationReceiver.getInstance(app).setUnityReceiver("Push");
        // Paused so the displayer posts to the tray instead of routing the payload to Unity.
        game.pause();
        Map<String, String> data = new HashMap<>();
        data.put("message", "Base attacked");
        data.put("pl", "{\"t\":2,\"o\":{\"dl\":\"base\"}}");
        NotificationDisplayer.getInstance(app).sendNotification(data);
        Notification n = app.getSystemService(NotificationManager.class).getActiveNotifications()[0].getNotification();

        n.contentIntent.send(); // the user taps it
        // Sending the content intent starts the activity; Robolectric records the start instead of
        // launching, so it is fetched here and replayed.
        Intent launch = shadowOf(app).getNextStartedActivity();
        game.newIntent(launch).resume();
        ShadowLooper.idleMainLooper();
        // A second pause and resume must not resend the tap, which is why exactly one message is
        // expected below.
        game.pause().resume();
        ShadowLooper.idleMainLooper();

        assertEquals(1, UnityPlayer.messages.size());
        // A limit of three parts keeps any spaces inside the JSON body together in msg[2].
        String[] msg = UnityPlayer.messages.get(0).split(" ", 3);
        assertEquals("OnNotificationReceivedCallback", msg[1]);
        JSONObject u = new JSONObject(msg[2]);
        // a is o.dl from pl, f is the raw pl string, t is copied from pl, c is true for a tap, and
        // o is re-encoded with its own t of 305.
        assertEquals("base", u.getString("a"));
        assertEquals(data.get("pl"), u.getString("f"));
        assertEquals(2, u.getInt("t"));
        assertEquals(305, new JSONObject(u.getString("o")).getInt("t"));
        assertTrue(u.getBoolean("c"));
    }

    /** The user taps the posted notification with this text; gives the deep link Unity receives. */
    private String tapDeepLink(String text) throws Exception {
        // Sends the content intent of every active notification whose text matches, then replays
        // the started intent into the activity.
        for (StatusBarNotification s : app.getSystemService(NotificationManager.class).getActiveNotifications())
            if (text.equals(s.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString()))
                s.getNotification().contentIntent.send();
        game.newIntent(shadowOf(app).getNextStartedActivity()).resume();
        ShadowLooper.idleMainLooper();
        // Paused again so that the next tap also arrives through newIntent and resume.
        game.pause();
        return new JSONObject(UnityPlayer.messages.get(UnityPlayer.messages.size() - 1).split(" ", 3)[2]).getString("a");
    }

    @Test
    public void eachTapDeliversItsOwnPayload() throws Exception {
        NotificationReceiver.getInstance(app).setUnityReceiver("Push");
        game.pause();
        NotificationDisplayer tray = NotificationDisplayer.getInstance(app);
        for (String link : new String[]{"first", "second"}) {
            Map<String, String> data = new HashMap<>();
            data.put("message", link);
            data.put("pl", "{\"t\":1,\"o\":{\"dl\":\"" + link + "\"}}");
            tray.sendNotification(data);
        }
        // A third payload with no message and an unparseable rp_json; the taps below still give
        // first and second, so it does not replace their payloads.
        Map<String, String> dropped = new HashMap<>();
        dropped.put("pl", "{\"t\":1,\"o\":{\"dl\":\"dropped\"}}");
        dropped.put("rp_json", "not json");
        tray.sendNotification(dropped);

        assertEquals("first", tapDeepLink("first"));
        assertEquals("second", tapDeepLink("second"));
    }

    /** Offers a launch intent with these extras; gives the "a" Unity receives ("" if none), or null when nothing is sent. */
    private String openedDeepLink(String... kv) throws Exception {
        Intent intent = new Intent();
        for (int i = 0; i < kv.length; i += 2) intent.putExtra(kv[i], kv[i + 1]);
        UnityPlayer.messages.clear();
        // The return value says whether a message was sent; the count assert below checks that the
        // two agree.
        boolean sent = NotificationReceiver.getInstance(app).tryProcessOpenIntent(intent);
        ShadowLooper.idleMainLooper();
        assertEquals(sent ? 1 : 0, UnityPlayer.messages.size());
        return sent ? new JSONObject(UnityPlayer.messages.get(0).split(" ", 3)[2]).optString("a", "") : null;
    }

    @Test
    public void deepLinkOrderAndRequiredFields() throws Exception {
        NotificationReceiver.getInstance(app).setUnityReceiver("Push");
        String pl = "{\"t\":1,\"d\":\"pld\",\"o\":{\"dl\":\"odl\"}}";
        // Precedence traced by these cases: the d of deeplink_notification_key, then the d of
        // rp_json, then the d of pl, then o.dl; with none of these, a non-JSON rp_json is used as
        // is, otherwise a is empty.
        assertEquals("btn", openedDeepLink("pl", pl, "deeplink_notification_key", "{\"d\":\"btn\"}", "rp_json", "{\"d\":\"rpd\"}"));
        assertEquals("rpd", openedDeepLink("pl", pl, "rp_json", "{\"d\":\"rpd\"}"));
        assertEquals("pld", openedDeepLink("pl", pl, "rp_json", "{}"));
        assertEquals("odl", openedDeepLink("pl", "{\"t\":1,\"o\":{\"dl\":\"odl\"}}"));
        assertEquals("raw", openedDeepLink("pl", "{\"t\":1,\"o\":{}}", "rp_json", "raw"));
        assertEquals("", openedDeepLink("pl", "{\"t\":1,\"o\":{}}"));

        // Nothing is sent when pl lacks t or o, is not JSON, or is absent, and a null intent gives
        // false.
        assertNull(openedDeepLink("pl", "{\"o\":{}}"));
        assertNull(openedDeepLink("pl", "{\"t\":1}"));
        assertNull(openedDeepLink("pl", "not json"));
        assertNull(openedDeepLink("message", "no pl"));
        assertFalse(NotificationReceiver.getInstance(app).tryProcessOpenIntent(null));
    }

    @Test
    public void optimovePayloadCarriesItsMessageId() throws Exception {
        NotificationReceiver.getInstance(app).setUnityReceiver("Push");
        // No pl here: a custom JSON whose a object holds k.message.data.id is accepted, and the dl
        // in a becomes the deep link.
        String custom = "{\"a\":{\"k.message\":{\"data\":{\"id\":42}},\"dl\":\"promo\"}}";
        assertEquals("promo", openedDeepLink("custom", custom));
        JSONObject u = new JSONObject(UnityPlayer.messages.get(0).split(" ", 3)[2]);
        // t is 4, f is the raw custom string, and o carries t 306 with mi taken from data.id.
        assertEquals(4, u.getInt("t"));
        assertEquals(custom, u.getString("f"));
        JSONObject o = new JSONObject(u.getString("o"));
        assertEquals(306, o.getInt("t"));
        assertEquals(42, o.getInt("mi"));

        // Without data.id, or without an a object, nothing is sent.
        assertNull(openedDeepLink("custom", "{\"a\":{\"k.message\":{\"data\":{}}}}"));
        assertNull(openedDeepLink("custom", "{\"b\":1}"));
    }
}
