package com.torvovo.fittogether.model.fitspot;

import java.io.Serializable;
import java.util.List;

/**
 * What the fitspot profile passes to the edit screen under "fitspotData": the fitspot's current
 * about data, copied from FitspotAbout. Only travels in a Bundle, never as JSON. The id is the
 * profile's fitspot id as text.
 */
public class EditFitspot implements Serializable {

    private String id;
    private String title;
    private String description;
    private String address;
    private List<String> activities;
    /**
     * Full image URL, "https:" already prefixed.
     */
    private String image;

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setActivities(List<String> activities) {
        this.activities = activities;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
