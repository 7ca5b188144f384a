/*
 * Holds a titled item with an id and a selection flag that callers toggle through setSelected; it
 * has no constructor, so title and id stay null until set.
 */
package com.torvovo.fittogether.model.classes;

public class SpecialitiesAmenities {
    String title, id;
    boolean selected  = false;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
