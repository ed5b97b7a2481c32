// Stand-in for Google Play services' GoogleSignInClient: silent sign-in and sign-out over the local
// device state (LocalDevice); the interactive sign-in is the stand-in's AccountChooserActivity.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.LocalDevice;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return options.putInto(new Intent(activity, AccountChooserActivity.class));
    }

    /** Succeeds once the user has signed in on this device, and fails with SIGN_IN_REQUIRED otherwise. */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = LocalDevice.isSignedIn(activity) ? GoogleSignInAccount.signIn(options) : null;
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        LocalDevice.state(activity).edit().putString("account", account.toJson()).apply();
        return Tasks.forResult(account);
    }

    public Task<Void> signOut() {
        LocalDevice.state(activity).edit().putBoolean("signedIn", false).remove("account").apply();
        return Tasks.forResult(null);
    }
}
