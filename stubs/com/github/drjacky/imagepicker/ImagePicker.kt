package com.github.drjacky.imagepicker

import android.app.Activity
import android.app.AlertDialog
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore

/**
 * Stand-in for drjacky's ImagePicker (its picker and crop screens aren't served): after a plain
 * Gallery / Camera choice dialog, hands back an Intent for the device's image picker
 * (ACTION_GET_CONTENT for images) or camera (ACTION_IMAGE_CAPTURE, saving into MediaStore). Cropping
 * is asked of the picker with the "crop" extra, which gallery apps may honour.
 */
class ImagePicker {

    companion object {
        fun with(activity: Activity): Builder = Builder(activity)
    }

    class Builder(private val activity: Activity) {

        private var crop = false

        fun crop(): Builder {
            crop = true
            return this
        }

        /**
         * The stand-in never fixes an aspect ratio, so every crop is free-style.
         */
        fun cropFreeStyle(): Builder {
            crop = true
            return this
        }

        /**
         * The Intent goes to the caller's launcher, which delivers its result, so the request
         * code isn't used. Dismissing the dialog hands back nothing.
         */
        fun createIntentFromDialog(activity: Activity, requestCode: Int, onResult: (Intent) -> Unit) {
            AlertDialog.Builder(activity)
                .setTitle("Pick an image")
                .setItems(arrayOf<CharSequence>("Gallery", "Camera")) { _, which ->
                    onResult(if (which == 0) galleryIntent() else cameraIntent())
                }
                .show()
        }

        private fun galleryIntent(): Intent {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("image/*")
            if (crop) {
                intent.putExtra("crop", "true")
            }
            return intent
        }

        /**
         * Falls back to the gallery when MediaStore gives no place for the photo.
         */
        private fun cameraIntent(): Intent {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg")
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            }
            val output: Uri = try {
                activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            } catch (e: RuntimeException) {
                null
            } ?: return galleryIntent()
            return Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }
}
