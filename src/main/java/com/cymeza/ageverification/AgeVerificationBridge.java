package com.cymeza.ageverification;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.play.agesignals.AgeSignalsException;
import com.google.android.play.agesignals.AgeSignalsManager;
import com.google.android.play.agesignals.AgeSignalsManagerFactory;
import com.google.android.play.agesignals.AgeSignalsRequest;
import com.google.android.play.agesignals.AgeSignalsResult;
import com.google.android.play.agesignals.model.AgeSignalsErrorCode;
import com.google.android.play.agesignals.model.AgeSignalsVerificationStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Age Signals bridge. Reads the user's UPAS status from the Google Play
 * Age Signals API and the verified age range.
 *
 * <p>Result keys: {@code userStatus} (the status name), {@code ageLower},
 * {@code ageUpper}, and {@code installId}. Any of these fields may be absent.
 */
public final class AgeVerificationBridge {
    private static final String TAG = "AgeVerificationBridge";

    private AgeVerificationBridge() {}

    /**
     * Override for {@link AgeSignalsManager}, set by {@link AgeVerificationFakeBridge}.
     * When non-null, it is used instead of the Play Age Signals manager.
     */
    static AgeSignalsManager sTestOverride = null;

    /** Queries UPAS status and verified age range asynchronously. Reports to the callback when one is given. */
    public static void requestUpasStatus(Activity activity, AgeVerificationStatusCallback callback) {
        // With no callback there is nowhere to report, so no query is made.
        if (callback == null) return;
        // A null activity reports the same -100 code used for exceptions that are not
        // AgeSignalsException.
        if (activity == null) {
            deliverFailure(callback, AgeSignalsErrorCode.INTERNAL_ERROR);
            return;
        }
        try {
            // The override is read once per request, so installing or clearing a fake affects only
            // later requests.
            AgeSignalsManager manager = AgeVerificationBridge.sTestOverride;
            if (manager == null) {
                Context applicationContext = activity.getApplicationContext();
                manager = AgeSignalsManagerFactory.create(applicationContext);
            }
            // The task's listeners report asynchronously; exceptions thrown before the task exists
            // are caught below instead.
            manager.checkAgeSignals(AgeSignalsRequest.builder().build())
                    .addOnSuccessListener(r -> deliverSuccess(callback, r))
                    .addOnFailureListener(e -> deliverFailure(callback, e));
        } catch (Exception e) {
            deliverFailure(callback, e);
        }
    }

    /**
     * Absent values are left out rather than written as null, so readers must check each key.
     * Example output:
     * {"isSuccess":true,"isUnsupported":false,"userStatus":"VERIFIED","ageLower":18}.
     */
    private static void deliverSuccess(AgeVerificationStatusCallback callback, AgeSignalsResult result) {
        JSONObject json = new JSONObject();
        try {
            json.put("isSuccess", true);
            json.put("isUnsupported", false);
            final String userStatus = toUserStatusString(result.userStatus());
            if (userStatus != null) {
                json.put("userStatus", userStatus);
            } else {
                Log.w(TAG, "Age Signals returned success with null userStatus.");
            }
            if (result.ageLower() != null) {
                json.put("ageLower", result.ageLower());
            }
            if (result.ageUpper() != null) {
                json.put("ageUpper", result.ageUpper());
            }
            if (result.installId() != null) {
                json.put("installId", result.installId());
            }
        } catch (JSONException ignored) {}
        // The callback fires even if building the JSON threw part way through.
        callback.onResult(json.toString());
    }

    private static void deliverFailure(AgeVerificationStatusCallback callback, Exception e) {
        // Only AgeSignalsException carries an error code; every other exception reports -100.
        int errorCode = AgeSignalsErrorCode.INTERNAL_ERROR;
        if (e instanceof AgeSignalsException) {
            errorCode = ((AgeSignalsException) e).getErrorCode();
        }
        deliverFailure(callback, errorCode);
    }

    private static void deliverFailure(AgeVerificationStatusCallback callback, int errorCode) {
        JSONObject json = new JSONObject();
        try {
            json.put("isSuccess", false);
            json.put("isUnsupported", false);
            json.put("errorCode", errorCode);
        } catch (JSONException ignored) {}
        callback.onResult(json.toString());
    }

    /**
     * Maps the Age Signals user status values to their names.
     * Returns null and logs for
     * an unmapped value so the field is omitted (no hardcoded default).
     */
    private static String toUserStatusString(Integer status) {
        // These numbers must match parseStatus in AgeVerificationFakeBridge, or fakes report the
        // wrong name.
        if (status == null) return null;
        switch (status) {
            case AgeSignalsVerificationStatus.VERIFIED: return "VERIFIED";
            case AgeSignalsVerificationStatus.SUPERVISED: return "SUPERVISED";
            case AgeSignalsVerificationStatus.SUPERVISED_APPROVAL_PENDING: return "SUPERVISED_APPROVAL_PENDING";
            case AgeSignalsVerificationStatus.SUPERVISED_APPROVAL_DENIED: return "SUPERVISED_APPROVAL_DENIED";
            case AgeSignalsVerificationStatus.UNKNOWN: return "UNKNOWN";
            case AgeSignalsVerificationStatus.DECLARED: return "DECLARED";
            default:
                Log.w(TAG, "Age Signals returned an unmapped userStatus: " + status);
                return null;
        }
    }
}
