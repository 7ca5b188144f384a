/*
 * Gson bean for one challenge record between a sender and a recipient, holding per-user fitness
 * counts and refresh dates; it is read and written only through plain accessors with no logic. The
 * field types are mixed: some ids are Integer and others String, the statuses are Integer, Boolean
 * or String, and three fields are Object. Every field is a reference type, so any key missing from
 * the JSON leaves its field null, and unboxing must be guarded.
 */
package com.torvovo.fittogether.model.fitfeedsdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Challenges {

	/**
	 * This is an Integer, unlike the Boolean sender and recipient statuses below, so it can hold
	 * more than two values; null means the key was absent.
	 */
	@SerializedName("accept_status")
	@Expose
	private Integer acceptStatus;
	@SerializedName("account_id")
	@Expose
	private Integer accountId;
	@SerializedName("category_id")
	@Expose
	private Integer categoryId;
	@SerializedName("created_at")
	@Expose
	private String createdAt;
	/**
	 * This id is a String while accountId and toId are Integer, so comparing it with those ids
	 * needs a conversion such as String.valueOf(accountId).
	 */
	@SerializedName("creater_id")
	@Expose
	private String createrId;
	/**
	 * The fitness counts are Strings, so a JSON number 10432 arrives as "10432". Any arithmetic on
	 * a count needs Integer.parseInt, which throws NumberFormatException on an empty or
	 * non-numeric value.
	 */
	@SerializedName("first_user_end_fitbitcount")
	@Expose
	private String firstUserEndFitbitcount;
	@SerializedName("first_user_previous_fitbitcount")
	@Expose
	private String firstUserPreviousFitbitcount;
	@SerializedName("first_userfitbit_refresh_date")
	@Expose
	private String firstUserfitbitRefreshDate;
	@SerializedName("id")
	@Expose
	private Integer id;
	/**
	 * The field is named isRead but is exposed as getRead and setRead, so a bean tool that derives
	 * property names sees "read"; Gson ignores the accessors and maps the field to the is_read
	 * key.
	 */
	@SerializedName("is_read")
	@Expose
	private Boolean isRead;
	@SerializedName("multiuser_challenge")
	@Expose
	private Integer multiuserChallenge;
	/**
	 * Declared as Object, so Gson keeps whatever JSON type arrives. A string stays a String, a
	 * number becomes a Double (3 reads as 3.0), an object becomes a LinkedTreeMap and an array
	 * becomes an ArrayList. Callers must check the runtime type before casting.
	 */
	@SerializedName("qty")
	@Expose
	private Object qty;
	@SerializedName("recipient_status")
	@Expose
	private Boolean recipientStatus;
	/**
	 * Also an Object, so the same type rules as qty apply; serialization writes the value back
	 * using its runtime type.
	 */
	@SerializedName("reward_points")
	@Expose
	private Object rewardPoints;
	@SerializedName("second_user_end_fitbitcount")
	@Expose
	private String secondUserEndFitbitcount;
	@SerializedName("second_user_previous_fitbitcount")
	@Expose
	private String secondUserPreviousFitbitcount;
	@SerializedName("second_userfitbit_refresh_date")
	@Expose
	private String secondUserfitbitRefreshDate;
	@SerializedName("sender_status")
	@Expose
	private Boolean senderStatus;
	/**
	 * A String, unlike the Boolean sender and recipient statuses, so its values are compared with
	 * equals rather than tested as flags.
	 */
	@SerializedName("status")
	@Expose
	private String status;
	/**
	 * Another Object field, so even plain text arrives as a String only when the JSON value is a
	 * string.
	 */
	@SerializedName("text")
	@Expose
	private Object text;
	@SerializedName("to_id")
	@Expose
	private Integer toId;
	@SerializedName("updated_at")
	@Expose
	private String updatedAt;
	/**
	 * Kept as the raw string from the server; nothing here parses it or checks it against the
	 * current time.
	 */
	@SerializedName("valid_till")
	@Expose
	private String validTill;
	/**
	 * A String id that is null when the key is absent or null, so compare it with Objects.equals
	 * or check for null first.
	 */
	@SerializedName("winner_id")
	@Expose
	private String winnerId;

	/**
	 * 
	 * @return The acceptStatus
	 */
	public Integer getAcceptStatus() {
		return this.acceptStatus;
	}

	/**
	 * 
	 * @return The accountId
	 */
	public Integer getAccountId() {
		return this.accountId;
	}

	/**
	 * 
	 * @return The categoryId
	 */
	public Integer getCategoryId() {
		return this.categoryId;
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
	 * @return The createrId
	 */
	public String getCreaterId() {
		return this.createrId;
	}

	/**
	 * Returns the raw string; no parsing or defaulting happens here.
	 */
	public String getFirstUserEndFitbitcount() {
		return this.firstUserEndFitbitcount;
	}

	public String getFirstUserPreviousFitbitcount() {
		return this.firstUserPreviousFitbitcount;
	}

	public String getFirstUserfitbitRefreshDate() {
		return this.firstUserfitbitRefreshDate;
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
	 * @return The isRead
	 */
	public Boolean getRead() {
		// Returns the boxed value itself, so if (getRead()) throws NullPointerException when
		// is_read was missing.
		return this.isRead;
	}

	/**
	 * 
	 * @return The multiuserChallenge
	 */
	public Integer getMultiuserChallenge() {
		return this.multiuserChallenge;
	}

	/**
	 * 
	 * @return The qty
	 */
	public Object getQty() {
		return this.qty;
	}

	/**
	 * 
	 * @return The recipientStatus
	 */
	public Boolean getRecipientStatus() {
		return this.recipientStatus;
	}

	/**
	 * 
	 * @return The rewardPoints
	 */
	public Object getRewardPoints() {
		return this.rewardPoints;
	}

	/**
	 * Mirrors the first-user getters for the second participant, and the same rules for String
	 * counts apply.
	 */
	public String getSecondUserEndFitbitcount() {
		return this.secondUserEndFitbitcount;
	}

	public String getSecondUserPreviousFitbitcount() {
		return this.secondUserPreviousFitbitcount;
	}

	public String getSecondUserfitbitRefreshDate() {
		return this.secondUserfitbitRefreshDate;
	}

	/**
	 * 
	 * @return The senderStatus
	 */
	public Boolean getSenderStatus() {
		return this.senderStatus;
	}

	/**
	 * 
	 * @return The status
	 */
	public String getStatus() {
		return this.status;
	}

	/**
	 * 
	 * @return The text
	 */
	public Object getText() {
		return this.text;
	}

	/**
	 * 
	 * @return The toId
	 */
	public Integer getToId() {
		return this.toId;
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
	 * @return The validTill
	 */
	public String getValidTill() {
		return this.validTill;
	}

	/**
	 * 
	 * @return The winnerId
	 */
	public String getWinnerId() {
		return this.winnerId;
	}

	/**
	 * 
	 * @param acceptStatus
	 *            The accept_status
	 */
	public void setAcceptStatus(final Integer acceptStatus) {
		this.acceptStatus = acceptStatus;
	}

	/**
	 * 
	 * @param accountId
	 *            The account_id
	 */
	public void setAccountId(final Integer accountId) {
		this.accountId = accountId;
	}

	/**
	 * 
	 * @param categoryId
	 *            The category_id
	 */
	public void setCategoryId(final Integer categoryId) {
		this.categoryId = categoryId;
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
	 * @param createrId
	 *            The creater_id
	 */
	public void setCreaterId(final String createrId) {
		this.createrId = createrId;
	}

	public void setFirstUserEndFitbitcount(final String firstUserEndFitbitcount) {
		this.firstUserEndFitbitcount = firstUserEndFitbitcount;
	}

	public void setFirstUserPreviousFitbitcount(final String firstUserPreviousFitbitcount) {
		this.firstUserPreviousFitbitcount = firstUserPreviousFitbitcount;
	}

	public void setFirstUserfitbitRefreshDate(final String firstUserfitbitRefreshDate) {
		this.firstUserfitbitRefreshDate = firstUserfitbitRefreshDate;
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
	 * @param isRead
	 *            The is_read
	 */
	public void setRead(final Boolean isRead) {
		// Stores the argument as given, including null.
		this.isRead = isRead;
	}

	/**
	 * 
	 * @param multiuserChallenge
	 *            The multiuser_challenge
	 */
	public void setMultiuserChallenge(final Integer multiuserChallenge) {
		this.multiuserChallenge = multiuserChallenge;
	}

	/**
	 * 
	 * @param qty
	 *            The qty
	 */
	public void setQty(final Object qty) {
		this.qty = qty;
	}

	/**
	 * 
	 * @param recipientStatus
	 *            The recipient_status
	 */
	public void setRecipientStatus(final Boolean recipientStatus) {
		this.recipientStatus = recipientStatus;
	}

	/**
	 * 
	 * @param rewardPoints
	 *            The reward_points
	 */
	public void setRewardPoints(final Object rewardPoints) {
		this.rewardPoints = rewardPoints;
	}

	public void setSecondUserEndFitbitcount(final String secondUserEndFitbitcount) {
		this.secondUserEndFitbitcount = secondUserEndFitbitcount;
	}

	public void setSecondUserPreviousFitbitcount(final String secondUserPreviousFitbitcount) {
		this.secondUserPreviousFitbitcount = secondUserPreviousFitbitcount;
	}

	public void setSecondUserfitbitRefreshDate(final String secondUserfitbitRefreshDate) {
		this.secondUserfitbitRefreshDate = secondUserfitbitRefreshDate;
	}

	/**
	 * 
	 * @param senderStatus
	 *            The sender_status
	 */
	public void setSenderStatus(final Boolean senderStatus) {
		this.senderStatus = senderStatus;
	}

	/**
	 * 
	 * @param status
	 *            The status
	 */
	public void setStatus(final String status) {
		this.status = status;
	}

	/**
	 * 
	 * @param text
	 *            The text
	 */
	public void setText(final Object text) {
		this.text = text;
	}

	/**
	 * 
	 * @param toId
	 *            The to_id
	 */
	public void setToId(final Integer toId) {
		this.toId = toId;
	}

	/**
	 * 
	 * @param updatedAt
	 *            The updated_at
	 */
	public void setUpdatedAt(final String updatedAt) {
		this.updatedAt = updatedAt;
	}

	/**
	 * 
	 * @param validTill
	 *            The valid_till
	 */
	public void setValidTill(final String validTill) {
		this.validTill = validTill;
	}

	/**
	 * 
	 * @param winnerId
	 *            The winner_id
	 */
	public void setWinnerId(final String winnerId) {
		this.winnerId = winnerId;
	}

}
