package com.cymeza.billing.data;

/**
 * Wrapper class holding information about a purchase that is not acknowledged yet:
 * product id, payload and account identifier.
 */
public class NonProcessedPurchase {

    public String productId;
    public String payload;
    public String accountId;

    /**
     * The given references are stored as they are, and no field is validated or required to be
     * non-null.
     */
    public NonProcessedPurchase(String productId, String payload, String accountId){
        this.productId = productId;
        this.payload   = payload;
        this.accountId = accountId;
    }
}
