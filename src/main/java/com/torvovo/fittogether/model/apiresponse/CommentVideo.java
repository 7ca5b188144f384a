package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The video attached to a comment or reply. Serializable so that a Reply holding it can be
 * serialized. The url is protocol-relative; callers prefix "https:".
 */
public class CommentVideo implements Serializable {

    @Expose
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
