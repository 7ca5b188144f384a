/*
 * Gson target for the result of creating a message: a success value and the resulting Message
 * object, keyed success and message.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.message.Message;

public class GetCreateMessageResponse {
    /**
     * success is typed as String rather than boolean. Gson keeps a JSON true or a number in its
     * text form, so reading it needs a string comparison.
     */
    @SerializedName("success")
    @Expose
    private String success;
    @SerializedName("message")
    @Expose
    private Message message;

    /**
     * @return The success
     */
    public String getSuccess() {
        return success;
    }

    /**
     * @param success The success
     */
    public void setSuccess(String success) {
        this.success = success;
    }

    /**
     * @return The message
     */
    public Message getMessage() {
        return message;
    }

    /**
     * @param message The message
     */
    public void setMessage(Message message) {
        this.message = message;
    }
}
