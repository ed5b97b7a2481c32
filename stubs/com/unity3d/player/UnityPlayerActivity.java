// Stand-in for the Unity engine's UnityPlayerActivity: the engine cannot run here. It is a plain
// Activity that makes itself UnityPlayer.currentActivity and, as the engine does for deep links,
// keeps the newest intent it is given.
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
}
