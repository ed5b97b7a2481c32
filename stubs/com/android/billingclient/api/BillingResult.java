// Stand-in for Play Billing's BillingResult: the response code and message of one answer of the
// local billing stand-in (see BillingClient).
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() { return responseCode; }

    public String getDebugMessage() { return debugMessage; }

    /** The local store has no finer reason for a purchase outcome than its response code. */
    public int getOnPurchasesUpdatedSubResponseCode() { return 0; }
}
