/*
 * Bundles one user's name, optional picture URL, stories, token and flag, all defaulted, passable
 * as Parcelable or Serializable.
 */
package com.c2m.storyviewer.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class StoryUser2(val username: String = "", val profilePicUrl: String? = "",
                      val stories: ArrayList<MyStories>  = arrayListOf(), val token: String = "",val isMyStoryFlag: Boolean = false) : Parcelable, java.io.Serializable
