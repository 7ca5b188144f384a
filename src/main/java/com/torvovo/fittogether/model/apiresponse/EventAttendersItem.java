package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One account invited to or attending an event. The id is a String, compared with the stored
 * "userID" preference to find the viewer's own entry.
 */
public class EventAttendersItem {

    @SerializedName("avatar")
    @Expose
    private String avatar;

    @SerializedName("first_name")
    @Expose
    private String firstName;

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("last_name")
    @Expose
    private String lastName;

    /**
     * true when the attender has joined the event. A primitive, so a missing key reads as false.
     */
    @SerializedName("status")
    @Expose
    private boolean status;

    public String getAvatar() {
        return avatar;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    public boolean getStatus() {
        return status;
    }
}
