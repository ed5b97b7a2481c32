/*
 * Gives each result callback a handler that receives a JSON string, plus a shared way to add Play
 * services details to error text. Subclasses build their JSON and pass it to deliver, which
 * forwards at most one string per instance.
 */
package com.cymeza.billing.data;

import com.cymeza.JavaHandler.CallbackJsonHandler;
import com.cymeza.billing.PurchaseHelper;

import java.util.concurrent.atomic.AtomicBoolean;

// Base class for callback classes that deliver a concise JSON result.
// It holds the callback handler and ensures that the result is delivered only once
abstract class BaseJsonResultCallback {
    private final CallbackJsonHandler callbackHandler;
    /**
     * Switched once by compareAndSet, so a second deliver call, even from another thread, sees
     * true and is dropped.
     */
    private final AtomicBoolean delivered = new AtomicBoolean(false);

    public BaseJsonResultCallback(CallbackJsonHandler callbackHandler) {
        this.callbackHandler = callbackHandler;
    }

    /**
     * Appends the availability and version from PurchaseHelper after the message; if either call
     * throws, its message is appended instead and the lines built so far are kept.
     */
    public static String enrichErrorMessage(String errorMessage) {
        StringBuilder enrichedErrorMessage = new StringBuilder();
        try {
            enrichedErrorMessage.append("Error: ").append(errorMessage);
            enrichedErrorMessage.append("\nServicesAvailable: ").append(PurchaseHelper.isGooglePlayServicesAvailable());
            enrichedErrorMessage.append("\nServicesVersion: ").append(PurchaseHelper.getGooglePlayServicesVersion());
        } catch (Exception e) {
            enrichedErrorMessage.append("\nException while building enrichedErrorMessage: ").append(e.getMessage());
        }
        return enrichedErrorMessage.toString();
    }

    public void deliver(String jsonResult) {
        // With a null handler the check stops before compareAndSet, so nothing is sent and
        // delivered stays false.
        if (callbackHandler != null && delivered.compareAndSet(false, true)) {
            callbackHandler.onHandleResult(jsonResult);
        }
    }
}
