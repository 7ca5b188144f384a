/*
 * Holds one user's profile as a plain data object that Gson fills from JSON and writes back to it,
 * with each field's JSON key fixed by its SerializedName annotation. Most fields are Strings even
 * where the key suggests a number or a date, such as age, reward_points and created_at, so callers
 * parse those themselves. The getters return fields as stored, except getUserName, getFullName and
 * toString, which build new strings. The class is Serializable, so a whole User can also pass
 * through Java serialization.
 */
package com.torvovo.fittogether.model.appmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape, and
 * adding or removing a field makes previously serialized User objects fail to load with an
 * InvalidClassException.
 */
public class User implements Serializable {

    /**
     * Unlike most fields, original_pic has no Expose annotation. A Gson built with
     * excludeFieldsWithoutExposeAnnotation neither reads nor writes it, while a default Gson does
     * both. The same holds for gym_name, fitbit_referesh_token, original_avatar, is_user_blocked
     * and disabled.
     */
    @SerializedName("original_pic")
    private String originalPic;


    /**
     * Numeric id read from the JSON "id" key. As a primitive int it stays 0 when the key is
     * absent, and it is kept apart from the string id2 that getIdString returns.
     */
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("uid")
    private String uid;

    @Expose
    @SerializedName("first_name")
    private String firstName;

    @Expose
    @SerializedName("last_name")
    private String lastName;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("account_url")
    private String accountUrl;

    @Expose
    @SerializedName("bio")
    private String bio;

    @Expose
    @SerializedName("dob")
    private String dob;

    @Expose
    @SerializedName("gender")
    private String gender;

    @Expose
    @SerializedName("age")
    private String age;

    @Expose
    @SerializedName("fb_link")
    private String fbLink;

    @Expose
    @SerializedName("tw_link")
    private String twLink;

    @Expose
    @SerializedName("linked_link")
    private String linkedLink;

    @Expose
    @SerializedName("belong")
    private String belong;

    /**
     * userType, emailVerified and status are primitives. A missing key or a JSON null leaves them
     * at 0 or false rather than null, so no unboxing check is needed when they are read.
     */
    @Expose
    @SerializedName("user_type")
    private int userType;

    @Expose
    @SerializedName("email_verified")
    private boolean emailVerified;

    @Expose
    @SerializedName("mobile")
    private String mobile;

    @Expose
    @SerializedName("my_trainer")
    private String myTrainer;

    /**
     * Filled from a JSON array of strings and left null when the key is absent. getGoals returns
     * this same list object, so a caller that edits the returned list changes this User.
     */
    @Expose
    @SerializedName("goals")
    private List<String> goals;

    @Expose
    @SerializedName("status")
    private int status;




    @Expose
    @SerializedName("gym_id")
    private String gymId;

    @Expose
    @SerializedName("city_id")
    private String cityId;

    @Expose
    @SerializedName("gym_location_id")
    private String gymLocationId;

    /**
     * Starts as the empty string. Because the class has a no-argument constructor, Gson runs this
     * initializer first, so a reply without gym_name still gives getGymName "". An explicit JSON
     * null replaces it with null.
     */
    @SerializedName("gym_name")
    private String gymName = "";


    @Expose
    @SerializedName("google_link")
    private String googleLink;


    @Expose
    @SerializedName("country_id")
    private String countryId;

    @Expose
    @SerializedName("state_id")
    private String stateId;

    @Expose
    @SerializedName("zipcode")
    private String zipcode;

    @Expose
    @SerializedName("industry_id")
    private String industryId;

    @Expose
    @SerializedName("profession_id")
    private String professionId;

    @Expose
    @SerializedName("industry")
    private String industry;

    @Expose
    @SerializedName("company")
    private String company;

    @Expose
    @SerializedName("relationship_id")
    private String relationshipId;

    @Expose
    @SerializedName("reason_id")
    private String reasonId;

    @Expose
    @SerializedName("updated_at")
    private String updatedAt;

    @Expose
    @SerializedName("created_at")
    private String createdAt;

    @Expose
    @SerializedName("access_secret")
    private String accessSecret;

    /**
     * The reward point counts arrive as strings, so arithmetic needs a parse first, and that parse
     * fails on a null or non-numeric value.
     */
    @Expose
    @SerializedName("reward_points")
    private String rewardPoints;

    /**
     * Also starts as the empty string and keeps it when the key is missing. Gson matches the key
     * only by this exact spelling in the annotation.
     */
    @SerializedName("fitbit_referesh_token")
    private String fitbitRefereshToken = "";


    @Expose
    @SerializedName("reward_points_lost")
    private String rewardPointsLost;

