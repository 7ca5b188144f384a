/*
 * Holds one image URL under the "url" key. It is Serializable so that a VideoThumbnail containing
 * it can be serialized as a whole.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Large implements Serializable {

    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
