package com.torvovo.fittogether.model.pushnotifications;

import com.google.gson.annotations.SerializedName;

/**
 * The action of a silent push, such as "CLEAR_DATA".
 */
public class NotificationAction {

    @SerializedName("action")
    private String action;

    public String getAction() {
        return action;
    }
}
