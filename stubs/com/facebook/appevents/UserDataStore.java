// Stand-in for the Facebook SDK's UserDataStore, by the name billing's DispatchRunnable calls:
// it only logs the call.
package com.facebook.appevents;

import android.util.Log;

public final class UserDataStore {
    public static void $r8$lambda$jlzEXnPtX5L6tInvW_F0EmSKLsY(String first, String second) {
        Log.d("UserDataStore", "call (" + first + ", " + second + ")");
    }
}
