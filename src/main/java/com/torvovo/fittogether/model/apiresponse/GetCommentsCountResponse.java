/*
 * Gson target pairing a comment count with a success flag.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetCommentsCountResponse {

    /**
     * Primitive int, so a missing count key reads as 0.
     */
    @SerializedName("count")
    @Expose
    private int count;

    /**
     * Boxed Boolean, so getSuccess returns null when the key is absent, and unboxing that value in
     * a condition throws.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;

    public int getCount() {
        return count;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }
}
