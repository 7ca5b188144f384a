package com.torvovo.fittogether.model.appmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One specialty option from the gym manager's About settings. The same list fills both the
 * specialty and the group-classes spinners, which match the id, turned into text, against the
 * stored ids.
 */
public class Specialty {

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
