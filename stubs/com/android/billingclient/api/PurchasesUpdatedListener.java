// Stand-in for Play Billing's PurchasesUpdatedListener: the callback the local billing stand-in answers through.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
