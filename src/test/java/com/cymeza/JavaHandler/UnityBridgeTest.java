/*
 * Checks that UnityBridge.runOnUnityThread drops actions given before registerMessageHandler, and
 * after registration posts them to the main looper rather than running them on the calling thread.
 * The static handler field is cleared by reflection first, because every test in one process
 * shares it.
 */
package com.cymeza.JavaHandler;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
    @Test
    public void actionsRunOnlyAfterRegistration() throws Exception {
        // as at the game's start, before any registration
        Field handler = UnityBridge.class.getDeclaredField("unityMainThreadHandler");
        handler.setAccessible(true);
        handler.set(null, null);

        List<String> ran = new ArrayList<>();
        UnityBridge.runOnUnityThread(() -> ran.add("early"));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(), ran);

        UnityBridge.registerMessageHandler();
        UnityBridge.runOnUnityThread(() -> ran.add("late"));
        // A null action after registration must not throw or add anything to the list.
        UnityBridge.runOnUnityThread(null);
        assertEquals(List.of(), ran); // posted, not run in place
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("late"), ran);
    }
}
