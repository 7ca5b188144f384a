package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The account that created an event. The id is a String, compared with the stored "userID"
 * preference to tell whether the viewer owns the event.
 */
public class Creator {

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
     * 1 social user, 2 trainer, 3 gym manager.
     */
    @SerializedName("user_type")
    @Expose
    private int userType;

    public String getFirstName() {
        return firstName;
    }

    public String getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    public int getUserType() {
        return userType;
    }
}
