package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer to creating an album post. Only the message is read: a message containing "succes"
 * counts as a created album.
 */
public class AlbumPostResponse {

    @SerializedName("message")
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }
}
