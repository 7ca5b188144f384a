/*
 * Maps a JSON reply holding remaining_count and an accounts list; accounts is null when the key is
 * absent.
 */
package com.c2m.storyviewer.data

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ViewsOnStoriesResponse(
        @SerializedName("remaining_count")
        val remainingCount: Int,
        @SerializedName("accounts")
        val accounts: ArrayList<AccountsItem>? = null
) : Parcelable
