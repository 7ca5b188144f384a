/*
 * Top-level body whose "my_stories" array becomes an ArrayList of MyStoriesItem. The getter
 * returns null if the key is absent.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MyStoriesResponse {

	@SerializedName("my_stories")
	private ArrayList<MyStoriesItem> myStories;

	public ArrayList<MyStoriesItem> getMyStories(){
		return myStories;
	}
}
