/*
 * Holds one comment on an event as Gson reads it, each field taken from the key in its
 * SerializedName annotation and exposed through a plain getter and setter; EventPost collects
 * these under its comment key. The @Expose marks matter only when Gson is set to exclude fields
 * without them.
 */
package com.torvovo.fittogether.model.fitspot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventComments {

    /**
     * Timestamps stay raw strings; nothing here parses them, so createdAt and updatedAt must be
     * parsed by whoever needs them as dates.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("text")
    @Expose
    private String text;
    /**
     * Wrapper types, so accountId, eventId, id and status stay null when their keys are absent,
     * and unboxing them into int or boolean would then throw NullPointerException.
     */
    @SerializedName("account_id")
    @Expose
    private Integer accountId;
    @SerializedName("event_id")
    @Expose
    private Integer eventId;
    @SerializedName("edit_text")
    @Expose
    private String editText;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("status")
    @Expose
    private Boolean status;

    public Integer getAccountId() {
        return accountId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getEditText() {
        return editText;
    }

    public Integer getEventId() {
        return eventId;
    }

    public Integer getId() {
        return id;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getText() {
        return text;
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

    public void setEditText(String editText) {
        this.editText = editText;
    }

    public void setEventId(Integer eventId) {
        this.eventId = eventId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
