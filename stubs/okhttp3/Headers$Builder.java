// Stand-in for Play Age Signals' AgeSignalsManager implementation, under the name the age bridge
// builds it by (okhttp3.Headers$Builder). The Play Store's service cannot be reached here.
package okhttp3;

import androidx.transition.Transition$1;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.agesignals.AgeSignalsException;
import com.google.android.play.agesignals.AgeSignalsManager;
import com.google.android.play.agesignals.AgeSignalsResult;
import com.google.android.play.agesignals.zzg;

public final class Headers$Builder implements AgeSignalsManager {
    /** Error codes of a failed request. */
    public static final int PLAY_STORE_NOT_FOUND = -2;
    public static final int CANNOT_BIND_TO_SERVICE = -5;

    private final zzg store;
    private final int kind;

    public Headers$Builder(zzg store, int kind) {
        this.store = store;
        this.kind = kind;
    }

    /** Fails as a device does: without the Play Store, or with its service out of reach. */
    @Override
    public Task<AgeSignalsResult> checkAgeSignals(Transition$1 request) {
        int code = store.hasPlayStore() ? CANNOT_BIND_TO_SERVICE : PLAY_STORE_NOT_FOUND;
        return Tasks.forException(new AgeSignalsException(code));
    }
}
