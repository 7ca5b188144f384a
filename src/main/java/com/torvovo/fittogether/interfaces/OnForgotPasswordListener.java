package com.torvovo.fittogether.interfaces;

/**
 * Told when the password reset mail has been sent.
 */
public interface OnForgotPasswordListener {

    void onForgotPasswordSuccess();
}
