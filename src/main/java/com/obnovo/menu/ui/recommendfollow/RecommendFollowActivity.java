/*
 * Shows a two-page pager of recommendation lists under a sliding tab strip, with a toolbar search
 * field that filters the pages. onCreate must bind the views before initActionBar and the pager
 * setup touch them. Text typed in the search view is kept in strInput; on submit, or when the text
 * becomes empty, it is pushed into RecommendPagerAdapter, and the adapter is reattached so the
 * pages are rebuilt with the query, then the pager returns to the tab recorded in slidingIndex.
 * Done, the home arrow and back all pass through onBackPressed, which may restart the main page.
 * Activity results are forwarded to both Facebook result handlers.
 */
package com.obnovo.menu.ui.recommendfollow;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.facebook.CallbackManager;
import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.model.MenuUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.facebook.ParseFacebookUtils;

import java.lang.reflect.Field;

public class RecommendFollowActivity extends MenuBaseActivity {

    // Views are bound by RecommendFollowActivity$$ViewInjector
    public RecommendSlidingTablayout recommendSlidingTablayout;
    public ViewPager mViewPager;
    public Toolbar mToolbar;
    public TextView tvDone;
    public RelativeLayout getBonutsNotiLayout;
    public TextView tvGetBonuts;

    /**
     * Same object as this, assigned in onCreate so listeners and helpers can use it as the
     * Context.
     */
    public Activity activity;

    /**
     * Latest search text. It only reaches the adapter on submit or when cleared, so partial input
     * does not reload the pages.
     */
    public String strInput = "";
    public SearchView mSearchView;

    public RecommendPagerAdapter mAdapter;

    /**
     * Index of the last selected tab, updated by the page-change listener, so a search reload can
     * scroll back to it. It starts at the first page.
     */
    public int slidingIndex = 0;

    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Static, and replaced on every onCreate, so results go to the instance created most recently.
     */
    public static CallbackManager callbackmanager;

