package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of Auth0's user PATCH (api/v2/users/{id}) used to set a new password. A successful update
 * answers with the user and no "errorCode"; a refused one carries Auth0's camel-case "errorCode".
 */
public class Auth0ChangePasswordResponse {

    @SerializedName("errorCode")
    @Expose
    private String errorCode;

    public String getErrorCode() {
        return errorCode;
    }
}
