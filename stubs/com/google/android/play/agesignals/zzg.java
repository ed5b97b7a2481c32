// Stand-in for Play Age Signals' zzg, the link to the Play Store that the Play manager
// (okhttp3.Headers$Builder, as the age bridge names it) talks to.
package com.google.android.play.agesignals;

import android.content.Context;
import android.content.pm.PackageManager;

public final class zzg {
    static final String PLAY_STORE_PACKAGE = "com.android.vending";

    private final Context context;

    public zzg(Context context) {
        this.context = context;
    }

    /** Whether the device has the Play Store, which answers age signals requests. */
    public boolean hasPlayStore() {
        try {
            context.getPackageManager().getPackageInfo(PLAY_STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
