/*
 * Holds one attendance record as a Gson-mapped bean, with each field bound to a snake_case JSON
 * key through @SerializedName; instances arrive nested under the "eventattender" key of
 * EventAttender. Every field is a boxed type or a String, so a key that is absent or null in the
 * JSON leaves the field null, and callers must null-check before unboxing. Dates, times and image
 * metadata stay as the raw strings the server sent, and nothing here parses them.
 */
package com.torvovo.fittogether.model.dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Attender {
	@SerializedName("account_id")
	@Expose
	private Integer accountId;

	@SerializedName("created_at")
	@Expose
	private String createdAt;

	@SerializedName("description")
	@Expose
	private String description;

	@SerializedName("event_date")
	@Expose
	private String eventDate;

	@SerializedName("event_end_time")
	@Expose
	private String eventEndTime;

	@SerializedName("event_start_time")
	@Expose
	private String eventStartTime;

	@SerializedName("fitspot_id")
	@Expose
	private Integer fitspotId;
	/**
	 * Unlike the other ids, this one is a String, so Gson's string adapter reads a numeric JSON
	 * value such as 7 as "7" instead of rejecting it.
	 */
	@SerializedName("group_id")
	@Expose
	private String groupId;
	@SerializedName("id")
	@Expose
	private Integer id;
	@SerializedName("image_content_type")
	@Expose
	private String imageContentType;
	@SerializedName("image_file_name")
	@Expose
	private String imageFileName;
	/**
	 * Kept as a String, so a JSON number like 20480 deserializes to "20480" and any arithmetic
	 * needs an explicit parse first.
	 */
	@SerializedName("image_file_size")
	@Expose
	private String imageFileSize;
	@SerializedName("image_updated_at")
	@Expose
	private String imageUpdatedAt;
	/**
	 * This is a boxed Boolean, so getStatus() returns null when the key is missing, and a test
	 * such as if (getStatus()) would then throw NullPointerException on unboxing.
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
		return this.accountId;
	}

	public String getCreatedAt() {
		return this.createdAt;
	}

	public String getDescription() {
		return this.description;
	}

	public String getEventDate() {
		return this.eventDate;
	}

	public String getEventEndTime() {
		return this.eventEndTime;
	}

	public String getEventStartTime() {
		return this.eventStartTime;
	}

	public Integer getFitspotId() {
		return this.fitspotId;
	}

	public String getGroupId() {
		return this.groupId;
	}

	public Integer getId() {
		return this.id;
	}

	public String getImageContentType() {
		return this.imageContentType;
	}

	public String getImageFileName() {
		return this.imageFileName;
	}

	public String getImageFileSize() {
		return this.imageFileSize;
	}

	public String getImageUpdatedAt() {
		return this.imageUpdatedAt;
	}

	public Boolean getStatus() {
		return this.status;
	}

	public String getTitle() {
		return this.title;
	}

	public String getUpdatedAt() {
		return this.updatedAt;
	}

	public void setAccountId(final Integer accountId) {
		this.accountId = accountId;
	}

	public void setCreatedAt(final String createdAt) {
		this.createdAt = createdAt;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public void setEventDate(final String eventDate) {
		this.eventDate = eventDate;
	}

	public void setEventEndTime(final String eventEndTime) {
		this.eventEndTime = eventEndTime;
	}

	public void setEventStartTime(final String eventStartTime) {
		this.eventStartTime = eventStartTime;
	}

	public void setFitspotId(final Integer fitspotId) {
		this.fitspotId = fitspotId;
	}

	public void setGroupId(final String groupId) {
		this.groupId = groupId;
	}

	public void setId(final Integer id) {
		this.id = id;
	}

	public void setImageContentType(final String imageContentType) {
		this.imageContentType = imageContentType;
	}

	public void setImageFileName(final String imageFileName) {
		this.imageFileName = imageFileName;
	}

	public void setImageFileSize(final String imageFileSize) {
		this.imageFileSize = imageFileSize;
	}

	public void setImageUpdatedAt(final String imageUpdatedAt) {
		this.imageUpdatedAt = imageUpdatedAt;
	}

	public void setStatus(final Boolean status) {
		this.status = status;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public void setUpdatedAt(final String updatedAt) {
		this.updatedAt = updatedAt;
	}

}
