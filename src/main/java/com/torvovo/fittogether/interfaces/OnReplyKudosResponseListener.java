package com.torvovo.fittogether.interfaces;

/**
 * Told when a reply kudos request has been answered.
 */
public interface OnReplyKudosResponseListener {

    void onReplyKudosSuccess();
}
