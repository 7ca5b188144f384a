package com.torvovo.fittogether.interfaces;

/**
 * Told when the user's gyms have been saved.
 */
public interface OnGymUpdateListener {

    void onGymUpdate();
}
