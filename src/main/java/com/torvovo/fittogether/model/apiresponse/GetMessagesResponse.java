package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The messages of one conversation, in the order they are shown. conversations stays null when its
 * key is missing.
 */
public class GetMessagesResponse {

    @SerializedName("conversations")
    @Expose
    private List<ConversationMessage> conversations = null;

    public List<ConversationMessage> getConversations() {
        return conversations;
    }
}
