/*
 * Stores one review record: the ids of the author account and the gym, the review text, and
 * created and updated timestamps as strings, all read by Gson from the annotated keys.
 */
package com.torvovo.fittogether.model.profileabout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Review {

    /**
     * Links the review to an account by number only; the matching user details travel separately,
     * as Reviews shows.
     */
    @SerializedName("account_id")
    @Expose
    private Integer accountId;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    /**
     * Boxed like the other ids, so it is null if gym_id is absent.
     */
    @SerializedName("gym_id")
    @Expose
    private Integer gymId;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("review")
    @Expose
    private String review;
    /**
     * Timestamps stay raw strings; nothing here orders or parses them.
     */
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    public Integer getAccountId() {
        return accountId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Integer getGymId() {
        return gymId;
    }

    public Integer getId() {
        return id;
    }

    public String getReview() {
        return review;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setGymId(Integer gymId) {
        this.gymId = gymId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

}
