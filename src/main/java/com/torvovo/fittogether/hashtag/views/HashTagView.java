package com.torvovo.fittogether.hashtag.views;

import android.content.Context;
import android.util.AttributeSet;

import com.torvovo.fittogether.widgets.CustomTextView;

/**
 * Text of a post or comment that holds #tags and @mentions. A tapped tag is handed to an
 * OnHashTagClickListener together with this view; links in it are made clickable by the adapters.
 */
public class HashTagView extends CustomTextView {

    public HashTagView(Context context) {
        super(context);
    }

    public HashTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HashTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
