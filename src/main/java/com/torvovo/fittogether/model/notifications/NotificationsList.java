/*
 * Holds one notification entry as Gson maps it from JSON. Each @SerializedName value is the JSON
 * key read into the field below it, and the getters and setters only read and write those fields.
 * Several nested objects hang off one entry: event request, friendship, join request and
 * notification object. Any of them whose key is missing from the JSON stays null, so readers
 * should null-check before use.
 */
package com.torvovo.fittogether.model.notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationsList {

    @SerializedName("created_at")
    @Expose
    private long createdAt;
    @SerializedName("event_request")
    @Expose
    private Events events;
    @SerializedName("friendable")
    @Expose
    private Friendable friendable;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("is_read")
    @Expose
    private String isRead;
    @SerializedName("join_request")
    @Expose
    private JoinRequest joinRequest;
    @SerializedName("notification_title")
    @Expose
    private String notificationTitle;
    @SerializedName("notification_type")
    @Expose
    private String notificationType;
    @SerializedName("notifications_object")
    @Expose
    private Notifications notifications;
    @SerializedName("time")
    @Expose
    private String time;

    public long getCreatedAt() {
        return createdAt;
    }

    public Events getEvents() {
        return events;
    }

    public Friendable getFriendable() {
        return friendable;
    }

    public Integer getId() {
        return id;
    }

    public String getIsRead() {
        return isRead;
    }

    public JoinRequest getJoinRequest() {
        return joinRequest;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public Notifications getNotifications() {
        return notifications;
    }

    public String getTime() {
        return time;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setEvents(Events events) {
        this.events = events;
    }

    public void setFriendable(Friendable friendable) {
        this.friendable = friendable;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public void setJoinRequest(JoinRequest joinRequest) {
        this.joinRequest = joinRequest;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public void setNotifications(Notifications notifications) {
        this.notifications = notifications;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
