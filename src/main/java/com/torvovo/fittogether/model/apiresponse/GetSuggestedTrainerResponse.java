/*
 * Holds the decoded JSON body of a suggested-trainer call: a success flag, a status code, a count
 * and a list of UserInfo entries. Gson fills the fields by their serialized keys, and the setters
 * let other code build or change an instance by hand.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.fitfeedsdata.UserInfo;

import java.util.List;

public class GetSuggestedTrainerResponse {
    /**
     * The initial false remains when the JSON has no "success" key, because Gson runs the implicit
     * no-argument constructor before it sets fields. The same holds for status and count, which
     * stay at 0.
     */
    @Expose
    @SerializedName("success")
    private boolean success = false;

    @Expose
    @SerializedName("status")
    private int status = 0;

    @Expose
    @SerializedName("count")
    private int count = 0;

    /**
     * Stays null, not empty, when the key is missing, so check it before iterating. This class
     * does not tie count to the size of this list.
     */
    @Expose
    @SerializedName("user")
    private List<UserInfo> user;

    public int getCount() {
        return count;
    }

    public int getStatus() {
        return status;
    }

    public List<UserInfo> getUser() {
        return user;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCount(int count) {
        this.count = count;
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
