/*
 * Describes a gym entry with its name, address, id, a coordinate list and a place id string, each
 * mapped by Gson from its annotated key.
 */
package com.torvovo.fittogether.model.profileabout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GymList {

    @SerializedName("gym_address")
    @Expose
    private String gymAddress;
    @SerializedName("gym_name")
    @Expose
    private String gymName;
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * A list rather than fixed fields, so its length and element order come straight from the
     * JSON. Nothing checks that it holds two values, and an absent key leaves null.
     */
    @SerializedName("lat_long")
    @Expose
    private List<Double> latLong = null;
    /**
     * Held as an opaque string; this class only stores and returns it.
     */
    @SerializedName("place_id")
    @Expose
    private String placeId;

    public String getGymAddress() {
        return gymAddress;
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

    public String getPlaceId() {
        return placeId;
    }

    public void setGymAddress(String gymAddress) {
        this.gymAddress = gymAddress;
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

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

}
