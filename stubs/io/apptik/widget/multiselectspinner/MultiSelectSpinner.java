package io.apptik.widget.multiselectspinner;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for apptik's MultiSelectSpinner: the BaseMultiSelectSpinner that layouts declare.
 */
public class MultiSelectSpinner extends BaseMultiSelectSpinner {

    public MultiSelectSpinner(Context context) {
        super(context);
    }

    public MultiSelectSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
