package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.appmodels.Video;

import java.util.List;

/**
 * The videos of a fitspot or of a group. Unlike GetProfileVideos it carries no profile user.
 * video stays null when its key is missing.
 */
public class GetFitspotProfileVideos {

    @SerializedName("video")
    @Expose
    private List<Video> video = null;

    public List<Video> getVideo() {
        return video;
    }
}
