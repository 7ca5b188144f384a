package com.torvovo.fittogether.interfaces;

import com.torvovo.fittogether.model.apiresponse.AboutOptionsResponseNew;

/**
 * Receives the social user's gyms.
 */
public interface OnSocialUserGymListener {

    void onSocialGymResponse(AboutOptionsResponseNew response);
}
