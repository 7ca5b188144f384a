/*
 * Groups one user's name and profile picture with their ordered list of stories, parcelled
 * together.
 */
package com.c2m.storyviewer.data

import android.os.Parcelable
import java.util.ArrayList
import kotlinx.android.parcel.Parcelize

@Parcelize
data class StoryUser(
    val username: String,
    val profilePicUrl: String,
    val stories: ArrayList<Story>
) : Parcelable
