/*
 * Collects advertising and device identifiers for the Unity side. fetchAdvertisingId looks up the
 * Play services advertising ID on a background thread and caches it in a static field. It hands
 * the result to the handler on the UI thread of UnityPlayer.currentActivity, and once a value is
 * cached it answers at once on the caller's thread. The two fetch overloads build a JSON string
 * under keys ua, an and ip from the user agent, ANDROID_ID and installer package. The no-argument
 * overload takes the Unity activity's application context and logs each value. FetchIdfa ignores
 * its context and delegates.
 */
package com.cymeza.device.info;

import android.content.Context;
import android.util.Log;
import android.webkit.WebSettings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.cymeza.JavaHandler.CallbackJsonHandler;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdvertisementInfoProvider {
    private static final String TAG = AdvertisementInfoProvider.class.getSimpleName();

    private static String _advertisingId;

    public static void fetchAdvertisingId(final CallbackJsonHandler handler) {
        // A cached "" from limited tracking or a failed lookup is non-null too, so it is returned
        // here and the lookup is not retried.
        if (_advertisingId != null) {
            handler.onHandleResult(_advertisingId);
            return;
        }

        Thread lookupThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Context context = UnityPlayer.currentActivity.getApplicationContext();
                // This starts as "", so any exception below leaves "" rather than null. It is cached
                // only when the lookup ends, so a call made meanwhile does its own lookup.
                String advertisingId = "";
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    // With limit-ad-tracking on, the ID is left as "" instead of the real value.
                    if (!adInfo.isLimitAdTrackingEnabled()) {
                        advertisingId = adInfo.getId();
                    } else {
                        Log.d(TAG, "tracking is limited");
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                }

                _advertisingId = advertisingId;
                Log.d(TAG, "AdvertisingId is: " + _advertisingId);

                // The posted callback reads the static field when it runs, not the local variable.
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.onHandleResult(_advertisingId);
                    }
                });
            }
        });

        // The lookup blocks, so it runs on its own thread, off the caller's.
        lookupThread.start();
    }

    public static void FetchIdfa(Context context, CallbackJsonHandler handler) {
        AdvertisementInfoProvider.fetchAdvertisingId(handler);
    }

    private static String getAndroidId(Context context) {
        return android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    private static String getInstallerPackageName(Context context) {
        // This is null when the system has no installer recorded for the package. JSONObject.put
        // then drops the "ip" key rather than storing null.
        return context.getPackageManager().getInstallerPackageName(context.getPackageName());
    }

    /**
     * Tries the WebView default user agent first and falls back to the http.agent system property
     * if that throws or gives an empty value. The result can still be null when the property is
     * unset.
     */
    private static String getUserAgent(Context context) {
        String userAgent = "";

        try {
            userAgent = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            Log.e(TAG, "Error during catch userAgent. Exception info " + e.getMessage());
        }

        if (userAgent == null || userAgent.isEmpty()) {
            try {
                userAgent = System.getProperty("http.agent");
            } catch (Exception e) {
                Log.e(TAG, "Error during catch userAgent. Exception info " + e.getMessage());
            }
        }

        return userAgent;
    }

    public static String fetch() {
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        if (context == null) {
            Log.e(TAG, "fetch: context must be not null");
            return null;
        }

        String userAgent = getUserAgent(context);
        Log.d(TAG, "fetch: UserAgent is " + userAgent);

        String androidId = getAndroidId(context);
        Log.d(TAG, "fetch: AndroidId is " + androidId);

        String installerPackageName = getInstallerPackageName(context);
        Log.d(TAG, "fetch: InstallerPackageName is " + installerPackageName);

        // org.json's put removes a key whose value is null, so a missing user agent or installer
        // shortens the JSON instead of failing.
        try {
            JSONObject json = new JSONObject();
            json.put("ua", userAgent);
            json.put("an", androidId);
            json.put("ip", installerPackageName);

            return json.toString();
        } catch (JSONException e) {
            Log.e(TAG, "fetch: fail to create JSON object");
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds the same JSON as fetch() from the caller's context, without the per-value logging.
     */
    public static String fetch(Context context) {
        if (context == null) {
            Log.e(TAG, "fetch: context must be not null");
            return null;
        }

        try {
            JSONObject json = new JSONObject();
            json.put("ua", getUserAgent(context));
            json.put("an", getAndroidId(context));
            json.put("ip", getInstallerPackageName(context));

            return json.toString();
        } catch (JSONException e) {
            Log.e(TAG, "fetch: fail to create JSON object");
            e.printStackTrace();
        }

        return null;
    }
}
