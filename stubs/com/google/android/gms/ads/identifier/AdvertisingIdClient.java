// Stand-in for Google Play services' AdvertisingIdClient: a random id made once per device and kept in
// the device state (LocalDevice), with limit-ad-tracking from the device's data file. Like the service's
// client, it refuses the main thread, where its blocking lookup could hang the app.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.LocalDevice;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
    private AdvertisingIdClient() {
    }

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("The advertising id lookup blocks: call it off the main thread");
        }
        int services = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (services != ConnectionResult.SUCCESS) {
            throw new GooglePlayServicesNotAvailableException(services);
        }
        SharedPreferences state = LocalDevice.state(context);
        synchronized (AdvertisingIdClient.class) {
            if (!state.contains("advertisingId")) {
                state.edit().putString("advertisingId", UUID.randomUUID().toString()).commit();
            }
        }
        return new Info(state.getString("advertisingId", null), LocalDevice.data().optBoolean("limitAdTracking"));
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTracking;

        public Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}
