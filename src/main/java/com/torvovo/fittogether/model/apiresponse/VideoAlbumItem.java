/*
 * One video entry: its id, the post_id it is linked to, a preview string and a video string. Only
 * getters exist, so decoding fixes every value. Unlike the thumbnail classes, it is not
 * Serializable.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.SerializedName;

public class VideoAlbumItem {

	@SerializedName("id")
	private int id;

	@SerializedName("post_id")
	private int postId;

	@SerializedName("preview")
	private String preview;

	@SerializedName("video")
	private String video;

	public int getId(){
		return id;
	}

	public int getPostId(){
		return postId;
	}

	public String getPreview(){
		return preview;
	}

	public String getVideo(){
		return video;
	}
}
