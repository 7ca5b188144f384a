/*
 * Maps the same gym record as AccountGym, field for field and key for key, except that "timings"
 * is read into a Timing object rather than Timings. Which of the two classes a caller parses into
 * therefore decides which nested type Gson builds for that key. Boxed Integer fields stay null
 * when their keys are missing, and each getter returns the stored reference, lists included,
 * without copying.
 */
package com.torvovo.fittogether.model.appmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccountGymM {

    @SerializedName("account_id")
    @Expose
    private Integer accountId;
    @SerializedName("address")
    @Expose
    private String address;
    /**
     * Gson creates this list only when "amenities" holds a JSON array; otherwise it stays null, so
     * callers must check for null before iterating.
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
    @SerializedName("dancetypes")
    @Expose
    private String dancetypes;
    @SerializedName("display_name")
    @Expose
    private String displayName;
    @SerializedName("fee")
    @Expose
    private String fee;
    /**
     * color and fontColor are plain strings with no format check here; whatever text the JSON
     * holds is kept as is.
     */
    @SerializedName("font_color")
    @Expose
    private String fontColor;
    /**
     * formattedAddr and address come from separate keys, and this class never derives one from the
     * other.
     */
    @SerializedName("formatted_addr")
    @Expose
    private String formattedAddr;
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
     * Because the declared type is Timing, JSON under "timings" has to fit Timing's fields. Gson
     * ignores keys it cannot match and fails the parse on a type clash.
     */
    @SerializedName("timings")
    @Expose
    private Timing timings;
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

    /**
     * franchise is Integer, so an absent key gives null, and a statement like int f =
     * getFranchise() throws NullPointerException.
     */
    public Integer getFranchise() {
        return franchise;
    }

    public List<String> getGroupclasses() {
        return groupclasses;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPlaceId() {
        return placeId;
    }

    /**
     * Returns the stored list, not a copy, so a caller that sorts the result reorders this
     * object's specialties.
     */
    public List<String> getSpecialties() {
        return specialties;
    }

    public Timing getTimings() {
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
     * Accepts any Timing reference, including null, and nothing ties it to the other fields.
     */
    public void setTimings(Timing timings) {
        this.timings = timings;
    }

    public void setTrainClientAtYourGym(Integer trainClientAtYourGym) {
        this.trainClientAtYourGym = trainClientAtYourGym;
    }

    /**
     * createdAt and updatedAt are stored as raw text with no parsing here, so ordering records by
     * time needs the caller to parse both values first.
     */
    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
