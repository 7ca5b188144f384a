package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Number of gym check-ins between the requested from and to dates.
 */
public class GetCheckInCountResponse {

    /**
     * A primitive, so a missing key reads as 0.
     */
    @SerializedName("count")
    @Expose
    private int count;

    public int getCount() {
        return count;
    }
}
