package com.torvovo.fittogether.interfaces;

/**
 * Told when a user has been blocked.
 */
public interface OnUserBlockListener {

    void onUserBlockResponse();
}
