package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer to deleting or disabling the signed-in account; both endpoints answer in this shape.
 */
public class DeleteAccountResponse {

    /**
     * Boxed, so a missing key reads as null and unboxing it throws.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;

    public Boolean getSuccess() {
        return success;
    }
}
