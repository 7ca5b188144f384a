/*
 * Bundles one event entry as the JSON nests it: an account User, the Event itself, an
 * EventAttender record, and flat strings for the date, times, image and location. Gson fills each
 * part from its key; no code here ties the nested objects together.
 */
package com.torvovo.fittogether.model.notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.appmodels.User;

public class Events {
    @SerializedName("account")
    @Expose
    private User account;
    @SerializedName("event")
    @Expose
    private Event event;
    @SerializedName("eventattender")
    @Expose
    private EventAttender eventAttender;
    /**
     * These top-level date and time strings are separate from the Event's own event_date,
     * event_start_time and event_end_time; each is filled from its own JSON level, so they can
     * differ, and one can be null while the other is set.
     */
    @SerializedName("event_date")
    @Expose
    private String eventDate;
    @SerializedName("event_end_time")
    @Expose
    private String eventEndTime;
    @SerializedName("event_start_time")
    @Expose
    private String eventStartTime;
    /**
     * img and location are kept as given; nothing here checks their form.
     */
    @SerializedName("img")
    @Expose
    private String img;
    @SerializedName("location")
    @Expose
    private String location;

    public User getAccount() {
        return account;
    }

    public Event getEvent() {
        return event;
    }

    public EventAttender getEventAttender() {
        return eventAttender;
    }

    public String getEventDate() {
        return eventDate;
    }

    public String getEventEndTime() {
        return eventEndTime;
    }

    public String getEventStartTime() {
        return eventStartTime;
    }

    public String getImg() {
        return img;
    }

    public String getLocation() {
        return location;
    }

    public void setAccount(User account) {
        this.account = account;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public void setEventAttender(EventAttender eventAttender) {
        this.eventAttender = eventAttender;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public void setEventEndTime(String eventEndTime) {
        this.eventEndTime = eventEndTime;
    }

    public void setEventStartTime(String eventStartTime) {
        this.eventStartTime = eventStartTime;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
