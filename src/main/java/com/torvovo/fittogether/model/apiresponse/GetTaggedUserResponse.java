package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.appmodels.User;

/**
 * The account behind a tagged user name. A status of 200 means it was found.
 */
public class GetTaggedUserResponse {

    /**
     * Boxed, so a missing key reads as null and comparing it with 200 throws.
     */
    @SerializedName("status")
    @Expose
    private Integer status;

    @SerializedName("user")
    @Expose
    private User user;

    public Integer getStatus() {
        return status;
    }

    public User getUser() {
        return user;
    }
}
