/*
 * Read-only stories result: a story list, the viewer's own story and its type, and a remaining
 * count. All are set by Gson through reflection, since no setters exist.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetStoriesResponse {

    @SerializedName("stories")
    private List<StoriesResponseItem> getStoriesResponse;

    @SerializedName("my_story_type")
    private String myStoryType;

    @SerializedName("my_story")
    private String myStory;

    /**
     * Stays 0 when the key is missing or null.
     */
    @SerializedName("remaining_count")
    private int remainingCount;

    public List<StoriesResponseItem> getGetStoriesResponse() {
        return getStoriesResponse;
    }

    public String getMyStory() {
        return myStory;
    }

    public String getMyStoryType() {
        return myStoryType;
    }

    public int getRemainingCount() {
        return remainingCount;
    }
}
