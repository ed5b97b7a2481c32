/*
 * Passes a country code to the callback at most once and then runs the close action; the
 * compare-and-set makes any later complete calls, from any thread, do nothing.
 */
package com.cymeza.custom.billingStoreCountry

import java.util.concurrent.atomic.AtomicBoolean

class CountryCodeCompletion(
    private val callback: CountryCodeCallback,
    private val closeConnection: () -> Unit
) {
    private val completed = AtomicBoolean(false)

    fun complete(countryCode: String) {
        if (completed.compareAndSet(false, true)) {
            callback.onCodeReceived(countryCode)
            closeConnection()
        }
    }
}
