/*
 * Holds Google sign-in fields that Gson writes under one-letter keys. UserId is transient, so it
 * can be set in memory but never appears in the JSON.
 */
package com.cymeza.googleplaygamesservice.Data;

import com.google.gson.annotations.SerializedName;

class GoogleLoginResult
{
    public transient String UserId;

    @SerializedName("p")
    public String PlayerId;

    @SerializedName("t")
    public String IdToken;

    @SerializedName("a")
    public String AuthCode;

    @SerializedName("m")
    public String Email;

    @SerializedName("n")
    public String DisplayName;

    @SerializedName("c")
    public int StatusCode;

    public GoogleLoginResult() { }
}
