package com.cymeza.billing.data;

/**
 * Wrapper class holding information about a subscription that is not acknowledged yet:
 * product id, payload, account identifier and optionally the product id to replace.
 */
public class NonProcessedSubscription {

    public String productId;
    public String payload;
    public String accountId;
    /**
     * This stays null unless the four-argument constructor is used.
     */
    public String productIdToReplace;

    public NonProcessedSubscription(String productId, String payload, String accountId, String productIdToReplace){
        this.productId          = productId;
        this.payload            = payload;
        this.accountId          = accountId;
        this.productIdToReplace = productIdToReplace;
    }

    /**
     * This constructor leaves productIdToReplace null, so code that looks for a replacement must
     * handle null.
     */
    public NonProcessedSubscription(String productId, String payload, String accountId){
        this.productId = productId;
        this.payload   = payload;
        this.accountId = accountId;
    }
}
