/*
 * Holds the reply for a profile's feed view: the posts list, the profile owner, activity totals
 * and personal details, plus two loosely typed fields. Gson fills each field from its
 * @SerializedName key, and the getters return what was stored. Keys missing from the JSON leave
 * the reference fields null.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.fitfeedsdata.PostsItem;
import com.torvovo.fittogether.model.fitfeedsdata.ProfileUser;

import java.util.List;

public class GetProfileFitFeedsResponse {
    @SerializedName("posts")
    @Expose
    private List<PostsItem> posts = null;

    /**
     * Totals are strings, so a JSON number such as 5.2 is kept as the text "5.2".
     */
    @SerializedName("calories")
    @Expose
    private String calories;

    @SerializedName("distance")
    @Expose
    private String distance;

    @SerializedName("steps")
    @Expose
    private String steps;

    @SerializedName("goals")
    @Expose
    private String goals;

    @SerializedName("company")
    @Expose
    private String company;

    @SerializedName("profession")
    @Expose
    private String profession;

    @SerializedName("relationship")
    @Expose
    private String relationship;

    @SerializedName("dob")
    @Expose
    private String dob;

    /**
     * Friend entries are read as Integer, so a fractional value such as 1.5 makes Gson throw
     * during parsing rather than truncate.
     */
    @SerializedName("friend")
    @Expose
    private List<Integer> friend = null;

    @SerializedName("cover_img")
    @Expose
    private String coverImg;

    @SerializedName("profile_user")
    @Expose
    private ProfileUser profileUser;

    /**
     * Typed as Object, so Gson picks the Java type from the JSON itself: an object becomes a map,
     * a string a String, and a number a Double; for example, 1 arrives as 1.0.
     */
    @Expose
    @SerializedName("account_privacy")
    private Object accountPrivacy;

    /**
     * Elements are likewise untyped. Each amenity object arrives as a map of its keys, and callers
     * must cast before reading any entry.
     */
    @Expose
    @SerializedName("all_amenty")
    private List<Object> allAmenty = null;

    public List<PostsItem> getPosts() {
        return posts;
    }

    public String getCalories() {
        return calories;
    }

    public String getDistance() {
        return distance;
    }

    public String getSteps() {
        return steps;
    }

    public String getGoals() {
        return goals;
    }

    public String getCompany() {
        return company;
    }


    public String getProfession() {
        return profession;
    }


    public String getRelationship() {
        return relationship;
    }


    public String getDob() {
        return dob;
    }


    public List<Integer> getFriend() {
        return friend;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public ProfileUser getProfileUser() {
        return profileUser;
    }

    /**
     * Callers must check the runtime type before casting, since it depends on what the server
     * sent.
     */
    public Object getAccountPrivacy() {
        return accountPrivacy;
    }

    public List<Object> getAllAmenty() {
        return allAmenty;
    }

    public void setAccountPrivacy(Object accountPrivacy) {
        this.accountPrivacy = accountPrivacy;
    }

    public void setAllAmenty(List<Object> allAmenty) {
        this.allAmenty = allAmenty;
    }

    public void setCalories(String calories) {
        this.calories = calories;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setFriend(List<Integer> friend) {
        this.friend = friend;
    }

    public void setGoals(String goals) {
        this.goals = goals;
    }

    public void setPosts(List<PostsItem> posts) {
        this.posts = posts;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setProfileUser(ProfileUser profileUser) {
        this.profileUser = profileUser;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public void setSteps(String steps) {
        this.steps = steps;
    }
}
