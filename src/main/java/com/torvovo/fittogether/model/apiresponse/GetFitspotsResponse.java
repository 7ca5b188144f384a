/*
 * Gson target wrapping a list of Fitspot entries from the fitspots key.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.fitfeedsdata.Fitspot;

import java.util.List;

public class GetFitspotsResponse {

    /**
     * Stays null, not empty, if fitspots is absent, despite the explicit initializer.
     */
    @SerializedName("fitspots")
    @Expose
    private List<Fitspot> fitspots = null;

    public List<Fitspot> getFitspots() {
        return fitspots;
    }

    public void setFitspots(List<Fitspot> fitspots) {
        this.fitspots = fitspots;
    }

}
