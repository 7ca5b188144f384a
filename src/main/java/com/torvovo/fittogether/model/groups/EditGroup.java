package com.torvovo.fittogether.model.groups;

import java.io.Serializable;

/**
 * What the group profile passes to the edit screen under "groupData": the group's current about
 * data, copied from GroupAbout. Only travels in a Bundle, never as JSON. The id is the profile's
 * group id as text.
 */
public class EditGroup implements Serializable {

    private String id;
    private String title;
    private String description;
    private String address;
    private boolean isPublic;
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

    public boolean isPublic() {
        return isPublic;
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

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
