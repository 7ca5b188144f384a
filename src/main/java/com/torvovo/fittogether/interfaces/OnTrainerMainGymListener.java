package com.torvovo.fittogether.interfaces;

import com.torvovo.fittogether.model.apiresponse.GetSettingTrainerNewResponse;

/**
 * Callbacks for loading and saving the trainer's main gym and specialities.
 */
public interface OnTrainerMainGymListener {

    void onTrainerMainGymResponse(GetSettingTrainerNewResponse response);

    void onTrainerMainGymUpdate();
}
