/*
 * Gson bean for one challenge participant entry: identity and picture strings, challenge type and
 * user type, the second user's fitness counts and an accepted flag. The accessors only read and
 * write the fields, with no checks. Every field uses @SerializedName for its snake_case key, and
 * all but two of them also carry @Expose.
 */
package com.torvovo.fittogether.model.fitfeedsdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Challengeto {

	@SerializedName("avatar")
	@Expose
	private String avatar;
	@SerializedName("challenge_type")
	@Expose
	private String challengeType;
	@SerializedName("first_name")
	@Expose
	private String firstName;
	/**
	 * The id is a String here, so matching it against an Integer id such as Challenges.getToId()
	 * needs String.valueOf.
	 */
	@SerializedName("id")
	@Expose
	private String id;
	@SerializedName("last_name")
	@Expose
	private String lastName;
	/**
	 * An Integer, so it is null when the key is absent, and unboxing it to int without a check
	 * throws NullPointerException.
	 */
	@SerializedName("multiuser_challenge")
	@Expose
	private Integer multiuserChallenge;
	@SerializedName("original_avatar")
	private String originalAvatar;
	@SerializedName("original_pic")
	private String originalPic;
	@SerializedName("pic")
	@Expose
	private String pic;
	/**
	 * The counts are Strings, so a JSON number such as 5210 is read as "5210" and must be parsed
	 * before any arithmetic.
	 */
	@SerializedName("second_user_end_fitbitcount")
	@Expose
	private String secondUserEndFitbitcount;
	@SerializedName("second_user_previous_fitbitcount")
	@Expose
	private String secondUserPreviousFitbitcount;
	@SerializedName("user_name")
	@Expose
	private String userName;
	/**
	 * A boxed Integer that is null when the key is absent, so compare it with equals or check for
	 * null before switching on it.
	 */
	@SerializedName("user_type")
	@Expose
	private Integer userType;
	/**
	 * A primitive with an initializer: Gson builds the object through the implicit no-arg
	 * constructor, so both a missing key and a JSON null leave it false.
	 */
	@SerializedName("accepted")
	@Expose
	private boolean accepted = false;

	/**
	 * 
	 * @return The avatar
	 */
	public String getAvatar() {
		return this.avatar;
	}

	/**
	 * 
	 * @return The challengeType
	 */
	public String getChallengeType() {
		return this.challengeType;
	}

	/**
	 * 
	 * @return The firstName
	 */
	public String getFirstName() {
		return this.firstName;
	}

	/**
	 * 
	 * @return The id
	 */
	public String getId() {
		return this.id;
	}

	/**
	 * 
	 * @return The lastName
	 */
	public String getLastName() {
		return this.lastName;
	}

	/**
	 * 
	 * @return The multiuserChallenge
	 */
	public Integer getMultiuserChallenge() {
		return this.multiuserChallenge;
	}

	public String getOriginalAvatar() {
		return this.originalAvatar;
	}

	public String getOriginalPic() {
		return this.originalPic;
	}

	/**
	 * 
	 * @return The pic
	 */
	public String getPic() {
		return this.pic;
	}

	public String getSecondUserEndFitbitcount() {
		return this.secondUserEndFitbitcount;
	}

	public String getSecondUserPreviousFitbitcount() {
		return this.secondUserPreviousFitbitcount;
	}

	/**
	 * 
	 * @return The userName
	 */
	public String getUserName() {
		return this.userName;
	}

	/**
	 * 
	 * @return The userType
	 */
	public Integer getUserType() {
		return this.userType;
	}

	public boolean isAccepted() {
		return this.accepted;
	}

	/**
	 * Changes the flag in memory only; nothing in this class sends the change anywhere.
	 */
	public void setAccepted(final boolean accepted) {
		this.accepted = accepted;
	}

	/**
	 * 
	 * @param avatar
	 *            The avatar
	 */
	public void setAvatar(final String avatar) {
		this.avatar = avatar;
	}

	/**
	 * 
	 * @param challengeType
	 *            The challenge_type
	 */
	public void setChallengeType(final String challengeType) {
		this.challengeType = challengeType;
	}

	/**
	 * 
	 * @param firstName
	 *            The first_name
	 */
	public void setFirstName(final String firstName) {
		this.firstName = firstName;
	}

	/**
	 * 
	 * @param id
	 *            The id
	 */
	public void setId(final String id) {
		this.id = id;
	}

	/**
	 * 
	 * @param lastName
	 *            The last_name
	 */
	public void setLastName(final String lastName) {
		this.lastName = lastName;
	}

	/**
	 * 
	 * @param multiuserChallenge
	 *            The multiuser_challenge
	 */
	public void setMultiuserChallenge(final Integer multiuserChallenge) {
		this.multiuserChallenge = multiuserChallenge;
	}

	public void setOriginalAvatar(final String originalAvatar) {
		this.originalAvatar = originalAvatar;
	}

	public void setOriginalPic(final String originalPic) {
		this.originalPic = originalPic;
	}

	/**
	 * 
	 * @param pic
	 *            The pic
	 */
	public void setPic(final String pic) {
		this.pic = pic;
	}

	public void setSecondUserEndFitbitcount(final String secondUserEndFitbitcount) {
		this.secondUserEndFitbitcount = secondUserEndFitbitcount;
	}

	public void setSecondUserPreviousFitbitcount(final String secondUserPreviousFitbitcount) {
		this.secondUserPreviousFitbitcount = secondUserPreviousFitbitcount;
	}

	/**
	 * 
	 * @param userName
	 *            The user_name
	 */
	public void setUserName(final String userName) {
		this.userName = userName;
	}

	/**
	 * 
	 * @param userType
	 *            The user_type
	 */
	public void setUserType(final Integer userType) {
		this.userType = userType;
	}

}