    @Expose
    @SerializedName("oauth_token")
    private String oauthToken;

    @Expose
    @SerializedName("remember_token")
    private String rememberToken;

    @Expose
    @SerializedName("fit_id")
    private String fitId;

    @Expose
    @SerializedName("user_name")
    private String userName;

    @Expose
    @SerializedName("avatar")
    private String avatar;

    @Expose
    @SerializedName("pic")
    private String pic;

    @Expose
    @SerializedName("avatar_file_name")
    private String avatarFileName;

    @Expose
    @SerializedName("avatar_content_type")
    private String avatarContentType;

    @Expose
    @SerializedName("avatar_file_size")
    private String avatarFileSize;

    @Expose
    @SerializedName("avatar_updated_at")
    private String avatarUpdatedAt;

    @SerializedName("original_avatar")
    private String originalAvatar;

    @Expose
    @SerializedName("cover_file_name")
    private String coverFileName;

    @Expose
    @SerializedName("cover_content_type")
    private String coverContentType;

    @Expose
    @SerializedName("cover_file_size")
    private String coverFileSize;

    @Expose
    @SerializedName("cover_updated_at")
    private String coverUpdatedAt;

    /**
     * The field names differ from their JSON keys (is_user_blocked, disabled). Both default to
     * false, and the setters setUserBlocked and setDisabled take the field names without the "is"
     * prefix.
     */
    @SerializedName("is_user_blocked")
    private boolean isUserBlocked = false;

    @SerializedName("disabled")
    private boolean isDisabled = false;

    @Expose
    @SerializedName("user_location")
    private String userLocation;

    /**
     * Has no SerializedName, so a default Gson uses the field name isSelected as its key, and an
     * Expose-only Gson ignores it. Within this class it changes only through setSelected.
     */
    private boolean isSelected = false;

    /**
     * A string id kept separate from the numeric id. It starts empty and is set by the
     * four-argument constructor or setIdString. A default Gson maps it to the key id2.
     */
    private String id2 = "";

    /**
     * Gson uses this constructor, so the field initializers above run before any JSON values are
     * written in.
     */
    public User() {
    }

    /**
     * Builds a User from just the names, the avatar and a string id. Every other field keeps its
     * default: getId returns 0, getGymName returns "", getGoals returns null and isSelected
     * returns false.
     */
    public User(String firstName, String lastName, String avatar, String id2) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.avatar = avatar;
        this.id2 = id2;
    }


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

    public String getFitbitRefereshToken() {
        return fitbitRefereshToken;
    }

    /**
     * Joins the two names with one space and no null checks. First name "Ann" and last name "Lee"
     * give "Ann Lee", while a null last name gives "Ann null".
     */
    public String getFullName() {
        return firstName+" "+lastName;
    }

    public String getGender() {
        return gender;
    }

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

    public String getGymName() {
        return gymName;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns id2, not the numeric id. A User parsed from JSON with id 42 still returns "" here
     * unless the JSON has an id2 key or setIdString is called.
     */
    public String getIdString() {
        return id2;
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

    public String getOriginalAvatar() {
        return originalAvatar;
    }

    public String getOriginalPic() {
        return originalPic;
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

    /**
     * Concatenating with "" turns a null userName into the four-letter text "null", so this method
     * never returns null. A stored "sam" comes back unchanged as "sam".
     */
    public String getUserName() {
        return "" + userName;
    }

    public int getUserType() {
        return userType;
    }

    public String getZipcode() {
        return zipcode;
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isUserBlocked() {
        return isUserBlocked;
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

    public void setDisabled(boolean disabled) {
        isDisabled = disabled;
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

    public void setFitbitRefereshToken(String fitbitRefereshToken) {
        this.fitbitRefereshToken = fitbitRefereshToken;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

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

    public void setGymName(String gymName) {
        this.gymName = gymName;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Writes only id2. The int id that getId returns is left untouched, so the two ids can
     * disagree.
     */
    public void setIdString(String id) {
        this.id2 = id;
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

    public void setOriginalAvatar(String originalAvatar) {
        this.originalAvatar = originalAvatar;
    }

    public void setOriginalPic(String originalPic) {
        this.originalPic = originalPic;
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

    public void setSelected(boolean selected) {
        isSelected = selected;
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

    public void setUserBlocked(boolean userBlocked) {
        isUserBlocked = userBlocked;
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

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    /**
     * Produces the same text as getFullName, so anywhere a User is printed through toString, only
     * the two names appear, with "null" standing in for a missing one.
     */
    @Override
    public String toString() {
        return firstName + " " + lastName;
    }
}