    /**
     * Read from the launching intent. It decides whether leaving this screen opens the main page.
     */
    public boolean boolFromNotification = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_follow);

        // Must follow setContentView, because the views are looked up in the inflated layout, and
        // must come before any code below that uses them.
        ButterKnife.inject(this);

        MenuUtils.setStatusBarColor(this);

        callbackmanager = CallbackManager.Factory.create();

        activity = this;

        initActionBar();

        // The adapter starts with an empty search string, so the first pages are unfiltered.
        mAdapter = new RecommendPagerAdapter(getSupportFragmentManager(), RecommendFollowActivity.this);
        mViewPager.setAdapter(mAdapter);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        recommendSlidingTablayout.setCustomTabView(R.layout.tablayout_custom_tabview, 0);
        // Every tab gets the same indicator colour whatever its position.
        recommendSlidingTablayout.setCustomTabColorizer(new RecommendSlidingTablayout.TabColorizer()
        {
            @Override
            public int getIndicatorColor(int position)
            {
                return getResources().getColor(R.color.green_menu_logo);
            }
        });
        recommendSlidingTablayout.setViewPager(mViewPager);
        recommendSlidingTablayout.setDistributeEvenly(true);

        // Only page selection matters here; it records the tab index used when the pages are
        // rebuilt.
        recommendSlidingTablayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i)
            {
                slidingIndex = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onBackPressed(); // 和按了返回鍵一樣
            }
        });

        // Clears the follow flag on entry, so onBackPressed opens the main page only if something
        // sets the flag again while this screen is open.
        AppPreferencesHelper.setPrefBoolRecommendTapFollow(false);

        MenuUtils.checkCompleteNewbieFollowMission(activity);

        // Defaults to false when the extra is absent.
        boolFromNotification = getIntent().getBooleanExtra("bool_from_notification", false);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Each result is given to both the Parse and the Facebook handlers, because either may own
        // the request code.
        ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);
        callbackmanager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and the main page is opened only afterwards.
        super.onBackPressed();

        // 如果從notification點進來的話就不回首頁 ; 如果推薦沒有點追蹤就不回首頁
        if(!boolFromNotification && AppPreferencesHelper.getPrefBoolRecommendTapFollow()) {

            Intent startMainPage = new Intent(RecommendFollowActivity.this, MainPageActivity.class);
            // CLEAR_TASK together with NEW_TASK empties the current task, so the main page becomes
            // its only activity.
            startMainPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startMainPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMainPage);
            finish();

        }

    }

    public final void initActionBar() {

        // The search view sits inside the toolbar layout, so it is found there before the toolbar
        // becomes the action bar.
        mSearchView = (SearchView) mToolbar.findViewById(R.id.search_view);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        // A tap on this icon arrives in onOptionsItemSelected as android.R.id.home.
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.black_back_icon));

        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);

        // Keeps the field expanded instead of collapsing it to an icon.
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        mSearchView.setQueryHint(getString(R.string.search_hint_user));
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {

                tvDone.setVisibility(View.VISIBLE);

                // Returning false lets SearchView carry out its own close behaviour.
                return false;
            }
        });

        mSearchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tvDone.setVisibility(View.GONE);

            }
        });

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Hides the keyboard before the pages reload.
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);

                // Reattaching the adapter makes the pager ask getItem for its pages again with the
                // new query. Setting an adapter also returns the pager to the first page, so
                // setCurrentItem restores the tab; for example, slidingIndex 1 goes back to the
                // second page.
                mAdapter.setStrSearch(strInput);
                mViewPager.setAdapter(mAdapter);
                mViewPager.setCurrentItem(slidingIndex, true);

                mSearchView.clearFocus();

                tvDone.setVisibility(View.VISIBLE);

                // Returning true marks the submit as handled, so SearchView does not send its own
                // search intent.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String input) {

                strInput = input;

                // While there is text, Done stays hidden. Clearing the text, for example with the
                // clear button, removes the filter at once without a submit.
                if (input.length() > 0) {

                    if (tvDone.getVisibility() == View.VISIBLE) {
                        tvDone.setVisibility(View.GONE);
                    }

                } else {

                    mAdapter.setStrSearch(strInput);
                    mViewPager.setAdapter(mAdapter);
                    mViewPager.setCurrentItem(slidingIndex, true);
                }

                return true;
            }
        });

        // The inner text field is reached by its framework id name so that its colours and size
        // can be styled.
        EditText searchEditText = (EditText) mSearchView.findViewById(getResources().getIdentifier("android:id/search_src_text", null, null));
        searchEditText.setTextColor(Color.rgb(26, 26, 26));
        searchEditText.setHintTextColor(Color.parseColor("#4d333333"));
        searchEditText.setBackgroundColor(Color.parseColor("#fafafa"));
        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        // Sets the private cursor drawable by reflection. Any failure is ignored, and the cursor
        // keeps its default look.
        try {

            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchEditText, R.drawable.search_bar_drawable);

        } catch (Exception e) {

        }

        ImageView mSearchButton = (ImageView) mSearchView.findViewById(getResources().getIdentifier("android:id/search_mag_icon", null, null));
        mSearchButton.setImageResource(R.drawable.search_icon_gray);

        View layout = mSearchView.findViewById(getResources().getIdentifier("android:id/search_plate", null, null));
        layout.setBackgroundColor(Color.rgb(250,250,250));

        // Done is shown only while the search field is not focused.
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b)
            {
                if (b) {
                    tvDone.setVisibility(View.GONE);
                } else {
                    tvDone.setVisibility(View.VISIBLE);
                }

            }
        });

        // Tapping the banner hides it and sets its top margin to minus 60dp, for example -120 px
        // at density 2, which moves it above its place in the layout.
        getBonutsNotiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getBonutsNotiLayout.clearAnimation();
                getBonutsNotiLayout.setVisibility(View.GONE);

                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) getBonutsNotiLayout.getLayoutParams();
                marginParams.topMargin = 0 - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());

                getBonutsNotiLayout.setLayoutParams(marginParams);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    /**
     * Passes the event name and source label to MenuUtils along with this activity.
     */
    public void sendFollowEvent() {
        MenuUtils.getFirebaseAnalyticsBundle(activity, "Follow", "FromRecommendFollow");
    }
}
