/*
 * Holds one push payload as Gson reads it, each field from the key in its SerializedName. The
 * payload has counters, a title and body, an id, a timestamp, a flag, and nested sender,
 * conversation and notification objects. When a key is missing, primitive fields fall back to 0 or
 * false, while String and object fields fall back to null. Getters and setters only read and
 * replace fields.
 */
package com.torvovo.fittogether.model.pushnotifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.fitfeedsdata.UserInfo;
import com.torvovo.fittogether.model.message.Conversation;
import com.torvovo.fittogether.model.notifications.Notification;

public class PushNotification {

    /**
     * Read as a long, so a created_at string that does not parse as a whole number, such as a
     * formatted date, makes Gson throw during parsing.
     */
    @SerializedName("created_at")
    @Expose
    private long createdAt;

    @SerializedName("message_count")
    @Expose
    private int messageCount;

    /**
     * Kept as a String, and a JSON number under this key is stored as its digits.
     */
    @SerializedName("notification_id")
    @Expose
    private String notificationId;

    /**
     * The three counts are independent ints, and nothing here checks that total_count equals
     * message_count plus notification_count.
     */
    @SerializedName("notification_count")
    @Expose
    private int notificationCount;

    @SerializedName("total_count")
    @Expose
    private int totalCount;

    @SerializedName("body")
    @Expose
    private String body;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("notification_sender")
    @Expose
    private UserInfo notificationSender;

    @SerializedName("conversations")
    @Expose
    private Conversation conversations;

    @SerializedName("notification")
    @Expose
    private Notification notification;

    /**
     * Gson maps the is_message_notification key straight onto this field. The accessors are named
     * isMessageNotification and setMessageNotification, which matters only to code that relies on
     * bean naming.
     */
    @SerializedName("is_message_notification")
    @Expose
    private boolean isMessageNotification;

    public String getBody() {
        return body;
    }

    public Conversation getConversations() {
        return conversations;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public Notification getNotification() {
        return notification;
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public UserInfo getNotificationSender() {
        return notificationSender;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public boolean isMessageNotification() {
        return isMessageNotification;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setConversations(Conversation conversations) {
        this.conversations = conversations;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public void setMessageNotification(boolean messageNotification) {
        isMessageNotification = messageNotification;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    public void setNotificationCount(int notificationCount) {
        this.notificationCount = notificationCount;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public void setNotificationSender(UserInfo notificationSender) {
        this.notificationSender = notificationSender;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
