// Stand-in for Google Play services' GoogleSignInApi (the member the code calls).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public interface GoogleSignInApi {
    GoogleSignInResult getSignInResultFromIntent(Intent data);
}
