// Stand-in for Google Play services' GoogleApiAvailability: the services' state comes from the local
// device file (LocalDevice), SUCCESS there unless the file says otherwise.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class GoogleApiAvailability {
    public static final int GOOGLE_PLAY_SERVICES_VERSION_CODE = GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;

    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        // The context is ignored: unlike Play services, which checks the installed services, the
        // code comes from the device file.
        return LocalDevice.data().optInt("servicesStatus", ConnectionResult.SUCCESS);
    }

    /** The name ConnectionResult gives the code. */
    public String getErrorString(int errorCode) {
        for (Field field : ConnectionResult.class.getFields()) {
            try {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class
                        && field.getInt(null) == errorCode) {
                    return field.getName();
                }
            } catch (IllegalAccessException ignored) {
            }
        }
        return "UNKNOWN_ERROR_CODE(" + errorCode + ")";
    }

    /**
     * The requestCode is ignored, and the dialog offers no way to resolve the error.
     */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services: " + getErrorString(errorCode))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
