package com.torvovo.fittogether.interfaces;

/**
 * Tells whether an email address already has an account.
 */
public interface OnCheckEmailRequestListener {

    void onEmailExist(boolean isEmailExist);
}
