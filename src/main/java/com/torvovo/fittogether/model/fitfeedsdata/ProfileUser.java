/*
 * Maps a user profile from JSON with Gson, one field per key, and exposes each through a plain
 * getter and setter with no checks or conversion. None of the fields carry @Expose, so a default
 * Gson maps all of them while a Gson built with excludeFieldsWithoutExposeAnnotation() would map
 * none. Keys whose JSON type varies are declared as Object, so what their getters return depends
 * on the payload. Unlike Post, the class does not implement Serializable, so Java serialization of
 * an instance throws NotSerializableException.
 */
package com.torvovo.fittogether.model.fitfeedsdata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Primitive fields such as id, status and userType default to 0 or false when their key is absent
 * or null, so those defaults cannot be told from real values.
 */
public class ProfileUser {


    @SerializedName("id")
    private int id;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("email")
    private String email;
    /**
     * Gson reads a JSON boolean here, or a string such as "true" via Boolean.parseBoolean; a
     * numeric 0 or 1 makes parsing throw.
     */
    @SerializedName("email_verified")
    private boolean emailVerified;
    /**
     * Kept as the raw JSON string; no date parsing happens here.
     */
    @SerializedName("dob")
    private String dob;
    /**
     * Declared as Object, so Gson picks the Java type from the JSON value: a number such as 30
     * arrives as the Double 30.0, a string stays a String, and null stays null.
     */
    @SerializedName("age")
    private Object age;
    @SerializedName("gender")
    private String gender;
    /**
     * Same Object mapping as age; a JSON object here would arrive as a Map and an array as a List,
     * so callers must test the type before casting.
     */
    @SerializedName("uid")
    private Object uid;
    @SerializedName("access_secret")
    private Object accessSecret;
    /**
     * Object-typed like uid, so a string token comes back as a String and must be cast before use.
     */
    @SerializedName("oauth_token")
    private Object oauthToken;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("avatar_content_type")
    private String avatarContentType;
    @SerializedName("avatar_file_name")
    private String avatarFileName;
    /**
     * Primitive int: a quoted number such as "2048" still parses, but a fractional or non-numeric
     * value makes Gson throw.
     */
    @SerializedName("avatar_file_size")
    private int avatarFileSize;
    @SerializedName("avatar_updated_at")
    private String avatarUpdatedAt;
    /**
     * The cover fields are Object, not String like the avatar ones, so reading a coverFileSize of
     * 5120 yields the Double 5120.0 rather than an int.
     */
    @SerializedName("cover_content_type")
    private Object coverContentType;
    @SerializedName("cover_file_name")
    private Object coverFileName;
    @SerializedName("cover_file_size")
    private Object coverFileSize;
    @SerializedName("cover_updated_at")
    private Object coverUpdatedAt;
    /**
     * Primitive int with no set of allowed values checked here; an absent key reads as 0.
     */
    @SerializedName("user_type")
    private int userType;
    /**
     * Primitive int; absent and null both read as 0.
     */
    @SerializedName("my_trainer")
    private int myTrainer;
    @SerializedName("status")
    private int status;
    /**
     * Location ids are Object, so a numeric id comes back as a Double and must be converted, for
     * example ((Double) getCountryId()).intValue() turns 12.0 into 12, after checking it is not
     * null or a String.
     */
    @SerializedName("country_id")
    private Object countryId;
    @SerializedName("state_id")
    private Object stateId;
    @SerializedName("city_id")
    private Object cityId;
    /**
     * String, so a value sent as "01234" keeps its leading zero.
     */
    @SerializedName("zipcode")
    private String zipcode;
    @SerializedName("fit_id")
    private String fitId;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("user_location")
    private String userLocation;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("fb_link")
    private String fbLink;
    @SerializedName("google_link")
    private String googleLink;
    @SerializedName("tw_link")
    private String twLink;
    @SerializedName("linked_link")
    private String linkedLink;
    @SerializedName("ambassador_link")
    private Object ambassadorLink;
    /**
     * Object, unlike the String avatar, so its Java type follows whatever JSON type the server
     * sends.
     */
    @SerializedName("pic")
    private Object pic;
    @SerializedName("remember_token")
    private String rememberToken;
    @SerializedName("industry_id")
    private Object industryId;
    @SerializedName("industry")
    private String industry;
    @SerializedName("company")
    private String company;
    @SerializedName("bio")
    private String bio;
    @SerializedName("profession_id")
    private int professionId;
    /**
     * Object, so a points total of 150 is read as 150.0; arithmetic needs a cast to Number and a
     * call such as intValue().
     */
    @SerializedName("reward_points")
    private Object rewardPoints;
    @SerializedName("reward_points_lost")
    private Object rewardPointsLost;
    @SerializedName("reason_id")
    private int reasonId;
    @SerializedName("account_url")
    private String accountUrl;
    @SerializedName("gym_location_id")
    private Object gymLocationId;
    @SerializedName("gym_id")
    private Object gymId;
    /**
     * Primitive int with no range check; a JSON true or false here would make parsing throw, since
     * Gson reads only numbers or numeric strings into an int.
     */
    @SerializedName("belong")
    private int belong;
    @SerializedName("relationship_id")
    private int relationshipId;
    /**
     * Raw timestamp strings, not parsed here.
     */
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("updated_at")
    private String updatedAt;


