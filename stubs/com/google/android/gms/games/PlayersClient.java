// Stand-in for Play Games' PlayersClient: the player of the local device (LocalDevice), while signed in.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.common.LocalDevice;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    private final Context context;

    PlayersClient(Context context) {
        this.context = context;
    }

    public Task<String> getCurrentPlayerId() {
        if (!LocalDevice.isSignedIn(context)) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        return Tasks.forResult(LocalDevice.data().optJSONObject("player").optString("id"));
    }
}
