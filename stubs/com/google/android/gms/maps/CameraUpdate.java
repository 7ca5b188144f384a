package com.google.android.gms.maps;

/**
 * Stand-in for the Maps SDK's CameraUpdate: a camera move from CameraUpdateFactory, which the
 * stand-in GoogleMap takes and, drawing nothing, has no camera to apply to.
 */
public final class CameraUpdate {

    CameraUpdate() {
    }
}
