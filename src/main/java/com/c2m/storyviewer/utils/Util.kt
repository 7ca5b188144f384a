/*
 * Gathers app-wide constants in one singleton object, namely key and action strings, a page size
 * of 20, and fixed CharSequence label arrays, plus a helper that hides the soft keyboard for a
 * given view.
 */
package com.c2m.storyviewer.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object Util {
    val FT_TOKEN = "<FT_TOKEN>"
    val FT_DEV_TOKEN = "<FT_DEV_TOKEN>"
    val FT_MS_TOKEN = "<FT_MS_TOKEN>"
    val MY_STORIES_LIST = "myStoriesList"
    val adminAction = "delete_story"
    val perPage = 20

    val deleteArray = arrayOf<CharSequence>("Delete")
    val reportArray = arrayOf<CharSequence>("Report this Story")
    /**
     * The order is fixed for anyone reading by index: position 0 is the report label and position
     * 1 is the delete label.
     */
    val adminArray = arrayOf<CharSequence>("Report this Story", "Delete this Story")
    val options = arrayOf<CharSequence>(
        "Violence", "Nudity", "Harassment", "Suicide/Self-Injury", "False News", "Spam",
        "Hate Speech", "Other"
    )

    fun hideKeyboard(context: Context, view: View?) {
        // A null view does nothing. Otherwise, the view's window token tells the input method
        // manager whose keyboard to close, with no extra flags.
        if (view != null) {
            (context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
