/*
 * Pairs a success flag with a Settings object decoded from "settings". These fields carry no
 * @Expose, so only a Gson instance that does not require that annotation will decode them.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.appmodels.Settings;

public class NotificationSettingsResponse {

    /**
     * A primitive, so it reads false when the key is absent.
     */
    @SerializedName("success")
    private boolean success;

    @SerializedName("settings")
    private Settings settings;

    public Settings getSettings() {
        return settings;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

}
