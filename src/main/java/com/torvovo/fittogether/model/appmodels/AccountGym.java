/*
 * Maps one gym record tied to an account from JSON through Gson, with each field bound to its key
 * by @SerializedName. Unlike Account, the numeric fields here are boxed Integer, so a missing key
 * leaves them null. Unboxing getAccountId(), getId(), getFranchise() or getTrainClientAtYourGym()
 * into an int then throws NullPointerException. The "timings" key is read into a nested Timings
 * object, so the whole parse depends on that JSON fitting Timings. Getters and setters only read
 * or store references, lists included.
 */
package com.torvovo.fittogether.model.appmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccountGym {

    @SerializedName("account_id")
    @Expose
    private Integer accountId;
    @SerializedName("address")
    @Expose
    private String address;
    /**
     * amenities, groupclasses and specialties start null and stay null when their keys are absent
     * or hold JSON null; Gson builds a new list only when the key holds an array.
     */
    @SerializedName("amenities")
    @Expose
    private List<String> amenities = null;
    @SerializedName("color")
    @Expose
    private String color;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    /**
     * dancetypes is a single String, while the neighbouring list fields are List<String>, so a
     * JSON array under "dancetypes" makes Gson fail the parse instead of joining the values.
     */
    @SerializedName("dancetypes")
    @Expose
    private String dancetypes;
    @SerializedName("display_name")
    @Expose
    private String displayName;
    @SerializedName("fee")
    @Expose
    private String fee;
    @SerializedName("font_color")
    @Expose
    private String fontColor;
    @SerializedName("formatted_addr")
    @Expose
    private String formattedAddr;
    /**
     * franchise and trainClientAtYourGym are read as numbers, so a JSON true or false under these
     * keys fails the parse rather than becoming 1 or 0.
     */
    @SerializedName("franchise")
    @Expose
    private Integer franchise;
    @SerializedName("groupclasses")
    @Expose
    private List<String> groupclasses = null;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("place_id")
    @Expose
    private String placeId;
    @SerializedName("specialties")
    @Expose
    private List<String> specialties = null;
    /**
     * Declared as Timings; AccountGymM maps the same "timings" key to Timing instead, and that
     * type is the only difference between the two classes.
     */
    @SerializedName("timings")
    @Expose
    private Timings timings;
    @SerializedName("train_client_at_your_gym")
    @Expose
    private Integer trainClientAtYourGym;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    public Integer getAccountId() {
        return accountId;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Hands out the stored list itself, so changes made through the result alter this object's
     * amenities.
     */
    public List<String> getAmenities() {
        return amenities;
    }

    public String getColor() {
        return color;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDancetypes() {
        return dancetypes;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFee() {
        return fee;
    }

    public String getFontColor() {
        return fontColor;
    }

    public String getFormattedAddr() {
        return formattedAddr;
    }

    public Integer getFranchise() {
        return franchise;
    }

    public List<String> getGroupclasses() {
        return groupclasses;
    }

    /**
     * Returns null, not 0, when no "id" came in. Compare two ids with equals, because == on
     * Integer compares references and can be false for equal values such as 1000 that lie outside
     * the small cached range.
     */
    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPlaceId() {
        return placeId;
    }

    public List<String> getSpecialties() {
        return specialties;
    }

    public Timings getTimings() {
        return timings;
    }

    public Integer getTrainClientAtYourGym() {
        return trainClientAtYourGym;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAmenities(List<String> amenities) {
        this.amenities = amenities;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDancetypes(String dancetypes) {
        this.dancetypes = dancetypes;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setFormattedAddr(String formattedAddr) {
        this.formattedAddr = formattedAddr;
    }

    public void setFranchise(Integer franchise) {
        this.franchise = franchise;
    }

    public void setGroupclasses(List<String> groupclasses) {
        this.groupclasses = groupclasses;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public void setSpecialties(List<String> specialties) {
        this.specialties = specialties;
    }

    /**
     * Stores the given Timings reference without copying; passing null clears it.
     */
    public void setTimings(Timings timings) {
        this.timings = timings;
    }

    public void setTrainClientAtYourGym(Integer trainClientAtYourGym) {
        this.trainClientAtYourGym = trainClientAtYourGym;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
