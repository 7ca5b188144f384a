/*
 * Holds one privacy record as Gson maps it from JSON: each field is filled from the snake_case key
 * named in its SerializedName annotation, and the getters and setters only read and write those
 * fields. All fields are boxed types, so a key missing from the JSON leaves its field null rather
 * than false or zero, and callers must check for null before unboxing.
 */
package com.torvovo.fittogether.model.appmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserPrivacy {

    @SerializedName("account_id")
    @Expose
    private Integer accountId;
    /**
     * Unlike the flag fields around it this one is an Integer, so Gson expects a JSON number under
     * "bio"; a JSON true or false there makes the parse fail with a JsonSyntaxException.
     */
    @SerializedName("bio")
    @Expose
    private Integer bio;
    @SerializedName("birthday")
    @Expose
    private Boolean birthday;
    /**
     * Timestamps stay as the raw JSON strings; nothing here parses or checks them, so format
     * handling falls to whoever reads them.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("email")
    @Expose
    private Boolean email;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("location")
    @Expose
    private Boolean location;
    @SerializedName("mobile")
    @Expose
    private Boolean mobile;
    @SerializedName("profile_pic")
    @Expose
    private Boolean profilePic;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;
    @SerializedName("work")
    @Expose
    private Boolean work;

    public Integer getAccountId() {
        return accountId;
    }

    public Integer getBio() {
        return bio;
    }

    public Boolean getBirthday() {
        return birthday;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Boolean getEmail() {
        return email;
    }

    public Integer getId() {
        return id;
    }

    public Boolean getLocation() {
        return location;
    }

    public Boolean getMobile() {
        return mobile;
    }

    public Boolean getProfilePic() {
        return profilePic;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public Boolean getWork() {
        return work;
    }

    public void setAccountId(Integer accountId) {
    this.accountId = accountId;
    }

    public void setBio(Integer bio) {
    this.bio = bio;
    }

    public void setBirthday(Boolean birthday) {
    this.birthday = birthday;
    }

    public void setCreatedAt(String createdAt) {
    this.createdAt = createdAt;
    }

    public void setEmail(Boolean email) {
    this.email = email;
    }

    public void setId(Integer id) {
    this.id = id;
    }

    public void setLocation(Boolean location) {
    this.location = location;
    }

    public void setMobile(Boolean mobile) {
    this.mobile = mobile;
    }

    public void setProfilePic(Boolean profilePic) {
    this.profilePic = profilePic;
    }

    public void setUpdatedAt(String updatedAt) {
    this.updatedAt = updatedAt;
    }

    public void setWork(Boolean work) {
    this.work = work;
    }

}
