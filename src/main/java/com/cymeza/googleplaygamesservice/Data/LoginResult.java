/*
 * Builds the JSON strings that report login outcomes. Each static factory fills a fresh
 * LoginResult with a LoginStateType value and either a GoogleLoginResult or an ErrorDescription,
 * then serializes it with a default Gson. Default Gson leaves out null fields, so each result
 * carries only the parts its factory set. Primitive fields are always written, so StatusCode
 * appears as 0 and the error code defaults to 0.
 */
package com.cymeza.googleplaygamesservice.Data;

import android.util.Log;

import com.cymeza.googleplaygamesservice.LoginStateType;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class LoginResult
{
    private final static String TAG = LoginResult.class.getName();

    @SerializedName("l")
    public int LoginState;

    @SerializedName("g")
    public GoogleLoginResult GoogleLoginResult;

    @SerializedName("e")
    public ErrorDescription Error;

    /**
     * Sets only PlayerId and AuthCode, so the "g" object holds just "p", "a" and "c":0.
     */
    public static String Success(String playerId, String authCode)
    {
        LoginResult dto = new LoginResult();
        dto.LoginState = LoginStateType.Succeed;
        dto.GoogleLoginResult = new GoogleLoginResult();
        dto.GoogleLoginResult.PlayerId = playerId;
        dto.GoogleLoginResult.AuthCode = authCode;

        return new Gson().toJson(dto);
    }

    public static String Success(String token, String authCode, String userId, String email, String displayName)
    {
        LoginResult dto = new LoginResult();
        dto.LoginState = LoginStateType.Succeed;
        dto.GoogleLoginResult = new GoogleLoginResult();
        dto.GoogleLoginResult.IdToken = token;
        dto.GoogleLoginResult.AuthCode = authCode;
        // The same userId fills both fields, but only PlayerId reaches the JSON (as "p") because
        // UserId is transient.
        dto.GoogleLoginResult.PlayerId = userId;
        dto.GoogleLoginResult.UserId = userId;
        dto.GoogleLoginResult.Email = email;
        dto.GoogleLoginResult.DisplayName = displayName;

        String json =  new Gson().toJson(dto);
        // The serialized result carries tokens and the e-mail, so it is not logged
        Log.d(TAG, "Success: login result created");
        return json;
    }

    public static String Error(String message, int errorCode)
    {
        LoginResult dto = new LoginResult();
        dto.LoginState = LoginStateType.Error;
        dto.Error = new ErrorDescription(message, errorCode);

        return new Gson().toJson(dto);
    }

    public static String Error(String message)
    {
        LoginResult dto = new LoginResult();
        dto.LoginState = LoginStateType.Error;
        dto.Error = new ErrorDescription(message);

        return new Gson().toJson(dto);
    }

    /**
     * Only "l" is written, because both the "g" and "e" objects stay null.
     */
    public static String Logout()
    {
        LoginResult dto = new LoginResult();
        dto.LoginState = LoginStateType.NotAuthenticated;

        return new Gson().toJson(dto);
    }
}
