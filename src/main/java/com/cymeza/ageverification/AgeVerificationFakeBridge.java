package com.cymeza.ageverification;

import androidx.room.RoomOpenHelper;

import com.google.android.play.agesignals.AgeSignalsException;
import com.google.android.play.agesignals.zzj;

/**
 * Fake UPAS provider for tests. {@link #install} makes requests return the given
 * status; {@link #installError} makes them fail with the given error code.
 */
public final class AgeVerificationFakeBridge {
    private AgeVerificationFakeBridge() {}

    /** Installs a fake that returns the given status; pass a null name for "no status". */
    public static void install(String userStatusName, int ageLower, int ageUpper) {
        final RoomOpenHelper fake = new RoomOpenHelper(15, false);
        // An unknown name throws here, before the override is set, so any earlier fake stays
        // installed.
        Integer status = parseStatus(userStatusName);
        // Zero or negative ages mean absent, so ageLower and ageUpper are then left out of the
        // result JSON.
        Integer lower = ageLower > 0 ? Integer.valueOf(ageLower) : null;
        Integer upper = ageUpper > 0 ? Integer.valueOf(ageUpper) : null;
        zzj result = new zzj(status, lower, upper, null, null);
        // mConfiguration holds the error to fail with, mDelegate the result to return
        fake.mConfiguration = null;
        fake.mDelegate = result;
        AgeVerificationBridge.sTestOverride = fake;
    }

    /** Installs a fake that fails with the given Age Signals error code. */
    public static void installError(int errorCode) {
        final RoomOpenHelper fake = new RoomOpenHelper(15, false);
        // The bridge reports this code as errorCode in its failure JSON.
        fake.mConfiguration = new AgeSignalsException(errorCode);
        fake.mDelegate = null;
        AgeVerificationBridge.sTestOverride = fake;
    }

    /** Restores the real Play Age Signals manager. */
    public static void clear() {
        AgeVerificationBridge.sTestOverride = null;
    }

    /**
     * The codes mirror toUserStatusString in AgeVerificationBridge; change both together.
     */
    private static Integer parseStatus(String name) {
        if (name == null) return null;
        switch (name) {
            case "VERIFIED": return 0;
            case "SUPERVISED": return 1;
            case "SUPERVISED_APPROVAL_PENDING": return 2;
            case "SUPERVISED_APPROVAL_DENIED": return 3;
            case "UNKNOWN": return 4;
            case "DECLARED": return 5;
            default: throw new IllegalArgumentException("Unknown UPAS status: " + name);
        }
    }
}
