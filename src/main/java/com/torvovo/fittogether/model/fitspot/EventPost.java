/*
 * Holds one event post as Gson reads it: the event details in an Event object, attending and kudo
 * flags, comment and kudos counts, display date, time and location, and the comment list of
 * EventComments. Each field has a plain getter and setter with no checks or derived values.
 */
package com.torvovo.fittogether.model.fitspot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.notifications.Event;

import java.util.List;

public class EventPost {

    @SerializedName("date")
    @Expose
    private String date;
    /**
     * The JSON key is events but the field is one Event, so Gson expects an object under that key,
     * not an array.
     */
    @SerializedName("events")
    @Expose
    private Event event;
    @SerializedName("attending")
    @Expose
    private Boolean attending;
    @SerializedName("kudo")
    @Expose
    private Boolean kudo;
    @SerializedName("date_format")
    @Expose
    private String dateFormat;
    /**
     * Counts come from the payload as given; nothing ties commentCount to the size of comments.
     */
    @SerializedName("comment_count")
    @Expose
    private Integer commentCount;
    @SerializedName("kudos_count")
    @Expose
    private Integer kudosCount;
    @SerializedName("time")
    @Expose
    private String time;
    @SerializedName("location")
    @Expose
    private String location;
    /**
     * Filled from the singular comment key; it starts null and stays null when the key is absent,
     * so callers must check before iterating.
     */
    @SerializedName("comment")
    @Expose
    private List<EventComments> comments = null;

    public Boolean getAttending() {
        return attending;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public List<EventComments> getComments() {
        return comments;
    }

    public String getDate() {
        return date;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public Event getEvent() {
        return event;
    }

    public Boolean getKudo() {
        return kudo;
    }

    public Integer getKudosCount() {
        return kudosCount;
    }

    public String getLocation() {
        return location;
    }

    public String getTime() {
        return time;
    }

    public void setAttending(Boolean attending) {
        this.attending = attending;
    }


    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to it show through getComments.
     */
    public void setComments(List<EventComments> comments) {
        this.comments = comments;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public void setKudo(Boolean kudo) {
        this.kudo = kudo;
    }

    public void setKudosCount(Integer kudosCount) {
        this.kudosCount = kudosCount;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
