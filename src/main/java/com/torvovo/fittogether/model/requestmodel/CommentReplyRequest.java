package com.torvovo.fittogether.model.requestmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Class to create a param object to send the params of a comment reply for the request
 * by using retrofit 2.
 *
 */
public class CommentReplyRequest {

    @Expose
    @SerializedName("reply")
    String reply;

    /**
     * Boxed Integer. A null id is left out of the JSON, since the Gson in ApiClient does not
     * serialize nulls.
     */
    @Expose
    @SerializedName("comment_id")
    Integer commentId;

    public CommentReplyRequest(Integer commentId, String reply) {
        this.commentId = commentId;
        this.reply = reply;
    }
}
