package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.fitspot.EventPost;

import java.util.List;

/**
 * The events of a fitspot or of a group; both endpoints answer in this shape. eventPosts stays
 * null when its key is missing.
 */
public class GetFitspotEventsResponse {

    @SerializedName("events")
    @Expose
    private List<EventPost> eventPosts = null;

    public List<EventPost> getEventPosts() {
        return eventPosts;
    }
}
