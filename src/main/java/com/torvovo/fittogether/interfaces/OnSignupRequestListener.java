package com.torvovo.fittogether.interfaces;

import com.torvovo.fittogether.model.datamodel.SignupRequest;

/**
 * Told when a sign-up has completed.
 */
public interface OnSignupRequestListener {

    void onSignupSuccess(String userId, SignupRequest request);

    void onSignupSuccess();
}
