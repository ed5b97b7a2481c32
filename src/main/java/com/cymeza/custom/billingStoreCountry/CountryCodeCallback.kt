/*
 * Receives the looked-up country code, or an empty string when none was obtained.
 */
package com.cymeza.custom.billingStoreCountry

interface CountryCodeCallback {
    fun onCodeReceived(countryCode: String)
}
