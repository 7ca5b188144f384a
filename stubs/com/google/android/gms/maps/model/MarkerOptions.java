package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps SDK's MarkerOptions: the marker the app asks GoogleMap's addMarker for.
 * The stand-in map draws nothing, so no option is read back.
 */
public final class MarkerOptions {

    public MarkerOptions position(LatLng latLng) {
        return this;
    }

    public MarkerOptions title(String title) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
