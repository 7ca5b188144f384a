package com.torvovo.fittogether.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.utilities.Log;

/**
 * GridLayoutManager that swallows the IndexOutOfBoundsException RecyclerView can throw from
 * onLayoutChildren when its data changed without a notify call.
 */
public class WrapGridLayoutManager extends GridLayoutManager {

    public WrapGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("WrapGridLayoutManager", "IndexOutOfBoundsException in RecyclerView");
        }
    }
}
