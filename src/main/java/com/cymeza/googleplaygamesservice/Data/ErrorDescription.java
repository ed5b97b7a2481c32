/*
 * Holds an error message and a numeric code that Gson writes under the short keys "m" and "c". The
 * one-argument constructor leaves Code at 0.
 */
package com.cymeza.googleplaygamesservice.Data;

import com.google.gson.annotations.SerializedName;

public class ErrorDescription
{
    @SerializedName("m")
    public String Message;

    @SerializedName("c")
    public int Code;

    public ErrorDescription(String message)
    {
        this.Message = message;
    }

    public ErrorDescription(String message, int code)
    {
        this.Message = message;
        this.Code = code;
    }
}
