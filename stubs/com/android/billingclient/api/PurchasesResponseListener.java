// Stand-in for Play Billing's PurchasesResponseListener: the callback the local billing stand-in answers through.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
