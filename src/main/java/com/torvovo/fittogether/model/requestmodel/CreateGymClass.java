package com.torvovo.fittogether.model.requestmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The choices of the create-class screen. SettingsApiManager sends each value as a form field of
 * create_class; the annotations name those fields. Every value is text as the spinners gave it.
 */
public class CreateGymClass {

    /**
     * The activity (specialty) id.
     */
    @Expose
    @SerializedName("specialty_id")
    String type;

    @Expose
    @SerializedName("trainer_id")
    String trainer;

    @Expose
    @SerializedName("class_time")
    String time;

    @Expose
    @SerializedName("duration")
    String duration;

    @Expose
    @SerializedName("class_date")
    String date;

    @Expose
    @SerializedName("total_slot")
    String slot;

    public CreateGymClass(String type, String trainer, String time, String duration, String date, String slot) {
        this.type = type;
        this.trainer = trainer;
        this.time = time;
        this.duration = duration;
        this.date = date;
        this.slot = slot;
    }

    public String getDate() {
        return date;
    }

    public String getDuration() {
        return duration;
    }

    public String getSlot() {
        return slot;
    }

    public String getTime() {
        return time;
    }

    public String getTrainer() {
        return trainer;
    }

    public String getType() {
        return type;
    }
}
