package com.torvovo.fittogether.model.appmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One activity type (running, yoga, ...) from the activities list. The list is also cached in
 * SnappyDB under "activitiesList", so the class keeps its no-argument constructor. image is a
 * drawable resource id set on the device by position; selected is the user's choice on the
 * screen and starts false unless the server sends it.
 */
public class SettingActivity {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    private int image;
    @SerializedName("selected")
    @Expose
    private boolean selected;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns only the name, so the spinners and multi-select lists built from an ArrayAdapter of
     * these show the name.
     */
    @Override
    public String toString() {
        return name;
    }
}
