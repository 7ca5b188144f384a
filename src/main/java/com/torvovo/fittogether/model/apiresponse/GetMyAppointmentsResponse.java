/*
 * Gson target pairing an appointment count with a list of Appointment entries.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.profileabout.Appointment;

import java.util.List;

public class GetMyAppointmentsResponse {

    /**
     * Read from JSON rather than tied to the list size, so the two can disagree. Each defaults
     * separately: 0 for the count and null for the list.
     */
    @SerializedName("count")
    @Expose
    private int count = 0;

    /**
     * The singular key appointment holds a list.
     */
    @SerializedName("appointment")
    @Expose
    private List<Appointment> appointment = null;

    public List<Appointment> getAppointment() {
        return appointment;
    }

    public int getCount() {
        return count;
    }

    public void setAppointment(List<Appointment> appointment) {
        this.appointment = appointment;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
