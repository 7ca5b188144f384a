/*
 * Minimal result body: a Boolean success flag and an errors string.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SuccessResponse {

    /**
     * A String field, so a JSON object or array under "errors" makes decoding fail.
     */
    @Expose
    @SerializedName("errors")
    private String errors;

    /**
     * A wrapper Boolean, so getSuccess returns null when the key is missing. Boolean.TRUE.equals
     * on the result avoids unboxing a null.
     */
    @Expose
    @SerializedName("success")
    private Boolean success;

    public String getErrors() {
        return errors;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setErrors(String errors) {
        this.errors = errors;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }
}
