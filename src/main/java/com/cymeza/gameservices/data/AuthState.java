/*
 * Turns an authentication check into JSON holding an isAuthenticated flag and, on failure, an
 * error message, for example {"isAuthenticated":false,"error":"Unknown error"}.
 */
package com.cymeza.gameservices.data;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public final class AuthState {

    @SerializedName("isAuthenticated")
    private final boolean isAuthenticated;

    @SerializedName("error")
    private final String error;

    private AuthState(boolean isAuthenticated, String error) {
        this.isAuthenticated = isAuthenticated;
        this.error = error;
    }

    public static String error(String message) {
        return new Gson().toJson(new AuthState(false, message == null ? "Unknown error" : message));
    }

    public static String fromTask(Task<AuthenticationResult> task) {
        if (!task.isSuccessful()) {
            Throwable throwable = task.getException();
            return error(throwable != null ? throwable.getMessage() : "Authentication failed");
        }

        AuthenticationResult result = task.getResult();
        // A successful task with a null result still reports false, but with no error key, which
        // tells a signed-out player apart from a failed check.
        return new Gson().toJson(new AuthState(result != null && result.isAuthenticated(), null));
    }
}
