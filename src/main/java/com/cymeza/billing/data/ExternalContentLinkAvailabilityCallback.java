/*
 * Reports whether an external content link is available to a JSON handler. A boolean or an error
 * message is turned into one-letter JSON through Result, and the base class forwards only the
 * first call.
 */
package com.cymeza.billing.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.cymeza.JavaHandler.CallbackJsonHandler;

public class ExternalContentLinkAvailabilityCallback extends BaseJsonResultCallback {
    public ExternalContentLinkAvailabilityCallback(CallbackJsonHandler callbackHandler) {
        super(callbackHandler);
    }

    public void onSuccess(boolean isAvailable)
    {
        deliver(Result.Success(isAvailable));
    }

    public void onError(String errorMessage) {
        deliver(Result.Error(enrichErrorMessage(errorMessage)));
    }

    public static class Result {
        @SerializedName("r")
        public boolean IsSuccess;

        /**
         * a has meaning only when r is true; an error still writes a as false, because Gson leaves
         * out only null fields and this is a primitive.
         */
        @SerializedName("a")
        public boolean IsAvailable;

        @SerializedName("e")
        public String ErrorMessage;

        /**
         * Private so that results come only from Success or Error, which set r to match the
         * outcome.
         */
        private Result() { }

        public static String Success(boolean isAvailable) {
            Result result = new Result();
            result.IsSuccess = true;
            result.IsAvailable = isAvailable;
            return new Gson().toJson(result);
        }

        public static String Error(String errorMessage) {
            Result result = new Result();
            result.IsSuccess = false;
            result.ErrorMessage = errorMessage;
            return new Gson().toJson(result);
        }
    }
}
