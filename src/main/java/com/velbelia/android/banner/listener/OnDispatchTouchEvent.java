/*
 * Callback that receives each touch event being dispatched to a view.
 */
package com.velbelia.android.banner.listener;

import android.view.MotionEvent;

public interface OnDispatchTouchEvent {
    void onDispatchTouchEvent(MotionEvent event);
}
