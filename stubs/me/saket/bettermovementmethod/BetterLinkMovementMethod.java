package me.saket.bettermovementmethod;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Stand-in for Saket's BetterLinkMovementMethod: a LinkMovementMethod that hands a tapped link's
 * URL to its OnLinkClickListener first, and opens the link only when the listener returns false
 * (or there is none). Other clickable spans behave as with LinkMovementMethod.
 */
public class BetterLinkMovementMethod extends LinkMovementMethod {

    /**
     * Returns true when it has handled the URL.
     */
    public interface OnLinkClickListener {
        boolean onClick(TextView textView, String url);
    }

    private OnLinkClickListener onLinkClickListener;

    public static BetterLinkMovementMethod newInstance() {
        return new BetterLinkMovementMethod();
    }

    /**
     * Turns the text's matches for the Linkify mask into links and gives the TextView a new
     * instance as its movement method.
     */
    public static BetterLinkMovementMethod linkify(int linkifyMask, TextView textView) {
        BetterLinkMovementMethod movementMethod = newInstance();
        Linkify.addLinks(textView, linkifyMask);
        textView.setMovementMethod(movementMethod);
        return movementMethod;
    }

    public BetterLinkMovementMethod setOnLinkClickListener(OnLinkClickListener onLinkClickListener) {
        this.onLinkClickListener = onLinkClickListener;
        return this;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            URLSpan span = urlSpanAt(widget, buffer, event);
            if (span != null) {
                Selection.removeSelection(buffer);
                if (onLinkClickListener == null || !onLinkClickListener.onClick(widget, span.getURL())) {
                    span.onClick(widget);
                }
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    private static URLSpan urlSpanAt(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        URLSpan[] spans = buffer.getSpans(offset, offset, URLSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
