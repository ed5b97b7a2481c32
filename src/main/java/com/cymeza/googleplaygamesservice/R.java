package com.cymeza.googleplaygamesservice;

public final class R {
    private R() {
    }

    public static final class string {
        public static int app_name = 2131820590;

        private string() {
        }
    }
}
