/*
 * Shows the booking list screen: a toolbar with a back arrow above sliding tabs that drive a
 * ViewPager of pages from BookingPagerAdapter. onCreate must set the content view before
 * ButterKnife.inject fills the annotated fields, and must call inject before initActionBar, which
 * reads mToolbar. The starting page comes from the scroll_index intent extra, and
 * scrollToAvailableShopFragment lets other code move the pager to its second page.
 */
package com.obnovo.menu.ui.Booking;

import android.content.Context;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obnovo.menu.ui.base.MenuApplication;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.Me;
import com.obnovo.menu.ui.model.MenuUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class BookingListActivity extends MenuBaseActivity {
    @InjectView(R.id.toolbar_default_reserve_list) Toolbar mToolbar;
    @InjectView(R.id.sliding_booking_tabs) BookingSlidingTabLayout mSlidingTabLayout;
    @InjectView(R.id.booking_viewpager) ViewPager mViewPager;

    private BookingPagerAdapter mAdapter;
    private TextView tvTitle;
    private Tracker tracker;
    private Context mContext;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_list);
        ButterKnife.inject(this);
        MenuUtils.setStatusBarColor(this);
        mContext = getApplicationContext();

        initActionBar();

        // Opening this screen clears the booking-list reload flag after the stored preferences are
        // restored.
        Me.restorePrefs(this);
        Me.setPrefBoolReloadBookingList(false);

        tracker = ((MenuApplication) getApplication())
                .getDefaultTracker();

        mAdapter = new BookingPagerAdapter(getSupportFragmentManager(), this);
        mViewPager.setAdapter(mAdapter);

        mSlidingTabLayout.setCustomTabView(R.layout.custom_booking_tab, 0);

        // The colorizer returns the same indicator color for every tab position.
        mSlidingTabLayout.setCustomTabColorizer(new BookingSlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.account_scroll_bar);
            }

        });
        mSlidingTabLayout.setViewPager(mViewPager);
        mSlidingTabLayout.setDistributeEvenly(true);

        // The page index defaults to 0 when the extra is absent, and the pager scrolls to it with
        // animation.
        int nScrollIndex = getIntent().getIntExtra("scroll_index", 0);
        mViewPager.setCurrentItem(nScrollIndex, true);

    }

    private void initActionBar(){
        tvTitle = (TextView)mToolbar.findViewById(R.id.toolbar_title);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.img_back_key_black));
    }

    @Override
    public void onResume() {
        super.onResume();

        // A screen view is sent to analytics on every resume, not only on first creation.
        tracker.setScreenName("BookingListActivity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Moves the pager, with animation, to index 1, its second page.
     */
    public void scrollToAvailableShopFragment() {
        mViewPager.setCurrentItem(1, true);
    }
}
