package com.cymeza.JavaHandler;

/**
 * Handles JSON data that comes from Java.
 * */
public interface CallbackJsonHandler {

    /**
     * Called once method completed.
     * @param jsonResult The json full data.
     * */
    public void onHandleResult(String jsonResult);

    /**
     * Called once method completed, without data.
     * */
    public void onHandleResult();
}
