package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.fitspot.Comments;

import java.util.List;

/**
 * The comments of an event. The edit endpoint answers in the same shape, and its caller reads the
 * edited comment at index 0. comment stays null when its key is missing.
 */
public class GetEventCommentsResponse {

    @SerializedName("comment")
    @Expose
    private List<Comments> comment = null;

    public List<Comments> getComment() {
        return comment;
    }
}
