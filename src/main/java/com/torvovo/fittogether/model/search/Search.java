/*
 * Represents one search result as Gson reads it from JSON, with each field bound to its snake_case
 * key; the setters let the same object be filled by hand.
 */
package com.torvovo.fittogether.model.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Search implements Serializable {

    /**
     * Every field is boxed or a String, so a key missing from the JSON makes its getter return
     * null, and callers unboxing id, member, searchType or userType to int must check first.
     */
    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("avatar")
    private String avatar;

    /**
     * The JSON key user_name maps to userName, so renaming the Java field is harmless but changing
     * the annotation breaks parsing.
     */
    @Expose
    @SerializedName("user_name")
    private String userName;

    @Expose
    @SerializedName("member")
    private Integer member;

    @Expose
    @SerializedName("pic")
    private String pic;

    /**
     * searchType and userType arrive as raw integer codes that this class neither checks nor
     * interprets.
     */
    @Expose
    @SerializedName("search_type")
    private Integer searchType;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("user_type")
    private Integer userType;

    public String getAvatar() {
        return avatar;
    }

    public Integer getId() {
        return id;
    }

    public Integer getMember() {
        return member;
    }

    public String getPic() {
        return pic;
    }

    public Integer getSearchType() {
        return searchType;
    }

    public String getTitle() {
        return title;
    }

    public String getUserName() {
        return userName;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMember(Integer member) {
        this.member = member;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setSearchType(Integer searchType) {
        this.searchType = searchType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }
}
