/*
 * Gives the tests one reset point and a local image server. reset clears static state by
 * reflection: the displayer and receiver instances, the Unity receiver name, and the local
 * notifications API's context and scheduled list. It also empties the Unity message log and the
 * hit counter, so nothing carries over between tests. startImageServer and stopImageServer bracket
 * a server whose hit count lets tests tell a fetch from a cache read.
 */
package com.cymeza.notificationscommon;

import com.cymeza.localnotifications.LocalNotificationsApi;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

/** Shared set-up: the process-wide notification state starts empty; a PNG server on 127.0.0.1. */
public class NotificationsTestSupport {
    /**
     * Counts requests the image server has answered; reset sets it back to zero.
     */
    public static final AtomicInteger hits = new AtomicInteger();
    private static HttpServer server;

    public static void reset() throws Exception {
        set(NotificationDisplayer.class, "instance", null);
        set(NotificationReceiver.class, "instance", null);
        set(NotificationReceiver.class, "_unityCallbackReceiver", null);
        set(LocalNotificationsApi.class, "context", null);
        set(LocalNotificationsApi.class, "scheduledNotificationList", null);
        UnityPlayer.messages.clear();
        hits.set(0);
    }

    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        // The fields are private, so access must be opened first; passing null as the target works
        // only because every field set here is static.
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Starts a server that answers every path with a small PNG; gives its base URL. */
    public static String startImageServer() throws Exception {
        // The path is relative to the working directory, so the tests must run from the module
        // root for the icon to be found.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_notifications.png"));
        // Port 0 lets the system pick a free port, which is read back below; a backlog of 0 means
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits.incrementAndGet();
            ex.getResponseHeaders().add("Content-Type", "image/png");
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            // Closing ends the exchange so the client receives a complete body of png.length
            // bytes.
            ex.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static void stopImageServer() {
        if (server != null) server.stop(0);
        // Nulled so that a second stop, or a stop with no server started, does nothing.
        server = null;
    }
}
