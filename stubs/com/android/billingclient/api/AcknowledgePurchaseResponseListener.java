// Stand-in for Play Billing's AcknowledgePurchaseResponseListener: the callback the local billing stand-in answers through.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
