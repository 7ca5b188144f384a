package com.google.firebase.analytics;

import android.content.Context;

/**
 * Stand-in for Firebase Analytics (its package needs Google Play services' measurement module,
 * which can't run here): one instance, recording nothing.
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}
