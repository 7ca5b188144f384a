package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Auth0's oauth/token answer to a password-realm login. Only the id token is read; its subject
 * and email_verified claim decide the login.
 */
public class Auth0LoginResponse {

    @SerializedName("id_token")
    @Expose
    private String idToken;

    public String getIdToken() {
        return idToken;
    }
}
