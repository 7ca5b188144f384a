/*
 * Pairs a profile's video list with the profile's owner, both filled by Gson. A missing key leaves
 * its field null.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.appmodels.Video;

import java.util.List;

public class GetProfileVideos {
    /**
     * Keeps the videos in the order Gson reads them from the JSON array.
     */
    @SerializedName("video")
    @Expose
    private List<Video> video = null;
    @SerializedName("profile_user")
    @Expose
    private User profileUser;

    public User getProfileUser() {
        return profileUser;
    }

    public void setProfileUser(User profileUser) {
        this.profileUser = profileUser;
    }

    public List<Video> getVideo() {
        return video;
    }

    public void setVideo(List<Video> video) {
        this.video = video;
    }
}
