package com.torvovo.fittogether.model.fitfeedsdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.appmodels.User;

/**
 * One row of a gym's most active members: the member and how many times they checked in over
 * the period asked for.
 */
public class MostActiveMembers {

    @SerializedName("user")
    @Expose
    private User user;
    @SerializedName("checkins")
    @Expose
    private Integer checkins;

    public Integer getCheckins() {
        return checkins;
    }

    public User getUser() {
        return user;
    }
}
