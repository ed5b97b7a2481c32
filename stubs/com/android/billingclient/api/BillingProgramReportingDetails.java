// Stand-in for Play Billing's BillingProgramReportingDetails: the external transaction token to
// report a purchase made outside Play.
package com.android.billingclient.api;

public final class BillingProgramReportingDetails {
    private final String externalTransactionToken;

    BillingProgramReportingDetails(String externalTransactionToken) { this.externalTransactionToken = externalTransactionToken; }

    public String getExternalTransactionToken() { return externalTransactionToken; }
}
