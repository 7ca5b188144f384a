package com.google.android.gms.common.api;

/**
 * Stand-in for play-services-base's Api: a Google Play services API that a GoogleApiClient is
 * built with (LocationServices.API).
 */
public final class Api {
}
