/*
 * Both constructors pass straight to LinearLayoutManager, and the layout pass runs inside a try so
 * the exception is logged instead of ending the app.
 */
package com.torvovo.fittogether.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.utilities.Log;

/**
 * LinearLayoutManager that survives the "Inconsistency detected" IndexOutOfBoundsException
 * RecyclerView throws when a list changes without a matching notify call.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * orientation takes LinearLayoutManager.VERTICAL or HORIZONTAL; reverseLayout places items
     * from the end.
     */
    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Only a fixed message is logged, not the exception itself, and this layout pass stops
            // where it failed.
            Log.e("WrapContentLinearLayoutManager", "IndexOutOfBoundsException in RecyclerView");
        }
    }
}
