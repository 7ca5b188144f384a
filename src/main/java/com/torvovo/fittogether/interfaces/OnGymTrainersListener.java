package com.torvovo.fittogether.interfaces;

import com.torvovo.fittogether.model.apiresponse.GetTrainersResponse;

/**
 * Receives the trainers of the gym.
 */
public interface OnGymTrainersListener {

    void onGymTrainersResponse(GetTrainersResponse response);
}
