/*
 * Unlike the fused provider, which blends location sources, each request here reads one
 * LocationManager provider: GPS for PRIORITY_HIGH_ACCURACY and network for any other priority. It
 * first posts that provider's last known location, if there is one.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for play-services-location's FusedLocationProviderApi (it needs Google Play services):
 * the device's location from Android's LocationManager, handed to the listener on the main
 * thread, the last known one first and then each that follows, until removeLocationUpdates.
 */
public final class FusedLocationProviderApi {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<LocationListener, android.location.LocationListener> listening = new HashMap<>();

    FusedLocationProviderApi() {
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        removeLocationUpdates(client, listener);
        LocationManager manager = locationManager(client);
        String provider = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        android.location.LocationListener forward = listener::onLocationChanged;
        listening.put(listener, forward);
        Location last = manager.getLastKnownLocation(provider);
        if (last != null) {
            main.post(() -> {
                if (listening.get(listener) == forward) {
                    listener.onLocationChanged(last);
                }
            });
        }
        manager.requestLocationUpdates(provider, request.interval, 0, forward, Looper.getMainLooper());
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forward = listening.remove(listener);
        if (forward != null) {
            locationManager(client).removeUpdates(forward);
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
