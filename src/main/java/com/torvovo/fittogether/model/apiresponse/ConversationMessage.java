package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.fitfeedsdata.UserInfo;
import com.torvovo.fittogether.model.message.Message;

/**
 * One message of a conversation thread with the user who wrote it. A reply to a story also
 * carries the story's preview and type.
 */
public class ConversationMessage {

    @SerializedName("message")
    @Expose
    private Message message;

    /**
     * The image url, or the text itself for a text story. Starts empty, so a message built on the
     * device (with no story) shows no preview; an explicit JSON null still sets it to null.
     */
    @SerializedName("story_preview")
    @Expose
    private String storyPreview = "";

    /**
     * "text" for a text story; any other non-empty value is shown as an image.
     */
    @SerializedName("story_type")
    @Expose
    private String storyType = "";

    @SerializedName("user")
    @Expose
    private UserInfo user;

    public Message getMessage() {
        return message;
    }

    public String getStoryPreview() {
        return storyPreview;
    }

    public String getStoryType() {
        return storyType;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }
}
