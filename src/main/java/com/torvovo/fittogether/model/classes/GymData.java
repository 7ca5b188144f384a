/*
 * Carries a gym's numeric id, place id, names and addresses as plain values set through the
 * constructor or setters; unlike the JSON models beside it, it has no Gson annotations.
 */
package com.torvovo.fittogether.model.classes;

public class GymData {
    /**
     * These defaults never survive construction: the only constructor assigns all six fields, so a
     * null argument is stored as null rather than 0 or an empty string.
     */
    private Integer gymId = 0;
    private String placeId = "";
    private String displayName = "";
    private String userGymName = "";
    private String userGymAddress = "";
    private String userGymFormattedAddress = "";

    /**
     * The five String parameters share one type, so passing them in the wrong order still compiles
     * and silently stores names as addresses.
     */
    public GymData(Integer gymId, String placeId, String displayName, String userGymName, String userGymAddress, String userGymFormattedAddress) {
        this.gymId = gymId;
        this.placeId = placeId;
        this.displayName = displayName;
        this.userGymName = userGymName;
        this.userGymAddress = userGymAddress;
        this.userGymFormattedAddress = userGymFormattedAddress;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Integer getGymId() {
        return gymId;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getUserGymAddress() {
        return userGymAddress;
    }

    public String getUserGymFormattedAddress() {
        return userGymFormattedAddress;
    }

    public String getUserGymName() {
        return userGymName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setGymId(Integer gymId) {
        this.gymId = gymId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public void setUserGymAddress(String userGymAddress) {
        this.userGymAddress = userGymAddress;
    }

    public void setUserGymFormattedAddress(String userGymFormattedAddress) {
        this.userGymFormattedAddress = userGymFormattedAddress;
    }

    public void setUserGymName(String userGymName) {
        this.userGymName = userGymName;
    }
}
