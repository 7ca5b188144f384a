/*
 * Holds a "success" value as text, a message, and the "status" number, which is stored as
 * responseCode.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.SerializedName;

public class ProfileResponse {

    /**
     * A String field, so a JSON true arrives as "true" and a JSON number arrives as its text.
     * getData and setData read and write this field.
     */
    @SerializedName("success")
    private String success;

    @SerializedName("message")
    private String message;

    /**
     * An int, so a missing status reads as 0.
     */
    @SerializedName("status")
    private int responseCode;

    public String getData() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setData(String success) {
        this.success = success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }
}
