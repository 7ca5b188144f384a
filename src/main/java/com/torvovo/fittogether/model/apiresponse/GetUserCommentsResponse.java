package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.fitfeedsdata.Comment;

import java.util.List;

/**
 * The comments of a post. The edit endpoint answers in the same shape, and its caller reads the
 * edited comment at index 0. comment stays null when its key is missing.
 */
public class GetUserCommentsResponse {

    @SerializedName("comment")
    @Expose
    private List<Comment> comment = null;

    public List<Comment> getComment() {
        return comment;
    }
}
