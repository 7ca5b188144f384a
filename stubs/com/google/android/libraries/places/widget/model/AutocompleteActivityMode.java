package com.google.android.libraries.places.widget.model;

/**
 * Stand-in for the Places SDK's AutocompleteActivityMode: the app asks for OVERLAY, the stand-in
 * AutocompleteActivity shown as a dialog over the caller.
 */
public enum AutocompleteActivityMode {
    OVERLAY
}
