/*
 * Holds one account record as Gson reads it from JSON and writes it back, with each field bound by
 * @SerializedName to a snake_case key such as "first_name" or "reward_points_lost". Gson fills the
 * private fields directly by reflection, so parsing never goes through the setters. A key missing
 * from the JSON leaves its field at the Java default: null for each String and for the list, 0 for
 * the three int fields, and false for emailVerified. Most values, including numbers like age, file
 * sizes and reward points, are kept as text, so any arithmetic needs the caller to parse them
 * first. No method checks or converts anything; each getter and setter reads or writes exactly one
 * field.
 */
package com.torvovo.fittogether.model.appmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Account {

    @SerializedName("access_secret")
    @Expose
    private String accessSecret;
    @SerializedName("account_url")
    @Expose
    private String accountUrl;
    /**
     * age arrives as text, so a value like "29" must be parsed by the caller; an absent or null
     * key leaves it null rather than 0.
     */
    @SerializedName("age")
    @Expose
    private String age;
    @SerializedName("avatar")
    @Expose
    private String avatar;
    @SerializedName("avatar_content_type")
    @Expose
    private String avatarContentType;
    @SerializedName("avatar_file_name")
    @Expose
    private String avatarFileName;
    /**
     * avatarFileSize and coverFileSize are Strings, so comparing them as text puts "900" after
     * "1000"; parse them to numbers before comparing sizes.
     */
    @SerializedName("avatar_file_size")
    @Expose
    private String avatarFileSize;
    @SerializedName("avatar_updated_at")
    @Expose
    private String avatarUpdatedAt;
    @SerializedName("belong")
    @Expose
    private String belong;
    @SerializedName("bio")
    @Expose
    private String bio;
    @SerializedName("city_id")
    @Expose
    private String cityId;
    @SerializedName("company")
    @Expose
    private String company;
    @SerializedName("country_id")
    @Expose
    private String countryId;
    @SerializedName("cover_content_type")
    @Expose
    private String coverContentType;
    @SerializedName("cover_file_name")
    @Expose
    private String coverFileName;
    @SerializedName("cover_file_size")
    @Expose
    private String coverFileSize;
    @SerializedName("cover_updated_at")
    @Expose
    private String coverUpdatedAt;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    /**
     * dob is kept as the raw text from the JSON; no date parsing happens in this class, so its
     * format is whatever the JSON holds.
     */
    @SerializedName("dob")
    @Expose
    private String dob;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * emailVerified is a primitive boolean, so an absent key reads as false and cannot be told
     * apart from an explicit false.
     */
    @SerializedName("email_verified")
    @Expose
    private boolean emailVerified;
    @SerializedName("fb_link")
    @Expose
    private String fbLink;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("fit_id")
    @Expose
    private String fitId;
    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * The explicit null initializer changes nothing, because a reference field already starts
     * null. Gson replaces it only when "goals" is present, so callers of getGoals must handle null
     * as well as an empty list.
     */
    @SerializedName("goals")
    @Expose
    private List<String> goals = null;
    @SerializedName("google_link")
    @Expose
    private String googleLink;
    @SerializedName("gym_id")
    @Expose
    private String gymId;
    @SerializedName("gym_location_id")
    @Expose
    private String gymLocationId;
    /**
     * id is a primitive int, so an account parsed without an "id" key reports 0 instead of
     * failing, and that 0 cannot be told apart from a real id of 0.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("industry")
    @Expose
    private String industry;
    @SerializedName("industry_id")
    @Expose
    private String industryId;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    @SerializedName("linked_link")
    @Expose
    private String linkedLink;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    @SerializedName("my_trainer")
    @Expose
    private String myTrainer;
    @SerializedName("oauth_token")
    @Expose
    private String oauthToken;
    @SerializedName("pic")
    @Expose
    private String pic;
    @SerializedName("profession_id")
    @Expose
    private String professionId;
    @SerializedName("reason_id")
    @Expose
    private String reasonId;
    @SerializedName("relationship_id")
    @Expose
    private String relationshipId;
    @SerializedName("remember_token")
    @Expose
    private String rememberToken;
    /**
     * rewardPoints and rewardPointsLost are text. To get a balance from "120" and "20", both must
     * go through Integer.parseInt, giving 120 - 20 = 100; a null or non-numeric value makes
     * parseInt throw NumberFormatException.
     */
    @SerializedName("reward_points")
    @Expose
    private String rewardPoints;
    @SerializedName("reward_points_lost")
    @Expose
    private String rewardPointsLost;
    @SerializedName("state_id")
    @Expose
    private String stateId;
    /**
     * status and userType are bare int codes with no named constants here; missing keys leave both
     * at 0.
     */
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("tw_link")
    @Expose
    private String twLink;
    /**
     * uid and fitId are String keys separate from the numeric id; nothing here links them or
     * checks that they agree.
     */
    @SerializedName("uid")
    @Expose
    private String uid;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;
    @SerializedName("user_location")
    @Expose
    private String userLocation;
    @SerializedName("user_name")
    @Expose
    private String userName;
    @SerializedName("user_type")
    @Expose
    private int userType;
    @SerializedName("zipcode")
    @Expose
    private String zipcode;

    public String getAccessSecret() {
        return accessSecret;
    }

    public String getAccountUrl() {
        return accountUrl;
    }

    public String getAge() {
        return age;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarContentType() {
        return avatarContentType;
    }

    public String getAvatarFileName() {
        return avatarFileName;
    }

    public String getAvatarFileSize() {
        return avatarFileSize;
    }

    public String getAvatarUpdatedAt() {
        return avatarUpdatedAt;
    }

    public String getBelong() {
        return belong;
    }

    public String getBio() {
        return bio;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCompany() {
        return company;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getCoverContentType() {
        return coverContentType;
    }

    public String getCoverFileName() {
        return coverFileName;
    }

    public String getCoverFileSize() {
        return coverFileSize;
    }

    public String getCoverUpdatedAt() {
        return coverUpdatedAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDob() {
        return dob;
    }

    public String getEmail() {
        return email;
    }

    public String getFbLink() {
        return fbLink;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getFitId() {
        return fitId;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Returns the stored list reference itself, not a copy, so adding to or removing from the
     * result changes this account's goals directly.
     */
    public List<String> getGoals() {
        return goals;
    }

    public String getGoogleLink() {
        return googleLink;
    }

    public String getGymId() {
        return gymId;
    }

    public String getGymLocationId() {
        return gymLocationId;
    }

    public int getId() {
        return id;
    }

    public String getIndustry() {
        return industry;
    }

    public String getIndustryId() {
        return industryId;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLinkedLink() {
        return linkedLink;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMyTrainer() {
        return myTrainer;
    }

    public String getOauthToken() {
        return oauthToken;
    }

    public String getPic() {
        return pic;
    }

    public String getProfessionId() {
        return professionId;
    }

    public String getReasonId() {
        return reasonId;
    }

    public String getRelationshipId() {
        return relationshipId;
    }

    public String getRememberToken() {
        return rememberToken;
    }

    public String getRewardPoints() {
        return rewardPoints;
    }

    public String getRewardPointsLost() {
        return rewardPointsLost;
    }

    public String getStateId() {
        return stateId;
    }

    public int getStatus() {
        return status;
    }

    public String getTwLink() {
        return twLink;
    }

    public String getUid() {
        return uid;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getUserLocation() {
        return userLocation;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserType() {
        return userType;
    }

    public String getZipcode() {
        return zipcode;
    }

    /**
     * The boolean getter uses the is prefix, so bean-style tools see the property as
     * emailVerified. Gson is unaffected either way, because it reads and writes fields.
     */
    public boolean isEmailVerified() {
        return emailVerified;
    }

    public void setAccessSecret(String accessSecret) {
        this.accessSecret = accessSecret;
    }

    public void setAccountUrl(String accountUrl) {
        this.accountUrl = accountUrl;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvatarContentType(String avatarContentType) {
        this.avatarContentType = avatarContentType;
    }

    public void setAvatarFileName(String avatarFileName) {
        this.avatarFileName = avatarFileName;
    }

    public void setAvatarFileSize(String avatarFileSize) {
        this.avatarFileSize = avatarFileSize;
    }

    public void setAvatarUpdatedAt(String avatarUpdatedAt) {
        this.avatarUpdatedAt = avatarUpdatedAt;
    }

    public void setBelong(String belong) {
        this.belong = belong;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setCoverContentType(String coverContentType) {
        this.coverContentType = coverContentType;
    }

    public void setCoverFileName(String coverFileName) {
        this.coverFileName = coverFileName;
    }

    public void setCoverFileSize(String coverFileSize) {
        this.coverFileSize = coverFileSize;
    }

    public void setCoverUpdatedAt(String coverUpdatedAt) {
        this.coverUpdatedAt = coverUpdatedAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailVerified(boolean emailVerified) {
        this.emailVerified = emailVerified;
    }

    public void setFbLink(String fbLink) {
        this.fbLink = fbLink;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setFitId(String fitId) {
        this.fitId = fitId;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Stores the caller's list reference as given, so later changes the caller makes to that list
     * show through getGoals; null is accepted.
     */
    public void setGoals(List<String> goals) {
        this.goals = goals;
    }

    public void setGoogleLink(String googleLink) {
        this.googleLink = googleLink;
    }

    public void setGymId(String gymId) {
        this.gymId = gymId;
    }

    public void setGymLocationId(String gymLocationId) {
        this.gymLocationId = gymLocationId;
    }

    /**
     * Setters do no validation; setId accepts any int, including 0 and negatives, and does not
     * touch uid or fitId.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setIndustryId(String industryId) {
        this.industryId = industryId;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLinkedLink(String linkedLink) {
        this.linkedLink = linkedLink;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMyTrainer(String myTrainer) {
        this.myTrainer = myTrainer;
    }

    public void setOauthToken(String oauthToken) {
        this.oauthToken = oauthToken;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public void setReasonId(String reasonId) {
        this.reasonId = reasonId;
    }

    public void setRelationshipId(String relationshipId) {
        this.relationshipId = relationshipId;
    }

    public void setRememberToken(String rememberToken) {
        this.rememberToken = rememberToken;
    }

    public void setRewardPoints(String rewardPoints) {
        this.rewardPoints = rewardPoints;
    }

    public void setRewardPointsLost(String rewardPointsLost) {
        this.rewardPointsLost = rewardPointsLost;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTwLink(String twLink) {
        this.twLink = twLink;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUserLocation(String userLocation) {
        this.userLocation = userLocation;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * zipcode is stored as text, so leading zeros in a value like "02134" are kept, which an int
     * field would drop.
     */
    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }
}
