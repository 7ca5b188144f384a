package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stand-in for the Maps SDK's GoogleMap: the map of the stand-in SupportMapFragment. It takes the
 * app's calls and draws nothing; addMarker returns the Marker, and setMapStyle tells whether the
 * style parses (a JSON array of style rules).
 */
public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    /**
     * Called once the map has rendered; the stand-in renders nothing, so it never is.
     */
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    GoogleMap() {
    }

    public void setMapType(int type) {
    }

    /**
     * False where the style is not a JSON array.
     */
    public boolean setMapStyle(MapStyleOptions style) {
        try {
            new JSONArray(style.getJson());
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker();
    }

    public void clear() {
    }

    public void moveCamera(CameraUpdate update) {
    }

    public void animateCamera(CameraUpdate update) {
    }
}
