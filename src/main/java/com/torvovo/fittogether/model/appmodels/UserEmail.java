/*
 * Carries one account's email notification switches as a Gson-mapped object, with one Boolean per
 * kind of event, such as new_message or comment_on_post. Every field is a wrapper type (Integer,
 * Boolean or String), so any key missing from the JSON leaves its getter returning null rather
 * than false or 0. The getters and setters pass the values straight through.
 */
package com.torvovo.fittogether.model.appmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserEmail {

@SerializedName("account_id")
@Expose
private Integer accountId;
@SerializedName("appointment_approve")
@Expose
private Boolean appointmentApprove;
@SerializedName("comment_on_post")
@Expose
private Boolean commentOnPost;
@SerializedName("created_at")
@Expose
private String createdAt;
@SerializedName("friend_request_approved")
@Expose
private Boolean friendRequestApproved;
@SerializedName("group_invitation")
@Expose
private Boolean groupInvitation;
/**
 * This record's own id is separate from accountId, and both are null when their keys are absent.
 */
@SerializedName("id")
@Expose
private Integer id;
@SerializedName("mentioned_in")
@Expose
private Boolean mentionedIn;
@SerializedName("new_appointment_request")
@Expose
private Boolean newAppointmentRequest;
/**
 * The capitalised field name does not change the mapping, because SerializedName fixes the key to
 * new_friend_request. Its setter assigns without "this." because the parameter differs in case.
 */
@SerializedName("new_friend_request")
@Expose
private Boolean NewFriendRequest;
@SerializedName("new_message")
@Expose
private Boolean NewMessage;
@SerializedName("new_rating")
@Expose
private Boolean newRating;
@SerializedName("new_review")
@Expose
private Boolean newReview;
@SerializedName("updated_at")
@Expose
private String updatedAt;

public Integer getAccountId() {
return accountId;
}

public Boolean getAppointmentApprove() {
return appointmentApprove;
}

public Boolean getCommentOnPost() {
return commentOnPost;
}

public String getCreatedAt() {
return createdAt;
}

public Boolean getFriendRequestApproved() {
return friendRequestApproved;
}

public Boolean getGroupInvitation() {
return groupInvitation;
}

public Integer getId() {
return id;
}

public Boolean getMentionedIn() {
return mentionedIn;
}

public Boolean getNewAppointmentRequest() {
return newAppointmentRequest;
}

/**
 * Returns the wrapper as stored. Writing if (getNewFriendRequest()) unboxes a null and throws
 * NullPointerException when the key was absent, whereas Boolean.TRUE.equals(...) yields false in
 * that case.
 */
public Boolean getNewFriendRequest() {
return NewFriendRequest;
}

/**
 * The same null rule applies here: an absent new_message key makes this return null, and unboxing
 * that null throws.
 */
public Boolean getNewMessage() {
return NewMessage;
}

public Boolean getNewRating() {
return newRating;
}

public Boolean getNewReview() {
return newReview;
}

public String getUpdatedAt() {
return updatedAt;
}

public void setAccountId(Integer accountId) {
this.accountId = accountId;
}

public void setAppointmentApprove(Boolean appointmentApprove) {
this.appointmentApprove = appointmentApprove;
}

public void setCommentOnPost(Boolean commentOnPost) {
this.commentOnPost = commentOnPost;
}

public void setCreatedAt(String createdAt) {
this.createdAt = createdAt;
}

public void setFriendRequestApproved(Boolean friendRequestApproved) {
this.friendRequestApproved = friendRequestApproved;
}

public void setGroupInvitation(Boolean groupInvitation) {
this.groupInvitation = groupInvitation;
}

public void setId(Integer id) {
this.id = id;
}

public void setMentionedIn(Boolean mentionedIn) {
this.mentionedIn = mentionedIn;
}

public void setNewAppointmentRequest(Boolean newAppointmentRequest) {
this.newAppointmentRequest = newAppointmentRequest;
}

/**
 * Assigns the capitalised field directly, so a null passed in is stored and later returned as null
 * by getNewFriendRequest.
 */
public void setNewFriendRequest(Boolean newFriendRequest) {
NewFriendRequest = newFriendRequest;
}

public void setNewMessage(Boolean newMessage) {
NewMessage = newMessage;
}

public void setNewRating(Boolean newRating) {
this.newRating = newRating;
}

public void setNewReview(Boolean newReview) {
this.newReview = newReview;
}

public void setUpdatedAt(String updatedAt) {
this.updatedAt = updatedAt;
}


}
