package com.google.android.libraries.places.widget.model;

/**
 * Stand-in for the Places SDK's AutocompleteActivityMode: the stand-in AutocompleteActivity shows
 * as a dialog over the caller (OVERLAY) or as a whole screen (FULLSCREEN).
 */
public enum AutocompleteActivityMode {
    OVERLAY,
    FULLSCREEN
}
