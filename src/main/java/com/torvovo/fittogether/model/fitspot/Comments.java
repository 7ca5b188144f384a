package com.torvovo.fittogether.model.fitspot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One comment on an event, with its author's name and picture flattened in. The event comments
 * screen also builds rows on the device after a post, from EventComments and the cached user.
 * Serializable because the edit screen hands the updated comment back in a Bundle.
 */
public class Comments implements Serializable {

    /**
     * Primitive: a missing id reads as 0.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("text")
    @Expose
    private String text;
    /**
     * Held apart from "text". Nothing here copies one into the other.
     */
    @SerializedName("edit_text")
    @Expose
    private String editText;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    /**
     * Display time sent beside a new comment; kept as the raw string.
     */
    @SerializedName("comment_time")
    @Expose
    private String commentTime;
    /**
     * The author's id as text, so the screens compare it with the stored user id ignoring case.
     */
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    @SerializedName("user_type")
    @Expose
    private int userType;
    @SerializedName("avatar")
    @Expose
    private String avatar;
    @SerializedName("pic")
    @Expose
    private String pic;

    public String getAvatar() {
        return avatar;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getEditText() {
        return editText;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * First and last name joined by a space, the same text User.getFullName gives.
     */
    public String getFullName() {
        return firstName + " " + lastName;
    }

    public int getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPic() {
        return pic;
    }

    public String getText() {
        return text;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setEditText(String editText) {
        this.editText = editText;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
