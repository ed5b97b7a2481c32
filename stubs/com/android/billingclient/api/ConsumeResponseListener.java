// Stand-in for Play Billing's ConsumeResponseListener: the callback the local billing stand-in answers through.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
