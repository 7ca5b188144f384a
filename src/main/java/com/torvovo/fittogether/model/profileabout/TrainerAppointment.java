/*
 * Mirrors Appointment for trainer appointments, holding a TrainerAppointments object where
 * Appointment holds Appointments. The other four fields map to the same keys as in Appointment.
 */
package com.torvovo.fittogether.model.profileabout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.appmodels.User;

public class TrainerAppointment {

    @SerializedName("account")
    @Expose
    private User account;
    /**
     * The key tainer_appointments is matched character for character, so the annotation must keep
     * this exact text; any other spelling in the JSON leaves appointments null.
     */
    @SerializedName("tainer_appointments")
    @Expose
    private TrainerAppointments appointments;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("date_format")
    @Expose
    private String dateFormat;
    @SerializedName("img")
    @Expose
    private String img;

    public User getAccount() {
        return account;
    }

    public TrainerAppointments getAppointments() {
        return appointments;
    }

    public String getDate() {
        return date;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public String getImg() {
        return img;
    }

    public void setAccount(User account) {
        this.account = account;
    }

    public void setAppointments(TrainerAppointments appointments) {
        this.appointments = appointments;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public void setImg(String img) {
        this.img = img;
    }

}
