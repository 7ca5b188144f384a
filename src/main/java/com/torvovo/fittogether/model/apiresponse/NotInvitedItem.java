/*
 * Models one user record with names, gym, avatar and picture links, two identifiers, challenge
 * data and a user type. All members are getters, so instances come only from Gson decoding.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.SerializedName;

public class NotInvitedItem {

	@SerializedName("avatar")
	private String avatar;

	@SerializedName("gym_name")
	private String gymName;

	@SerializedName("last_name")
	private String lastName;

	/**
	 * Typed as Object, so Gson picks the Java type from the JSON value itself: a JSON object
	 * becomes a map, an array becomes a list, a number becomes a Double, and null stays null.
	 * Callers must check the runtime type before casting. The same applies to pic, both
	 * fitbitcount fields and originalPic.
	 */
	@SerializedName("multiuser_challenge")
	private Object multiuserChallenge;

	@SerializedName("pic")
	private Object pic;

	/**
	 * Both id and uid are String fields. A numeric JSON value such as 42 is still accepted and
	 * becomes "42", because Gson's string adapter reads numbers as text.
	 */
	@SerializedName("id")
	private String id;

	@SerializedName("original_avatar")
	private String originalAvatar;

	/**
	 * Example: a JSON value of 1200 arrives here as the Double 1200.0, not as an Integer.
	 */
	@SerializedName("second_user_previous_fitbitcount")
	private Object secondUserPreviousFitbitcount;

	@SerializedName("challenge_type")
	private String challengeType;

	@SerializedName("uid")
	private String uid;

	@SerializedName("first_name")
	private String firstName;

	@SerializedName("second_user_end_fitbitcount")
	private Object secondUserEndFitbitcount;

	@SerializedName("user_name")
	private String userName;

	@SerializedName("original_pic")
	private Object originalPic;

	/**
	 * Kept exactly as received; this class does nothing else with the token.
	 */
	@SerializedName("oauth_token")
	private String oauthToken;

	/**
	 * Unlike the string fields, this is a primitive, so a missing key gives 0 rather than null.
	 */
	@SerializedName("user_type")
	private int userType;

	public String getAvatar(){
		return avatar;
	}

	public String getGymName(){
		return gymName;
	}

	public String getLastName(){
		return lastName;
	}

	public Object getMultiuserChallenge(){
		return multiuserChallenge;
	}

	public Object getPic(){
		return pic;
	}

	public String getId(){
		return id;
	}

	public String getOriginalAvatar(){
		return originalAvatar;
	}

	public Object getSecondUserPreviousFitbitcount(){
		return secondUserPreviousFitbitcount;
	}

	public String getChallengeType(){
		return challengeType;
	}

	public String getUid(){
		return uid;
	}

	public String getFirstName(){
		return firstName;
	}

	public Object getSecondUserEndFitbitcount(){
		return secondUserEndFitbitcount;
	}

	public String getUserName(){
		return userName;
	}

	public Object getOriginalPic(){
		return originalPic;
	}

	public String getOauthToken(){
		return oauthToken;
	}

	public int getUserType(){
		return userType;
	}
}
