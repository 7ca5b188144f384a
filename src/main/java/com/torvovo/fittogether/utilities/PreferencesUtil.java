/*
 * Records per permission whether it has been requested before. The flag is a boolean in the
 * AppPreferences file, keyed by the permission string, and reads true until
 * firstTimeAskingPermission stores false.
 */
package com.torvovo.fittogether.utilities;

import android.content.Context;

class PreferencesUtil {

    private static final String PREFS_FILE_NAME = "AppPreferences";

    public static boolean isFirstTimeAskingPermission(Context context, String permission) {
        return context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).getBoolean(permission, true);
    }

    public static void firstTimeAskingPermission(Context context, String permission) {
        context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean(permission, false).apply();
    }
}
