package com.torvovo.fittogether.model.fitfeedsdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.reply.Reply;

import java.io.Serializable;

/**
 * One comment on a post, with its author's name and picture flattened in, its kudos state and the
 * most recent reply. Rows are also built on the device after a post, so every field has a setter
 * the comments screen uses. Serializable because the comment travels to the reply and edit
 * screens in an Intent; Reply must stay Serializable for that.
 */
public class Comment implements Serializable {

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
    @SerializedName("user_name")
    @Expose
    private String userName;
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
    @SerializedName("liked")
    @Expose
    private boolean liked;
    /**
     * Boxed: null when the key is absent, and the kudos toggle unboxes it.
     */
    @SerializedName("likes_count")
    @Expose
    private Integer likesCount;
    @SerializedName("reply_remaining_count")
    @Expose
    private int replyRemainingCount;
    @SerializedName("recent_reply")
    @Expose
    private Reply recentReply;
    /**
     * "image" or "video" for a media comment, null for plain text.
     */
    @SerializedName("comment_type")
    @Expose
    private String commentType;
    /**
     * Protocol-relative paths ("//host/..."); the screens prefix "https:".
     */
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("video")
    @Expose
    private String videoComment;
    @SerializedName("video_thumbnail")
    @Expose
    private String videoThumbnailForComment;

    public String getAvatar() {
        return avatar;
    }

    public String getCommentType() {
        return commentType;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getEditText() {
        return editText;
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

    public String getImage() {
        return image;
    }

    public boolean getLiked() {
        return liked;
    }

    public Integer getLikesCount() {
        return likesCount;
    }

    public String getPic() {
        return pic;
    }

    public Reply getRecentReply() {
        return recentReply;
    }

    public int getReplyRemainingCount() {
        return replyRemainingCount;
    }

    public String getText() {
        return text;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserType() {
        return userType;
    }

    public String getVideoComment() {
        return videoComment;
    }

    public String getVideoThumbnailForComment() {
        return videoThumbnailForComment;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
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

    public void setImage(String image) {
        this.image = image;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setLikesCount(Integer likesCount) {
        this.likesCount = likesCount;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setRecentReply(Reply recentReply) {
        this.recentReply = recentReply;
    }

    public void setReplyRemainingCount(int replyRemainingCount) {
        this.replyRemainingCount = replyRemainingCount;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
