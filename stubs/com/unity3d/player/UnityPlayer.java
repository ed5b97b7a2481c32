// Stand-in for the Unity engine's UnityPlayer: the engine cannot run here. It keeps the current
// activity and, in place of the game's C# side, prints each message sent to Unity and keeps it
// where a test can read it.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message sent to Unity, oldest first, as "receiver method message". */
    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String receiver, String method, String message) {
        String line = receiver + " " + method + " " + message;
        synchronized (messages) {
            messages.add(line);
        }
        System.out.println("UnitySendMessage " + line);
    }
}
