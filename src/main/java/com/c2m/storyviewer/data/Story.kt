/*
 * Describes one story whose kind is worked out from substrings in its url.
 */
package com.c2m.storyviewer.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Story(
    val url: String,
    val text: String,
    val storyDate: Long
) : Parcelable {
    val isImage: Boolean
        get() = url.contains(".jpg") || url.contains(".jpeg")

    val isVideo: Boolean
        get() = url.contains(".mp4")

    /**
     * Any url without .jpg, .jpeg or .mp4, even an empty one, counts as text.
     */
    val isText: Boolean
        get() = !isImage && !isVideo
}
