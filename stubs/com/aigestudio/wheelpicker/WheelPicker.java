/*
 * Draws a wheel of text items around a centre position and follows vertical drags one item at a
 * time, committing the centre item to the selection and its listener when the drag ends.
 */
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AigeStudio's WheelPicker: a wheel of text items. It keeps a data list and a selected
 * position, draws the items around the selected one with a Paint (fainter and flatter towards the
 * edges when curved, wrapping round when cyclic, between two indicator lines), follows vertical
 * drags one item at a time and reports the item it comes to rest on to its OnItemSelectedListener.
 */
public class WheelPicker extends View {

    /**
     * Fixed here at seven rows. The library's WheelPicker lets the count be changed through
     * setVisibleItemCount.
     */
    private static final int VISIBLE_ITEM_COUNT = 7;

    /**
     * Told about the item a drag comes to rest on.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int itemSpace;
    private List data = new ArrayList();
    private int selectedItemPosition;
    private int currentItemPosition;
    private boolean curved;
    private boolean cyclic;
    private boolean indicator;
    private int indicatorColor = Color.DKGRAY;
    private int indicatorSize;
    private int itemTextColor = Color.GRAY;
    private int selectedItemTextColor = Color.BLACK;
    private OnItemSelectedListener onItemSelectedListener;
    private float lastTouchY;
    private float dragOffset;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
        itemSpace = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics()));
        indicatorSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
    }

    public List getData() {
        return data;
    }

    /**
     * Keeps the selected position, moved back onto the last item when the new list is shorter.
     */
    public void setData(List data) {
        this.data = data != null ? data : new ArrayList();
        selectedItemPosition = clamp(selectedItemPosition);
        currentItemPosition = selectedItemPosition;
        requestLayout();
        invalidate();
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    /**
     * Selects without telling the listener.
     */
    public void setSelectedItemPosition(int position) {
        selectedItemPosition = clamp(position);
        currentItemPosition = selectedItemPosition;
        dragOffset = 0;
        invalidate();
    }

    /**
     * The item at the centre of the wheel, which moves ahead of the selection during a drag.
     */
    public int getCurrentItemPosition() {
        return currentItemPosition;
    }

    public void setCurved(boolean curved) {
        this.curved = curved;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorSize(int indicatorSize) {
        this.indicatorSize = indicatorSize;
        invalidate();
    }

    public void setItemTextColor(int itemTextColor) {
        this.itemTextColor = itemTextColor;
        invalidate();
    }

    public void setSelectedItemTextColor(int selectedItemTextColor) {
        this.selectedItemTextColor = selectedItemTextColor;
        invalidate();
    }

    public void setItemTextSize(int itemTextSize) {
        paint.setTextSize(itemTextSize);
        requestLayout();
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (Object item : data) {
            widest = Math.max(widest, paint.measureText(String.valueOf(item)));
        }
        int width = Math.round(widest) + getPaddingLeft() + getPaddingRight();
        int height = itemHeight() * VISIBLE_ITEM_COUNT + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = itemHeight();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseline = -(metrics.ascent + metrics.descent) / 2f;
        int half = VISIBLE_ITEM_COUNT / 2;
        for (int offset = -half - 1; offset <= half + 1 && !data.isEmpty(); offset++) {
            int position = currentItemPosition + offset;
            if (cyclic) {
                position = ((position % data.size()) + data.size()) % data.size();
            } else if (position < 0 || position >= data.size()) {
                continue;
            }
            float distance = offset * itemHeight + dragOffset;
            float itemY = centerY + distance;
            paint.setColor(offset == 0 ? selectedItemTextColor : itemTextColor);
            canvas.save();
            if (curved) {
                // The wheel turns through 90 degrees from the centre to either edge.
                double angle = Math.min(Math.abs(distance) / (itemHeight * (half + 1f)), 1f) * Math.PI / 2;
                float scale = (float) Math.cos(angle);
                paint.setAlpha(Math.round(255 * scale));
                canvas.scale(1f, scale, centerX, itemY);
            }
            canvas.drawText(String.valueOf(data.get(position)), centerX, itemY + baseline, paint);
            canvas.restore();
        }
        if (indicator) {
            paint.setColor(indicatorColor);
            float top = centerY - itemHeight / 2f;
            float bottom = centerY + itemHeight / 2f;
            canvas.drawRect(getPaddingLeft(), top - indicatorSize, getWidth() - getPaddingRight(), top, paint);
            canvas.drawRect(getPaddingLeft(), bottom, getWidth() - getPaddingRight(), bottom + indicatorSize, paint);
        }
    }

    /**
     * The wheel moves only while the finger moves and stops as soon as it is lifted. The library's
     * WheelPicker also flings after release and settles onto an item with a scroller.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        int itemHeight = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastTouchY;
                lastTouchY = event.getY();
                // Dragging down brings the earlier items to the centre.
                while (dragOffset >= itemHeight / 2f && moveBy(-1)) {
                    dragOffset -= itemHeight;
                }
                while (dragOffset <= -itemHeight / 2f && moveBy(1)) {
                    dragOffset += itemHeight;
                }
                dragOffset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, dragOffset));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                // fall through
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                if (currentItemPosition != selectedItemPosition) {
                    selectedItemPosition = currentItemPosition;
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(this, data.get(selectedItemPosition),
                                selectedItemPosition);
                    }
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Moves the centre item by one; false at either end of a wheel that is not cyclic.
     */
    private boolean moveBy(int step) {
        int position = currentItemPosition + step;
        if (cyclic) {
            currentItemPosition = ((position % data.size()) + data.size()) % data.size();
            return true;
        }
        if (position < 0 || position >= data.size()) {
            return false;
        }
        currentItemPosition = position;
        return true;
    }

    private int itemHeight() {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return Math.round(metrics.descent - metrics.ascent) + itemSpace;
    }

    private int clamp(int position) {
        return data.isEmpty() ? 0 : Math.max(0, Math.min(position, data.size() - 1));
    }
}
