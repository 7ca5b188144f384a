package com.torvovo.fittogether.model.appmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One email notification row from the Email settings. The id says which notification it is (the
 * screens map ids 1 to 10 onto UserEmail flags); selected is the switch state the screen keeps and
 * sends back, and starts false.
 */
public class EmailSetting {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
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

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
