package com.torvovo.fittogether.interfaces;

/**
 * Plain success or failure of a request.
 */
public interface OnSuccessResponseListener {

    void onSuccess();

    void onFailure();
}
