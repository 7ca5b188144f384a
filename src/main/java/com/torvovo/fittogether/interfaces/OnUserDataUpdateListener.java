package com.torvovo.fittogether.interfaces;

import com.torvovo.fittogether.model.appmodels.User;

/**
 * Receives the refreshed user data.
 */
public interface OnUserDataUpdateListener {

    void onUserDataUpdate(User user);
}
