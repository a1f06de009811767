/*
 * Registers itself as the pager's page-change listener and keeps the selected index in
 * mCurrentPage. It forwards every pager callback to the optional mListener. Size and drawing both
 * come from the pager adapter's page count, read again on each measure and draw. The circles have
 * a 3dp radius and 8dp gaps.
 */
package com.obnovo.menu.ui.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of circles, one per page of the bound ViewPager, centred in the view. The current page's
 * circle is filled; the others are outlined. It follows the pager's swipes and selections; a
 * listener set with setOnPageChangeListener still gets every pager callback.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The radius and gap are fixed in pixels at construction from the screen density.
     */
    private final float mRadius;
    private final float mSpacing;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * This is the index of the filled circle. setViewPager, setCurrentItem and onPageSelected set
     * it.
     */
    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mSpacing = 8 * density;
        mPaintPageFill.setStyle(Paint.Style.FILL);
        mPaintPageFill.setColor(Color.DKGRAY);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setColor(Color.LTGRAY);
        mPaintStroke.setStrokeWidth(density);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Returning when the pager is the same one avoids registering this listener on it twice.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            // Unhooking from the previous pager stops its page changes from moving this indicator.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = mViewPager.getCurrentItem();
        // requestLayout is needed because the new pager may have a different page count, and so a
        // different width.
        requestLayout();
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(item);
        }
        // mCurrentPage is set even when no pager is bound, so the filled circle moves either way.
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    /** The number of circles drawn: the bound pager's page count, 0 when none is bound. */
    private int getPageCount() {
        if (mViewPager == null) return 0;
        PagerAdapter adapter = mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // The width is the circles plus the gaps plus one pixel for rounding. At density 2 with 5
        // pages: 5*12 + 4*16 + 1 = 125px, plus padding. The height is 2*6 + 1 = 13px, plus
        // padding.
        int desiredWidth = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius
                + Math.max(0, count - 1) * mSpacing + 1);
        int desiredHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float rowWidth = count * 2 * mRadius + (count - 1) * mSpacing;
        // This centres the row in the padded width: a width of 200 with no padding and rowWidth
        // 124 gives left = 38.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + mRadius + i * (2 * mRadius + mSpacing);
            // If mCurrentPage is outside 0..count-1, every circle is drawn outlined.
            canvas.drawCircle(cx, cy, mRadius, i == mCurrentPage ? mPaintPageFill : mPaintStroke);
        }
    }
}
