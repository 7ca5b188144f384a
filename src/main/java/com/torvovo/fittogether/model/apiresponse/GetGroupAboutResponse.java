/*
 * Gson target holding one GroupAbout object from the about key.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.groups.GroupAbout;

public class GetGroupAboutResponse {

    /**
     * Uses the same about key as the fitspot reply; the declared field type decides which object
     * Gson builds.
     */
    @SerializedName("about")
    @Expose
    private GroupAbout groupAbout;

    public GroupAbout getGroupAbout() {
        return groupAbout;
    }

    public void setGroupAbout(GroupAbout groupAbout) {
        this.groupAbout = groupAbout;
    }

}
