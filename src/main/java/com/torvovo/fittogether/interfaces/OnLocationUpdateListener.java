package com.torvovo.fittogether.interfaces;

/**
 * Told when the user's location has been saved.
 */
public interface OnLocationUpdateListener {

    void onLocationUpdate();
}
