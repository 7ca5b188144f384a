package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer to deleting an album or one photo of an album.
 */
public class DeletePhotoResponse {

    /**
     * A primitive, so a missing key reads as false.
     */
    @SerializedName("success")
    @Expose
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
