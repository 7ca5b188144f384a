/*
 * Maps a JSON record pairing an account_id with an event_id, plus seen and status flags, a hidden
 * marker and timestamps. Gson fills the boxed fields by their keys, leaving absent ones null.
 */
package com.torvovo.fittogether.model.notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventAttender {
    @SerializedName("account_id")
    @Expose
    private Integer accountId;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("event_id")
    @Expose
    private Integer eventId;
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * is_hidden is a number here while seen and status are Booleans, so the JSON must send a
     * number for it; true or false fails the parse.
     */
    @SerializedName("is_hidden")
    @Expose
    private Integer isHidden;
    /**
     * A null seen or status means the key was absent or null, not false; unboxing it directly
     * throws NullPointerException.
     */
    @SerializedName("seen")
    @Expose
    private Boolean seen;
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    public Integer getAccountId() {
        return accountId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Integer getEventId() {
        return eventId;
    }

    public Integer getId() {
        return id;
    }

    public Integer getIsHidden() {
        return isHidden;
    }

    public Boolean getSeen() {
        return seen;
    }

    public Boolean getStatus() {
        return status;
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

    public void setEventId(Integer eventId) {
        this.eventId = eventId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsHidden(Integer isHidden) {
        this.isHidden = isHidden;
    }

    public void setSeen(Boolean seen) {
        this.seen = seen;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
