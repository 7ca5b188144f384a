/*
 * Gson target wrapping a list of MyGym entries, read and replaced through getMyGyms and setMyGyms.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.profileabout.MyGym;

import java.util.List;

public class GetGymsResponse {

    /**
     * The JSON key gyms fills myGyms, which stays null if the key is missing.
     */
    @SerializedName("gyms")
    @Expose
    private List<MyGym> myGyms;

    public List<MyGym> getMyGyms() {
        return myGyms;
    }

    public void setMyGyms(List<MyGym> myGyms) {
        this.myGyms = myGyms;
    }
}
