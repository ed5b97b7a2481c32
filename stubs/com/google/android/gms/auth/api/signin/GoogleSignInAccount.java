// Stand-in for Google Play services' GoogleSignInAccount: the device's Google account (LocalDevice)
// with an id token and a server auth code made for the client ids the sign-in options asked for.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.util.Base64;

import com.google.android.gms.common.LocalDevice;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

public class GoogleSignInAccount {
    private final JSONObject fields;

    private GoogleSignInAccount(JSONObject fields) {
        this.fields = fields;
    }

    /** The device's account signed in with these options, or null when the device has none. */
    static GoogleSignInAccount signIn(GoogleSignInOptions options) {
        JSONObject device = LocalDevice.data().optJSONObject("account");
        if (device == null) {
            return null;
        }
        try {
            JSONObject f = new JSONObject()
                    .put("id", device.getString("id"))
                    .put("displayName", device.optString("displayName"));
            if (options.email) {
                f.put("email", device.getString("email"));
            }
            if (options.idTokenClientId != null) {
                JSONObject claims = new JSONObject().put("aud", options.idTokenClientId).put("sub", f.get("id"))
                        .put("email", f.opt("email")).put("iat", System.currentTimeMillis() / 1000);
                f.put("idToken", base64("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                        + base64(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".");
            }
            if (options.serverAuthCodeClientId != null) {
                byte[] code = new byte[24];
                new SecureRandom().nextBytes(code);
                f.put("serverAuthCode", "4/" + base64(code));
            }
            return new GoogleSignInAccount(f);
        } catch (JSONException e) {
            throw new IllegalStateException("Bad account in the Play services device file", e);
        }
    }

    /** The account of the last sign-in on this device, while it stays signed in. */
    static GoogleSignInAccount lastSignedIn(Context context) {
        if (!LocalDevice.isSignedIn(context)) {
            return null;
        }
        GoogleSignInAccount last = fromJson(LocalDevice.state(context).getString("account", null));
        return last != null ? last : signIn(GoogleSignInOptions.DEFAULT_SIGN_IN);
    }

    private static String base64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    public static GoogleSignInAccount fromJson(String json) {
        try {
            return json == null ? null : new GoogleSignInAccount(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public String toJson() {
        return fields.toString();
    }

    public String getId() {
        return fields.optString("id", null);
    }

    public String getEmail() {
        return fields.optString("email", null);
    }

    public String getDisplayName() {
        return fields.optString("displayName", null);
    }

    public String getIdToken() {
        return fields.optString("idToken", null);
    }

    public String getServerAuthCode() {
        return fields.optString("serverAuthCode", null);
    }
}
