/*
 * Holds a group's about view as Gson reads it: title, location, description, activity names,
 * images, member count, public, joined and owner flags, and a list of User objects. Each field has
 * a plain getter and setter, and only isPublic is read through a primitive.
 */
package com.torvovo.fittogether.model.groups;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.appmodels.User;

import java.util.List;

public class GroupAbout {


    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("location")
    @Expose
    private String location;

    @SerializedName("activities")
    @Expose
    private List<String> activities = null;

    @SerializedName("is_public")
    @Expose
    private Boolean isPublic;


    /**
     * isJoined and isOwner have no default, so their getters return null when the keys are
     * missing.
     */
    @SerializedName("is_joined")
    @Expose
    private Boolean isJoined;

    @SerializedName("is_owner")
    @Expose
    private Boolean isOwner;

    @SerializedName("description")
    @Expose
    private String description;

    /**
     * The users list comes from the invite_able key and holds appmodels User objects, not
     * UserInfo; it is null, not empty, when the key is absent.
     */
    @SerializedName("invite_able")
    @Expose
    private List<User> users = null;

    /**
     * Kept as a String, so member_count is returned as sent and any numeric use needs parsing by
     * the caller.
     */
    @SerializedName("member_count")
    @Expose
    private String members;

    @SerializedName("cover_image")
    @Expose
    private String coverImage;

    @SerializedName("image")
    @Expose
    private String image;


    public List<String> getActivities() {
        return activities;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public Boolean getJoined() {
        return isJoined;
    }

    public String getLocation() {
        return location;
    }

    public String getMembers() {
        return members;
    }

    public Boolean getOwner() {
        return isOwner;
    }

    public String getTitle() {
        return title;
    }

    public List<User> getUsers() {
        return users;
    }

    /**
     * Unboxes the Boolean field, so it throws NullPointerException whenever is_public was absent
     * or null; setPublic always stores a non-null boxed value.
     */
    public boolean isPublic() {
        return isPublic;
    }

    public void setActivities(List<String> activities) {
        this.activities = activities;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setJoined(Boolean joined) {
        isJoined = joined;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public void setOwner(Boolean owner) {
        isOwner = owner;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }
}
