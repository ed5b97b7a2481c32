/*
 * Reports the outcome of a country code lookup to a JSON handler. onSuccess or onError builds the
 * JSON through Result, and the base class forwards only the first call.
 */
package com.cymeza.billing.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.cymeza.JavaHandler.CallbackJsonHandler;

public class CountryCodeCallback extends BaseJsonResultCallback {
    public CountryCodeCallback(CallbackJsonHandler callbackHandler) {
        super(callbackHandler);
    }

    public void onSuccess(String countryCode)
    {
        deliver(Result.Success(countryCode));
    }

    public void onError(String errorMessage) {
        deliver(Result.Error(enrichErrorMessage(errorMessage)));
    }

    /**
     * Gson writes the keys r, c and e and leaves out null fields by default, so a success has only
     * r and c, and an error has only r and e, e.g. {"r":false,"e":"Error: ..."}.
     */
    public static class Result {
        @SerializedName("r")
        public boolean IsSuccess;

        @SerializedName("c")
        public String CountryCode;

        @SerializedName("e")
        public String ErrorMessage;

        /**
         * Private so that instances come only from Success or Error, each of which sets IsSuccess.
         */
        private Result() { }

        public static String Success(String countryCode) {
            Result result = new Result();
            result.IsSuccess = true;
            result.CountryCode = countryCode;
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
