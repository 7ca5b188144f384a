/*
 * Wraps one appointment entry: the User account, an Appointments object, two date strings and an
 * image string, all filled by Gson from the keys in the annotations. TrainerAppointment has the
 * same shape but a different nested key and type.
 */
package com.torvovo.fittogether.model.profileabout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.appmodels.User;

public class Appointment {

    @SerializedName("account")
    @Expose
    private User account;
    @SerializedName("appointments")
    @Expose
    private Appointments appointments;
    @SerializedName("date")
    @Expose
    private String date;
    /**
     * A separate string read from date_format; neither it nor date is parsed or checked against
     * the other here.
     */
    @SerializedName("date_format")
    @Expose
    private String dateFormat;
    @SerializedName("img")
    @Expose
    private String img;

    public User getAccount() {
        return account;
    }

    public Appointments getAppointments() {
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

    public void setAppointments(Appointments appointments) {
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
