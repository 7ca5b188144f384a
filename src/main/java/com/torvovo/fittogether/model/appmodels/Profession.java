package com.torvovo.fittogether.model.appmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One profession option from the About settings. Callers match the id, turned into text, against
 * the account's profession id.
 */
public class Profession {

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
