/*
 * Gson target holding a single FitspotAbout object taken from the about key.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.fitspot.FitspotAbout;

public class GetFitspotAboutResponse {

    /**
     * The field name differs from the key: JSON about fills fitspotAbout, which stays null if the
     * key is absent.
     */
    @SerializedName("about")
    @Expose
    private FitspotAbout fitspotAbout;

    public FitspotAbout getFitspotAbout() {
        return fitspotAbout;
    }

    public void setFitspotAbout(FitspotAbout fitspotAbout) {
        this.fitspotAbout = fitspotAbout;
    }

}
