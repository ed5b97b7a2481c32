/*
 * Holds the two threading flags that GameServicesClient reads, parsed from Unity's JSON, with both
 * flags defaulting to true.
 */
package com.cymeza.gameservices.data;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

public final class GameServicesConfig {
    @SerializedName("runInitializeOnUiThread")
    public boolean runInitializeOnUiThread = true;

    @SerializedName("runOperationsOnUiThread")
    public boolean runOperationsOnUiThread = true;

    public static GameServicesConfig fromJson(String jsonConfig) {
        try {
            // Gson builds the object through the no-argument constructor, so any key left out
            // keeps its default; {"runOperationsOnUiThread":false} runs initialization on the UI
            // thread and the other operations on the caller's thread.
            GameServicesConfig parsed = new Gson().fromJson(jsonConfig, GameServicesConfig.class);
            // Gson yields null for null or empty input; fall back to defaults
            return parsed != null ? parsed : new GameServicesConfig();
        }
        catch (JsonParseException e) {
            Log.w(GameServicesConfig.class.getName(), "Failed to parse config");
            return new GameServicesConfig();
        }
    }
}
