package com.torvovo.fittogether.hashtag.views;

import android.content.Context;
import android.util.AttributeSet;

import com.torvovo.fittogether.widgets.CustomEditText;

/**
 * Message box for posts, comments and replies. #tags and @mentions are typed straight into it;
 * the screens hook the mentions library onto it, which highlights a picked @mention.
 */
public class HashTagEditText extends CustomEditText {

    public HashTagEditText(Context context) {
        super(context);
    }

    public HashTagEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HashTagEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
