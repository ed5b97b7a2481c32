// Stand-in for Google Play services' sign-in screen: it offers the device's account (LocalDevice);
// a tap signs the device in and returns the account with RESULT_OK, backing out returns
// RESULT_CANCELED with SIGN_IN_CANCELLED, as the result of the activity that started it.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.google.android.gms.common.LocalDevice;

public class AccountChooserActivity extends Activity {
    /** The chooser on screen; a second one started meanwhile answers SIGN_IN_CURRENTLY_IN_PROGRESS. */
    private static AccountChooserActivity open;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (open != null && !open.isFinishing() && !open.isDestroyed() && open.getApplication() == getApplication()) {
            answer(RESULT_CANCELED, GoogleSignInStatusCodes.SIGN_IN_CURRENTLY_IN_PROGRESS, null);
            return;
        }
        GoogleSignInAccount account = GoogleSignInAccount.signIn(GoogleSignInOptions.from(getIntent()));
        if (account == null) {
            answer(RESULT_CANCELED, GoogleSignInStatusCodes.SIGN_IN_FAILED, null);
            return;
        }
        open = this;
        setResult(RESULT_CANCELED, new Intent().putExtra(GoogleSignInResult.EXTRA_STATUS, GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
        Button choice = new Button(this);
        choice.setId(android.R.id.button1);
        choice.setText(account.getDisplayName() + "\n" + LocalDevice.data().optJSONObject("account").optString("email"));
        choice.setOnClickListener(v -> {
            LocalDevice.state(this).edit().putBoolean("signedIn", true).putString("account", account.toJson()).apply();
            answer(RESULT_OK, 0, account);
        });
        setContentView(choice);
    }

    private void answer(int resultCode, int status, GoogleSignInAccount account) {
        Intent data = new Intent().putExtra(GoogleSignInResult.EXTRA_STATUS, status);
        if (account != null) {
            data.putExtra(GoogleSignInResult.EXTRA_ACCOUNT, account.toJson());
        }
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void finish() {
        if (open == this) {
            open = null;
        }
        super.finish();
    }
}
