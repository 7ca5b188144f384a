/*
 * Holds a comment record: its author as a User, its text, a CreateComment object under "comments",
 * and a time string. The setters allow an instance to be built or adjusted by hand.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.fitfeedsdata.CreateComment;

public class PostCommentResponse {
    /**
     * The author is a full User from appmodels, whereas PostEventCommentResponse reads the same
     * key into CommentedBy.
     */
    @Expose
    @SerializedName("commented_by")
    private User commentedBy;

    @Expose
    @SerializedName("comment_text")
    private String commentText;

    /**
     * Despite the plural key, this is a single CreateComment object. A JSON array here makes Gson
     * throw a JsonSyntaxException.
     */
    @Expose
    @SerializedName("comments")
    private CreateComment comments;

    /**
     * The time stays a plain string; any formatting or parsing is left to callers.
     */
    @Expose
    @SerializedName("time")
    private String time;

    public String getCommentText() {
        return commentText;
    }

    public User getCommentedBy() {
        return commentedBy;
    }

    public CreateComment getComments() {
        return comments;
    }

    public String getTime() {
        return time;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public void setCommentedBy(User commentedBy) {
        this.commentedBy = commentedBy;
    }

    public void setComments(CreateComment comments) {
        this.comments = comments;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
