package com.torvovo.fittogether.interfaces;

/**
 * Receives the option tapped in the create-story popup.
 */
public interface CreateStoryPopupListener {

    /**
     * option: 0 text story, 1 gallery, 2 image, 3 video.
     */
    void createStoryPopupSelection(int option);
}
