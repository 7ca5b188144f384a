package com.torvovo.fittogether.utilities;

/**
 * Logging wrapper that never lets an exception from logging escape to the caller.
 */
public class Log {
    /**
     * An on/off switch. Setting it to false silences all three methods.
     */
    private static final boolean ENABLED = true;

    public static void d(String msg, String tag) {
        try {
            if (ENABLED) {
                // The first argument becomes the Android log tag and the second the message.
                android.util.Log.d(msg, tag);
            }
        } catch (Exception nc) {

        }
    }

    public static void e(String msg, String tag) {
        try {
            if (ENABLED) {
                android.util.Log.e(msg, tag);
            }
        } catch (Exception nc) {

        }
    }

    public static void v(String msg, String tag) {
        try {
            if (ENABLED) {
                android.util.Log.v(msg, tag);
            }
        } catch (Exception nc) {

        }
    }
}
