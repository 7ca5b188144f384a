/*
 * Holds one account's settings as Gson reads them: an id pair, eighteen boolean on/off flags and
 * two timestamp strings, each tied to a snake_case JSON key. The accessors only read or replace
 * single fields, and nothing links the flags, so turning one on never changes another.
 */
package com.torvovo.fittogether.model.appmodels;

import com.google.gson.annotations.SerializedName;

public class Settings {

	/**
	 * Primitive int, so a missing or null id leaves 0 rather than null; callers cannot tell an
	 * absent id from a real 0, and the same holds for accountId.
	 */
	@SerializedName("id")
	private int id;

	@SerializedName("account_id")
	private int accountId;

	/**
	 * Primitive booleans default to false, so any flag whose key is absent or null in the JSON
	 * reads as off.
	 */
	@SerializedName("friend_request")
	private boolean friendRequest;

	@SerializedName("friend_request_approved")
	private boolean friendRequestApproved;

	@SerializedName("group_invite")
	private boolean groupInvite;

	@SerializedName("group_post")
	private boolean groupPost;

	@SerializedName("goal_crushed")
	private boolean goalCrushed;

	@SerializedName("challenge")
	private boolean challenge;

	@SerializedName("challenge_winner")
	private boolean challengeWinner;

	@SerializedName("join_gym_request")
	private boolean joinGymRequest;

	@SerializedName("appointment_request")
	private boolean appointmentRequest;

	@SerializedName("appointment_approve")
	private boolean appointmentApprove;

	@SerializedName("event_request")
	private boolean eventRequest;

	/**
	 * postKudos, replyKudos and commentKudos are three independent flags read from three keys;
	 * none implies another.
	 */
	@SerializedName("post_kudos")
	private boolean postKudos;

	@SerializedName("reply_kudos")
	private boolean replyKudos;

	@SerializedName("comment_kudos")
	private boolean commentKudos;

	@SerializedName("commented")
	private boolean commented;

	@SerializedName("replied")
	private boolean replied;

	@SerializedName("mentioned")
	private boolean mentioned;

	@SerializedName("post_on_wall")
	private boolean postOnWall;

	/**
	 * Timestamps stay raw Strings with no parsing or format check here, so their format is
	 * whatever the JSON sends.
	 */
	@SerializedName("created_at")
	private String createdAt;

	@SerializedName("updated_at")
	private String updatedAt;

	public int getAccountId() {
		return accountId;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public int getId() {
		return id;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	/**
	 * Boolean getters use the is prefix while int and String ones use get; only the field
	 * annotations, not these method names, decide the JSON keys.
	 */
	public boolean isAppointmentApprove() {
		return appointmentApprove;
	}

	public boolean isAppointmentRequest() {
		return appointmentRequest;
	}

	public boolean isChallenge() {
		return challenge;
	}

	public boolean isChallengeWinner() {
		return challengeWinner;
	}

	public boolean isCommentKudos() {
		return commentKudos;
	}

	public boolean isCommented() {
		return commented;
	}

	public boolean isEventRequest() {
		return eventRequest;
	}

	public boolean isFriendRequest() {
		return friendRequest;
	}

	public boolean isFriendRequestApproved() {
		return friendRequestApproved;
	}

	public boolean isGoalCrushed() {
		return goalCrushed;
	}

	public boolean isGroupInvite() {
		return groupInvite;
	}

	public boolean isGroupPost() {
		return groupPost;
	}

	public boolean isJoinGymRequest() {
		return joinGymRequest;
	}

	public boolean isMentioned() {
		return mentioned;
	}

	public boolean isPostKudos() {
		return postKudos;
	}

	public boolean isPostOnWall() {
		return postOnWall;
	}

	public boolean isReplied() {
		return replied;
	}

	public boolean isReplyKudos() {
		return replyKudos;
	}

	/**
	 * Setters accept any value without checks, so an id or accountId of 0 or below is stored as
	 * given.
	 */
	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	public void setAppointmentApprove(boolean appointmentApprove) {
		this.appointmentApprove = appointmentApprove;
	}

	public void setAppointmentRequest(boolean appointmentRequest) {
		this.appointmentRequest = appointmentRequest;
	}

	public void setChallenge(boolean challenge) {
		this.challenge = challenge;
	}

	public void setChallengeWinner(boolean challengeWinner) {
		this.challengeWinner = challengeWinner;
	}

	public void setCommentKudos(boolean commentKudos) {
		this.commentKudos = commentKudos;
	}

	public void setCommented(boolean commented) {
		this.commented = commented;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public void setEventRequest(boolean eventRequest) {
		this.eventRequest = eventRequest;
	}

	public void setFriendRequest(boolean friendRequest) {
		this.friendRequest = friendRequest;
	}

	public void setFriendRequestApproved(boolean friendRequestApproved) {
		this.friendRequestApproved = friendRequestApproved;
	}

	public void setGoalCrushed(boolean goalCrushed) {
		this.goalCrushed = goalCrushed;
	}

	public void setGroupInvite(boolean groupInvite) {
		this.groupInvite = groupInvite;
	}

	public void setGroupPost(boolean groupPost) {
		this.groupPost = groupPost;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setJoinGymRequest(boolean joinGymRequest) {
		this.joinGymRequest = joinGymRequest;
	}

	public void setMentioned(boolean mentioned) {
		this.mentioned = mentioned;
	}

	public void setPostKudos(boolean postKudos) {
		this.postKudos = postKudos;
	}

	public void setPostOnWall(boolean postOnWall) {
		this.postOnWall = postOnWall;
	}

	public void setReplied(boolean replied) {
		this.replied = replied;
	}

	public void setReplyKudos(boolean replyKudos) {
		this.replyKudos = replyKudos;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

}
