package com.torvovo.fittogether.model.appmodels;

/**
 * One editable row of the create-goals form: goal type, quantity and duration, all kept as the
 * text the spinners and the count field show. A row made with the no-argument constructor has all
 * three null until the user picks them.
 */
public class GoalPostModel {

    private String goal;
    private String count;
    private String duration;

    public String getCount() {
        return count;
    }

    public String getDuration() {
        return duration;
    }

    public String getGoal() {
        return goal;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }
}
