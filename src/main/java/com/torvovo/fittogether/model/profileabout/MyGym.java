/*
 * Represents a gym with its manager details and coordinates, and can nest further MyGym entries
 * under gyms_array, so one Gson parse can yield a tree of gyms. toString returns the gym name, so
 * converting a MyGym to a string shows that name instead of the default object text.
 */
package com.torvovo.fittogether.model.profileabout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyGym {

    @SerializedName("gym_address")
    @Expose
    private String gymAddress;
    @SerializedName("gym_manager_id")
    @Expose
    private Integer gymManagerId;
    @SerializedName("gym_manager_name")
    @Expose
    private String gymManagerName;
    /**
     * The manager's user type arrives as a number here, not as text, and is null when absent.
     */
    @SerializedName("gym_manager_user_type")
    @Expose
    private Integer gymManagerUserType;
    @SerializedName("gym_name")
    @Expose
    private String gymName;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("lat_long")
    @Expose
    private List<Double> latLong = null;
    /**
     * Self-referential list: Gson builds each element as another MyGym, which may carry its own
     * gyms_array. The field is null when the key is missing.
     */
    @SerializedName("gyms_array")
    @Expose
    private List<MyGym> myGyms;

    public String getGymAddress() {
        return gymAddress;
    }

    public Integer getGymManagerId() {
        return gymManagerId;
    }

    public String getGymManagerName() {
        return gymManagerName;
    }

    public Integer getGymManagerUserType() {
        return gymManagerUserType;
    }

    public String getGymName() {
        return gymName;
    }

    public Integer getId() {
        return id;
    }

    public List<Double> getLatLong() {
        return latLong;
    }

    public List<MyGym> getMyGyms() {
        return myGyms;
    }

    public void setGymAddress(String gymAddress) {
        this.gymAddress = gymAddress;
    }

    public void setGymManagerId(Integer gymManagerId) {
        this.gymManagerId = gymManagerId;
    }

    public void setGymManagerName(String gymManagerName) {
        this.gymManagerName = gymManagerName;
    }

    public void setGymManagerUserType(Integer gymManagerUserType) {
        this.gymManagerUserType = gymManagerUserType;
    }

    public void setGymName(String gymName) {
        this.gymName = gymName;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLatLong(List<Double> latLong) {
        this.latLong = latLong;
    }

    public void setMyGyms(List<MyGym> myGyms) {
        this.myGyms = myGyms;
    }

    /**
     * Returns the raw field, so it yields null when gym_name was absent, and string concatenation
     * then prints the text null.
     */
    @Override
    public String toString() {
        return gymName;
    }

}
