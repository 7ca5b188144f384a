/*
 * Describes one story entry that Android can parcel and Java can serialize. Its nullable text
 * fields default to empty strings.
 */
package com.c2m.storyviewer.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MyStories(
    val id: Int,
    val shareWith: String? = "",
    val storyType: String,
    val image: String,
    val preview: String,
    val videoThumbnail: String,
    val text: String? = "",
    val kudosCount: Int,
    val createdAt: String,
    var liked: Boolean? = false,
    val caption: String? = "",
    val viewsCount: Int
) : Parcelable, java.io.Serializable {
    /**
     * Matches storyType exactly and case-sensitively, so any other value leaves all three flags
     * false.
     */
    val isImage: Boolean
        get() = storyType == "image"

    val isVideo: Boolean
        get() = storyType == "video"

    val isText: Boolean
        get() = storyType == "text"
}
