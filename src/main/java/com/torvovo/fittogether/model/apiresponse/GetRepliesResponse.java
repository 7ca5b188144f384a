/*
 * Read-only replies result: a success flag and the reply list, both set by Gson.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.reply.Reply;

import java.util.List;

public class GetRepliesResponse {

    @SerializedName("success")
    private boolean success;

    @SerializedName("replies")
    @Expose
    private List<Reply> replies = null;

    public List<Reply> getReplies() {
        return replies;
    }

    public boolean isSuccess() {
        return success;
    }

}
