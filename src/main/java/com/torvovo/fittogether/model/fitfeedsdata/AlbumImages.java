package com.torvovo.fittogether.model.fitfeedsdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable, and every field is a String or an Integer, both of which are themselves
 * Serializable. A new field of a non-serializable type would make serialization throw
 * NotSerializableException.
 */
public class AlbumImages implements Serializable {

	@SerializedName("album_id")
	@Expose
	private Integer albumId;
	@SerializedName("created_at")
	@Expose
	private String createdAt;
	@SerializedName("id")
	@Expose
	private Integer id;
	/**
	 * image is a separate key from image_file_name, and the two are stored independently. Neither
	 * is derived from the other here.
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
	 * Read as an Integer, so null when the key is absent. A fractional JSON value such as 12.5, or
	 * a number past Integer.MAX_VALUE (2147483647), makes Gson throw instead of truncating.
	 */
	@SerializedName("image_file_size")
	@Expose
	private Integer imageFileSize;
	@SerializedName("image_updated_at")
	@Expose
	private String imageUpdatedAt;
	@SerializedName("updated_at")
	@Expose
	private String updatedAt;

	/**
	 * 
	 * @return The albumId
	 */
	public Integer getAlbumId() {
		return this.albumId;
	}

	/**
	 * 
	 * @return The createdAt
	 */
	public String getCreatedAt() {
		return this.createdAt;
	}

	/**
	 * 
	 * @return The id
	 */
	public Integer getId() {
		return this.id;
	}

	/**
	 * 
	 * @return The image
	 */
	public String getImage() {
		return this.image;
	}

	/**
	 * 
	 * @return The imageContentType
	 */
	public String getImageContentType() {
		return this.imageContentType;
	}

	/**
	 * 
	 * @return The imageFileName
	 */
	public String getImageFileName() {
		return this.imageFileName;
	}

	/**
	 * 
	 * @return The imageFileSize
	 */
	public Integer getImageFileSize() {
		return this.imageFileSize;
	}

	/**
	 * 
	 * @return The imageUpdatedAt
	 */
	public String getImageUpdatedAt() {
		return this.imageUpdatedAt;
	}

	/**
	 * 
	 * @return The updatedAt
	 */
	public String getUpdatedAt() {
		return this.updatedAt;
	}

	/**
	 * 
	 * @param albumId
	 *            The album_id
	 */
	public void setAlbumId(final Integer albumId) {
		this.albumId = albumId;
	}

	/**
	 * 
	 * @param createdAt
	 *            The created_at
	 */
	public void setCreatedAt(final String createdAt) {
		this.createdAt = createdAt;
	}

	/**
	 * 
	 * @param id
	 *            The id
	 */
	public void setId(final Integer id) {
		this.id = id;
	}

	/**
	 * 
	 * @param image
	 *            The image
	 */
	public void setImage(final String image) {
		this.image = image;
	}

	/**
	 * 
	 * @param imageContentType
	 *            The image_content_type
	 */
	public void setImageContentType(final String imageContentType) {
		this.imageContentType = imageContentType;
	}

	/**
	 * 
	 * @param imageFileName
	 *            The image_file_name
	 */
	public void setImageFileName(final String imageFileName) {
		this.imageFileName = imageFileName;
	}

	/**
	 * 
	 * @param imageFileSize
	 *            The image_file_size
	 */
	public void setImageFileSize(final Integer imageFileSize) {
		this.imageFileSize = imageFileSize;
	}

	/**
	 * 
	 * @param imageUpdatedAt
	 *            The image_updated_at
	 */
	public void setImageUpdatedAt(final String imageUpdatedAt) {
		this.imageUpdatedAt = imageUpdatedAt;
	}

	/**
	 * 
	 * @param updatedAt
	 *            The updated_at
	 */
	public void setUpdatedAt(final String updatedAt) {
		this.updatedAt = updatedAt;
	}

}
