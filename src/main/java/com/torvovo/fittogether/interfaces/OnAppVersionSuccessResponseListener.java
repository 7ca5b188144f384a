package com.torvovo.fittogether.interfaces;

/**
 * Receives the latest app version reported by the server.
 */
public interface OnAppVersionSuccessResponseListener {

    void onAppUpdate(String latestVersion);
}
