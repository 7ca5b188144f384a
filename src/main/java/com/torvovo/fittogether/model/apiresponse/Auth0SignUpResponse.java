package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Auth0's dbconnections/signup answer. The id comes without the "auth0|" prefix, which the caller
 * adds itself.
 */
public class Auth0SignUpResponse {

    @SerializedName("_id")
    @Expose
    private String id;

    public String getId() {
        return id;
    }
}
