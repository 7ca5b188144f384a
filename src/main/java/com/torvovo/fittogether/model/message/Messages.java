/*
 * Wraps a Message together with a sender UserInfo and two display strings, img and time, as nested
 * in one JSON object; Gson fills each field from its named key, and a missing key leaves that
 * field null.
 */
package com.torvovo.fittogether.model.message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.fitfeedsdata.UserInfo;

public class Messages {
    @SerializedName("img")
    @Expose
    private String img;
    @SerializedName("message")
    @Expose
    private Message message;
    @SerializedName("sender")
    @Expose
    private UserInfo sender;
    /**
     * time is plain text from the JSON, separate from the nested Message's created_at and
     * updated_at.
     */
    @SerializedName("time")
    @Expose
    private String time;

    public String getImg() {
        return img;
    }

    public Message getMessage() {
        return message;
    }

    public UserInfo getSender() {
        return sender;
    }

    public String getTime() {
        return time;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public void setSender(UserInfo sender) {
        this.sender = sender;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
