/*
 * Turns a JSON configuration string into public fields with Gson, with field names used as JSON
 * keys. The two boolean flags are read through BooleanTypeAdapter, and the int fields take JSON
 * numbers directly.
 */
package com.cymeza.billing.configs;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.JsonAdapter;
import com.cymeza.billing.BooleanTypeAdapter;

public class PaymentConfig {

    @JsonAdapter(BooleanTypeAdapter.class)
    public boolean AutoServiceReconnectionEnabled;
    public int ReconnectDelayInMs;
    public int MaxReconnectDelayInMin;
    public int BillingFlow;

    @JsonAdapter(BooleanTypeAdapter.class)
    public boolean NativeDebugLogEnabled;

    /**
     * A JsonParseException is logged and replaced by a new instance whose fields are all false or
     * 0, so malformed input gives callers defaults rather than an exception.
     */
    public static PaymentConfig FromJson(String configJson) {
        try {
            return new Gson().fromJson(configJson, PaymentConfig.class);
        } catch (JsonParseException e) {
            Log.w(PaymentConfig.class.getName(), "Failed parse config");
            return new PaymentConfig();
        }
    }
}
