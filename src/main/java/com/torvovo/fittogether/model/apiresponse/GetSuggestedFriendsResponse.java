/*
 * Holds suggested users under the "user" key, with the reply's success flag and status code, all
 * bound by Gson.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.fitfeedsdata.UserInfo;

import java.util.List;

public class GetSuggestedFriendsResponse {
    /**
     * The explicit defaults equal Java's own, so success reads false and status reads 0 whenever
     * the JSON omits them.
     */
    @Expose
    @SerializedName("success")
    private boolean success = false;

    @Expose
    @SerializedName("status")
    private int status = 0;

    @Expose
    @SerializedName("user")
    private List<UserInfo> user = null;

    public int getStatus() {
        return status;
    }

    /**
     * Returns the stored list itself, or null if the "user" key was absent.
     */
    public List<UserInfo> getUser() {
        return user;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setUser(List<UserInfo> user) {
        this.user = user;
    }
}
