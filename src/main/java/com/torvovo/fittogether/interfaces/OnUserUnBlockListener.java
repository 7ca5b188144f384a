package com.torvovo.fittogether.interfaces;

/**
 * Told when a user has been unblocked.
 */
public interface OnUserUnBlockListener {

    void onUserUnBlockResponse();
}
