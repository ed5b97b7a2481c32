/*
 * Names the three retryable operations, each with a fixed index from 1 to 3.
 */
package com.cymeza.billing.data;

public enum RetryType {
    ProductDetails(1),
    LoadPurchase(2),
    Consume(3);

    public int index;

    RetryType(int value) {
        this.index = value;
    }
}
