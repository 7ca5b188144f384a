/*
 * Wraps one Notification with its sender as a User and the img, time and notification_id strings
 * from the same JSON object; Gson fills each field by key and leaves missing ones null.
 */
package com.torvovo.fittogether.model.notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.appmodels.User;

public class Notifications {
    @SerializedName("img")
    @Expose
    private String img;
    @SerializedName("notification")
    @Expose
    private Notification notification;
    /**
     * notification_id is a String here while the nested Notification's id is an Integer; they are
     * separate fields, and nothing ties them together. Gson stores a JSON number here as its text,
     * so 7 becomes "7".
     */
    @SerializedName("notification_id")
    @Expose
    private String notificationId;
    @SerializedName("notification_sender")
    @Expose
    private User notificationSender;
    @SerializedName("time")
    @Expose
    private String time;

    public String getImg() {
        return img;
    }

    public Notification getNotification() {
        return notification;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public User getNotificationSender() {
        return notificationSender;
    }

    public String getTime() {
        return time;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public void setNotificationSender(User notificationSender) {
        this.notificationSender = notificationSender;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
