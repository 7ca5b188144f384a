/*
 * Forwards debug, error and verbose messages to android.util.Log when the ENABLED constant is
 * true. Any exception the platform call throws is caught, so a logging failure never reaches the
 * caller.
 */
package com.torvovo.fittogether.utilities;

public class Log {
    /**
     * An on/off switch. Setting it to false silences all three methods.
     */
    private static final boolean ENABLED = true;

    public static void d(String tag, String msg) {
        try {
            if (ENABLED) {
                android.util.Log.d(tag, msg);
            }
        } catch (Exception nc) {

        }
    }

    public static void e(String tag, String msg) {
        try {
            if (ENABLED) {
                android.util.Log.e(tag, msg);
            }
        } catch (Exception nc) {

        }
    }

    public static void v(String tag, String msg) {
        try {
            if (ENABLED) {
                android.util.Log.v(tag, msg);
            }
        } catch (Exception nc) {

        }
    }
}
