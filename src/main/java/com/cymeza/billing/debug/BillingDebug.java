/*
 * Runs a self-repeating timer whose delay grows linearly with each attempt and is capped at a
 * configured maximum. While a timer is pending, the flag makes extra calls return early. When the
 * timer fires, it clears the flag and calls startLinearReconnect again, so the chain keeps going
 * until enableLinearReconnect(false) stops it.
 */
package com.cymeza.billing.debug;

import com.cymeza.billing.PurchaseHelper;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class BillingDebug {
    private boolean linearReconnectEnabled = true;

    private int reconnectRetryAttempt;
    private boolean waitNextAttemptForReconnect;

    private static final String TAG = "BillingDebug.";

    public void enableLinearReconnect(boolean linearReconnectEnabled) {
        this.linearReconnectEnabled = linearReconnectEnabled;
    }

    public void startLinearReconnect() {
        if (waitNextAttemptForReconnect || !linearReconnectEnabled) {
            PurchaseHelper.SendLogToUnity(TAG + " Skip linear retry");
            return;
        }

        // The counter is incremented before the multiply, so with a 1000 ms base the first call
        // waits 1000 ms and the third waits 3000 ms.
        int delay = PurchaseHelper.Config.ReconnectDelayInMs * (++reconnectRetryAttempt);
        waitNextAttemptForReconnect = true;

        double cappedDelay = Math.min(delay,
                TimeUnit.MINUTES.toMillis(PurchaseHelper.Config.MaxReconnectDelayInMin));

        PurchaseHelper.SendLogToUnity(TAG + " Start linear retry. Next reconnect after " + cappedDelay);
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                waitNextAttemptForReconnect = false;
                startLinearReconnect();
            }
        }, (int) cappedDelay);
    }
}
