// Stand-in for Play Age Signals' AgeSignalsManager: the manager that the age bridge asks for the
// user's age signals (Play cannot run here).
package com.google.android.play.agesignals;

import androidx.transition.Transition$1;

import com.google.android.gms.tasks.Task;

public interface AgeSignalsManager {
    Task<AgeSignalsResult> checkAgeSignals(Transition$1 request);
}
