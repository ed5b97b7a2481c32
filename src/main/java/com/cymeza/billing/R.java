package com.cymeza.billing;

public final class R {
    private R() {}
    public static final class string {
        public static int app_name = 0x7f11002e;
        private string() {}
    }
}
