/*
 * Carries a profile's detail fields as Gson reads them from JSON, including a nested Timings
 * object and two string lists. The accessors only get and set the stored references. Most values
 * are strings, including created_at and updated_at, so any date handling happens in the caller.
 * Boxed ids and all object fields are null whenever their key is absent.
 */
package com.torvovo.fittogether.model.profileabout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.appmodels.Timings;

import java.util.List;

public class AboutProfile {

    /**
     * Boxed Integer: null when account_id is absent, where a primitive int would have defaulted to
     * 0.
     */
    @SerializedName("account_id")
    @Expose
    private Integer accountId;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("affiliate")
    @Expose
    private String affiliate;
    /**
     * The explicit null is the same as the default. Gson replaces it with a list only when
     * amenities is present, so an absent key leaves null, not an empty list.
     */
    @SerializedName("amenities")
    @Expose
    private List<String> amenities = null;
    @SerializedName("awards")
    @Expose
    private String awards;
    @SerializedName("bootcamp")
    @Expose
    private String bootcamp;
    @SerializedName("certs")
    @Expose
    private String certs;
    /**
     * Kept as raw text; parsing it into a date is up to whoever reads it, and its format isn't
     * checked here.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    /**
     * The key spelling fitness_discpline must match the JSON exactly. Renaming only the Java field
     * keeps the mapping, while changing the annotation text breaks it.
     */
    @SerializedName("fitness_discpline")
    @Expose
    private String fitnessDiscpline;
    @SerializedName("group_training")
    @Expose
    private String groupTraining;
    @SerializedName("home_training")
    @Expose
    private String homeTraining;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("location_bootcamp")
    @Expose
    private String locationBootcamp;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Same null rule as amenities: an absent key means null, not an empty list.
     */
    @SerializedName("specialties")
    @Expose
    private List<String> specialties = null;
    /**
     * Nested object that Gson deserializes recursively; it is null when the timings key is absent.
     */
    @SerializedName("timings")
    @Expose
    private Timings timings;
    @SerializedName("train_user_type")
    @Expose
    private String trainUserType;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;
    @SerializedName("url")
    @Expose
    private String url;

    public Integer getAccountId() {
        return accountId;
    }

    public String getAddress() {
        return address;
    }

    public String getAffiliate() {
        return affiliate;
    }

    public List<String> getAmenities() {
        return amenities;
    }

    public String getAwards() {
        return awards;
    }

    public String getBootcamp() {
        return bootcamp;
    }

    public String getCerts() {
        return certs;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getFitnessDiscpline() {
        return fitnessDiscpline;
    }

    public String getGroupTraining() {
        return groupTraining;
    }

    public String getHomeTraining() {
        return homeTraining;
    }

    public Integer getId() {
        return id;
    }

    public String getLocationBootcamp() {
        return locationBootcamp;
    }

    public String getName() {
        return name;
    }

    public List<String> getSpecialties() {
        return specialties;
    }

    public Timings getTimings() {
        return timings;
    }

    public String getTrainUserType() {
        return trainUserType;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getUrl() {
        return url;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAffiliate(String affiliate) {
        this.affiliate = affiliate;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getAmenities.
     */
    public void setAmenities(List<String> amenities) {
        this.amenities = amenities;
    }

    public void setAwards(String awards) {
        this.awards = awards;
    }

    public void setBootcamp(String bootcamp) {
        this.bootcamp = bootcamp;
    }

    public void setCerts(String certs) {
        this.certs = certs;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setFitnessDiscpline(String fitnessDiscpline) {
        this.fitnessDiscpline = fitnessDiscpline;
    }

    public void setGroupTraining(String groupTraining) {
        this.groupTraining = groupTraining;
    }

    public void setHomeTraining(String homeTraining) {
        this.homeTraining = homeTraining;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLocationBootcamp(String locationBootcamp) {
        this.locationBootcamp = locationBootcamp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSpecialties(List<String> specialties) {
        this.specialties = specialties;
    }

    public void setTimings(Timings timings) {
        this.timings = timings;
    }

    public void setTrainUserType(String trainUserType) {
        this.trainUserType = trainUserType;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
