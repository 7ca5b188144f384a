/*
 * Gson target for a fitspot's groups: status, success and a list of FitspotGroups from the group
 * key, each with a getter and a setter.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.fitspot.FitspotGroups;

import java.util.List;

public class GetFitspotGroupsResponse {

    /**
     * status and success are both boxed, so they read null, not 0 or false, when their keys are
     * missing.
     */
    @SerializedName("status")
    @Expose
    private Integer status;

    @SerializedName("success")
    @Expose
    private Boolean success;

    /**
     * The singular key group holds a list, which stays null when the key is absent.
     */
    @SerializedName("group")
    @Expose
    private List<FitspotGroups> group = null;

    public List<FitspotGroups> getGroup() {
        return group;
    }

    public Integer getStatus() {
        return status;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setGroup(List<FitspotGroups> group) {
        this.group = group;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

}
