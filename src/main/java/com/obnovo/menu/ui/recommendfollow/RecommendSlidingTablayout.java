package com.obnovo.menu.ui.recommendfollow;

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

/**
 * Horizontal scroller for a tab strip with one tab per ViewPager page. It follows the pager as
 * pages scroll, so strip child index and page index must stay equal.
 */
public class RecommendSlidingTablayout extends HorizontalScrollView {
    /**
     * Interface definition for a callback to be invoked when a tab is tinted.
     */
    public static interface TabColorizer {

        /**
         * @return return the color of the indicator used when {@code position} is selected.
         */
        int getIndicatorColor(int position);

    }

    private static final int TAB_VIEW_TEXT_SIZE_SP = 18;

    public int mTitleOffset;

    public int mTabViewLayoutId;
    public int mTabViewTextViewId;

    public boolean mDistributeEvenly;

    public ViewPager mViewPager;
    public ViewPager.OnPageChangeListener mViewPagerPageChangeListener;

    public final RecommendSlidingStrip mTabStrip;

    public SparseArray<String> mContentDescriptions = new SparseArray<String>();

    public int mOldPosition;

    public RecommendSlidingTablayout(Context context) {
        this(context, null);
    }

    public RecommendSlidingTablayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendSlidingTablayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);
        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        // Gap kept to the left of the selected tab when scrolling, 24dp in pixels. For example,
        // density 2 gives 48px.
        mTitleOffset = (int) (24 * getResources().getDisplayMetrics().density);

        mTabStrip = new RecommendSlidingStrip(context);
        // The strip is the scroller's only child. With fillViewport it spans at least the visible
        // width when the tabs are narrower.
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Set the custom {@link RecommendSlidingTablayout.TabColorizer} to be used.
     *
     * If you only require simple custmisation then you can use
     * {@link #setSelectedIndicatorColors} to achieve similar effects.
     */
    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        mTabStrip.setCustomTabColorizer(tabColorizer);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    /**
     * Sets the colors to be used for indicating the selected tab. These colors are treated as a
     * circular array. Providing one color will mean that all tabs are indicated with the same color.
     */
    public void setSelectedIndicatorColors(int... colors) {
        mTabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * Set the {@link ViewPager.OnPageChangeListener}. When using {@link RecommendSlidingTablayout} you are
     * required to set any {@link ViewPager.OnPageChangeListener} through this method. This is so
     * that the layout can update it's scroll position correctly.
     *
     * @see ViewPager#setOnPageChangeListener(ViewPager.OnPageChangeListener)
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    /**
     * Set the custom layout to be inflated for the tab views.
     *
     * @param layoutResId Layout id to be inflated
     * @param textViewId id of the {@link TextView} in the inflated view
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    /**
     * Sets the associated view pager. Note that the assumption here is that the pager content
     * (number of tabs and tab titles) does not change after this call has been made.
     */
    public void setViewPager(ViewPager viewPager) {

        // Old tabs are dropped first so repeated calls don't append duplicates. A null pager
        // leaves the strip empty.
        mTabStrip.removeAllViews();

        mViewPager = viewPager;
        if (viewPager != null) {
            // This replaces any listener already on the pager. Other listeners are forwarded
            // events only if they are registered through setOnPageChangeListener.
            viewPager.setOnPageChangeListener(new InternalViewPagerListener());
            populateTabStrip();
        }
    }

    /**
     * Create a default view to be used for tabs. This is called if a custom tab view is not set via
     * {@link #setCustomTabView(int, int)}.
     */
    public TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
        textView.setTypeface(Typeface.SANS_SERIF);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
                outValue, true);
        textView.setBackgroundResource(outValue.resourceId);

        textView.setAllCaps(true);

        // 16dp on every side in pixels. For example, density 3 gives 48px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    /**
     * Requires mViewPager and its adapter to be non-null. Tabs are added in adapter order, so the
     * click and scroll handlers can map strip index to page index.
     */
    public final void populateTabStrip() {
        final PagerAdapter adapter = mViewPager.getAdapter();
        final RecommendSlidingTablayout.TabClickListener tabClickListener = new RecommendSlidingTablayout.TabClickListener();

        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView tabTitleView = null;

            // A layout id of 0 means no custom tab layout, so the default TextView is used.
            if (mTabViewLayoutId != 0) {
                // If there is a custom tab view layout id set, try and inflate it
                tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip,
                        false);
                tabTitleView = (TextView) tabView.findViewById(mTabViewTextViewId);
            }

            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }

            // The title view must end up non-null. A custom layout must either contain
            // mTabViewTextViewId or be a TextView itself.
            if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                tabTitleView = (TextView) tabView;
            }

            // Zero width with weight 1 shares the strip width equally. The cast requires the tab
            // to carry LinearLayout.LayoutParams.
            if (mDistributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }

            tabTitleView.setText(adapter.getPageTitle(i));

            // Unselected title colour: grey 51,51,51 at alpha 179, about 70% opaque.
            tabTitleView.setTextColor(Color.argb(179, 51, 51, 51));
            if(mViewPager.getCurrentItem() == i){
                tabTitleView.setSelected(true);
                tabTitleView.setTextColor(getResources().getColor(R.color.colorPrimary));
                // Remembers which title holds the selected colour so onPageSelected can reset it
                // later.
                mOldPosition = i;
            }

            tabView.setOnClickListener(tabClickListener);

            // Descriptions are keyed by tab index and only read here, so they must be set before
            // setViewPager.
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

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (mViewPager != null) {
            scrollToTab(mViewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Indices outside the strip are ignored. The first tab at rest scrolls to 0 with no offset.
     * For example, a tab with left 300, offset 0 and mTitleOffset 48 scrolls to 252.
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

    /**
     * Moves the strip and scroll position with the pager, then forwards each event to
     * mViewPagerPageChangeListener.
     */
    public class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        public int mScrollState;

        private InternalViewPagerListener() {}

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = mTabStrip.getChildCount();
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            mTabStrip.onViewPagerPageChanged(position, positionOffset);

            View selectedTitle = mTabStrip.getChildAt(position);
            // Scrolls by the swiped fraction of the current tab's width. For example, 0.5 of a
            // 200px tab adds 100px, so the strip glides between tabs.
            int extraOffset = (selectedTitle != null)
                    ? (int) (positionOffset * selectedTitle.getWidth())
                    : 0;

            scrollToTab(position, extraOffset);

            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset,
                        positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Stored so onPageSelected can tell whether a drag or settle is still in progress.
            mScrollState = state;

            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // While dragging or settling, onPageScrolled already places the indicator and scroll.
            // Only an idle selection is applied directly here.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                mTabStrip.getChildAt(i).setSelected(position == i);

            }
            // The colour swap below casts tab roots to TextView, so custom tab layouts need a
            // TextView root.
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
            ((TextView) mTabStrip.getChildAt(mOldPosition))
                    .setTextColor(Color.argb(179, 51, 51, 51));
            ((TextView) mTabStrip.getChildAt(position))
                    .setTextColor(getResources().getColor(R.color.colorPrimary));
            // Must be updated last, because the next selection resets this tab's colour.
            mOldPosition = position;
        }

    }

    /**
     * Finds the clicked tab by identity and selects the matching page. Views not in the strip are
     * ignored.
     */
    public class TabClickListener implements OnClickListener {
        private TabClickListener() {}

        @Override
        public void onClick(View v) {
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                if (v == mTabStrip.getChildAt(i)) {
                    mViewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }
}
