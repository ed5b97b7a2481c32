// Stand-in for Play Games v2's GamesSignInClient: whether the local device has a signed-in player.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.common.LocalDevice;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
    private final Context context;

    GamesSignInClient(Context context) {
        this.context = context;
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(LocalDevice.isSignedIn(context)));
    }
}
