package com.torvovo.fittogether.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.utilities.Log;

/**
 * Vertical LinearLayoutManager that swallows the IndexOutOfBoundsException RecyclerView can
 * throw from onLayoutChildren when its data changed without a notify call.
 */
public class WrapContentLLManager extends LinearLayoutManager {

    public WrapContentLLManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("WrapContentLLManager", "IndexOutOfBoundsException in RecyclerView");
        }
    }
}
