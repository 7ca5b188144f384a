/*
 * Holds the account data attached to a story: names, avatar and picture links, an id, a read flag,
 * a story type and a preview.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.SerializedName;

public class StoriesAccount {

	@SerializedName("avatar")
	private String avatar;

	@SerializedName("last_name")
	private String lastName;

	@SerializedName("pic")
	private String pic;

	@SerializedName("id")
	private int id;

	/**
	 * A primitive, so a missing key reads as false, the same as an explicit false.
	 */
	@SerializedName("read")
	private boolean read;

	@SerializedName("story_type")
	private String storyType;

	public String getAvatar(){
		return avatar;
	}

	/**
	 * Declaring fields after getters changes nothing for Java or Gson; every annotated field is
	 * decoded regardless of its position.
	 */
	@SerializedName("preview")
	private String preview;

	@SerializedName("first_name")
	private String firstName;

	public String getLastName(){
		return lastName;
	}

	public String getPic(){
		return pic;
	}

	public int getId(){
		return id;
	}

	public String getStoryType() {
		return storyType;
	}

	public boolean isRead() {
		return read;
	}

	public String getPreview(){
		return preview;
	}

	public String getFirstName(){
		return firstName;
	}
}
