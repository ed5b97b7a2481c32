// Stand-in for the Facebook SDK's suggested-events ViewOnClickListener, by the name billing's
// DispatchRunnable calls: it only logs the call.
package com.facebook.appevents.suggestedevents;

import android.util.Log;

public final class ViewOnClickListener {
    public static final class Companion {
        public static void $r8$lambda$OC_knPHLsrRhg3UxgOEnVjpi74E(String first, String second) {
            Log.d("ViewOnClickListener", "call (" + first + ", " + second + ")");
        }
    }
}
