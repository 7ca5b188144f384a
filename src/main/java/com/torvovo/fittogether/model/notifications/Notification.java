/*
 * Maps one notification record from JSON: body text, post, comment and reply ids, sender and
 * recipient ids, a type string, hidden and read flags and timestamps. Every field is boxed, so a
 * key that is absent or null stays null; Gson fills the fields by their keys, and the getters and
 * setters pass them through unchanged.
 */
package com.torvovo.fittogether.model.notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Notification {
    @SerializedName("body")
    @Expose
    private String body;
    /**
     * Comment, reply and post ids are Integers that stay null, not 0, when the JSON leaves them
     * out, so a null check separates a missing id from an id of 0.
     */
    @SerializedName("comment_id")
    @Expose
    private Integer commentId;
    @SerializedName("comment_reply_id")
    @Expose
    private Integer commentReplyId;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("href")
    @Expose
    private String href;
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * Boolean here, unlike Message and JoiningRequest where is_hidden is an Integer; this key must
     * arrive as true, false or a string, and a number fails the parse.
     */
    @SerializedName("is_hidden")
    @Expose
    private Boolean isHidden;
    @SerializedName("is_read")
    @Expose
    private Boolean isRead;
    @SerializedName("post_id")
    @Expose
    private Integer postId;
    @SerializedName("recipient_id")
    @Expose
    private Integer recipientId;
    @SerializedName("sender_id")
    @Expose
    private Integer senderId;
    /**
     * The notification type is free text as sent; no set of values is defined here.
     */
    @SerializedName("type_of_notification")
    @Expose
    private String typeOfNotification;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    public String getBody() {
        return body;
    }

    public Integer getCommentId() {
        return commentId;
    }

    public Integer getCommentReplyId() {
        return commentReplyId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * getHidden and getRead drop the is prefix; Gson binds through the field keys, so these names
     * do not affect parsing.
     */
    public Boolean getHidden() {
        return isHidden;
    }

    public String getHref() {
        return href;
    }

    public Integer getId() {
        return id;
    }

    public Integer getPostId() {
        return postId;
    }

    public Boolean getRead() {
        return isRead;
    }

    public Integer getRecipientId() {
        return recipientId;
    }

    public Integer getSenderId() {
        return senderId;
    }

    public String getTypeOfNotification() {
        return typeOfNotification;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCommentId(Integer commentId) {
        this.commentId = commentId;
    }

    public void setCommentReplyId(Integer commentReplyId) {
        this.commentReplyId = commentReplyId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setHidden(Boolean hidden) {
        isHidden = hidden;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setPostId(Integer postId) {
        this.postId = postId;
    }

    public void setRead(Boolean read) {
        isRead = read;
    }

    public void setRecipientId(Integer recipientId) {
        this.recipientId = recipientId;
    }

    public void setSenderId(Integer senderId) {
        this.senderId = senderId;
    }

    public void setTypeOfNotification(String typeOfNotification) {
        this.typeOfNotification = typeOfNotification;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
