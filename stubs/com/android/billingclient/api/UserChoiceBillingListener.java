// Stand-in for Play Billing's UserChoiceBillingListener: the callback the local billing stand-in answers through.
package com.android.billingclient.api;

public interface UserChoiceBillingListener {
    void userSelectedAlternativeBilling(UserChoiceDetails userChoiceDetails);
}
