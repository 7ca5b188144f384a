/*
 * Holds suggested fitspots together with the reply's success flag, status code and count, all
 * bound by Gson. The primitives default to false or 0 when their keys are missing.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.fitfeedsdata.Fitspot;

import java.util.List;

public class GetSuggestedFitspotsResponse {

    @Expose
    @SerializedName("success")
    private boolean success = false;

    @Expose
    @SerializedName("status")
    private int status = 0;

    /**
     * count is sent separately from the list and is not checked against fitspots.size(), so the
     * two can differ.
     */
    @Expose
    @SerializedName("count")
    private int count = 0;

    @Expose
    @SerializedName("suggested_fitspots")
    private List<Fitspot> fitspots = null;

    public int getCount() {
        return count;
    }

    /**
     * Null, not empty, when no suggested_fitspots key arrives.
     */
    public List<Fitspot> getFitspots() {
        return fitspots;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFitspots(List<Fitspot> fitspots) {
        this.fitspots = fitspots;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
