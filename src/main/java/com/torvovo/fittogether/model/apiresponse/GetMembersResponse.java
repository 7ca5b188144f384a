package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.appmodels.User;

import java.util.List;

/**
 * One page of the members of a gym profile. user stays null when its key is missing.
 */
public class GetMembersResponse {

    @SerializedName("user")
    @Expose
    private List<User> user = null;

    public List<User> getUser() {
        return user;
    }
}
