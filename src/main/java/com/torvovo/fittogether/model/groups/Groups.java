/*
 * Holds a full group record as Gson reads it: account id, title, address, description, activity
 * ids, public and status flags, timestamps, and the stored group image with its file name, content
 * type, size and update time. Each field maps to one snake_case key and has a plain getter and
 * setter; nothing is derived or checked.
 */
package com.torvovo.fittogether.model.groups;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Groups {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * Activity ids arrive as strings, not numbers; the list is null, not empty, when activity_ids
     * is absent, and setActivityIds stores the given list itself.
     */
    @SerializedName("activity_ids")
    @Expose
    private List<String> activityIds = null;
    /**
     * All timestamps here stay raw strings; nothing parses or compares them, so any date handling
     * is left to callers.
     */
    @SerializedName("group_image_updated_at")
    @Expose
    private String groupImageUpdatedAt;
    @SerializedName("account_id")
    @Expose
    private Integer accountId;
    /**
     * File size stays null when the key is absent, and unboxing it into an int would then throw
     * NullPointerException.
     */
    @SerializedName("group_image_file_size")
    @Expose
    private Integer groupImageFileSize;
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * Unlike GroupAbout and Group, the public flag here is a Boolean returned as is by getPublic,
     * so an absent key yields null rather than an exception or false.
     */
    @SerializedName("is_public")
    @Expose
    private Boolean isPublic;
    /**
     * status is a Boolean too, null when its key is absent.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;
    /**
     * groupImage and its metadata fields are independent strings and numbers; nothing here keeps
     * the name, type, size and update time consistent with each other.
     */
    @SerializedName("group_image")
    @Expose
    private String groupImage;
    @SerializedName("group_image_file_name")
    @Expose
    private String groupImageFileName;
    @SerializedName("group_image_content_type")
    @Expose
    private String groupImageContentType;
    @SerializedName("created_at")
    @Expose
    private String createdAt;

    public Integer getAccountId() {
        return accountId;
    }

    public List<String> getActivityIds() {
        return activityIds;
    }

    public String getAddress() {
        return address;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDescription() {
        return description;
    }

    public String getGroupImage() {
        return groupImage;
    }

    public String getGroupImageContentType() {
        return groupImageContentType;
    }

    public String getGroupImageFileName() {
        return groupImageFileName;
    }

    public Integer getGroupImageFileSize() {
        return groupImageFileSize;
    }

    public String getGroupImageUpdatedAt() {
        return groupImageUpdatedAt;
    }

    public Integer getId() {
        return id;
    }

    public Boolean getPublic() {
        return isPublic;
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

    public void setActivityIds(List<String> activityIds) {
        this.activityIds = activityIds;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGroupImage(String groupImage) {
        this.groupImage = groupImage;
    }

    public void setGroupImageContentType(String groupImageContentType) {
        this.groupImageContentType = groupImageContentType;
    }

    public void setGroupImageFileName(String groupImageFileName) {
        this.groupImageFileName = groupImageFileName;
    }

    public void setGroupImageFileSize(Integer groupImageFileSize) {
        this.groupImageFileSize = groupImageFileSize;
    }

    public void setGroupImageUpdatedAt(String groupImageUpdatedAt) {
        this.groupImageUpdatedAt = groupImageUpdatedAt;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setPublic(Boolean aPublic) {
        isPublic = aPublic;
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
