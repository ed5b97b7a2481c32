package com.cymeza.JavaHandler;

/**
 * Each callback pairs the called method's name with that method's JSON response.
 */
public interface JavaMessageHandler {

    /**
     * Callback of a called method.
     * @param method The called method name.
     * @param responseJson The called function response data;
     * */
    void onMessage(String method, String responseJson);
}
