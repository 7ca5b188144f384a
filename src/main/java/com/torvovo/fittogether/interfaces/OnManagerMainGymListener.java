package com.torvovo.fittogether.interfaces;

import com.torvovo.fittogether.model.apiresponse.GetSettingAboutGymManagerResponse;

/**
 * Callbacks for loading and saving the gym manager's main gym.
 */
public interface OnManagerMainGymListener {

    void onManagerMainGymResponse(GetSettingAboutGymManagerResponse response);

    void onManagerMainGymUpdate();
}
