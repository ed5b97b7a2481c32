/*
 * Posts runnables to a Handler captured on the thread that first calls registerMessageHandler.
 */
package com.cymeza.JavaHandler;

import android.os.Handler;
import android.util.Log;

public final class UnityBridge {

    private static Handler unityMainThreadHandler;

    @UnityCallable
    public static void registerMessageHandler() {
        if (unityMainThreadHandler == null) {
            // Binds to the calling thread's Looper.
            unityMainThreadHandler = new Handler();
            Log.d("UnityBridge", "Unity main thread handler created.");
        }
    }

    public static void runOnUnityThread(Runnable action) {
        // Before registration, or for a null action, the call does nothing.
        if (unityMainThreadHandler != null && action != null) {
            unityMainThreadHandler.post(action);
        }
    }
}
