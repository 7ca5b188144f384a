/*
 * Holds the about view of a fitspot as Gson reads it: title, location, description, images,
 * activity names, check-in count, join and owner flags, and the attendee list as UserInfo objects.
 * Each field has a plain getter and setter; only isJoin and isOwner carry defaults.
 */
package com.torvovo.fittogether.model.fitspot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.fitfeedsdata.UserInfo;

import java.util.List;

public class FitspotAbout {

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("location")
    @Expose
    private String location;

    /**
     * Wrapper Integer and Boolean fields stay null when their keys are absent, so unboxing
     * activeGroup, checkinCount or goingOrNot into a primitive would throw NullPointerException.
     */
    @SerializedName("active_group")
    @Expose
    private Integer activeGroup;
    @SerializedName("activities")
    @Expose
    private List<String> activities = null;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * Filled from goings with the same UserInfo type used for feed users; null, not empty, when
     * the key is absent.
     */
    @SerializedName("goings")
    @Expose
    private List<UserInfo> goings = null;
    @SerializedName("checkin_count")
    @Expose
    private Integer checkinCount;
    @SerializedName("going_or_not")
    @Expose
    private Boolean goingOrNot;
    @SerializedName("cover_image")
    @Expose
    private String coverImage;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * Gson builds this class through its no-argument constructor, so this false initializer
     * survives when is_join is absent and getJoin then returns false rather than null.
     */
    @SerializedName("is_join")
    @Expose
    private Boolean isJoin = false;
    /**
     * Same default as isJoin: false when is_owner is absent, unlike the null that FitspotGroups
     * gives for the same key.
     */
    @SerializedName("is_owner")
    @Expose
    private Boolean isOwner = false;

    public Integer getActiveGroup() {
        return activeGroup;
    }

    public List<String> getActivities() {
        return activities;
    }

    public Integer getCheckinCount() {
        return checkinCount;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getDescription() {
        return description;
    }

    public Boolean getGoingOrNot() {
        return goingOrNot;
    }

    public List<UserInfo> getGoings() {
        return goings;
    }

    public String getImage() {
        return image;
    }

    public Boolean getJoin() {
        return isJoin;
    }

    public String getLocation() {
        return location;
    }

    public Boolean getOwner() {
        return isOwner;
    }

    public String getTitle() {
        return title;
    }

    public void setActiveGroup(Integer activeGroup) {
        this.activeGroup = activeGroup;
    }

    public void setActivities(List<String> activities) {
        this.activities = activities;
    }

    public void setCheckinCount(Integer checkinCount) {
        this.checkinCount = checkinCount;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGoingOrNot(Boolean goingOrNot) {
        this.goingOrNot = goingOrNot;
    }

    public void setGoings(List<UserInfo> goings) {
        this.goings = goings;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setJoin(Boolean join) {
        isJoin = join;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setOwner(Boolean owner) {
        isOwner = owner;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
