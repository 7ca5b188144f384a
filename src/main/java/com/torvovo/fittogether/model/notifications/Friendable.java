/*
 * Holds a member User with an img string and a time string, each read by Gson from its named key
 * and left null when the key is absent.
 */
package com.torvovo.fittogether.model.notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.appmodels.User;

public class Friendable {
    @SerializedName("img")
    @Expose
    private String img;
    @SerializedName("member")
    @Expose
    private User member;
    /**
     * time is plain text as sent, not parsed.
     */
    @SerializedName("time")
    @Expose
    private String time;

    public String getImg() {
        return img;
    }

    public User getMember() {
        return member;
    }

    public String getTime() {
        return time;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setMember(User member) {
        this.member = member;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
