/*
 * Groups a profile's about section: the detailed AboutProfile, the challenge counters and a cover
 * image string, each read by Gson from the key named in its annotation.
 */
package com.torvovo.fittogether.model.profileabout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class About {

    @SerializedName("about")
    @Expose
    private AboutProfile about;
    /**
     * The key challange is matched literally, so the annotation text must keep this spelling for
     * Gson to fill the field.
     */
    @SerializedName("challange")
    @Expose
    private Challange challange;
    @SerializedName("cover_img")
    @Expose
    private String coverImg;

    public AboutProfile getAbout() {
        return about;
    }

    public Challange getChallange() {
        return challange;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setAbout(AboutProfile about) {
        this.about = about;
    }

    public void setChallange(Challange challange) {
        this.challange = challange;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

}
