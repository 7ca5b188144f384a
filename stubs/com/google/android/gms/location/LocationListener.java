package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for play-services-location's LocationListener: what FusedLocationApi hands each
 * location to.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
