// Stand-in for Play Billing's GetBillingConfigParams (it carries nothing the local stand-in reads).
package com.android.billingclient.api;

public final class GetBillingConfigParams {
    private GetBillingConfigParams() { }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        public GetBillingConfigParams build() { return new GetBillingConfigParams(); }
    }
}
