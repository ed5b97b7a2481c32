// Stand-in for the device side of Google Play services (services state, account, Play Games player,
// ad id): a data file (system property play.services.device, default stubs/play-services-device.json
// from the working directory) plus what changes on the device, kept in the app's SharedPreferences.
package com.google.android.gms.common;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class LocalDevice {
    public static final String FILE_PROPERTY = "play.services.device";

    private LocalDevice() {
    }

    /** The device's data file, read afresh on each call. */
    public static JSONObject data() {
        String path = System.getProperty(FILE_PROPERTY, "stubs/play-services-device.json");
        try {
            return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), "UTF-8"));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read the Play services device file " + path, e);
        }
    }

    public static SharedPreferences state(Context context) {
        return context.getApplicationContext().getSharedPreferences("play-services-device", Context.MODE_PRIVATE);
    }

    /** Signed in by the account chooser, signed out by signOut; the data file gives the start. */
    public static boolean isSignedIn(Context context) {
        return state(context).getBoolean("signedIn", data().optBoolean("signedIn"));
    }
}
