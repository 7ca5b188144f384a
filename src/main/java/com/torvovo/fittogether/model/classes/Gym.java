/*
 * Holds one scheduled class slot as Gson maps it from JSON, keyed by the names in its
 * SerializedName annotations; the getters and setters only read and write fields. Date and time
 * arrive as separate raw strings that nothing here parses or combines, and every field is boxed,
 * so a missing key leaves null.
 */
package com.torvovo.fittogether.model.classes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Gym {

    @SerializedName("account_id")
    @Expose
    private Integer accountId;
    @SerializedName("class_date")
    @Expose
    private String classDate;
    @SerializedName("class_time")
    @Expose
    private String classTime;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    /**
     * Stored as the plain JSON integer; no unit or range is checked here, and unboxing a null
     * duration throws NullPointerException.
     */
    @SerializedName("duration")
    @Expose
    private Integer duration;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("specialty_id")
    @Expose
    private Integer specialtyId;
    /**
     * A Boolean, so the JSON value must be true, false or null; a number such as 1 under this key
     * fails the parse.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;
    /**
     * Nothing here compares totalSlot with any booking count, so any limit on bookings must be
     * enforced by the caller.
     */
    @SerializedName("total_slot")
    @Expose
    private Integer totalSlot;
    @SerializedName("trainer_id")
    @Expose
    private Integer trainerId;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;


    public Integer getAccountId() {
        return accountId;
    }

    public String getClassDate() {
        return classDate;
    }

    public String getClassTime() {
        return classTime;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Integer getDuration() {
        return duration;
    }

    public Integer getId() {
        return id;
    }

    public Integer getSpecialtyId() {
        return specialtyId;
    }

    public Boolean getStatus() {
        return status;
    }

    public Integer getTotalSlot() {
        return totalSlot;
    }

    public Integer getTrainerId() {
        return trainerId;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setAccountId(Integer accountId) {
    this.accountId = accountId;
    }

    public void setClassDate(String classDate) {
    this.classDate = classDate;
    }

    public void setClassTime(String classTime) {
    this.classTime = classTime;
    }

    public void setCreatedAt(String createdAt) {
    this.createdAt = createdAt;
    }

    public void setDuration(Integer duration) {
    this.duration = duration;
    }

    public void setId(Integer id) {
    this.id = id;
    }

    public void setSpecialtyId(Integer specialtyId) {
    this.specialtyId = specialtyId;
    }

    public void setStatus(Boolean status) {
    this.status = status;
    }

    public void setTotalSlot(Integer totalSlot) {
    this.totalSlot = totalSlot;
    }

    public void setTrainerId(Integer trainerId) {
    this.trainerId = trainerId;
    }

    public void setUpdatedAt(String updatedAt) {
    this.updatedAt = updatedAt;
    }

}
