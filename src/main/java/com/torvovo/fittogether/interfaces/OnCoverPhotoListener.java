package com.torvovo.fittogether.interfaces;

import com.torvovo.fittogether.model.apiresponse.GetProfileAboutResponse;

/**
 * Callbacks for loading and uploading the cover photo.
 */
public interface OnCoverPhotoListener {

    void onCoverPhotoResponse(GetProfileAboutResponse response);

    void onCoverPhotoSuccess();
}
