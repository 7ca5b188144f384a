/*
 * Holds one item for a notifications list: an int type plus four slots for Friendable, Events,
 * Notifications and JoinRequest. Unlike the classes it holds, its fields carry no Gson
 * annotations.
 */
package com.torvovo.fittogether.model.notifications;

public class NotificationItems {
    /**
     * type defaults to 0 and is set apart from the four slots; nothing here checks that it matches
     * whichever slot is filled.
     */
    private int type;

    private Friendable friendable;
    private Events events;
    private Notifications notifications;
    private JoinRequest joinRequest;

    public Events getEvents() {
        return events;
    }

    public Friendable getFriendable() {
        return friendable;
    }

    public JoinRequest getJoinRequest() {
        return joinRequest;
    }

    public Notifications getNotifications() {
        return notifications;
    }

    public int getType() {
        return type;
    }

    public void setEvents(Events events) {
        this.events = events;
    }

    public void setFriendable(Friendable friendable) {
        this.friendable = friendable;
    }

    public void setJoinRequest(JoinRequest joinRequest) {
        this.joinRequest = joinRequest;
    }

    public void setNotifications(Notifications notifications) {
        this.notifications = notifications;
    }

    public void setType(int type) {
        this.type = type;
    }
}
