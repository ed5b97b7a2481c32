/*
 * Builds the JSON reply for unlock and set-steps calls: {"isUnlocked":true} on success, or false
 * plus an error message, with a null message becoming "Unknown error".
 */
package com.cymeza.gameservices.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public final class UnlockAchievementState
{
    @SerializedName("isUnlocked")
    private final boolean isUnlocked;

    @SerializedName("error")
    private final String error;

    private UnlockAchievementState(boolean isUnlocked, String error) {
        this.isUnlocked = isUnlocked;
        this.error = error;
    }

    public static String error(String message) {
        return new Gson().toJson(new UnlockAchievementState(false, message == null ? "Unknown error" : message));
    }

    public static String success() {
        return new Gson().toJson(new UnlockAchievementState(true, null));
    }
}
