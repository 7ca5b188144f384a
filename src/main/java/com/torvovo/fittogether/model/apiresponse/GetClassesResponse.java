/*
 * Gson target for a class listing: a cover image string, a User built from the profileuser object,
 * and a list of GymClass entries from gym_class. Each field has its own getter and setter.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.classes.GymClass;

import java.util.List;

public class GetClassesResponse {

    @SerializedName("cover_img")
    @Expose
    private String coverImg;

    /**
     * The JSON key is profileuser written as one word; Gson builds the whole nested object into a
     * User.
     */
    @SerializedName("profileuser")
    @Expose
    private User profileUser;

    /**
     * The explicit null initializer changes nothing. A reply without gym_class leaves this null
     * rather than an empty list, so it must be checked before iterating.
     */
    @SerializedName("gym_class")
    @Expose
    private List<GymClass> gymClass = null;

    public String getCoverImg() {
        return coverImg;
    }

    public List<GymClass> getGymClass() {
        return gymClass;
    }

    public User getProfileUser() {
        return profileUser;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setGymClass(List<GymClass> gymClass) {
        this.gymClass = gymClass;
    }

    public void setProfileUser(User profileUser) {
        this.profileUser = profileUser;
    }
}
