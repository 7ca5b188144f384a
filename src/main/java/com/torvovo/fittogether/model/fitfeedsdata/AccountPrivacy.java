/*
 * Gson bean for per-account privacy settings, holding one flag per profile item plus an id and
 * timestamp strings. No field carries @Expose, so a Gson instance built to require that annotation
 * skips every field here. A plain Gson instance maps the fields by their @SerializedName keys.
 */
package com.torvovo.fittogether.model.fitfeedsdata;

import com.google.gson.annotations.SerializedName;

public class AccountPrivacy {
	/**
	 * Primitive fields cannot be null, so a missing key or a JSON null leaves 0 or false, and "not
	 * sent" looks the same as "set to false".
	 */
	@SerializedName("account_id")
	private int accountId;
	/**
	 * bio is an int while the other settings are booleans, so a JSON true or false here makes Gson
	 * throw a JsonSyntaxException instead of mapping it.
	 */
	@SerializedName("bio")
	private int bio;
	@SerializedName("birthday")
	private boolean birthday;
	@SerializedName("created_at")
	private String createdAt;
	@SerializedName("email")
	private boolean email;
	@SerializedName("id")
	private int id;
	@SerializedName("location")
	private boolean location;
	@SerializedName("mobile")
	private boolean mobile;
	@SerializedName("profile_pic")
	private boolean profilePic;
	@SerializedName("updated_at")
	private String updatedAt;
	@SerializedName("work")
	private boolean work;

	public int getAccountId() {
		return this.accountId;
	}

	public int getBio() {
		return this.bio;
	}

	public String getCreatedAt() {
		return this.createdAt;
	}

	public int getId() {
		return this.id;
	}

	public String getUpdatedAt() {
		return this.updatedAt;
	}

	/**
	 * The boolean getters use the is prefix, while their setters keep the set prefix.
	 */
	public boolean isBirthday() {
		return this.birthday;
	}

	public boolean isEmail() {
		return this.email;
	}

	public boolean isLocation() {
		return this.location;
	}

	public boolean isMobile() {
		return this.mobile;
	}

	public boolean isProfilePic() {
		return this.profilePic;
	}

	public boolean isWork() {
		return this.work;
	}

	public void setAccountId(final int accountId) {
		this.accountId = accountId;
	}

	public void setBio(final int bio) {
		this.bio = bio;
	}

	public void setBirthday(final boolean birthday) {
		this.birthday = birthday;
	}

	public void setCreatedAt(final String createdAt) {
		this.createdAt = createdAt;
	}

	public void setEmail(final boolean email) {
		this.email = email;
	}

	public void setId(final int id) {
		this.id = id;
	}

	public void setLocation(final boolean location) {
		this.location = location;
	}

	public void setMobile(final boolean mobile) {
		this.mobile = mobile;
	}

	public void setProfilePic(final boolean profilePic) {
		this.profilePic = profilePic;
	}

	public void setUpdatedAt(final String updatedAt) {
		this.updatedAt = updatedAt;
	}

	public void setWork(final boolean work) {
		this.work = work;
	}

}
