// Stand-in for Play Age Signals' AgeSignalsResult, the answer of AgeSignalsManager.checkAgeSignals;
// its fields live in zzj, the name the age bridge reads them by.
package com.google.android.play.agesignals;

public abstract class AgeSignalsResult {
}
