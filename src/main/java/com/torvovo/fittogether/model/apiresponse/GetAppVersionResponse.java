/*
 * Gson target for a version reply holding two strings, errors and version, each mapped from the
 * JSON key of the same name.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetAppVersionResponse {

    /**
     * Left null when the reply carries no errors key.
     */
    @SerializedName("errors")
    @Expose
    private String errors;

    @SerializedName("version")
    @Expose
    private String version;

    public String getErrors() {
        return errors;
    }

    public String getVersion() {
        return version;
    }

    public void setErrors(String errors) {
        this.errors = errors;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
