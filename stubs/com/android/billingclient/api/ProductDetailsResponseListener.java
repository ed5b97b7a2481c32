// Stand-in for Play Billing's ProductDetailsResponseListener: the callback the local billing stand-in answers through.
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result);
}
