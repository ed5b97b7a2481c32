/*
 * Reports the external transaction token used for link reporting, or an error, to a JSON handler
 * as one-letter JSON. Only the first onSuccess or onError reaches the handler.
 */
package com.cymeza.billing.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.cymeza.JavaHandler.CallbackJsonHandler;

public class ExternalContentLinkReportingDetailsCallback extends BaseJsonResultCallback {
    public ExternalContentLinkReportingDetailsCallback(CallbackJsonHandler callbackHandler) {
        super(callbackHandler);
    }

    public void onSuccess(String externalTransactionToken)
    {
        deliver(Result.Success(externalTransactionToken));
    }

    public void onError(String errorMessage) {
        deliver(Result.Error(enrichErrorMessage(errorMessage)));
    }

    public static class Result {
        @SerializedName("r")
        public boolean IsSuccess;

        /**
         * Left out of the JSON on error, and also on success if the token passed in is null,
         * because Gson skips null fields by default.
         */
        @SerializedName("t")
        public String ExternalTransactionToken;

        @SerializedName("e")
        public String ErrorMessage;

        private Result() { }

        /**
         * e.g. a token "abc" gives {"r":true,"t":"abc"}, with no e key.
         */
        public static String Success(String externalTransactionToken) {
            Result result = new Result();
            result.IsSuccess = true;
            result.ExternalTransactionToken = externalTransactionToken;
            return new Gson().toJson(result);
        }

        /**
         * The message arrives here already extended by enrichErrorMessage.
         */
        public static String Error(String errorMessage) {
            Result result = new Result();
            result.IsSuccess = false;
            result.ErrorMessage = errorMessage;
            return new Gson().toJson(result);
        }
    }
}
