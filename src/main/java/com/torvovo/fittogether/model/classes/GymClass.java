/*
 * Groups the data for one class listing as Gson maps it from JSON: Gson builds the nested Gym,
 * User, SettingActivity and UserInfo objects from the keys named in the SerializedName
 * annotations, and the accessors pass those objects through unchanged.
 */
package com.torvovo.fittogether.model.classes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.appmodels.SettingActivity;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.fitfeedsdata.UserInfo;

import java.util.List;

public class GymClass {

    @SerializedName("activity")
    @Expose
    private SettingActivity activity;
    /**
     * Read separately from users, so nothing keeps bookCount equal to users.size() or within the
     * gym's totalSlot.
     */
    @SerializedName("book_count")
    @Expose
    private Integer bookCount;
    @SerializedName("gym")
    @Expose
    private Gym gym;
    @SerializedName("trainer")
    @Expose
    private User trainer;
    @SerializedName("users")
    @Expose
    private List<UserInfo> users;

    public SettingActivity getActivity() {
        return activity;
    }

    public Integer getBookCount() {
        return bookCount;
    }

    public Gym getGym() {
        return gym;
    }

    public User getTrainer() {
        return trainer;
    }

    /**
     * Returns the stored list, which is null when the JSON has no users key.
     */
    public List<UserInfo> getUsers() {
        return users;
    }

    public void setActivity(SettingActivity activity) {
    this.activity = activity;
    }

    public void setBookCount(Integer bookCount) {
    this.bookCount = bookCount;
    }

    public void setGym(Gym gym) {
    this.gym = gym;
    }

    public void setTrainer(User trainer) {
    this.trainer = trainer;
    }

    public void setUsers(List<UserInfo> users) {
    this.users = users;
    }

}
