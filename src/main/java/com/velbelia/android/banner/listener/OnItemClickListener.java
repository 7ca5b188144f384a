/*
 * Callback that reports a click on an item by its index.
 */
package com.velbelia.android.banner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
