package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for play-services-location's LocationServices: the location API that a
 * GoogleApiClient is built with, and the fused location provider, which reads the device's
 * LocationManager here.
 */
public final class LocationServices {

    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
