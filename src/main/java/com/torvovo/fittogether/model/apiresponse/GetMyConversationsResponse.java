package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.message.Conversation;

import java.util.List;

/**
 * One page of the user's conversations, each with its latest message. conversations stays null
 * when its key is missing.
 */
public class GetMyConversationsResponse {

    @SerializedName("conversations")
    @Expose
    private List<Conversation> conversations = null;

    public List<Conversation> getConversations() {
        return conversations;
    }
}
