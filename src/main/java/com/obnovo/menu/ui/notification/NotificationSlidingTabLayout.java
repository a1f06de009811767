/*
 * Shows a horizontally scrolling row of tabs for a ViewPager, one tab per adapter page, held in
 * the mTabStrip child. setViewPager clears the strip, puts an InternalViewPagerListener on the
 * pager and builds the tabs, so setCustomTabView, setDistributeEvenly and setContentDescription
 * only affect tabs when called before it. Pager scroll and selection events move the strip, scroll
 * this view to keep the current tab in sight, recolor the selected title and are then forwarded to
 * the listener given to setOnPageChangeListener. Tapping a tab sets the pager's current item,
 * which flows back through the same listener.
 */
package com.obnovo.menu.ui.notification;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obnovo.menu.R;

public class NotificationSlidingTabLayout extends HorizontalScrollView{

	/**
	 * Space kept before the selected tab when scrolling; converted to pixels as mTitleOffset.
	 */
	private static final int TITLE_OFFSET_DIPS = 24;
	private static final int TAB_VIEW_PADDING_DIPS = 16;
	private static final int TAB_VIEW_TEXT_SIZE_SP = 18;

	public int mTitleOffset;

	public int mTabViewLayoutId;
	public int mTabViewTextViewId;

	public boolean mDistributeEvenly;

	public ViewPager mViewPager;
	/**
	 * Caller's listener; it gets events only through InternalViewPagerListener, since setViewPager
	 * installs that one on the pager.
	 */
	public ViewPager.OnPageChangeListener mViewPagerPageChangeListener;

	public final NotificationSlidingTabStrip mTabStrip;

	/**
	 * Index of the tab last given the selected color, so onPageSelected can turn it back to gray.
	 */
	public int mOldPosition;

	public NotificationSlidingTabLayout(Context context) {
		this(context, null);
	}

