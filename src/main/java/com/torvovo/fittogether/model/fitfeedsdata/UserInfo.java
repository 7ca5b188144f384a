/*
 * Holds one user's profile as Gson reads it from JSON, each field filled from the key named in its
 * SerializedName annotation; the fitspot models reuse it for their attendee and friend lists.
 * Every field is a plain slot with a getter and setter, except getFullName, which joins the two
 * name parts. No field carries @Expose, so a Gson built with excludeFieldsWithoutExposeAnnotation
 * would leave all of them unset.
 */
package com.torvovo.fittogether.model.fitfeedsdata;

import com.google.gson.annotations.SerializedName;

public class UserInfo {

    @SerializedName("uid")
    private String uid;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("pic")
    private String pic;

    @SerializedName("original_avatar")
    private String originalAvatar;

    @SerializedName("original_pic")
    private String originalPic;

    @SerializedName("gym_name")
    private String gymName;

    @SerializedName("id")
    private String id;

    @SerializedName("user_name")
    private String userName;

    /**
     * Primitive int, so an absent user_type key leaves it at 0 rather than null.
     */
    @SerializedName("user_type")
    private int userType;

    /**
     * Stored and returned as given; nothing in this class checks or clears it.
     */
    @SerializedName("oauth_token")
    private String oAuthToken;


    /**
     * Joins the names with one space and no null check, and string concatenation turns a missing
     * part into the text null: firstName Ann with lastName null gives "Ann null", and an empty
     * lastName leaves a trailing space.
     */
    public String getFullName() {
        return firstName + " " + lastName;
    }


    public String getAvatar() {
        return avatar;
    }


    public String getFirstName() {
        return firstName;
    }


    public String getGymName() {
        return gymName;
    }


    public String getId() {
        return id;
    }


    public String getLastName() {
        return lastName;
    }


    public String getOriginalAvatar() {
        return originalAvatar;
    }


    public String getOriginalPic() {
        return originalPic;
    }


    public String getPic() {
        return pic;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserType() {
        return userType;
    }

    public String getoAuthToken() {
        return oAuthToken;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }


    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGymName(String gymName) {
        this.gymName = gymName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setOriginalAvatar(String originalAvatar) {
        this.originalAvatar = originalAvatar;
    }

    public void setOriginalPic(String originalPic) {
        this.originalPic = originalPic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setoAuthToken(String oAuthToken) {
        this.oAuthToken = oAuthToken;
    }

}
