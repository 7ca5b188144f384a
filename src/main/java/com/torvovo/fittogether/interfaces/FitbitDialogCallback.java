package com.torvovo.fittogether.interfaces;

/**
 * Receives the answer from the Fitbit connect dialog.
 */
public interface FitbitDialogCallback {

    void onFitbitDialogResult(boolean result);
}
