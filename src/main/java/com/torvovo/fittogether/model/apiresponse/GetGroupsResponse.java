package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.groups.Group;

import java.util.List;

/**
 * One page of groups: all groups, or the groups the user belongs to. groups stays null when its
 * key is missing.
 */
public class GetGroupsResponse {

    @SerializedName("groups")
    @Expose
    private List<Group> groups = null;

    public List<Group> getGroups() {
        return groups;
    }
}
