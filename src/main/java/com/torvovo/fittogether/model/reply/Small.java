package com.torvovo.fittogether.model.reply;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson fills only the url key; any other keys in the object are skipped.
 */
public class Small implements Serializable {

    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
