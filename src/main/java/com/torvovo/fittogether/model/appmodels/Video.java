/*
 * Holds one post record, with its image and video attachment data, as Gson maps it from JSON; each
 * field takes the key named in its SerializedName annotation, and the accessors only read and
 * write fields. Fields typed Object accept any JSON shape, while typed ones need a matching JSON
 * type or Gson fails the whole parse. No field is checked against or derived from another, so the
 * file name, content type and size fields are not kept in step with the video or image strings
 * here.
 */
package com.torvovo.fittogether.model.appmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Video {

    @SerializedName("account_id")
    @Expose
    private Integer accountId;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("dummy_gym_id")
    @Expose
    private String dummyGymId;
    /**
     * Elements are read as Object, so Gson turns each JSON number into a Double, each object into
     * a map and each array into a list; the explicit null means a response without this key leaves
     * the list null, not empty, so callers must check before iterating.
     */
    @SerializedName("fitbit_goals")
    @Expose
    private List<Object> fitbitGoals = null;
    /**
     * Declared as Object so it can take a number, string or null; with default Gson settings
     * {"group_id": 5} leaves a Double 5.0 here, not an Integer, so casting the value to Integer
     * throws ClassCastException.
     */
    @SerializedName("group_id")
    @Expose
    private Object groupId;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * The four image metadata fields are Object for the same reason, while their video
     * counterparts below are typed; a JSON null in any of them simply leaves the field null.
     */
    @SerializedName("image_content_type")
    @Expose
    private Object imageContentType;
    @SerializedName("image_file_name")
    @Expose
    private Object imageFileName;
    @SerializedName("image_file_size")
    @Expose
    private Object imageFileSize;
    @SerializedName("image_updated_at")
    @Expose
    private Object imageUpdatedAt;
    @SerializedName("post_type")
    @Expose
    private String postType;
    @SerializedName("preview")
    @Expose
    private String preview;
    @SerializedName("share_with")
    @Expose
    private String shareWith;
    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("to_id")
    @Expose
    private Integer toId;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;
    @SerializedName("video")
    @Expose
    private String video;
    @SerializedName("video_content_type")
    @Expose
    private String videoContentType;
    @SerializedName("video_file_name")
    @Expose
    private String videoFileName;
    /**
     * An Integer holds at most 2147483647, so a JSON size above that cannot be read into this
     * field and Gson rejects the input.
     */
    @SerializedName("video_file_size")
    @Expose
    private Integer videoFileSize;
    @SerializedName("video_updated_at")
    @Expose
    private String videoUpdatedAt;

    public Integer getAccountId() {
        return accountId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDummyGymId() {
        return dummyGymId;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this object.
     */
    public List<Object> getFitbitGoals() {
        return fitbitGoals;
    }

    public Object getGroupId() {
        return groupId;
    }

    public Integer getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public Object getImageContentType() {
        return imageContentType;
    }

    public Object getImageFileName() {
        return imageFileName;
    }

    public Object getImageFileSize() {
        return imageFileSize;
    }

    public Object getImageUpdatedAt() {
        return imageUpdatedAt;
    }

    public String getPostType() {
        return postType;
    }

    public String getPreview() {
        return preview;
    }

    public String getShareWith() {
        return shareWith;
    }

    public Integer getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }

    public Integer getToId() {
        return toId;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getVideo() {
        return video;
    }

    public String getVideoContentType() {
        return videoContentType;
    }

    public String getVideoFileName() {
        return videoFileName;
    }

    public Integer getVideoFileSize() {
        return videoFileSize;
    }

    public String getVideoUpdatedAt() {
        return videoUpdatedAt;
    }

    public void setAccountId(Integer accountId) {
    this.accountId = accountId;
    }

    public void setCreatedAt(String createdAt) {
    this.createdAt = createdAt;
    }

    public void setDummyGymId(String dummyGymId) {
    this.dummyGymId = dummyGymId;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getFitbitGoals.
     */
    public void setFitbitGoals(List<Object> fitbitGoals) {
    this.fitbitGoals = fitbitGoals;
    }

    public void setGroupId(Object groupId) {
    this.groupId = groupId;
    }

    public void setId(Integer id) {
    this.id = id;
    }

    public void setImage(String image) {
    this.image = image;
    }

    public void setImageContentType(Object imageContentType) {
    this.imageContentType = imageContentType;
    }

    public void setImageFileName(Object imageFileName) {
    this.imageFileName = imageFileName;
    }

    public void setImageFileSize(Object imageFileSize) {
    this.imageFileSize = imageFileSize;
    }

    public void setImageUpdatedAt(Object imageUpdatedAt) {
    this.imageUpdatedAt = imageUpdatedAt;
    }

    public void setPostType(String postType) {
    this.postType = postType;
    }

    public void setPreview(String preview) {
    this.preview = preview;
    }

    public void setShareWith(String shareWith) {
    this.shareWith = shareWith;
    }

    public void setStatus(Integer status) {
    this.status = status;
    }

    public void setText(String text) {
    this.text = text;
    }

    public void setToId(Integer toId) {
    this.toId = toId;
    }

    public void setUpdatedAt(String updatedAt) {
    this.updatedAt = updatedAt;
    }

    public void setVideo(String video) {
    this.video = video;
    }

    public void setVideoContentType(String videoContentType) {
    this.videoContentType = videoContentType;
    }

    public void setVideoFileName(String videoFileName) {
    this.videoFileName = videoFileName;
    }

    public void setVideoFileSize(Integer videoFileSize) {
    this.videoFileSize = videoFileSize;
    }

    public void setVideoUpdatedAt(String videoUpdatedAt) {
    this.videoUpdatedAt = videoUpdatedAt;
    }

}
