/*
 * Holds one album's metadata as Gson reads it from JSON, with each field filled from the key named
 * in its SerializedName annotation. The getters and setters only read and replace fields.
 */
package com.torvovo.fittogether.model.profilephotos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AlbumName {

    @SerializedName("account_id")
    @Expose
    private Integer accountId;

    @SerializedName("created_at")
    @Expose
    private String createdAt;

    @SerializedName("id")
    @Expose
    private Integer id;

    /**
     * Declared as Object, so Gson fills it with whatever JSON type arrives: a String, a Double for
     * any number, a List, a Map, a Boolean, or null. Callers must check the runtime type before
     * casting.
     */
    @SerializedName("share_with")
    @Expose
    private Object shareWith;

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

    public Integer getId() {
        return id;
    }

    public Object getShareWith() {
        return shareWith;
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

    public void setId(Integer id) {
        this.id = id;
    }

    public void setShareWith(Object shareWith) {
        this.shareWith = shareWith;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
