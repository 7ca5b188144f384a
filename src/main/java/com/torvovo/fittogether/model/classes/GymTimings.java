/*
 * Pairs a day with a start and end time, all as plain strings stored without parsing or checks, so
 * nothing ensures the end comes after the start.
 */
package com.torvovo.fittogether.model.classes;

public class GymTimings {
    String day,startTime,endTime;
    public GymTimings(String day, String startTime, String endTime) {
        this.day = day;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getDay() {
        return day;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
