package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.fitfeedsdata.UserInfo;

import java.util.List;

/**
 * One page of a group's members. user stays null when its key is missing.
 */
public class GetGroupMembersResponse {

    @SerializedName("user")
    @Expose
    private List<UserInfo> user = null;

    public List<UserInfo> getUser() {
        return user;
    }
}
