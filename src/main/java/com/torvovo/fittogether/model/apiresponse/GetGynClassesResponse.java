/*
 * Gson target for a gym class reply that carries only status text: errors, message and a success
 * flag, with no class data.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetGynClassesResponse {

    /**
     * errors is a single String, not a list.
     */
    @SerializedName("errors")
    @Expose
    private String errors;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Boxed Boolean, null when the key is missing, so it must be checked before unboxing.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;

    public String getErrors() {
        return errors;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setErrors(String errors) {
        this.errors = errors;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }
}
