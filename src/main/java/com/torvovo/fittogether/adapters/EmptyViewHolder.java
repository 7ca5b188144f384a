/*
 * Keeps a row's root view and its tvFeedType text view, both looked up once in the constructor, so
 * binding code can set the text without searching the layout again.
 */
package com.torvovo.fittogether.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.widgets.CustomTextView;

public class EmptyViewHolder extends RecyclerView.ViewHolder {
    public final View mainItemView;
    public final CustomTextView tvFeedType;
    public EmptyViewHolder(View view) {
        super(view);
        mainItemView = view;
        tvFeedType = view.findViewById(R.id.tvFeedType);
    }
}
