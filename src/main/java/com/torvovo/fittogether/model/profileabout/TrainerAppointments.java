package com.torvovo.fittogether.model.profileabout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The appointment record inside a TrainerAppointment (key "tainer_appointments"). Same fields as
 * Appointments; kept apart so each response maps to its own class.
 */
public class TrainerAppointments {

    /**
     * Boxed: null when the key is absent, and callers that unbox it into an int then throw.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * Null when the appointment has no place; the lists then show the description instead.
     */
    @SerializedName("location")
    @Expose
    private String location;

    public String getDescription() {
        return description;
    }

    public Integer getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public String getTitle() {
        return title;
    }
}
