/*
 * Keeps two integer values, minValue never above maxValue, and maps each to an x position across
 * the view's width, inset by the thumb radius at both ends so an end thumb stays whole. A touch
 * down picks the thumb nearer the finger, and each move turns the finger's x into a value for
 * moveThumb, which clamps it against the other thumb, redraws and calls the listener. Lifting or
 * cancelling clears the choice.
 */
package com.obnovo.menu.ui.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two-thumb seekbar over 0..100. Dragging a thumb reports the whole-number range to the change
 * listener; the thumbs cannot cross.
 */
public class RangeSeekbar extends View {

    private static final int MAX = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private float barHeight;
    private final float thumbRadius;
    private int minValue = 0;
    private int maxValue = MAX;
    /**
     * -1 means no thumb is held, and moveThumb then changes nothing.
     */
    private int pressedThumb = -1; // 0 = min, 1 = max
    private OnRangeSeekbarChangeListener changeListener;

    public RangeSeekbar(Context context) {
        this(context, null);
    }

    public RangeSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both sizes are kept in pixels, converted from dp with the display's density.
        thumbRadius = dp(10);
        barHeight = dp(2);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Bar thickness in dp. */
    public void setBarHeight(float barHeight) {
        this.barHeight = dp(barHeight);
        invalidate();
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.changeListener = listener;
    }

    private float valueToX(int value) {
        float usable = getWidth() - 2 * thumbRadius;
        // Example: a thumbRadius of 20px and a width of 220px leave 180px usable, so value 50 sits
        // at 20 + 180 * 50 / 100 = 110px.
        return thumbRadius + usable * value / MAX;
    }

    private int xToValue(float x) {
        float usable = getWidth() - 2 * thumbRadius;
        // A view no wider than two thumb radii has no track, so every touch maps to 0 instead of
        // dividing by zero or a negative width.
        if (usable <= 0) {
            return 0;
        }
        int value = Math.round((x - thumbRadius) * MAX / usable);
        // A finger past either end clamps to 0 or 100: with the numbers above, x 5 gives round(-15
        // * 100 / 180) = -8, which becomes 0.
        return Math.max(0, Math.min(MAX, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        bar.set(thumbRadius, cy - barHeight / 2, getWidth() - thumbRadius, cy + barHeight / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(bar, paint);
        bar.set(valueToX(minValue), cy - barHeight / 2, valueToX(maxValue), cy + barHeight / 2);
        paint.setColor(Color.WHITE);
        canvas.drawRect(bar, paint);
        canvas.drawCircle(valueToX(minValue), cy, thumbRadius, paint);
        canvas.drawCircle(valueToX(maxValue), cy, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int value = xToValue(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Ties go to the min thumb, as when both thumbs sit on one value.
                pressedThumb = Math.abs(event.getX() - valueToX(minValue)) <= Math.abs(event.getX() - valueToX(maxValue)) ? 0 : 1;
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedThumb = -1;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(int value) {
        // When both thumbs share a value, the direction of the move picks the thumb. With both at
        // 40 and min held, a move to 45 switches to the max thumb, so stacked thumbs can be pulled
        // apart either way.
        if (pressedThumb != -1 && minValue == maxValue) {
            pressedThumb = value > maxValue ? 1 : value < minValue ? 0 : pressedThumb;
        }
        if (pressedThumb == 0) {
            minValue = Math.min(value, maxValue);
        } else if (pressedThumb == 1) {
            maxValue = Math.max(value, minValue);
        } else {
            return;
        }
        invalidate();
        if (changeListener != null) {
            changeListener.valueChanged(minValue, maxValue);
        }
    }
}
