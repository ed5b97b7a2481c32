/*
 * Receives the outcome of connection setup: success, or the response code with a message.
 */
package com.cymeza.billing;

public interface BillingConnectionListener {
    public void onConnectionSuccess();
    public void onConnectionFailed(int errorCode, String message);
}
