// Stand-in for Google Play services' GoogleSignInOptions: what a sign-in asks for (an id token or a
// server auth code for a client id, the e-mail), carried to the account chooser in its intent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, null, false);
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(null, null, false);

    final String idTokenClientId, serverAuthCodeClientId;
    final boolean email;

    private GoogleSignInOptions(String idTokenClientId, String serverAuthCodeClientId, boolean email) {
        this.idTokenClientId = idTokenClientId;
        this.serverAuthCodeClientId = serverAuthCodeClientId;
        this.email = email;
    }

    Intent putInto(Intent intent) {
        return intent.putExtra("idTokenClientId", idTokenClientId)
                .putExtra("serverAuthCodeClientId", serverAuthCodeClientId)
                .putExtra("email", email);
    }

    static GoogleSignInOptions from(Intent intent) {
        return new GoogleSignInOptions(intent.getStringExtra("idTokenClientId"),
                intent.getStringExtra("serverAuthCodeClientId"), intent.getBooleanExtra("email", false));
    }

    public static final class Builder {
        private String idTokenClientId, serverAuthCodeClientId;
        private boolean email;

        public Builder(GoogleSignInOptions options) {
            idTokenClientId = options.idTokenClientId;
            serverAuthCodeClientId = options.serverAuthCodeClientId;
            email = options.email;
        }

        public Builder requestIdToken(String serverClientId) {
            idTokenClientId = serverClientId;
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId) {
            serverAuthCodeClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(idTokenClientId, serverAuthCodeClientId, email);
        }
    }
}
