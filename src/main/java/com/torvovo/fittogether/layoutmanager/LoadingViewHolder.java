package com.torvovo.fittogether.layoutmanager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row shown for a null list entry while the next page loads. The adapters inflate it from
 * R.layout.item_loading.
 */
public class LoadingViewHolder extends RecyclerView.ViewHolder {

    public LoadingViewHolder(View view) {
        super(view);
    }
}
