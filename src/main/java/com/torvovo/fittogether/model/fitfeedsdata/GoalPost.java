package com.torvovo.fittogether.model.fitfeedsdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One goal inside a goal post of the feed. Serializable because PostsItem holds a list of these.
 * The text fields are shown as sent; remaining_time reads "Expired" once the goal has run out.
 */
public class GoalPost implements Serializable {

    /**
     * May carry HTML markup; the feed renders it with Html.fromHtml and picks the icon from
     * "Steps", "Miles" or "Calories" in it.
     */
    @SerializedName("goal_heading")
    @Expose
    private String goalHeading;
    @SerializedName("score1")
    @Expose
    private String score1;
    @SerializedName("target")
    @Expose
    private String target;
    @SerializedName("expires")
    @Expose
    private String expires;
    @SerializedName("remaining_time")
    @Expose
    private String remainingTime;
    /**
     * Percentage reached, 0 to 100.
     */
    @SerializedName("progress")
    @Expose
    private int progress;

    public String getExpires() {
        return expires;
    }

    public String getGoalHeading() {
        return goalHeading;
    }

    public int getProgress() {
        return progress;
    }

    public String getRemainingTime() {
        return remainingTime;
    }

    public String getScore1() {
        return score1;
    }

    public String getTarget() {
        return target;
    }
}
