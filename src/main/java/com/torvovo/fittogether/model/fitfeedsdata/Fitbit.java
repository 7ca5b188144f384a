package com.torvovo.fittogether.model.fitfeedsdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The Fitbit totals of a statistics post. The counts arrive and stay as text, because the feed
 * shows them as they are. Serializable because PostsItem holds one.
 */
public class Fitbit implements Serializable {

    @SerializedName("calories")
    @Expose
    private String calories;
    @SerializedName("steps")
    @Expose
    private String steps;
    @SerializedName("distance")
    @Expose
    private String distance;

    public String getCalories() {
        return calories;
    }

    public String getDistance() {
        return distance;
    }

    public String getSteps() {
        return steps;
    }
}
