package com.torvovo.fittogether.interfaces;

import com.torvovo.fittogether.model.appmodels.SettingActivity;

import java.util.List;

/**
 * Callbacks for loading and saving the user's activities.
 */
public interface OnActivitiesListener {

    void onActivitiesResponse(List<SettingActivity> list);

    void onUpdateActivitiesResponse();
}
