package com.torvovo.fittogether.interfaces;

/**
 * Told when a comment kudos request has been answered.
 */
public interface OnCommentKudosResponseListener {

    void onCommentKudosSuccess();
}
