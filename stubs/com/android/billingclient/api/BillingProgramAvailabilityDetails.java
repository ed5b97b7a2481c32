// Stand-in for Play Billing's BillingProgramAvailabilityDetails: given with an OK availability
// answer; the project reads only the response code.
package com.android.billingclient.api;

public final class BillingProgramAvailabilityDetails {
    BillingProgramAvailabilityDetails() { }
}
