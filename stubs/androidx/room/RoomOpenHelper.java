// Stand-in for Play Age Signals' FakeAgeSignalsManager, under the name the fake age bridge builds
// it by (androidx.room.RoomOpenHelper): answers with mDelegate, or fails with mConfiguration.
package androidx.room;

import androidx.transition.Transition$1;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.agesignals.AgeSignalsException;
import com.google.android.play.agesignals.AgeSignalsManager;
import com.google.android.play.agesignals.AgeSignalsResult;

public final class RoomOpenHelper implements AgeSignalsManager {
    /** The error to fail with; when null, mDelegate is the answer. */
    public AgeSignalsException mConfiguration;
    public AgeSignalsResult mDelegate;

    private final int kind;
    private final boolean flag;

    public RoomOpenHelper(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public Task<AgeSignalsResult> checkAgeSignals(Transition$1 request) {
        if (mConfiguration != null) {
            return Tasks.forException(mConfiguration);
        }
        return Tasks.forResult(mDelegate);
    }
}
