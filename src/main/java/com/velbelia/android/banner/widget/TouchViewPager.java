/*
 * ViewPager that passes every touch event to an optional listener before its normal dispatch, so a
 * listener can watch touches without consuming them. The return value is always the ViewPager's
 * own result.
 */
package com.velbelia.android.banner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.velbelia.android.banner.listener.OnDispatchTouchEvent;

public class TouchViewPager extends ViewPager {

    private OnDispatchTouchEvent mListener;

    public TouchViewPager(Context context) {
        super(context);
    }

    public TouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no listener set, touches pass through unchanged, and whatever the listener does
        // cannot stop or alter the dispatch.
        if (mListener != null) {
            mListener.onDispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setListener(OnDispatchTouchEvent listener) {
        mListener = listener;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        super.setOnTouchListener(l);
    }
}
