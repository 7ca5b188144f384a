/*
 * Single-method callback; implementers get the whole AboutOptionsResponseNew, gyms under getGymId.
 */
package com.torvovo.fittogether.interfaces;

import com.torvovo.fittogether.model.apiresponse.AboutOptionsResponseNew;

/**
 * Receives the trainer's gyms.
 */
public interface OnTrainerGymListener {

    void onTrainerGymResponse(AboutOptionsResponseNew response);
}
