package com.torvovo.fittogether.interfaces;

/**
 * Receives the choice made in the camera-or-gallery dialog.
 */
public interface MediaPickerListener {

    /**
     * 1 means camera, 2 means gallery.
     */
    void result(int request);

    /**
     * The dialog was cancelled without a choice.
     */
    void dismiss();
}
