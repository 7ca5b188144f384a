package com.torvovo.fittogether.interfaces;

import com.torvovo.fittogether.model.appmodels.User;

/**
 * Receives the signed in user.
 */
public interface OnLoginRequestListener {

    void onLoginSuccess(User user);
}
