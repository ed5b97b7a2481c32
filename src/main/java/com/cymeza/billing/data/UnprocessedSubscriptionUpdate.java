/*
 * Holds what a pending subscription change needs: the new subscription's details, the id of the
 * one it replaces, a payload and an account id, all set in the constructor.
 */
package com.cymeza.billing.data;

import com.android.billingclient.api.ProductDetails;

/**
 * Class for unprocessed subscription updates.
 */
public class UnprocessedSubscriptionUpdate {
    public ProductDetails SubscriptionDetails;
    public String OldSubscriptionId;
    public String Payload;
    public String AccountId;

    public UnprocessedSubscriptionUpdate(ProductDetails subscriptionDetails, String oldSubscriptionId, String payload, String accountId) {
        SubscriptionDetails = subscriptionDetails;
        OldSubscriptionId = oldSubscriptionId;
        Payload = payload;
        AccountId = accountId;
    }
}
