/*
 * One event entry as sent by the server, filled by Gson from snake_case keys. It holds ids linking
 * the event to a fitspot, an account and a group, plus image file metadata, timestamps, and the
 * event's title, location, description and start and end dates and times. A seven-argument
 * constructor builds an entry by hand. Every field has a getter and none has a setter, so code
 * outside the class cannot change a field once it is set.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.SerializedName;

public class GetEventsResponseItem {

    /**
     * The id fields are primitive ints, so a missing or null key leaves 0.
     */
    @SerializedName("fitspot_id")
    private int fitspotId;

    @SerializedName("image_file_name")
    private String imageFileName;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("event_type")
    private String eventType;

    @SerializedName("account_id")
    private int accountId;

    /**
     * The file size is a String rather than a number, so any arithmetic on it needs parsing first.
     */
    @SerializedName("image_file_size")
    private String imageFileSize;

    /**
     * Primitive boolean, false when the key is missing.
     */
    @SerializedName("status")
    private boolean status;

    @SerializedName("image_content_type")
    private String imageContentType;

    @SerializedName("image_updated_at")
    private String imageUpdatedAt;

    @SerializedName("id")
    private int id;

    @SerializedName("updated_at")
    private String updatedAt;

    @SerializedName("group_id")
    private int groupId;

    @SerializedName("title")
    private String title;

    @SerializedName("location")
    private String location;

    @SerializedName("description")
    private String description;

    /**
     * Dates and times stay as raw strings. No parsing or format check happens here, so their
     * layout is whatever the server sends.
     */
    @SerializedName("event_start_time")
    private String eventStartTime;

    @SerializedName("event_end_time")
    private String eventEndTime;

    @SerializedName("event_date")
    private String eventDate;

    @SerializedName("event_end_date")
    private String eventEndDate;

    /**
     * Sets only id, title, description and the four date and time strings; every other field keeps
     * its Java default. For example, new GetEventsResponseItem(5, "Run", ...) gives getFitspotId()
     * 0, isStatus() false and getLocation() null.
     */
    public GetEventsResponseItem(int id, String title, String description, String eventStartTime,
                                 String eventEndTime, String eventDate, String eventEndDate) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.eventStartTime = eventStartTime;
        this.eventEndTime = eventEndTime;
        this.eventDate = eventDate;
        this.eventEndDate = eventEndDate;
    }

    public int getAccountId() {
        return accountId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDescription() {
        return description;
    }

    public String getEventDate() {
        return eventDate;
    }

    public String getEventEndDate() {
        return eventEndDate;
    }

    public String getEventEndTime() {
        return eventEndTime;
    }

    public String getEventStartTime() {
        return eventStartTime;
    }

    public String getEventType() {
        return eventType;
    }

    public int getFitspotId() {
        return fitspotId;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getId() {
        return id;
    }

    public String getImageContentType() {
        return imageContentType;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public String getImageFileSize() {
        return imageFileSize;
    }

    public String getImageUpdatedAt() {
        return imageUpdatedAt;
    }

    public String getLocation() {
        return location;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public boolean isStatus() {
        return status;
    }
}
