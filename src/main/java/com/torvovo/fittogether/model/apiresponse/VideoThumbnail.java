/*
 * Groups a base url with nested Large and Thumb objects, each carrying its own url. Its field
 * types are Serializable too, so Java serialization can write the whole object graph. A
 * non-serializable field type here would make writing throw NotSerializableException.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoThumbnail implements Serializable {

    @Expose
    @SerializedName("large")
    private Large large;

    @Expose
    @SerializedName("thumb")
    private Thumb thumb;

    @Expose
    @SerializedName("url")
    private String url;

    public Large getLarge() {
        return large;
    }

    public Thumb getThumb() {
        return thumb;
    }

    public String getUrl() {
        return url;
    }
}
