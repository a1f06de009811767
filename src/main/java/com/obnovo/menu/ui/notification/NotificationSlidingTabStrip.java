package com.obnovo.menu.ui.notification;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row that holds the tab views of a NotificationSlidingTabLayout and draws the indicator
 * under the selected tab. While the pager is dragged the indicator slides between the two tabs
 * by the page offset, and its colour blends from one tab's colour to the next.
 */
public class NotificationSlidingTabStrip extends LinearLayout {

	private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 3;
	private static final int DEFAULT_SELECTED_INDICATOR_COLOR = 0xFF33B5E5;

	public final int mSelectedIndicatorThickness;
	public final Paint mSelectedIndicatorPaint;

	public int mSelectedPosition;
	public float mSelectionOffset;

	public NotificationSlidingTabLayout.TabColorizer mCustomTabColorizer;
	public final SimpleTabColorizer mDefaultTabColorizer;

	public NotificationSlidingTabStrip(Context context) {
		this(context, null);
	}

	public NotificationSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The indicator is drawn in onDraw, which a ViewGroup skips unless told otherwise.
		setWillNotDraw(false);

		final float density = getResources().getDisplayMetrics().density;

		mDefaultTabColorizer = new SimpleTabColorizer();
		mDefaultTabColorizer.setIndicatorColors(DEFAULT_SELECTED_INDICATOR_COLOR);

		mSelectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * density);
		mSelectedIndicatorPaint = new Paint();
	}

	public void setCustomTabColorizer(NotificationSlidingTabLayout.TabColorizer customTabColorizer) {
		mCustomTabColorizer = customTabColorizer;
		invalidate();
	}

	/**
	 * Colours used in turn for the tabs' indicators; a custom colorizer takes precedence.
	 */
	public void setSelectedIndicatorColors(int... colors) {
		mCustomTabColorizer = null;
		mDefaultTabColorizer.setIndicatorColors(colors);
		invalidate();
	}

	public void onViewPagerPageChanged(int position, float positionOffset) {
		mSelectedPosition = position;
		mSelectionOffset = positionOffset;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int height = getHeight();
		final int childCount = getChildCount();
		final NotificationSlidingTabLayout.TabColorizer tabColorizer = mCustomTabColorizer != null
				? mCustomTabColorizer
				: mDefaultTabColorizer;

		if (childCount > 0 && mSelectedPosition < childCount) {
			View selectedTitle = getChildAt(mSelectedPosition);
			int left = selectedTitle.getLeft();
			int right = selectedTitle.getRight();
			int color = tabColorizer.getIndicatorColor(mSelectedPosition);

			if (mSelectionOffset > 0f && mSelectedPosition < (childCount - 1)) {
				int nextColor = tabColorizer.getIndicatorColor(mSelectedPosition + 1);
				if (color != nextColor) {
					color = blendColors(nextColor, color, mSelectionOffset);
				}

				View nextTitle = getChildAt(mSelectedPosition + 1);
				left = (int) (mSelectionOffset * nextTitle.getLeft() + (1.0f - mSelectionOffset) * left);
				right = (int) (mSelectionOffset * nextTitle.getRight() + (1.0f - mSelectionOffset) * right);
			}

			mSelectedIndicatorPaint.setColor(color);
			canvas.drawRect(left, height - mSelectedIndicatorThickness, right, height, mSelectedIndicatorPaint);
		}
	}

	/**
	 * Mixes two colours channel by channel; ratio 1.0 gives color1, 0.0 gives color2.
	 */
	private static int blendColors(int color1, int color2, float ratio) {
		final float inverseRation = 1f - ratio;
		float a = (((color1 >>> 24) & 0xFF) * ratio) + (((color2 >>> 24) & 0xFF) * inverseRation);
		float r = (((color1 >> 16) & 0xFF) * ratio) + (((color2 >> 16) & 0xFF) * inverseRation);
		float g = (((color1 >> 8) & 0xFF) * ratio) + (((color2 >> 8) & 0xFF) * inverseRation);
		float b = ((color1 & 0xFF) * ratio) + ((color2 & 0xFF) * inverseRation);
		return ((int) a << 24) | ((int) r << 16) | ((int) g << 8) | (int) b;
	}

	private static class SimpleTabColorizer implements NotificationSlidingTabLayout.TabColorizer {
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
