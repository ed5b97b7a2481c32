package com.cymeza.custom.billingStoreCountryLibrary;

public final class R {
    private R() {
    }

}
