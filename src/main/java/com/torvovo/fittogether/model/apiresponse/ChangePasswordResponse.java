package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer to a password change on the app's own server.
 */
public class ChangePasswordResponse {

    /**
     * Boxed, so a missing key reads as null and unboxing it throws.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;

    public Boolean getSuccess() {
        return success;
    }
}
