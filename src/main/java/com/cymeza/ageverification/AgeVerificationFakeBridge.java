package com.cymeza.ageverification;

import com.google.android.play.agesignals.AgeSignalsException;
import com.google.android.play.agesignals.AgeSignalsResult;
import com.google.android.play.agesignals.model.AgeSignalsVerificationStatus;
import com.google.android.play.agesignals.testing.FakeAgeSignalsManager;

/**
 * Fake UPAS provider for tests. {@link #install} makes requests return the given
 * status; {@link #installError} makes them fail with the given error code.
 */
public final class AgeVerificationFakeBridge {
    private AgeVerificationFakeBridge() {}

    /** Installs a fake that returns the given status; pass a null name for "no status". */
    public static void install(String userStatusName, int ageLower, int ageUpper) {
        final FakeAgeSignalsManager fake = new FakeAgeSignalsManager();
        // An unknown name throws here, before the override is set, so any earlier fake stays
        // installed.
        Integer status = parseStatus(userStatusName);
        // Zero or negative ages mean absent, so ageLower and ageUpper are then left out of the
        // result JSON.
        Integer lower = ageLower > 0 ? Integer.valueOf(ageLower) : null;
        Integer upper = ageUpper > 0 ? Integer.valueOf(ageUpper) : null;
        AgeSignalsResult result = AgeSignalsResult.builder()
                .setUserStatus(status).setAgeLower(lower).setAgeUpper(upper).build();
        fake.setNextAgeSignalsResult(result);
        AgeVerificationBridge.sTestOverride = fake;
    }

    /** Installs a fake that fails with the given Age Signals error code. */
    public static void installError(int errorCode) {
        final FakeAgeSignalsManager fake = new FakeAgeSignalsManager();
        // The bridge reports this code as errorCode in its failure JSON.
        fake.setNextAgeSignalsException(new AgeSignalsException(errorCode));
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
            case "VERIFIED": return AgeSignalsVerificationStatus.VERIFIED;
            case "SUPERVISED": return AgeSignalsVerificationStatus.SUPERVISED;
            case "SUPERVISED_APPROVAL_PENDING": return AgeSignalsVerificationStatus.SUPERVISED_APPROVAL_PENDING;
            case "SUPERVISED_APPROVAL_DENIED": return AgeSignalsVerificationStatus.SUPERVISED_APPROVAL_DENIED;
            case "UNKNOWN": return AgeSignalsVerificationStatus.UNKNOWN;
            case "DECLARED": return AgeSignalsVerificationStatus.DECLARED;
            default: throw new IllegalArgumentException("Unknown UPAS status: " + name);
        }
    }
}
