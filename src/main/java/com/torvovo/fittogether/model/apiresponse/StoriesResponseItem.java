/*
 * Describes one story with its author account and can nest further stories of the same type under
 * "stories". Only storyType has a setter, so callers can relabel an item after decoding, while
 * every other value is fixed by the JSON.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoriesResponseItem {

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("preview")
    private String preview;

    @SerializedName("caption")
    private String caption;

    @SerializedName("video_thumbnail")
    private String videoThumbnail;

    @SerializedName("text")
    private String text;

    @SerializedName("share_with")
    private String shareWith;

    @SerializedName("account")
    private StoriesAccount account;

    /**
     * id and kudosCount are primitives and read 0 when their keys are absent.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("kudos_count")
    private int kudosCount;

    /**
     * Recursive: each element is another StoriesResponseItem with its own optional stories list.
     * Gson handles this by reusing the adapter for the same type, and the list is null when the
     * key is absent.
     */
    @SerializedName("stories")
    private List<StoriesResponseItem> stories;

    @SerializedName("story_type")
    private String storyType;

    @SerializedName("image")
    private String image;

    /**
     * A wrapper Boolean, so it has three states: true, false, or null when the key is missing.
     * Unboxing a null into a boolean throws NullPointerException.
     */
    @SerializedName("liked")
    private Boolean liked;

    /**
     * Overwrites the story_type value that came from decoding.
     */
    public void setStoryType(String storyType) {
        this.storyType = storyType;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getPreview() {
        return preview;
    }

    public String getCaption() {
        return caption;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public String getText() {
        return text;
    }

    public String getShareWith() {
        return shareWith;
    }

    public StoriesAccount getAccount() {
        return account;
    }

    public int getId() {
        return id;
    }

    public int getKudosCount() {
        return kudosCount;
    }

    public List<StoriesResponseItem> getStories() {
        return stories;
    }

    public String getStoryType() {
        return storyType;
    }

    public String getImage() {
        return image;
    }

    public Boolean getLiked() {
        return liked;
    }
}
