/*
 * Gson target for the result of a comment reply: a success flag and a Reply object, keyed success
 * and reply.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.reply.Reply;

import java.io.Serializable;

/**
 * Java serialization of this object also writes the nested Reply, so it works only if Reply is
 * serializable too.
 */
public class GetCommentReplyResponse implements Serializable {

    @SerializedName("success")
    private boolean success;

    @SerializedName("reply")
    private Reply reply;

    public Reply getReply() {
        return reply;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setReply(Reply reply) {
        this.reply = reply;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
