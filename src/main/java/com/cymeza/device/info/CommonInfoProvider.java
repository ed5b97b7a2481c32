/*
 * Gathers build and locale facts from android.os.Build and Locale into a compact JSON string.
 * fetch calls each private getter once, logs the value and stores it under a short key: fn, cn, l,
 * osv, bv, al or mp. It returns null when the context is null or the JSON cannot be built. The
 * context is only null-checked and not otherwise read.
 */
package com.cymeza.device.info;

import android.content.Context;
import android.util.Log;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class CommonInfoProvider {
    private static final String TAG = CommonInfoProvider.class.getSimpleName();

    private static String getApiLevel() {
        return Integer.toString(android.os.Build.VERSION.SDK_INT);
    }

    private static String getDeviceCodeName() {
        return android.os.Build.DEVICE;
    }

    private static String getIncrementalVersion() {
        return android.os.Build.VERSION.INCREMENTAL;
    }

    private static String getLocale() {
        // Locale.toString joins language and country with an underscore, for example "en_US".
        return Locale.getDefault().toString();
    }

    private static String getModelAndProduct() {
        // A model "X1" with product "x1_eea" gives "X1 (x1_eea)".
        return android.os.Build.MODEL + " (" + android.os.Build.PRODUCT + ")";
    }

    /**
     * Adds the manufacturer only when the model does not already start with it: "Acme" with "X1"
     * gives "Acme X1", and "Acme X1" stays as it is. The check is case-sensitive, so "acme X1"
     * becomes "Acme acme X1".
     */
    private static String getModelFriendlyName() {
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    private static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * Any failure of the package lookup, not only a missing package, turns into "??".
     */
    private static String getVersionCode(Context context) {
        try {
            return Integer.toString(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception ex) {
            return "??";
        }
    }

    public static String fetch(Context context) {
        if (context == null) {
            Log.e(TAG, "fetch: context must be not null");
            return null;
        }

        String mpValue = getModelAndProduct();
        Log.d(TAG, "fetch: ModelAndProduct is " + mpValue);

        String alValue = getApiLevel();
        Log.d(TAG, "fetch: ApiLevel is " + alValue);

        String lValue = getLocale();
        Log.d(TAG, "fetch: Locale is " + lValue);

        String osvValue = getOsVersion();
        Log.d(TAG, "fetch: OSVersion is " + osvValue);

        String cnValue = getDeviceCodeName();
        Log.d(TAG, "fetch: Device code name is " + cnValue);

        String fnValue = getModelFriendlyName();
        Log.d(TAG, "fetch: FriendlyName is " + fnValue);

        String bvValue = getIncrementalVersion();
        Log.d(TAG, "fetch: BuildVersion is " + bvValue);

        try {
            JSONObject json = new JSONObject();
            json.put("fn", fnValue);
            json.put("cn", cnValue);
            json.put("l", lValue);
            json.put("osv", osvValue);
            json.put("bv", bvValue);
            json.put("al", alValue);
            json.put("mp", mpValue);

            return json.toString();
        } catch (JSONException e) {
            Log.e(TAG, "fetch: fail to create JSON object");
            e.printStackTrace();
        }

        return null;
    }
}
