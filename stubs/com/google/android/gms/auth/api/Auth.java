// Stand-in for Google Play services' Auth entry point: GoogleSignInApi reads the answer of the
// stand-in's account chooser (AccountChooserActivity).
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;

public final class Auth {
    /** Null for an intent that holds no sign-in answer. */
    public static final com.google.android.gms.auth.api.signin.GoogleSignInApi GoogleSignInApi = data -> {
        if (data == null || !data.hasExtra(GoogleSignInResult.EXTRA_STATUS)) {
            return null;
        }
        return new GoogleSignInResult(
                com.google.android.gms.auth.api.signin.GoogleSignInAccount.fromJson(data.getStringExtra(GoogleSignInResult.EXTRA_ACCOUNT)),
                new Status(data.getIntExtra(GoogleSignInResult.EXTRA_STATUS, 0)));
    };

    private Auth() {
    }
}
