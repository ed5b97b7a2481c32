/*
 * Builds error JSON strings with short keys. Code and message are always included; the longer
 * overloads add a flag, the Play services availability and version from PurchaseHelper, a
 * subreason and the raw purchase JSON.
 */
package com.cymeza.billing.data;

import com.android.billingclient.api.Purchase;
import com.cymeza.billing.PurchaseHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorComposer {


    /**
     * A JSONException is only printed, and the keys added before it are still returned; a null
     * errorMsg leaves out m, because org.json removes a key that is put with null.
     */
    public static String Compose(int code, String errorMsg) {
        JSONObject errorObject = new JSONObject();
        try {
            errorObject.put("c", code);
            errorObject.put("m", errorMsg);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errorObject.toString();
    }

    public static String Compose(int code, String errorMsg, boolean success) {
        JSONObject errorObject = new JSONObject();
        try {
            errorObject.put("c", code);
            errorObject.put("m", errorMsg);
            errorObject.put("s", success);
            // gs and gsv are read from PurchaseHelper each time this runs, so they show the state
            // at the moment of the error.
            errorObject.put("gs", PurchaseHelper.isGooglePlayServicesAvailable());
            errorObject.put("gsv", PurchaseHelper.getGooglePlayServicesVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return errorObject.toString();
    }

    public static String Compose(int code, int subreason, String errorMsg, Purchase purchase, boolean isRestored) {
        JSONObject errorObject = new JSONObject();
        try {
            errorObject.put("c", code);
            errorObject.put("sr", subreason);
            errorObject.put("m", errorMsg);
            // Here s carries the isRestored flag, not a success flag.
            errorObject.put("s", isRestored);
            errorObject.put("gs", PurchaseHelper.isGooglePlayServicesAvailable());
            errorObject.put("gsv", PurchaseHelper.getGooglePlayServicesVersion());

            // The purchase's original JSON is stored as a string value, so it appears escaped
            // inside this object rather than nested.
            if (purchase != null) {
                errorObject.put("p", purchase.getOriginalJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return errorObject.toString();
    }

    public static String Compose(int code, String errorMsg, Purchase purchase, boolean isRestored) {
        // Passes a subreason of 0, so sr is still written for callers that have no subreason.
        return Compose(code, 0, errorMsg, purchase, isRestored);
    }
}
