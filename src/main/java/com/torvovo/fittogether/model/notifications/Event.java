/*
 * Maps one event object from JSON: an account id, its date with start and end times, fitspot and
 * group ids, image attachment details, a status flag and timestamps. Fields are boxed, so absent
 * or null keys stay null, and Gson fills them through the @SerializedName keys while the getters
 * and setters expose them unchanged.
 */
package com.torvovo.fittogether.model.notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Event {
    @SerializedName("account_id")
    @Expose
    private Integer accountId;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * Date and times are kept as the raw JSON strings; nothing here parses or checks their format.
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
     * Both ids are Strings, unlike account_id; Gson's String adapter also accepts a JSON number
     * here and stores its text, so 12 becomes "12".
     */
    @SerializedName("fitspot_id")
    @Expose
    private String fitspotId;
    @SerializedName("group_id")
    @Expose
    private String groupId;
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * The four image_* fields describe one attached image: its content type, file name, size and
     * last update time.
     */
    @SerializedName("image_content_type")
    @Expose
    private String imageContentType;
    @SerializedName("image_file_name")
    @Expose
    private String imageFileName;
    /**
     * Integer, so a size beyond the int range, such as 3000000000, makes Gson fail the whole
     * parse.
     */
    @SerializedName("image_file_size")
    @Expose
    private Integer imageFileSize;
    @SerializedName("image_updated_at")
    @Expose
    private String imageUpdatedAt;
    /**
     * Gson accepts true or false here; a JSON string is read with Boolean.parseBoolean, so "yes"
     * becomes false, and a bare number such as 1 fails the parse.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    public Integer getAccountId() {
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

    public String getEventEndTime() {
        return eventEndTime;
    }

    public String getEventStartTime() {
        return eventStartTime;
    }

    public String getFitspotId() {
        return fitspotId;
    }

    public String getGroupId() {
        return groupId;
    }

    public Integer getId() {
        return id;
    }

    public String getImageContentType() {
        return imageContentType;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public Integer getImageFileSize() {
        return imageFileSize;
    }

    public String getImageUpdatedAt() {
        return imageUpdatedAt;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public void setFitspotId(String fitspotId) {
        this.fitspotId = fitspotId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImageContentType(String imageContentType) {
        this.imageContentType = imageContentType;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public void setImageFileSize(Integer imageFileSize) {
        this.imageFileSize = imageFileSize;
    }

    public void setImageUpdatedAt(String imageUpdatedAt) {
        this.imageUpdatedAt = imageUpdatedAt;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
