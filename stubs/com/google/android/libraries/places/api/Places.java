package com.google.android.libraries.places.api;

import android.content.Context;
import android.text.TextUtils;

/**
 * Stand-in for the Places SDK's Places (pre-5.x API): the stand-in's Autocomplete asks no server,
 * so initialize only checks its arguments.
 */
public class Places {

    private Places() {
    }

    public static void initialize(Context context, String apiKey) {
        if (context == null) {
            throw new NullPointerException("Context must not be null.");
        }
        if (TextUtils.isEmpty(apiKey)) {
            throw new IllegalArgumentException("API Key must not be null or empty.");
        }
    }
}
