/*
 * Reports screen density, free storage and the preferred CPU ABI as JSON for a given activity.
 * fetch reads x and y dpi from the activity's default display, the free bytes on the filesystem
 * that holds the app's external files directory, and the first supported ABI. It logs each value
 * and stores them under xd, yd, am and ca. A null activity or a JSON failure yields null.
 */
package com.cymeza.device.info;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public final class SystemInfoProvider {
    private static final String TAG = SystemInfoProvider.class.getSimpleName();

    private static float getDPIX(WindowManager wm) {
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.xdpi;
    }

    private static float getDPIY(WindowManager wm) {
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.ydpi;
    }

    /**
     * Returns -1 when external storage is not mounted, the app directory or its path is
     * unavailable, or any exception is thrown. Otherwise it returns the StatFs count.
     */
    private static long getDeviceFreeBytes(Activity activity) {
        long freeBytes;
        String absolutePath;

        try {
            if (!externalStorageAvailable()) {
                Log.e(TAG, "getDeviceFreeBytes: external storage is not available");
                return -1;
            }

            File externalFilesDir = activity.getExternalFilesDir("");
            if (externalFilesDir == null) {
                Log.e(TAG, "getDeviceFreeBytes: shared storage is not currently available");
                return -1;
            }

            absolutePath = externalFilesDir.getAbsolutePath();
            if ((absolutePath == null) || absolutePath.isEmpty()) {
                Log.e(TAG, "getDeviceFreeBytes: absolute path can not be null");
                return -1;
            }

            freeBytes = getDeviceFreeBytes(absolutePath);
        } catch (Exception ex) {
            Log.e(TAG, "getDeviceFreeBytes: fail to get device free size");
            return -1;
        }

        return freeBytes;
    }

    private static long getDeviceFreeBytes(String path) {
        // The count is free storage on that filesystem available to the app, not RAM, despite the
        // "Available Memory" log text.
        StatFs stat = new StatFs(path);
        return stat.getAvailableBytes();
    }

    private static boolean externalStorageAvailable() {
        String state = Environment.getExternalStorageState();

        // A read-only mount still counts, because its free space can be queried.
        return android.os.Environment.MEDIA_MOUNTED.equals(state) ||
                android.os.Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    private static String getCpuArchitecture() {
        String[] abis = Build.SUPPORTED_ABIS;

        // SUPPORTED_ABIS lists ABIs in preference order, so index 0 is the preferred one. An empty
        // array gives null, and put then leaves out the "ca" key.
        if (abis.length > 0) {
            return abis[0];
        } else {
            return null;
        }
    }

    public static String fetch(Activity activity) {
        if (activity == null) {
            Log.e(TAG, "fetch: activity must be not null");
            return null;
        }

        WindowManager windowManager = activity.getWindowManager();

        float xdValue = getDPIX(windowManager);
        Log.d(TAG, "fetch: Xdpi is " + xdValue);

        float ydValue = getDPIY(windowManager);
        Log.d(TAG, "fetch: Ydpi is " + ydValue);

        long amValue = getDeviceFreeBytes(activity);
        Log.d(TAG, "fetch: Available Memory is " + amValue);

        String caValue = getCpuArchitecture();
        Log.d(TAG, "fetch: CpuArchitecture is " + caValue);

        try {
            JSONObject json = new JSONObject();
            // The float dpi widens to double for JSON, so a value such as 0.1f is written as
            // 0.10000000149011612.
            json.put("xd", xdValue);
            json.put("yd", ydValue);
            json.put("am", amValue);
            json.put("ca", caValue);

            return json.toString();
        } catch (JSONException e) {
            Log.e(TAG, "fetch: fail to create JSON object");
            e.printStackTrace();
        }

        return null;
    }
}
