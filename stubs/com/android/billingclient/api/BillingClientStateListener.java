// Stand-in for Play Billing's BillingClientStateListener: the callback the local billing stand-in answers through.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
