package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps SDK's BitmapDescriptor: a marker's icon, from BitmapDescriptorFactory.
 */
public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
