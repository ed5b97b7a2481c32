/*
 * Callbacks that report whether a purchase query failed, with its code, or succeeded.
 */
package com.cymeza.billing;

public interface PurchaseLoadingListener {
    void onRequestPurchaseFailed(int code, String message);

    void onRequestPurchaseSuccess();
}
