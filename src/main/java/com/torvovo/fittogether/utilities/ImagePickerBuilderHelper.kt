/*
 * All the work runs in the initializer, which configures the image picker with crop and free-style
 * crop. It uses the passed activity and request code, not this ComponentActivity instance, and
 * hands the intent the picker produces from its dialog to the given launcher.
 */
package com.torvovo.fittogether.utilities

import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import com.github.drjacky.imagepicker.ImagePicker

class ImagePickerBuilderHelper(
    activity: Activity,
    launcher: ActivityResultLauncher<Intent>,
    requestCode: Int
) : ComponentActivity() {

    init {
        ImagePicker.with(activity)
            .crop()
            .cropFreeStyle()
            .createIntentFromDialog(
                activity,
                requestCode,
            ) {
                // If the launch throws, the error is logged under the activity's local class name
                // and not rethrown, so no result comes back for that attempt.
                try {
                    launcher.launch(it)
                } catch (e: Exception) {
                    Log.e(activity.localClassName, e.localizedMessage)
                }
            }
    }
}
