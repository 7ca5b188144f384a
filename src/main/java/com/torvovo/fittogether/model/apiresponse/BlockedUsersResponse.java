package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.appmodels.User;

import java.util.List;

/**
 * A list of accounts: the users the signed-in user blocked, or, for an admin, the disabled
 * accounts. users stays null when its key is missing.
 */
public class BlockedUsersResponse {

    /**
     * Boxed, so a missing key reads as null and unboxing it throws.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;

    @SerializedName("users")
    @Expose
    private List<User> users = null;

    public Boolean getSuccess() {
        return success;
    }

    public List<User> getUsers() {
        return users;
    }
}
