package com.torvovo.fittogether.interfaces;

/**
 * Told when the date of birth has been saved.
 */
public interface OnDOBUpdateListener {

    void onDOBUpdate();
}
