/*
 * Holds the result of a search action: a success flag, an int type, and slots for a User, Fitspot,
 * GroupItem, PostsItem, AccountGym and a location list. Gson fills only the slots whose keys
 * appear in the JSON, and the rest stay null. Callers must pick which getter to read, for example
 * by testing for null. The class itself never links type to any slot.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.appmodels.AccountGym;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.fitfeedsdata.Fitspot;
import com.torvovo.fittogether.model.fitfeedsdata.GroupItem;
import com.torvovo.fittogether.model.fitfeedsdata.PostsItem;

import java.util.List;

public class SearchActionResponse {

    /**
     * Defaults to false when the key is absent.
     */
    @SerializedName("success")
    private boolean success=false;

    @SerializedName("user")
    private User user;

    /**
     * A plain int read from "type", and 0 when absent. The caller decides what each value selects;
     * nothing here does.
     */
    @SerializedName("type")
    private int type;

    @SerializedName("fitspot")
    private Fitspot fitspot;

    /**
     * A JSON array such as [12.5, 77.1] becomes two Doubles in the same order. This class fixes
     * neither the length nor the meaning of the positions.
     */
    @SerializedName("location")
    private List<Double> location;

    @SerializedName("group")
    private GroupItem group;

    /**
     * The key is "posts" but the field holds a single PostsItem object, so an array under this key
     * fails decoding.
     */
    @SerializedName("posts")
    private PostsItem postsItem;

    @SerializedName("gym")
    private AccountGym gym;

    public Fitspot getFitspot() {
        return fitspot;
    }

    public AccountGym getGym() {
        return gym;
    }

    public GroupItem getGroup() {
        return group;
    }

    public List<Double> getLocation() {
        return location;
    }

    public PostsItem getPostsItem() {
        return postsItem;
    }

    public boolean isSuccess() {
        return success;
    }

    public User getUser() {
        return user;
    }

    public int getType() {
        return type;
    }

    public void setFitspot(Fitspot fitspot) {
        this.fitspot = fitspot;
    }

    public void setGroup(GroupItem group) {
        this.group = group;
    }

    public void setGym(AccountGym gym) {
        this.gym = gym;
    }

    public void setLocation(List<Double> location) {
        this.location = location;
    }

    public void setPostsItem(PostsItem postsItem) {
        this.postsItem = postsItem;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
