// Stand-in for Play Games v2's AchievementsClient: the achievements of the device's player from the
// data file (LocalDevice), their progress kept in the device state; only while signed in.
package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.common.LocalDevice;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AchievementsClient {
    private static final String TAG = "AchievementsClient";
    private final Context context;

    AchievementsClient(Context context) {
        this.context = context;
    }

    /**
     * The forceReload flag is ignored, since the data file is read again on every call.
     */
    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        if (!LocalDevice.isSignedIn(context)) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        JSONArray defined = LocalDevice.data().optJSONObject("player").optJSONArray("achievements");
        List<Achievement> achievements = new ArrayList<>();
        for (int i = 0; defined != null && i < defined.length(); i++) {
            JSONObject a = defined.optJSONObject(i);
            String id = a.optString("id");
            // Each achievement comes back unlocked or revealed, never hidden (STATE_HIDDEN) as
            // Play Games can report.
            achievements.add(new Achievement(id, a.optLong("xp"),
                    progress().getBoolean("unlocked." + id, false) ? Achievement.STATE_UNLOCKED : Achievement.STATE_REVEALED));
        }
        return Tasks.forResult(new AnnotatedData<>(new AchievementBuffer(achievements)));
    }

    public void unlock(String id) {
        if (find(id) != null) {
            progress().edit().putBoolean("unlocked." + id, true).apply();
        }
    }

    /** Raises an incremental achievement's steps (never lowers them); reaching its total unlocks it. */
    public void setSteps(String id, int numSteps) {
        JSONObject a = find(id);
        int total = a == null ? 0 : a.optInt("steps");
        if (total <= 0) {
            Log.w(TAG, "setSteps: " + id + " is not an incremental achievement of this player");
            return;
        }
        int steps = Math.max(progress().getInt("steps." + id, 0), Math.min(numSteps, total));
        progress().edit().putInt("steps." + id, steps).putBoolean("unlocked." + id, steps >= total).apply();
    }

    private SharedPreferences progress() {
        return LocalDevice.state(context);
    }

    private JSONObject find(String id) {
        JSONArray defined = LocalDevice.data().optJSONObject("player").optJSONArray("achievements");
        for (int i = 0; LocalDevice.isSignedIn(context) && defined != null && i < defined.length(); i++) {
            if (defined.optJSONObject(i).optString("id").equals(id)) {
                return defined.optJSONObject(i);
            }
        }
        Log.w(TAG, "No achievement " + id + " for a signed-in player");
        return null;
    }
}
