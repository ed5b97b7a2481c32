/*
 * Wraps the current player's id, or an error message, as JSON for Unity; Gson leaves out whichever
 * field is null.
 */
package com.cymeza.gameservices.data;

import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public final class PlayerState {

    @SerializedName("playerId")
    private final String playerId;

    @SerializedName("error")
    private final String error;

    private PlayerState(String playerId, String error) {
        this.playerId = playerId;
        this.error = error;
    }

    public static String error(String message) {
        return new Gson().toJson(new PlayerState(null, message == null ? "Unknown error" : message));
    }

    public static String fromTask(Task<String> task) {
        if (!task.isSuccessful()) {
            Throwable throwable = task.getException();
            // A failure with no exception uses the fixed message, and an exception without a
            // message becomes "Unknown error" inside error.
            return error(throwable != null ? throwable.getMessage() : "Failed to get player id");
        }

        // A successful task whose result is null serializes as {}, since both fields are then
        // null.
        return success(task.getResult());
    }

    private static String success(String playerId) {
        return new Gson().toJson(new PlayerState(playerId, null));
    }
}
