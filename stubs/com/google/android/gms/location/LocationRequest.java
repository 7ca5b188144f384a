package com.google.android.gms.location;

/**
 * Stand-in for play-services-location's LocationRequest: how often locations are wanted and with
 * what accuracy. The priority picks the device's provider (GPS for high accuracy, else network).
 */
public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    long interval = 3600000;
    int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /** Locations come from LocationManager no faster than the interval, so this changes nothing. */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
