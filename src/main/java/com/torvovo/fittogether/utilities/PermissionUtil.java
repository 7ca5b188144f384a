/*
 * Decides how to handle the CALL_PHONE permission and reports one of four outcomes through
 * PermissionAskListener. Before Android M, or once the permission is granted, it calls
 * onPermissionGranted. Otherwise, the rationale flag and a first-ask flag stored by
 * PreferencesUtil pick between previously denied, ask now and disabled.
 */
package com.torvovo.fittogether.utilities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * Only CALL_PHONE is checked here; the listener receives no permission name.
 */
class PermissionUtil {

    private static boolean shouldAskPermission(Context context, String permission) {
        return (shouldAskPermission() && ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED);
    }

    private static boolean shouldAskPermission() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void checkPermission(Context context, PermissionAskListener listener ) {
        if (shouldAskPermission(context, Manifest.permission.CALL_PHONE)) {
            // The context must be an Activity, or this cast throws ClassCastException.
            boolean shouldRequestPermissionRationale = ((Activity)context).shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE);
            if (shouldRequestPermissionRationale) {
                listener.onPermissionPreviouslyDenied();
                //User has previously denied the permission
            } else {
                // The flag is cleared before onPermissionAsk runs. A later denial with no
                // rationale then reaches onPermissionDisabled instead of asking again.
                if (PreferencesUtil.isFirstTimeAskingPermission(context, Manifest.permission.CALL_PHONE)) {
                    PreferencesUtil.firstTimeAskingPermission(context, Manifest.permission.CALL_PHONE);
                    listener.onPermissionAsk();
                    //Ask for permission
                } else {
                    listener.onPermissionDisabled();
                    //User has denied to permission and checked never ask again
                }
            }
        } else {
            listener.onPermissionGranted();
            //Permission granted
        }
    }

    public interface PermissionAskListener {

        void onPermissionAsk();

        void onPermissionPreviouslyDenied();

        void onPermissionDisabled();

        void onPermissionGranted();
    }

}
