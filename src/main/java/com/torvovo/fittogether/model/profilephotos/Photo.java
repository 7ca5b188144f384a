/*
 * Models one record that Gson reads from JSON. It can carry image fields, video fields, a text, a
 * status, a post type and sharing data, each taken from the key in its SerializedName. Nothing
 * ties the image group to the video group, so either may be null on its own. Every getter returns
 * its stored field and every setter replaces it.
 */
package com.torvovo.fittogether.model.profilephotos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Photo {

    /**
     * accountId and id are Integers while groupId is a String. Gson's String adapter also accepts
     * a JSON number under group_id and stores its digits as text, so comparing groupId with
     * numeric ids needs a conversion.
     */
    @SerializedName("account_id")
    @Expose
    private Integer accountId;

    @SerializedName("created_at")
    @Expose
    private String createdAt;

    @SerializedName("group_id")
    @Expose
    private String groupId;

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("image")
    @Expose
    private String image;

    @SerializedName("image_content_type")
    @Expose
    private String imageContentType;

    @SerializedName("image_file_name")
    @Expose
    private String imageFileName;

    /**
     * imageFileSize is an Integer but videoFileSize below is a String. The image size can be
     * compared as a number directly, while the video size must be parsed first, and that parsing
     * can fail on non-numeric text.
     */
    @SerializedName("image_file_size")
    @Expose
    private Integer imageFileSize;

    @SerializedName("image_thumb")
    @Expose
    private String imageThumb;

    @SerializedName("image_updated_at")
    @Expose
    private String imageUpdatedAt;

    @SerializedName("post_type")
    @Expose
    private String postType;

    /**
     * Here share_with is a String, whereas AlbumName keeps the same key as Object. A JSON object
     * or array under this key makes Gson throw instead of filling the field.
     */
    @SerializedName("share_with")
    @Expose
    private String shareWith;

    /**
     * No allowed values are defined here. A missing key leaves it null, so unboxing it needs a
     * null check.
     */
    @SerializedName("status")
    @Expose
    private Integer status;

    /**
     * text is stored as sent, and timestamps such as created_at and updated_at are not parsed into
     * dates.
     */
    @SerializedName("text")
    @Expose
    private String text;

    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    /**
     * The video fields mirror the image ones, but every one of them, including the size, is a
     * String.
     */
    @SerializedName("video")
    @Expose
    private String video;

    @SerializedName("video_content_type")
    @Expose
    private String videoContentType;

    @SerializedName("video_file_name")
    @Expose
    private String videoFileName;

    @SerializedName("video_file_size")
    @Expose
    private String videoFileSize;

    @SerializedName("video_updated_at")
    @Expose
    private String videoUpdatedAt;

    public Integer getAccountId() {
        return accountId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getGroupId() {
        return groupId;
    }

    public Integer getId() {
        return id;
    }

    public String getImage() {
        return image;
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

    public String getImageThumb() {
        return imageThumb;
    }

    public String getImageUpdatedAt() {
        return imageUpdatedAt;
    }

    public String getPostType() {
        return postType;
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

    public String getVideoFileSize() {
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

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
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

    public void setImageThumb(String imageThumb) {
        this.imageThumb = imageThumb;
    }

    public void setImageUpdatedAt(String imageUpdatedAt) {
        this.imageUpdatedAt = imageUpdatedAt;
    }

    public void setPostType(String postType) {
        this.postType = postType;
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

    public void setVideoFileSize(String videoFileSize) {
        this.videoFileSize = videoFileSize;
    }

    public void setVideoUpdatedAt(String videoUpdatedAt) {
        this.videoUpdatedAt = videoUpdatedAt;
    }
}
