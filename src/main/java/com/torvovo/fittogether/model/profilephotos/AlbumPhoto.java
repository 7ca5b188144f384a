/*
 * Describes one photo inside an album as Gson reads it from JSON, with album_id matching the
 * owning album's id. Every field is a String or an Integer, so implementing Serializable lets an
 * instance pass through Java serialization, for example as a Serializable extra.
 */
package com.torvovo.fittogether.model.profilephotos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AlbumPhoto implements Serializable {

    /**
     * Wrapper Integer rather than int, so a key that is missing or sent as null stays null.
     * Unboxing it without a check throws NullPointerException.
     */
    @SerializedName("album_id")
    @Expose
    private Integer albumId;

    /**
     * Timestamps are kept as the raw JSON text, and nothing in this class parses them into dates.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;

    @SerializedName("id")
    @Expose
    private Integer id;

    /**
     * image and image_thumb are stored exactly as sent, and nothing here checks or resolves them.
     */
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
     * Stored as an Integer, so a size above Integer.MAX_VALUE (2147483647) fails to parse and Gson
     * throws instead of filling the field.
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

    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    public Integer getAlbumId() {
        return albumId;
    }

    public String getCreatedAt() {
        return createdAt;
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

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setAlbumId(Integer albumId) {
        this.albumId = albumId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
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

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
