package com.torvovo.fittogether.model.profileabout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The gym a gym manager runs, as the profile about response sends it under "account_gym". Used
 * to check in at that gym and to offer it as an appointment location.
 */
public class AccountManagerGym {

    /**
     * Boxed: null when the key is absent, and callers that unbox it into an int then throw.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("address")
    @Expose
    private String address;

    public String getAddress() {
        return address;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
