package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.appmodels.User;

import java.io.Serializable;
import java.util.List;

/**
 * The users offered as suggestions when composing a message or tagging. The whole response is
 * cached under "userDetailData", so it is Serializable like User. user stays null when its key is
 * missing.
 */
public class GetUsersDetailResponse implements Serializable {

    @SerializedName("user")
    @Expose
    private List<User> user = null;

    public List<User> getUser() {
        return user;
    }
}
