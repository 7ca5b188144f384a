/*
 * Holds the activity settings data: the full activity list and a list of activity ids, both set by
 * Gson.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.appmodels.SettingActivity;

import java.util.List;

public class GetSettingActivitiesResponse {
    @SerializedName("activities")
    @Expose
    private List<SettingActivity> activities = null;
    /**
     * Ids are kept as strings, so a JSON array [3, 7] is stored as "3" and "7", and matching
     * against numeric ids needs a conversion.
     */
    @SerializedName("activity_id")
    @Expose
    private List<String> activityId = null;

    public List<SettingActivity> getActivities() {
        return activities;
    }

    public List<String> getActivityId() {
        return activityId;
    }

    public void setActivities(List<SettingActivity> activities) {
        this.activities = activities;
    }

    public void setActivityId(List<String> activityId) {
        this.activityId = activityId;
    }
}
