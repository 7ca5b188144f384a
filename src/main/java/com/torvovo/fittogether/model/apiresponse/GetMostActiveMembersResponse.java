/*
 * Gson target pairing a success flag with a list of MostActiveMembers.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.fitfeedsdata.MostActiveMembers;

import java.util.List;

public class GetMostActiveMembersResponse {

    /**
     * The false initializer matches the primitive default, so a reply without success reads as
     * false. The initializer runs because the class has the implicit no-argument constructor.
     */
    @SerializedName("success")
    @Expose
    private boolean success = false;

    /**
     * The key mostActive is camelCase, unlike the snake_case keys elsewhere; the list stays null
     * when the key is absent.
     */
    @SerializedName("mostActive")
    @Expose
    private List<MostActiveMembers> mostActiveMembers;

    public List<MostActiveMembers> getMostActiveMembers() {
        return mostActiveMembers;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setMostActiveMembers(List<MostActiveMembers> mostActiveMembers) {
        this.mostActiveMembers = mostActiveMembers;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
