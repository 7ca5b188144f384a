/*
 * Holds one group list entry as Gson reads it, with id, names, avatar, post count and public and
 * follow flags, each behind a plain getter and setter.
 */
package com.torvovo.fittogether.model.groups;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Group {

    @SerializedName("initials")
    @Expose
    private String initials;
    /**
     * Primitive boolean, so an absent is_public key reads as false, never null.
     */
    @SerializedName("is_public")
    @Expose
    private boolean isPublic;
    @SerializedName("posts")
    @Expose
    private Integer posts;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("full_name")
    @Expose
    private String fullName;
    @SerializedName("avatar")
    @Expose
    private String avatar;
    /**
     * Mapped from the camelCase key isFollow exactly, unlike the snake_case keys beside it; an
     * absent key also reads as false.
     */
    @SerializedName("isFollow")
    @Expose
    private boolean isFollow;

    public String getAvatar() {
        return avatar;
    }

    public String getFullName() {
        return fullName;
    }

    public Integer getId() {
        return id;
    }

    public String getInitials() {
        return initials;
    }

    public Integer getPosts() {
        return posts;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public void setPosts(Integer posts) {
        this.posts = posts;
    }

    /**
     * Takes the new public flag in the parameter named good and stores it unchanged.
     */
    public void setPublic(boolean good) {
        isPublic = good;
    }

}
