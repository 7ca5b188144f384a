package com.google.firebase.crashlytics;

/**
 * Stand-in for Firebase Crashlytics (its package needs Google Play services and a crash-report
 * server, which can't be had here): reports nothing.
 */
public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
    }
}
