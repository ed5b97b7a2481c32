/*
 * Holds two strings and a type code so that a static call taking two arguments can be posted as a
 * Runnable, for example to the UI thread.
 */
package com.cymeza.billing;

import com.facebook.appevents.UserDataStore;
import com.facebook.appevents.suggestedevents.ViewOnClickListener;

public final class DispatchRunnable implements Runnable {
    private final int callType;
    private final String firstArg;
    private final String secondArg;


    DispatchRunnable(String firstArg, String secondArg, int callType) {
        this.callType = callType;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    public final void run() {
        // Code 0 consumes through PurchaseHelper, code 1 calls the UserDataStore method, and every
        // other value falls through to the ViewOnClickListener method.
        switch (this.callType) {
            case 0:
                PurchaseHelper.consumeItemOnUi(this.firstArg, this.secondArg);
                return;
            case 1:
                UserDataStore.$r8$lambda$jlzEXnPtX5L6tInvW_F0EmSKLsY(this.firstArg, this.secondArg);
                return;
            default:
                ViewOnClickListener.Companion.$r8$lambda$OC_knPHLsrRhg3UxgOEnVjpi74E(this.firstArg, this.secondArg);
        }
    }
}
