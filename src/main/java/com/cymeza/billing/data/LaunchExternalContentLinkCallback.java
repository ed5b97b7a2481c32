/*
 * Reports how launching an external content link ended (success, cancelled by the user or error)
 * to a JSON handler. Each outcome builds its JSON through Result, and only the first reaches the
 * handler.
 */
package com.cymeza.billing.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.cymeza.JavaHandler.CallbackJsonHandler;

public class LaunchExternalContentLinkCallback extends BaseJsonResultCallback {
    public LaunchExternalContentLinkCallback(CallbackJsonHandler callbackHandler) {
        super(callbackHandler);
    }

    public void onSuccess()
    {
        deliver(Result.Success());
    }

    public void onCancelledByUser()
    {
        deliver(Result.CancelledByUser());
    }

    public void onError(String errorMessage) {
        deliver(Result.Error(enrichErrorMessage(errorMessage)));
    }

    public static class Result {
        /**
         * Both flags start false, so each factory sets at most one of them to true.
         */
        @SerializedName("r")
        public boolean IsSuccess = false;

        @SerializedName("c")
        public boolean IsCancelledByUser = false;

        @SerializedName("e")
        public String ErrorMessage;

        private Result() { }

        /**
         * Gives {"r":false,"c":true}, so a reader must check c to tell a cancel from an error.
         */
        public static String CancelledByUser() {
            Result result = new Result();
            result.IsCancelledByUser = true;
            return new Gson().toJson(result);
        }

        public static String Success() {
            Result result = new Result();
            result.IsSuccess = true;
            return new Gson().toJson(result);
        }

        /**
         * Neither flag is set, so the error shows up only through e, e.g.
         * {"r":false,"c":false,"e":"Error: ..."}.
         */
        public static String Error(String errorMessage) {
            Result result = new Result();
            result.ErrorMessage = errorMessage;
            return new Gson().toJson(result);
        }
    }
}
