/*
 * Holds parsed review data: the profile owner from "profile_user" and a reviews list, set by Gson
 * and read through getters.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.profileabout.Reviews;

import java.util.List;

public class GetReviewsRequest {

    /**
     * The field is named user but binds to "profile_user"; only the key string matters to Gson.
     */
    @SerializedName("profile_user")
    @Expose
    private User user;

    @SerializedName("reviews")
    @Expose
    private List<Reviews> reviews = null;

    public List<Reviews> getReviews() {
        return reviews;
    }

    public User getUser() {
        return user;
    }

    public void setReviews(List<Reviews> reviews) {
        this.reviews = reviews;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
