/*
 * Holds one conversation entry as read from JSON: an Integer id, a nested Message and a UserInfo
 * under the user key. Gson fills each field from the key in its @SerializedName, and the getters
 * and setters pass the fields through unchanged.
 */
package com.torvovo.fittogether.model.message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.fitfeedsdata.UserInfo;

public class Conversation {
    @SerializedName("conversation_id")
    @Expose
    private Integer conversationId;
    /**
     * The explicit null matches Java's default, so a missing message or user key leaves the field
     * null.
     */
    @SerializedName("message")
    @Expose
    private Message message = null;
    @SerializedName("user")
    @Expose
    private UserInfo user = null;

    public Integer getConversationId() {
        return conversationId;
    }

    public Message getMessage() {
        return message;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setConversationId(Integer conversationId) {
        this.conversationId = conversationId;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }
}
