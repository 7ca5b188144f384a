package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.profilephotos.Photo;

import java.util.List;

/**
 * The photos of a fitspot or of a group. Unlike GetPhotosResponse it has no albums. photos stays
 * null when its key is missing.
 */
public class GetFitspotPhotosResponse {

    @SerializedName("photos")
    @Expose
    private List<Photo> photos = null;

    public List<Photo> getPhotos() {
        return photos;
    }
}
