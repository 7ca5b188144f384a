/*
 * Request body for the user PATCH in Auth0ApiInterface; Gson writes password and connection under
 * those keys.
 */
package com.torvovo.fittogether.model.requestmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuthRequest {

    @Expose
    @SerializedName("connection")
    String connection;

    @Expose
    @SerializedName("password")
    String password;

    /**
     * Takes password first and connection second, the reverse of the field order, so swapped
     * arguments still compile.
     */
    public AuthRequest(String password, String connection) {
        this.password = password;
        this.connection = connection;
    }
}
