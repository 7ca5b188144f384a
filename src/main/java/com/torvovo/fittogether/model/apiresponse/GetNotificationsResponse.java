/*
 * Holds one parsed notifications reply: Gson fills four lists, each from its own JSON key, and the
 * getters hand them to callers unchanged. A key missing from the JSON leaves its list null, so
 * each list must be null-checked before use.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.notifications.Events;
import com.torvovo.fittogether.model.notifications.Friendable;
import com.torvovo.fittogether.model.notifications.JoinRequest;
import com.torvovo.fittogether.model.notifications.Notifications;

import java.util.List;

public class GetNotificationsResponse {
    /**
     * Bound from the singular key "event". Gson matches on the key string, not the field name, so
     * renaming the field is harmless but changing the string stops it binding.
     */
    @SerializedName("event")
    @Expose
    private List<Events> events;
    @SerializedName("friendable")
    @Expose
    private List<Friendable> friendables;
    @SerializedName("joining_request")
    @Expose
    private List<JoinRequest> joinRequest;
    @SerializedName("notifications")
    @Expose
    private List<Notifications> notifications;

    public List<Events> getEvents() {
        return events;
    }

    public void setEvents(List<Events> events) {
        this.events = events;
    }

    public List<Friendable> getFriendables() {
        return friendables;
    }

    public void setFriendables(List<Friendable> friendables) {
        this.friendables = friendables;
    }

    public List<JoinRequest> getJoinRequest() {
        return joinRequest;
    }

    public void setJoinRequest(List<JoinRequest> joinRequest) {
        this.joinRequest = joinRequest;
    }

    public List<Notifications> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<Notifications> notifications) {
        this.notifications = notifications;
    }
}
