package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer to an admin action on a post or an account. The message is shown to the admin whether
 * the action succeeded or not.
 */
public class AdminActionResponse {

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Boxed, so a missing key reads as null and testing it directly in an if throws.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;

    public String getMessage() {
        return message;
    }

    public Boolean getSuccess() {
        return success;
    }
}