    /**
     * Starts null, so a profile without a goals key returns null from getGoals rather than an
     * empty list.
     */
    @SerializedName("goals")
    private List<String> goals=null;

    /**
     * Returns the stored list itself, so changes by the caller affect this profile.
     */
    public List<String> getGoals() {
        return goals;
    }

    /**
     * Stores the caller's list reference, not a copy.
     */
    public void setGoals(List<String> goals) {
        this.goals = goals;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(boolean emailVerified) {
        this.emailVerified = emailVerified;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    /**
     * Returns whatever Gson built from the JSON value, typically a Double, a String or null, so
     * callers need an instanceof check before casting.
     */
    public Object getAge() {
        return age;
    }

    public void setAge(Object age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Object getUid() {
        return uid;
    }

    public void setUid(Object uid) {
        this.uid = uid;
    }

    public Object getAccessSecret() {
        return accessSecret;
    }

    public void setAccessSecret(Object accessSecret) {
        this.accessSecret = accessSecret;
    }

    public Object getOauthToken() {
        return oauthToken;
    }

    public void setOauthToken(Object oauthToken) {
        this.oauthToken = oauthToken;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatarContentType() {
        return avatarContentType;
    }

    public void setAvatarContentType(String avatarContentType) {
        this.avatarContentType = avatarContentType;
    }

    public String getAvatarFileName() {
        return avatarFileName;
    }

    public void setAvatarFileName(String avatarFileName) {
        this.avatarFileName = avatarFileName;
    }

    public int getAvatarFileSize() {
        return avatarFileSize;
    }

    public void setAvatarFileSize(int avatarFileSize) {
        this.avatarFileSize = avatarFileSize;
    }

    public String getAvatarUpdatedAt() {
        return avatarUpdatedAt;
    }

    public void setAvatarUpdatedAt(String avatarUpdatedAt) {
        this.avatarUpdatedAt = avatarUpdatedAt;
    }

    public Object getCoverContentType() {
        return coverContentType;
    }

    public void setCoverContentType(Object coverContentType) {
        this.coverContentType = coverContentType;
    }

    public Object getCoverFileName() {
        return coverFileName;
    }

    public void setCoverFileName(Object coverFileName) {
        this.coverFileName = coverFileName;
    }

    /**
     * May return a Double, a String or null depending on the payload.
     */
    public Object getCoverFileSize() {
        return coverFileSize;
    }

    public void setCoverFileSize(Object coverFileSize) {
        this.coverFileSize = coverFileSize;
    }

    public Object getCoverUpdatedAt() {
        return coverUpdatedAt;
    }

    public void setCoverUpdatedAt(Object coverUpdatedAt) {
        this.coverUpdatedAt = coverUpdatedAt;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getMyTrainer() {
        return myTrainer;
    }

    public void setMyTrainer(int myTrainer) {
        this.myTrainer = myTrainer;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getCountryId() {
        return countryId;
    }

    public void setCountryId(Object countryId) {
        this.countryId = countryId;
    }

    public Object getStateId() {
        return stateId;
    }

    public void setStateId(Object stateId) {
        this.stateId = stateId;
    }

    public Object getCityId() {
        return cityId;
    }

    public void setCityId(Object cityId) {
        this.cityId = cityId;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getFitId() {
        return fitId;
    }

    public void setFitId(String fitId) {
        this.fitId = fitId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserLocation() {
        return userLocation;
    }

    public void setUserLocation(String userLocation) {
        this.userLocation = userLocation;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFbLink() {
        return fbLink;
    }

    public void setFbLink(String fbLink) {
        this.fbLink = fbLink;
    }

    public String getGoogleLink() {
        return googleLink;
    }

    public void setGoogleLink(String googleLink) {
        this.googleLink = googleLink;
    }

    public String getTwLink() {
        return twLink;
    }

    public void setTwLink(String twLink) {
        this.twLink = twLink;
    }

    public String getLinkedLink() {
        return linkedLink;
    }

    public void setLinkedLink(String linkedLink) {
        this.linkedLink = linkedLink;
    }

    /**
     * Returns an Object rather than a String even though the other link getters return strings;
     * test its type before using it as text.
     */
    public Object getAmbassadorLink() {
        return ambassadorLink;
    }

    public void setAmbassadorLink(Object ambassadorLink) {
        this.ambassadorLink = ambassadorLink;
    }

    public Object getPic() {
        return pic;
    }

    public void setPic(Object pic) {
        this.pic = pic;
    }

    public String getRememberToken() {
        return rememberToken;
    }

    public void setRememberToken(String rememberToken) {
        this.rememberToken = rememberToken;
    }

    public Object getIndustryId() {
        return industryId;
    }

    public void setIndustryId(Object industryId) {
        this.industryId = industryId;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public int getProfessionId() {
        return professionId;
    }

    public void setProfessionId(int professionId) {
        this.professionId = professionId;
    }

    /**
     * Returns the raw Object; a caller casting to Integer gets ClassCastException when the JSON
     * held a number, since Gson produced a Double.
     */
    public Object getRewardPoints() {
        return rewardPoints;
    }

    public void setRewardPoints(Object rewardPoints) {
        this.rewardPoints = rewardPoints;
    }

    public Object getRewardPointsLost() {
        return rewardPointsLost;
    }

    public void setRewardPointsLost(Object rewardPointsLost) {
        this.rewardPointsLost = rewardPointsLost;
    }

    public int getReasonId() {
        return reasonId;
    }

    public void setReasonId(int reasonId) {
        this.reasonId = reasonId;
    }

    public String getAccountUrl() {
        return accountUrl;
    }

    public void setAccountUrl(String accountUrl) {
        this.accountUrl = accountUrl;
    }

    public Object getGymLocationId() {
        return gymLocationId;
    }

    public void setGymLocationId(Object gymLocationId) {
        this.gymLocationId = gymLocationId;
    }

    public Object getGymId() {
        return gymId;
    }

    public void setGymId(Object gymId) {
        this.gymId = gymId;
    }

    public int getBelong() {
        return belong;
    }

    public void setBelong(int belong) {
        this.belong = belong;
    }

    public int getRelationshipId() {
        return relationshipId;
    }

    public void setRelationshipId(int relationshipId) {
        this.relationshipId = relationshipId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Stores the string as given without checking its format.
     */
    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
