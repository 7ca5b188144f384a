/*
 * Uses the same four keys as PostCommentResponse but decodes them into different types: the author
 * as CommentedBy and "comments" as a single EventComments. Gson maps by key, so which nested types
 * get filled depends only on which class the caller asks Gson to produce.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.fitfeedsdata.CommentedBy;
import com.torvovo.fittogether.model.fitspot.EventComments;

public class PostEventCommentResponse {
    @Expose
    @SerializedName("commented_by")
    private CommentedBy commentedBy;

    @Expose
    @SerializedName("comment_text")
    private String commentText;

    /**
     * A single object, not a list. A JSON array under this key makes decoding fail.
     */
    @Expose
    @SerializedName("comments")
    private EventComments comments;

    /**
     * Kept as a raw string; no timestamp parsing is done here.
     */
    @Expose
    @SerializedName("time")
    private String time;

    public String getCommentText() {
        return commentText;
    }

    public CommentedBy getCommentedBy() {
        return commentedBy;
    }

    public EventComments getComments() {
        return comments;
    }

    public String getTime() {
        return time;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public void setCommentedBy(CommentedBy commentedBy) {
        this.commentedBy = commentedBy;
    }

    public void setComments(EventComments comments) {
        this.comments = comments;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
