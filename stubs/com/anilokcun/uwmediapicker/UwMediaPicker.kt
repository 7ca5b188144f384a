package com.anilokcun.uwmediapicker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.anilokcun.uwmediapicker.model.UwMediaPickerMediaModel
import droidninja.filepicker.utils.ContentUriUtils
import java.net.URISyntaxException
import java.util.concurrent.atomic.AtomicInteger

/**
 * Stand-in for UwMediaPicker (its own gallery screens aren't served): launch opens the system
 * picker (ACTION_GET_CONTENT, several items when more than one may be picked, MIME type by gallery
 * mode) through the activity's ActivityResultRegistry, turns the picked items into file paths
 * (copies in the cache dir where the provider has no file) on a background thread and hands at
 * most the allowed count to the callback on the main thread; a cancelled pick gives an empty list.
 */
class UwMediaPicker private constructor(private val activity: ComponentActivity) {

    enum class GalleryMode { ImageGallery, VideoGallery, ImageAndVideoGallery }

    private var galleryMode = GalleryMode.ImageGallery
    private var maxSelectableMediaCount = Int.MAX_VALUE

    fun setGalleryMode(galleryMode: GalleryMode): UwMediaPicker {
        this.galleryMode = galleryMode
        return this
    }

    /**
     * The system picker lays out its own grid, so the count changes nothing.
     */
    fun setGridColumnCount(gridColumnCount: Int): UwMediaPicker = this

    fun setMaxSelectableMediaCount(maxSelectableMediaCount: Int): UwMediaPicker {
        this.maxSelectableMediaCount = maxSelectableMediaCount
        return this
    }

    /**
     * The system picker draws its own status bar, so this changes nothing.
     */
    fun setLightStatusBar(lightStatusBar: Boolean): UwMediaPicker = this

    fun launch(onMediaSelected: (List<UwMediaPickerMediaModel>) -> Unit) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectableMediaCount > 1)
        when (galleryMode) {
            GalleryMode.ImageGallery -> intent.type = "image/*"
            GalleryMode.VideoGallery -> intent.type = "video/*"
            GalleryMode.ImageAndVideoGallery -> {
                intent.type = "*/*"
                intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
            }
        }
        var launcher: ActivityResultLauncher<Intent>? = null
        launcher = activity.activityResultRegistry.register(
            KEY_PREFIX + requestCounter.incrementAndGet(),
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            launcher?.unregister()
            val uris = if (result.resultCode == Activity.RESULT_OK) pickedUris(result.data) else emptyList()
            Thread {
                val media = uris.take(maxSelectableMediaCount).mapNotNull { uri ->
                    try {
                        ContentUriUtils.getFilePath(activity, uri)?.let { UwMediaPickerMediaModel(it) }
                    } catch (e: URISyntaxException) {
                        null
                    }
                }
                Handler(Looper.getMainLooper()).post { onMediaSelected(media) }
            }.start()
        }
        launcher.launch(intent)
    }

    private fun pickedUris(data: Intent?): List<Uri> {
        if (data == null) return emptyList()
        val clipData = data.clipData
        if (clipData != null) {
            return (0 until clipData.itemCount).mapNotNull { clipData.getItemAt(it).uri }
        }
        return listOfNotNull(data.data)
    }

    companion object {

        private const val KEY_PREFIX = "UwMediaPicker#"
        private val requestCounter = AtomicInteger()

        fun with(activity: Activity): UwMediaPicker {
            require(activity is ComponentActivity) { "UwMediaPicker needs a ComponentActivity" }
            return UwMediaPicker(activity)
        }

        fun with(fragment: Fragment): UwMediaPicker = with(fragment.requireActivity())
    }
}
