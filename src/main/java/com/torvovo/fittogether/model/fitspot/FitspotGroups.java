/*
 * Holds one group entry as Gson reads it, each field filled from the key in its SerializedName
 * annotation: name, initials, avatar, type, description, member and friend counts, owner and
 * joined flags, and a list of friends as UserInfo objects. Fields are read and written only
 * through plain getters and setters, with no derived values.
 */
package com.torvovo.fittogether.model.fitspot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.fitfeedsdata.UserInfo;

import java.util.List;

public class FitspotGroups {

    @SerializedName("initials")
    @Expose
    private String initials;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * No initializer here, so isOwner and isJoined stay null when their keys are absent; getOwner
     * and getJoined then return null, and unboxing that result would throw NullPointerException.
     */
    @SerializedName("is_owner")
    @Expose
    private Boolean isOwner;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * A reported count kept apart from friends; nothing here makes it match the list size, and
     * either may be null.
     */
    @SerializedName("friend_count")
    @Expose
    private Integer friendCount;
    @SerializedName("friends")
    @Expose
    private List<UserInfo> friends = null;

    @SerializedName("full_name")
    @Expose
    private String fullName;

    @SerializedName("avatar")
    @Expose
    private String avatar;

    /**
     * A count read from members as a number, while GroupAbout reads its member_count as a String.
     */
    @SerializedName("members")
    @Expose
    private Integer members;

    @SerializedName("is_joined")
    @Expose
    private Boolean isJoined;

    public String getAvatar() {
        return avatar;
    }

    public String getDescription() {
        return description;
    }

    public Integer getFriendCount() {
        return friendCount;
    }

    public List<UserInfo> getFriends() {
        return friends;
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

    public Boolean getJoined() {
        return isJoined;
    }

    public Integer getMembers() {
        return members;
    }

    public Boolean getOwner() {
        return isOwner;
    }

    public String getType() {
        return type;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFriendCount(Integer friendCount) {
        this.friendCount = friendCount;
    }

    public void setFriends(List<UserInfo> friends) {
        this.friends = friends;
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

    public void setJoined(Boolean joined) {
        isJoined = joined;
    }

    public void setMembers(Integer members) {
        this.members = members;
    }

    public void setOwner(Boolean owner) {
        isOwner = owner;
    }

    public void setType(String type) {
        this.type = type;
    }
}
