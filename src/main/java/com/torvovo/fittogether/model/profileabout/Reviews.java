/*
 * Pairs one Review with the UserReview read from the user key, so each entry carries a review
 * alongside its author's details.
 */
package com.torvovo.fittogether.model.profileabout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Reviews {

    @SerializedName("review")
    @Expose
    private Review review;
    /**
     * Filled from the JSON key user, not user_review.
     */
    @SerializedName("user")
    @Expose
    private UserReview userReview;

    public Review getReview() {
        return review;
    }

    public UserReview getUserReview() {
        return userReview;
    }

    public void setReview(Review review) {
        this.review = review;
    }

    public void setUserReview(UserReview userReview) {
        this.userReview = userReview;
    }

}
