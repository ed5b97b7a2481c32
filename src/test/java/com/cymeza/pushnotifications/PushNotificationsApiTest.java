/*
 * Exercises PushNotificationsApi and PushNotificationListenerService under Robolectric. Intents
 * shaped like message-service deliveries are handed to the service's start command, and the
 * effects are read from the tray, from started intents and from UnityPlayer.messages. The cases
 * are a tap made before init being replayed on init along with the push token, and a push posted
 * with its title, body and image. They also cover a new token reaching Unity only once a receiver
 * is set, plus the notification permission request and the enabled check.
 */
package com.cymeza.pushnotifications;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.cymeza.notificationscommon.NotificationsTestSupport;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationsApiTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        NotificationsTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        NotificationsTestSupport.stopImageServer();
    }

    private void deliver(Intent intent) {
        // create then startCommand runs the service's start path with this intent; idling the main
        // looper lets any work it posts reach Unity.
        Robolectric.buildService(PushNotificationListenerService.class, intent).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
    }

    private static String tokenSent(int index) {
        String line = UnityPlayer.messages.get(index);
        // The line itself is the failure message, so a mismatch shows what was actually sent.
        assertTrue(line, line.startsWith("Push OnTokenReceivedCallback "));
        return line.substring("Push OnTokenReceivedCallback ".length());
    }

    @Test
    public void initSendsTheNotificationTappedBeforeItAndTheToken() throws Exception {
        Intent tap = new Intent(Intent.ACTION_MAIN).putExtra("pl", "{\"t\":7,\"o\":{\"dl\":\"arena\"}}");
        // The activity launched by the tap holds its payload; with no receiver set yet, nothing
        // reaches Unity.
        Robolectric.buildActivity(UnityMainActivity.class, tap).setup(); // the game starts from the tap
        ShadowLooper.idleMainLooper();
        assertTrue(UnityPlayer.messages.isEmpty());

        // init with a receiver name sends the held tap first and then the token, in that order.
        PushNotificationsApi.init("Push");
        ShadowLooper.idleMainLooper();
        assertEquals(2, UnityPlayer.messages.size());
        String[] cached = UnityPlayer.messages.get(0).split(" ", 3);
        assertEquals("OnNotificationReceivedCallback", cached[1]);
        assertEquals("arena", new JSONObject(cached[2]).getString("a"));
        String token = tokenSent(1);
        assertFalse(token.isEmpty());

        PushNotificationsApi.init("Push"); // the cache was cleared; the install keeps its token
        ShadowLooper.idleMainLooper();
        // Only one new message arrives, the token, and it equals the one sent before.
        assertEquals(3, UnityPlayer.messages.size());
        assertEquals(token, tokenSent(2));
    }

    @Test
    public void pushIsPostedWithItsTitleBodyAndAttachment() throws Exception {
        String url = NotificationsTestSupport.startImageServer() + "mech.png";
        // Paused so that the push goes to the tray rather than to Unity.
        Robolectric.buildActivity(UnityMainActivity.class).setup().pause();
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "1234")
                .putExtra("gcm.notification.title", "Clan war")
                .putExtra("gcm.notification.body", "Starts in 1 hour")
                .putExtra("pl", new JSONObject().put("t", 1).put("o", "{\"r\":\"" + url + "\"}").toString()));

        Notification n = app.getSystemService(NotificationManager.class).getActiveNotifications()[0].getNotification();
        assertEquals("Clan war", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Starts in 1 hour", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals(1, NotificationsTestSupport.hits.get());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        // The tap intent carries the image URL as attachment but not the gcm.notification title
        // key.
        assertEquals(url, open.getStringExtra("attachment"));
        assertNull(open.getStringExtra("gcm.notification.title"));
    }

    @Test
    public void newTokenReachesUnityOnceAReceiverIsSet() {
        Robolectric.buildActivity(UnityMainActivity.class).setup();
        Intent newToken = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "t-2");
        deliver(newToken);
        // With no receiver set, the token is not sent.
        assertTrue(UnityPlayer.messages.isEmpty());

        PushNotificationsApi.init("Push");
        ShadowLooper.idleMainLooper();
        deliver(newToken);
        // After init, the same new token arrives as the last message.
        assertEquals("t-2", tokenSent(UnityPlayer.messages.size() - 1));
    }

    @Test
    public void permissionRequestAndRegistration() {
        ActivityController<UnityMainActivity> game = Robolectric.buildActivity(UnityMainActivity.class).setup();
        ShadowActivity activity = shadowOf(game.get());
        // Not yet granted, so a request for POST_NOTIFICATIONS is made with request code 1.
        PushNotificationsApi.RequestNotificationPermission();
        ShadowActivity.PermissionsRequest request = activity.getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);

        activity.grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        PushNotificationsApi.RequestNotificationPermission(); // granted: no new request
        // assertSame shows that no new request was recorded after the grant.
        assertSame(request, activity.getLastRequestedPermission());

        // The result follows whether the notification manager reports notifications as enabled.
        assertTrue(PushNotificationsApi.isRegisteredForNotifications());
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertFalse(PushNotificationsApi.isRegisteredForNotifications());
    }
}
