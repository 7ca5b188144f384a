/*
 * Holds one feed post as Gson maps it from JSON: each field takes the value under its
 * @SerializedName key, and the getters and setters read and replace those values with no checks or
 * conversion. Timestamps, sizes and most ids stay in the form the JSON gives them, mostly as
 * strings, so any parsing is left to callers. The class is Serializable, so a whole post,
 * including its goal list, can go through Java serialization; that also needs the List stored in
 * fitbitGoals to be serializable.
 */
package com.torvovo.fittogether.model.fitfeedsdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * With no explicit serialVersionUID, the JVM derives one from the class's shape, so adding,
 * removing or retyping a field makes previously serialized Post instances fail to read back.
 */
public class Post implements Serializable {


    /**
     * A primitive int: if the key is missing or null in the JSON, Gson leaves it at 0, so 0 cannot
     * be told apart from an absent id.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("account_id")
    @Expose
    private int accountId;
    /**
     * Kept as a String, unlike the int accountId, so a numeric JSON value such as 42 is read as
     * the text "42".
     */
    @SerializedName("to_id")
    @Expose
    private String toId;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("link")
    @Expose
    private String link;
    @SerializedName("share_with")
    @Expose
    private String shareWith;
    /**
     * Boxed Integer, so null stays null when the post has no group; code that unboxes it must
     * check for null first.
     */
    @SerializedName("group_id")
    @Expose
    private Integer groupId;
    @SerializedName("header")
    @Expose
    private String header;
    @SerializedName("link_type")
    @Expose
    private String linkType;
    @SerializedName("link_title")
    @Expose
    private String linkTitle;
    @SerializedName("link_thumbnail")
    @Expose
    private String linkThumbnail;
    @SerializedName("link_description")
    @Expose
    private String linkDescription;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("video")
    @Expose
    private String video;
    @SerializedName("post_type")
    @Expose
    private String postType;
    /**
     * Primitive int, so a missing status reads as 0, the same as an explicit 0.
     */
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("dummy_gym_id")
    @Expose
    private String dummyGymId;
    /**
     * Kept as the raw JSON string; nothing here parses or validates the timestamp format.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;
    @SerializedName("edit_text")
    @Expose
    private String editText;
    @SerializedName("image_content_type")
    @Expose
    private String imageContentType;
    @SerializedName("image_file_name")
    @Expose
    private String imageFileName;
    /**
     * Held as a String while videoFileSize is an int, so the two sizes need different handling
     * when compared or formatted.
     */
    @SerializedName("image_file_size")
    @Expose
    private String imageFileSize;
    @SerializedName("image_updated_at")
    @Expose
    private String imageUpdatedAt;
    @SerializedName("video_content_type")
    @Expose
    private String videoContentType;
    @SerializedName("video_file_name")
    @Expose
    private String videoFileName;
    @SerializedName("video_file_size")
    private int videoFileSize;
    @SerializedName("video_updated_at")
    @Expose
    private String videoUpdatedAt;

    /**
     * Starts as null, not an empty list, so a post whose JSON has no fitbit_goals key returns null
     * from getFitbitGoals.
     */
    @Expose
    @SerializedName("fitbit_goals")
    private List<String> fitbitGoals = null;

    public int getAccountId() {
        return accountId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDummyGymId() {
        return dummyGymId;
    }

    public String getEditText() {
        return editText;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this post.
     */
    public List<String> getFitbitGoals() {
        return fitbitGoals;
    }

    /**
     * May return null; assigning the result to an int unboxes it and throws NullPointerException.
     */
    public Integer getGroupId() {
        return groupId;
    }

    public String getHeader() {
        return header;
    }

    public int getId() {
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

    public String getImageFileSize() {
        return imageFileSize;
    }

    public String getImageUpdatedAt() {
        return imageUpdatedAt;
    }

    public String getLink() {
        return link;
    }

    public String getLinkDescription() {
        return linkDescription;
    }

    public String getLinkThumbnail() {
        return linkThumbnail;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getPostType() {
        return postType;
    }

    public String getShareWith() {
        return shareWith;
    }

    public int getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }

    public String getToId() {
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

    public int getVideoFileSize() {
        return videoFileSize;
    }

    public String getVideoUpdatedAt() {
        return videoUpdatedAt;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDummyGymId(String dummyGymId) {
        this.dummyGymId = dummyGymId;
    }

    public void setEditText(String editText) {
        this.editText = editText;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setFitbitGoals(List<String> fitbitGoals) {
        this.fitbitGoals = fitbitGoals;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setId(int id) {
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

    public void setImageFileSize(String imageFileSize) {
        this.imageFileSize = imageFileSize;
    }

    public void setImageUpdatedAt(String imageUpdatedAt) {
        this.imageUpdatedAt = imageUpdatedAt;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLinkDescription(String linkDescription) {
        this.linkDescription = linkDescription;
    }

    public void setLinkThumbnail(String linkThumbnail) {
        this.linkThumbnail = linkThumbnail;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public void setShareWith(String shareWith) {
        this.shareWith = shareWith;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setToId(String toId) {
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

    public void setVideoFileSize(int videoFileSize) {
        this.videoFileSize = videoFileSize;
    }

    public void setVideoUpdatedAt(String videoUpdatedAt) {
        this.videoUpdatedAt = videoUpdatedAt;
    }
}
