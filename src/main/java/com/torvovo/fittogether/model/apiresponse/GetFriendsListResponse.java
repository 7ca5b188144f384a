/*
 * Gson target for a friends reply: a status, a friend total, the friends as User objects, and a
 * success flag.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.appmodels.User;

import java.util.List;

public class GetFriendsListResponse {

    @SerializedName("status")
    @Expose
    private Integer status;

    /**
     * Kept as a String, with a getter but no setter. It is read from JSON, not derived from the
     * size of the friends list, so the two can disagree.
     */
    @SerializedName("total_friends")
    @Expose
    private String totalFriends;

    /**
     * The JSON key friends fills the field user, which is read through getUser.
     */
    @SerializedName("friends")
    @Expose
    private List<User> user;

    /**
     * Primitive boolean, so false when the key is missing.
     */
    @SerializedName("success")
    @Expose
    private boolean success;


    public Integer getStatus() {
        return status;
    }

    public String getTotalFriends() {
        return totalFriends;
    }

    public List<User> getUser() {
        return user;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setUser(List<User> user) {
        this.user = user;
    }
}
