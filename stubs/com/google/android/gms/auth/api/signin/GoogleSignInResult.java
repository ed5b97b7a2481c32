// Stand-in for Google Play services' GoogleSignInResult: the account (on success) and the status of a
// sign-in, as the stand-in's account chooser returns them in its result intent.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {
    public static final String EXTRA_STATUS = "signInStatus", EXTRA_ACCOUNT = "signInAccount";

    private final GoogleSignInAccount account;
    private final Status status;

    public GoogleSignInResult(GoogleSignInAccount account, Status status) {
        this.account = account;
        this.status = status;
    }

    public boolean isSuccess() {
        return status.isSuccess() && account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    public Status getStatus() {
        return status;
    }
}
