/*
 * Describes one entry of the "my_stories" array in MyStoriesResponse. There are only getters, so
 * every value comes from Gson decoding. Implementing Serializable lets an instance pass through
 * Java serialization.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MyStoriesItem implements Serializable{

	/**
	 * Kept as the raw string from the JSON; this class does no date parsing.
	 */
	@SerializedName("created_at")
	private String createdAt;

	@SerializedName("preview")
	private String preview;

	@SerializedName("caption")
	private String caption;

	@SerializedName("video_thumbnail")
	private String videoThumbnail;

	@SerializedName("text")
	private String text;

	@SerializedName("share_with")
	private String shareWith;

	/**
	 * The int fields read 0 when the key is absent, so a zero count cannot be told apart from a
	 * missing one. The same applies to id and kudosCount.
	 */
	@SerializedName("views_count")
	private int viewsCount;

	@SerializedName("id")
	private int id;

	@SerializedName("story_type")
	private String storyType;

	@SerializedName("image")
	private String image;

	@SerializedName("kudos_count")
	private int kudosCount;

	public String getCreatedAt(){
		return createdAt;
	}

	public String getPreview(){
		return preview;
	}

	public String getCaption(){
		return caption;
	}

	public String getVideoThumbnail(){
		return videoThumbnail;
	}

	public String getText(){
		return text;
	}

	public String getShareWith(){
		return shareWith;
	}

	public int getViewsCount(){
		return viewsCount;
	}

	public int getId(){
		return id;
	}

	public String getStoryType(){
		return storyType;
	}

	public String getImage(){
		return image;
	}

	public int getKudosCount(){
		return kudosCount;
	}
}
