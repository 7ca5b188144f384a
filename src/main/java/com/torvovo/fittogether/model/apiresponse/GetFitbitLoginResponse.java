package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer to saving the Fitbit tokens. 200 means the data synced; any other status asks the
 * caller to fetch fresh tokens.
 */
public class GetFitbitLoginResponse {

    /**
     * Boxed, so a missing key reads as null and comparing it with 200 throws.
     */
    @SerializedName("status")
    @Expose
    private Integer status;

    public Integer getStatus() {
        return status;
    }
}
