/*
 * Models one reply to a comment as Gson reads it from JSON, with each field bound to the
 * snake_case key in its @SerializedName. The three media fields hold types from the apiresponse
 * package and are read only through getters whose names differ from the fields. The other fields
 * have setters, so code can change a reply after parsing, for example flipping liked or changing
 * count.
 */
package com.torvovo.fittogether.model.reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.apiresponse.CommentImage;
import com.torvovo.fittogether.model.apiresponse.CommentVideo;
import com.torvovo.fittogether.model.apiresponse.VideoThumbnail;

import java.io.Serializable;

public class Reply implements Serializable {

    /**
     * Primitive fields such as liked, id and count stay false or 0 when their key is missing from
     * the JSON, while the String and object fields stay null.
     */
    @Expose
    @SerializedName("liked")
    private boolean liked;

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("account_id")
    private int accountId;

    @Expose
    @SerializedName("comment_id")
    private int commentId;

    @Expose
    @SerializedName("created_at")
    private String createdAt;

    @Expose
    @SerializedName("updated_at")
    private String updatedAt;

    @Expose
    @SerializedName("reply")
    private String reply;

    @Expose
    @SerializedName("link")
    private String link;

    @Expose
    @SerializedName("account")
    private AccountReply account;

    @Expose
    @SerializedName("reply_type")
    private String replyType;

    /**
     * These are read through getVideoThumbnailForComment, getImage and getVideoComment
     * respectively, and none of the three has a setter, so only deserialization fills them.
     */
    @Expose
    @SerializedName("video_thumbnail")
    private VideoThumbnail videoThumbnail;

    @Expose
    @SerializedName("image")
    private CommentImage commentImage;

    @Expose
    @SerializedName("video")
    private CommentVideo commentVideoComment;

    /**
     * Held apart from reply, so setEditReply changes only this field and reply keeps the text that
     * Gson parsed.
     */
    @Expose
    @SerializedName("edit_reply")
    private String editReply;

    @Expose
    @SerializedName("count")
    private int count;

    public AccountReply getAccount() {
        return account;
    }

    public int getAccountId() {
        return accountId;
    }

    public int getCommentId() {
        return commentId;
    }

    public int getCount() {
        return count;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getEditReply() {
        return editReply;
    }

    public int getId() {
        return id;
    }

    public CommentImage getImage() {
        return commentImage;
    }

    public String getLink() {
        return link;
    }

    public String getReply() {
        return reply;
    }

    public String getReplyType() {
        return replyType;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public CommentVideo getVideoComment() {
        return commentVideoComment;
    }

    public VideoThumbnail getVideoThumbnailForComment() {
        return videoThumbnail;
    }

    public boolean isLiked() {
        return liked;
    }

    /**
     * Setters assign by reference and check nothing, so setAccount(null) simply clears the
     * account.
     */
    public void setAccount(AccountReply account) {
        this.account = account;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setEditReply(String editReply) {
        this.editReply = editReply;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public void setReplyType(String replyType) {
        this.replyType = replyType;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
