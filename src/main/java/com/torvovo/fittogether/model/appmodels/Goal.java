package com.torvovo.fittogether.model.appmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One fitness goal option from the About settings. Callers compare the id with the ids stored on
 * the account, either as text or after Integer.parseInt.
 */
public class Goal {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns only the name, so a spinner built from an ArrayAdapter of these shows the name, or
     * null when the key was absent.
     */
    @Override
    public String toString() {
        return name;
    }
}
