/*
 * Shows the pages of an AddFriendPagerAdapter in a ViewPager under a tab strip and a toolbar that
 * holds a SearchView, with a link that opens the invite screen. onCreate binds the views, calls
 * initActionBar to set up the toolbar and search field, then attaches the adapter to the pager and
 * links the pager to the tab strip. The page listener stores the selected tab in slidingIndex and
 * reports a screen name to Firebase Analytics for tabs 0 and 1. Submitting the query, or clearing
 * it, passes strInput to the adapter and re-sets the adapter so the pager reloads on the saved
 * tab. The invite link is hidden while the search field is in use and shown again when it is left.
 */
package com.obnovo.menu.ui.addfriend;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.recommendfollow.RecommendSlidingTablayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.reflect.Field;

public class UserFriendActivity extends MenuBaseActivity{

    public Context mContext;
    public SearchView mSearchView;
    /**
     * Latest query text, written by onQueryTextChange and read on submit; starts empty, which
     * matches the empty search the adapter is created with.
     */
    public String strInput="";
    @InjectView(R.id.toolbar) public Toolbar mToolbar;
    @InjectView(R.id.tv_invite_friend) public TextView tvInviteFriend;
    @InjectView(R.id.pager) public ViewPager mViewPager;
    @InjectView(R.id.recommend_sliding_tabs) public RecommendSlidingTablayout recommendSlidingTablayout;
    public Activity activity;
    /**
     * Position of the last selected tab, restored after each adapter reset; 0 until the user
     * changes tabs.
     */
    public int slidingIndex = 0;
    public AddFriendPagerAdapter mAdapter;
    public FirebaseAnalytics mFirebaseAnalytics;

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_friend_activity);
        // Must run before initActionBar and the pager setup, which dereference the injected
        // fields.
        ButterKnife.inject(this);
        MenuUtils.setStatusBarColor(this);
        mContext = this;
        activity = this;

        // The search listeners registered here use mAdapter, which is assigned only further down;
        // they read the field when they fire, not when they are registered.
        initActionBar();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        mAdapter = new AddFriendPagerAdapter(getSupportFragmentManager(), mContext, "");

        mViewPager.setAdapter(mAdapter);
        recommendSlidingTablayout.setCustomTabView(R.layout.tab_text_view, 0);
        // Returns the same colour for every position, so all tabs share one indicator colour.
        recommendSlidingTablayout.setCustomTabColorizer(new RecommendSlidingTablayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {

                return getResources().getColor(R.color.menuDeepOrange);
            }
        });
        recommendSlidingTablayout.setViewPager(mViewPager);
        recommendSlidingTablayout.setDistributeEvenly(true);

        // Reports the first tab's screen up front, since onPageSelected is not called for the page
        // shown initially.
        mFirebaseAnalytics.setCurrentScreen(activity, "AddFriendUserFragment", null);

        recommendSlidingTablayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                slidingIndex = position;

                // Positions other than 0 and 1 still update slidingIndex but leave the reported
                // screen unchanged.
                if(slidingIndex == 0) {
                    mFirebaseAnalytics.setCurrentScreen(activity, "AddFriendUserFragment", null);
                } else if(slidingIndex == 1) {
                    mFirebaseAnalytics.setCurrentScreen(activity, "AddFriendFBFragment", null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tvInviteFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                navToInviteFriend();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public final void initActionBar() {

        // The SearchView is part of the toolbar layout, so it is looked up inside mToolbar rather
        // than bound by injection.
        mSearchView = mToolbar.findViewById(R.id.friend_sv);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp));

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Keeps the field expanded instead of collapsing it to an icon.
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setQueryHint(getString(R.string.search));

        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {

                tvInviteFriend.setVisibility(View.VISIBLE);

                // Returning false lets SearchView run its default close handling after the link is
                // shown again.
                return false;
            }
        });

        mSearchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvInviteFriend.setVisibility(View.GONE);
            }
        });

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Uses strInput rather than the argument s; both hold the same text because
                // onQueryTextChange stores every change.
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                mAdapter.setStrSearch(strInput);
                // ViewPager.setAdapter moves back to the first page, so setCurrentItem then
                // returns to the tab the user was on, e.g. slidingIndex 1 keeps the second tab in
                // view.
                mViewPager.setAdapter(mAdapter);
                mViewPager.setCurrentItem(slidingIndex, true);
                // Clearing focus also triggers the focus listener below, which shows the invite
                // link as well.
                mSearchView.clearFocus();

                tvInviteFriend.setVisibility(View.VISIBLE);

                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                strInput=s;
                // Typing only hides the link; the search is applied on submit. When the text
                // becomes empty, e.g. from "ab" to "", the empty search is applied at once, the
                // same way as a submit.
                if(strInput.length() > 0) {
                    if(tvInviteFriend.getVisibility() == View.VISIBLE) {
                        tvInviteFriend.setVisibility(View.GONE);
                    }
                }
                else {
                    mAdapter.setStrSearch(strInput);
                    mViewPager.setAdapter(mAdapter);
                    mViewPager.setCurrentItem(slidingIndex, true);
                }
                return true;
            }
        });

        // The platform SearchView's inner views have no public ids in R, so their ids are looked
        // up by name at runtime.
        int searchSrcTextId = getResources().getIdentifier("android:id/search_src_text", null, null);
        EditText editText = (EditText) mSearchView.findViewById(searchSrcTextId);
        editText.setTextColor(Color.rgb(26, 26, 26));
        editText.setHintTextColor(Color.parseColor("#4d333333"));
        editText.setBackgroundColor(Color.parseColor("#fafafa"));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        try {
            // Sets the cursor drawable through a private TextView field; if the field cannot be
            // found or set, the exception is dropped and the default cursor stays.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(editText, R.drawable.bg_dark_cursor);
        } catch (Exception ignored) {
        }

        int searchIconId = getResources().getIdentifier("android:id/search_mag_icon", null, null);
        ImageView searchIcon = (ImageView) mSearchView.findViewById(searchIconId);
        searchIcon.setImageResource(R.drawable.ic_search_black_24dp);

        int searchID = getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlate = mSearchView.findViewById(searchID);
        searchPlate.setBackgroundColor(Color.rgb(250,250,250));

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the invite link while the text field has focus and shows it again once
                // focus leaves.
                if(hasFocus) {
                    tvInviteFriend.setVisibility(View.GONE);
                }
                else {
                    tvInviteFriend.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public final void navToInviteFriend() {

        // Opens InviteFriendActivity without finishing this one, so going back returns here.
        Intent inviteFriendIntent = new Intent(mContext, InviteFriendActivity.class);

        startActivity(inviteFriendIntent);
    }
}
