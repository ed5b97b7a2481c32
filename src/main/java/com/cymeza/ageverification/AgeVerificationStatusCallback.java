/*
 * Receives the JSON text AgeVerificationBridge builds from each success or failure.
 */
package com.cymeza.ageverification;

public interface AgeVerificationStatusCallback {

    public void onResult(String status);

}
