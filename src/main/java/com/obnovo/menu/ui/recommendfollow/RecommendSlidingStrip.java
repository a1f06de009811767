package com.obnovo.menu.ui.recommendfollow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import com.obnovo.menu.R;

/**
 * The row of tabs inside {@link RecommendSlidingTablayout}. It lays the tabs out in one line and
 * draws the selection indicator under the selected tab, sliding it towards the next tab while the
 * pager is dragged.
 */
public class RecommendSlidingStrip extends LinearLayout {

    // Indicator height: 3dp in pixels. For example, density 2 gives 6px.
    private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 3;

    public final int mSelectedIndicatorThickness;
    public final Paint mSelectedIndicatorPaint;

    public int mSelectedPosition;
    public float mSelectionOffset;

    public RecommendSlidingTablayout.TabColorizer mCustomTabColorizer;
    public final SimpleTabColorizer mDefaultTabColorizer;

    public RecommendSlidingStrip(Context context) {
        super(context);
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        mDefaultTabColorizer = new SimpleTabColorizer();
        mDefaultTabColorizer.setIndicatorColors(getResources().getColor(R.color.colorPrimary));

        mSelectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * density);
        mSelectedIndicatorPaint = new Paint();
    }

    public void setCustomTabColorizer(RecommendSlidingTablayout.TabColorizer customTabColorizer) {
        mCustomTabColorizer = customTabColorizer;
        invalidate();
    }

    public void setSelectedIndicatorColors(int... colors) {
        // Setting colours drops any custom colorizer, so the given colours are the ones drawn.
        mCustomTabColorizer = null;
        mDefaultTabColorizer.setIndicatorColors(colors);
        invalidate();
    }

    /**
     * Called by the tab layout as the pager scrolls: position is the left page and positionOffset
     * how far (0 to 1) the pager has moved towards the next one.
     */
    public void onViewPagerPageChanged(int position, float positionOffset) {
        mSelectedPosition = position;
        mSelectionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        final RecommendSlidingTablayout.TabColorizer tabColorizer = mCustomTabColorizer != null
                ? mCustomTabColorizer
                : mDefaultTabColorizer;

        if (childCount > 0) {
            View selectedTitle = getChildAt(mSelectedPosition);
            if (selectedTitle == null) {
                return;
            }
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(mSelectedPosition);

            if (mSelectionOffset > 0f && mSelectedPosition < (childCount - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(mSelectedPosition + 1);
                if (color != nextColor) {
                    color = blendColors(nextColor, color, mSelectionOffset);
                }

                // Moves the indicator edges between the current and the next tab by the offset.
                View nextTitle = getChildAt(mSelectedPosition + 1);
                left = (int) (mSelectionOffset * nextTitle.getLeft() + (1.0f - mSelectionOffset) * left);
                right = (int) (mSelectionOffset * nextTitle.getRight() + (1.0f - mSelectionOffset) * right);
            }

            mSelectedIndicatorPaint.setColor(color);
            canvas.drawRect(left, height - mSelectedIndicatorThickness, right, height, mSelectedIndicatorPaint);
        }
    }

    /**
     * Mixes two colours channel by channel; ratio 1 gives color1, ratio 0 gives color2.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * The colorizer used when none is set: it cycles through the given colours by tab position.
     */
    public static class SimpleTabColorizer implements RecommendSlidingTablayout.TabColorizer {
        private int[] mIndicatorColors;

        @Override
        public final int getIndicatorColor(int position) {
            return mIndicatorColors[position % mIndicatorColors.length];
        }

        void setIndicatorColors(int... colors) {
            mIndicatorColors = colors;
        }
    }
}
