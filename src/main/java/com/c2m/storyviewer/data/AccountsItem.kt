package com.c2m.storyviewer.data

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/** One account that viewed a story, as listed by ViewsOnStoriesResponse. */
@Parcelize
data class AccountsItem(
        @SerializedName("id")
        val id: Int,
        @SerializedName("first_name")
        val firstName: String? = null,
        @SerializedName("last_name")
        val lastName: String? = null,
        @SerializedName("avatar")
        val avatar: String? = null
) : Parcelable
