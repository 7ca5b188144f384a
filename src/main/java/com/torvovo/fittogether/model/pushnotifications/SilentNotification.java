/*
 * Wraps a single NotificationAction read from the silent_notification key.
 */
package com.torvovo.fittogether.model.pushnotifications;

import com.google.gson.annotations.SerializedName;

public class SilentNotification {

    /**
     * Has no Expose annotation, so a Gson instance built with excludeFieldsWithoutExposeAnnotation
     * skips this field and leaves it null.
     */
    @SerializedName("silent_notification")
    private NotificationAction notificationAction;

    public NotificationAction getNotificationAction() {
        return notificationAction;
    }

    public void setNotificationAction(NotificationAction notificationAction) {
        this.notificationAction = notificationAction;
    }
}
