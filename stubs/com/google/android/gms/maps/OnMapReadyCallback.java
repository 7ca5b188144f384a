package com.google.android.gms.maps;

/**
 * Stand-in for the Maps SDK's OnMapReadyCallback (play-services-maps): what SupportMapFragment's
 * getMapAsync hands the map to.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
