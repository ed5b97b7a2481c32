/*
 * Looks up the user's Play billing country by opening a short-lived BillingClient connection and
 * requesting the billing config. The result goes to the caller's CountryCodeCallback through a
 * CountryCodeCompletion. That completion reports only once and then ends the connection. A failed
 * setup, a failed config request, a null config or a disconnect each report an empty string.
 */
package com.cymeza.custom.billingStoreCountry

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.PendingPurchasesParams

object BillingCountryGetter {
    @JvmStatic
    fun getCountryCode(
        activity: Activity,
        callback: CountryCodeCallback
    ) {
        val appContext = activity.applicationContext
        // lateinit lets the completion's close lambda refer to the client before it is built; the
        // lambda runs only from connection callbacks, after assignment.
        lateinit var billingClient: BillingClient

        val completion = CountryCodeCompletion(callback) {
            billingClient.endConnection()
        }

        billingClient = BillingClient.newBuilder(appContext)
            .setListener { _, _ -> } // No-op
            .enablePendingPurchases(
                PendingPurchasesParams.newBuilder()
                    .enableOneTimeProducts()
                    .build()
            )
            .build()

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    completion.complete("")
                    return
                }

                val params = GetBillingConfigParams.newBuilder().build()
                // The nested callback reports an empty string on a non-OK response, a null config,
                // or a null countryCode.
                billingClient.getBillingConfigAsync(params) { result, billingConfig ->
                    val countryCode = if (
                        result.responseCode == BillingClient.BillingResponseCode.OK
                        && billingConfig != null
                    ) {
                        billingConfig.countryCode ?: ""
                    } else {
                        ""
                    }

                    completion.complete(countryCode)
                }
            }

            // A disconnect after a code was already reported is ignored by the completion.
            override fun onBillingServiceDisconnected() {
                completion.complete("")
            }
        })
    }
}
