/*
 * Outer wrapper whose only field is filled from the notifications_object key. Reading it from JSON
 * yields the nested PushNotification, or null when that key is absent.
 */
package com.torvovo.fittogether.model.pushnotifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FtPushNotification {

    @SerializedName("notifications_object")
    @Expose
    private PushNotification pushNotification;

    public PushNotification getPushNotification() {
        return pushNotification;
    }

    public void setPushNotification(PushNotification pushNotification) {
        this.pushNotification = pushNotification;
    }
}