	public NotificationSlidingTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NotificationSlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	
		// Make sure that the Tab Strips fills this View
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);

		// 24 dp in pixels, truncated; at density 2.0 that is 48 px, at 2.625 it is 63 px.
		mTitleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);

		mTabStrip = new NotificationSlidingTabStrip(context);
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		mTabStrip.setCustomTabColorizer(tabColorizer);
	}

	public void setDistributeEvenly(boolean distributeEvenly) { 
		mDistributeEvenly = distributeEvenly;
	}

	public void setSelectedIndicatorColors(int... colors) {
		mTabStrip.setSelectedIndicatorColors(colors);
	}

	/**
	 * Register here rather than on the pager, because the pager holds a single such listener and
	 * setViewPager replaces it with InternalViewPagerListener.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mViewPagerPageChangeListener = listener;
	}

	public void setCustomTabView(int layoutResId, int textViewId) { 
		mTabViewLayoutId = layoutResId;
		mTabViewTextViewId = textViewId;
	}

	/**
	 * removeAllViews runs first so a repeat call does not stack a second row of tabs; with null
	 * the strip is just left empty.
	 */
	public void setViewPager(ViewPager viewPager) { 
		mTabStrip.removeAllViews();

		mViewPager = viewPager;
		if (viewPager != null) { 
			viewPager.setOnPageChangeListener(new InternalViewPagerListener());
			populateTabStrip();
		}
	}

	public TextView createDefaultTabView(Context context) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
		textView.setTypeface(Typeface.SANS_SERIF);
		textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		TypedValue outValue = new TypedValue();
		// Resolves the theme's selectable item background so the default tab shows press feedback.
		getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
		textView.setBackgroundResource(outValue.resourceId);


		textView.setAllCaps(true);

		// 16 dp in pixels on all four sides; at density 3.0 that is 48 px.
		int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);

		textView.setPadding(padding, padding, padding, padding);

		return textView;
	}

	/**
	 * Needs mViewPager and its adapter set; setViewPager calls it only after assigning a non-null
	 * pager.
	 */
	public final void populateTabStrip() {
		final PagerAdapter adapter = mViewPager.getAdapter();
		final OnClickListener tabClickListener = new TabClickListener();

		for (int i = 0; i < adapter.getCount(); i++) {
			View tabView = null;
			TextView tabTitleView = null;

			if (mTabViewLayoutId != 0) {
				// If there is a custom tab view layout id set, try and inflate it
				tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
				tabTitleView = (TextView) tabView.findViewById(mTabViewTextViewId);
			}

			if (tabView == null) {
				tabView = createDefaultTabView(getContext());
			}

			// A tab must end up with a title TextView, either the view with mTabViewTextViewId in
			// the custom layout or a root that is itself a TextView, since setText is called on it
			// next.
			if (tabTitleView == null && TextView.class.isInstance(tabView)) {
				tabTitleView = (TextView) tabView;
			}

			// Width 0 with weight 1 makes every tab take an equal share of the strip's width.
			if (mDistributeEvenly) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
				lp.width = 0;
				lp.weight = 1;
			}

			tabTitleView.setText(adapter.getPageTitle(i));
			// Unselected titles are dark gray at alpha 179 of 255, about 70 percent opaque; the
			// current page's title is then switched to secondary_color and its index saved in
			// mOldPosition.
			tabTitleView.setTextColor(Color.argb(179, 51, 51, 51));
			if(mViewPager.getCurrentItem() == i){
				tabTitleView.setSelected(true);
				tabTitleView.setTextColor(getResources().getColor(R.color.secondary_color));
				mOldPosition = i;
			}
			tabView.setOnClickListener(tabClickListener);
			// Only indexes given to setContentDescription before this runs get a description.
			String desc = mContentDescriptions.get(i, null);
			if (desc != null) {
				tabView.setContentDescription(desc);
			}

			mTabStrip.addView(tabView);
			if (i == mViewPager.getCurrentItem()) {
				tabView.setSelected(true);
			}
		}
	}

	public void setContentDescription(int i, String desc) {
		mContentDescriptions.put(i, desc);
	}

	public SparseArray<String> mContentDescriptions = new SparseArray<String>();

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (mViewPager != null) {
			// Once attached, scrolls to the current page so that tab is in view from the start.
			scrollToTab(mViewPager.getCurrentItem(), 0);
		}
	}

	/**
	 * Scrolls so the tab's left edge plus positionOffset sits mTitleOffset from the left, except
	 * the first tab at rest, which scrolls to its own left. For example, tab 2 at left 400 with
	 * offset 0 and mTitleOffset 48 scrolls to 352. An empty strip or an out-of-range index is
	 * ignored.
	 */
	public final void scrollToTab(int tabIndex, int positionOffset) {
		final int tabStripChildCount = mTabStrip.getChildCount();
		if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
			return;
		}

		View selectedChild = mTabStrip.getChildAt(tabIndex);
		if (selectedChild != null) {
			int targetScrollX = selectedChild.getLeft() + positionOffset;

			if (tabIndex > 0 || positionOffset > 0) {
				// If we're not at the first child and are mid-scroll, make sure we obey the offset
				targetScrollX -= mTitleOffset;
			}

			scrollTo(targetScrollX, 0);
		}
	}

	public class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
		public int mScrollState;

		private InternalViewPagerListener() {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			int tabStripChildCount = mTabStrip.getChildCount();
			if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
				return;
			}

			mTabStrip.onViewPagerPageChanged(position, positionOffset);

			View selectedTitle = mTabStrip.getChildAt(position);
			// Extra scroll is the fraction of the current tab's width already swiped; for example,
			// 0.5 of a 200 px tab adds 100 px.
			int extraOffset = (selectedTitle != null)
					? (int) (positionOffset * selectedTitle.getWidth())
							: 0;

					scrollToTab(position, extraOffset);

					if (mViewPagerPageChangeListener != null) {
						mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
					}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Saved so onPageSelected can tell a settled change from one made during a drag or
			// settle.
			mScrollState = state;

			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Only when idle is the strip moved here; during a drag or settle onPageScrolled keeps
			// it in step. mScrollState starts at 0, which equals SCROLL_STATE_IDLE.
			if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
				mTabStrip.onViewPagerPageChanged(position, 0f);
				scrollToTab(position, 0);
			}
			for (int i = 0; i < mTabStrip.getChildCount(); i++) {
				mTabStrip.getChildAt(i).setSelected(position == i);
			}
			if(mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageSelected(position);
			}
			
			((TextView)mTabStrip.getChildAt(mOldPosition)).setTextColor(Color.argb(179, 51, 51, 51));
			((TextView)mTabStrip.getChildAt(position)).setTextColor(getResources().getColor(R.color.secondary_color));
			// The casts above assume each tab root is a TextView, as default tabs are; the old tab
			// gets gray back before the new one is highlighted, then mOldPosition moves to the new
			// index.
			mOldPosition = position;
			
		}
	}

	public class TabClickListener implements OnClickListener {
		private TabClickListener() {
		}

		@Override
		public void onClick(View v) {
			// Finds the tapped tab by identity; the pager's selection change then comes back
			// through InternalViewPagerListener to update the strip.
			for (int i = 0; i < mTabStrip.getChildCount(); i++) {
				if (v == mTabStrip.getChildAt(i)) {
					mViewPager.setCurrentItem(i);
					return;
				}
			}
		}
	}

	/**
	 * Handed on to mTabStrip by setCustomTabColorizer.
	 */
	public interface TabColorizer {

		int getIndicatorColor(int position);

	}

}
