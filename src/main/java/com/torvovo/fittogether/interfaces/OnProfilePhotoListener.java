package com.torvovo.fittogether.interfaces;

/**
 * Told when the profile photo has been uploaded.
 */
public interface OnProfilePhotoListener {

    void onProfilePhotoSuccess();
}
