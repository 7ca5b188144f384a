/*
 * Models a JSON reply made of a success flag with errors and msg strings, several size values kept
 * as strings, a nested User, a list of MyGym entries under gyms_array and a GymAccountId object.
 * Gson builds each nested object from the matching sub-object in the JSON.
 */
package com.torvovo.fittogether.model.appmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.profileabout.MyGym;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of this reply also writes the user, myGyms and gymAccountId fields, so any
 * non-null value in them must itself be serializable.
 */
public class UserLogin implements Serializable {

    /**
     * Starts as Boolean.FALSE, so a reply without a success key reads as a failure. An explicit
     * JSON null sets it to null, and unboxing getSuccess() in a condition would then throw.
     */
    @SerializedName("success")
    @Expose
    private Boolean success = false;

    @Expose
    @SerializedName("errors")
    private String errors;

    /**
     * These size values arrive as strings, so they need parsing before use as numbers, and a null
     * one fails that parse.
     */
    @Expose
    @SerializedName("width_large")
    private String widthLarge;

    @Expose
    @SerializedName("width_original")
    private String widthOriginal;

    @Expose
    @SerializedName("height")
    private String height;

    @Expose
    @SerializedName("cnt")
    private String cnt;

    @Expose
    @SerializedName("msg")
    private String msg;

    /**
     * Parsed with User's own field mapping, so the defaults described there apply. The field is
     * null when the reply has no user key.
     */
    @Expose
    @SerializedName("user")
    private User user;

    /**
     * Read from the JSON key gyms_array. It is null, not empty, when that key is absent.
     */
    @Expose
    @SerializedName("gyms_array")
    private List<MyGym> myGyms;

    @Expose
    @SerializedName("gym_account_id")
    private GymAccountId gymAccountId;

    public String getCnt() {
        return cnt;
    }

    public String getErrors() {
        return errors;
    }

    public GymAccountId getGymAccountId() {
        return gymAccountId;
    }

    public String getHeight() {
        return height;
    }

    public String getMsg() {
        return msg;
    }

    public List<MyGym> getMyGyms() {
        return myGyms;
    }

    public Boolean getSuccess() {
        return success;
    }

    public User getUser() {
        return user;
    }

    public String getWidthLarge() {
        return widthLarge;
    }

    public String getWidthOriginal() {
        return widthOriginal;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    public void setErrors(String errors) {
        this.errors = errors;
    }

    public void setGymAccountId(GymAccountId gymAccountId) {
        this.gymAccountId = gymAccountId;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMyGyms(List<MyGym> myGyms) {
        this.myGyms = myGyms;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setWidthLarge(String widthLarge) {
        this.widthLarge = widthLarge;
    }

    public void setWidthOriginal(String widthOriginal) {
        this.widthOriginal = widthOriginal;
    }
}
