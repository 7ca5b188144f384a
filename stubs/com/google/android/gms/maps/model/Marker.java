package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps SDK's Marker: a marker that GoogleMap's addMarker put on the map, shown
 * until it is removed.
 */
public final class Marker {

    private boolean visible = true;

    public boolean isVisible() {
        return visible;
    }

    public void remove() {
        visible = false;
    }
}
