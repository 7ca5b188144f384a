package com.torvovo.fittogether.hashtag;

import com.torvovo.fittogether.hashtag.views.HashTagView;

/**
 * Implemented by screens that react to a tapped tag inside a HashTagView.
 */
public interface OnHashTagClickListener {

    /**
     * Called when a hashTag has been clicked
     */
    void onClick(HashTagView hashTagView, char hashTagType, String hashTag);
}
