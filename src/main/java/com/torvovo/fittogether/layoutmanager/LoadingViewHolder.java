package com.torvovo.fittogether.layoutmanager;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.R;

/**
 * Row shown for a null list entry while the next page loads. The adapters inflate it from
 * R.layout.item_loading, whose progress bar has the id progressBar1.
 */
public class LoadingViewHolder extends RecyclerView.ViewHolder {
    public final ProgressBar progressBar;

    public LoadingViewHolder(View view) {
        super(view);
        progressBar = view.findViewById(R.id.progressBar1);
    }
}
