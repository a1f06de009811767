/*
 * Shows the add-friend screen: a ViewPager filled by AddFriendPagerAdapter under a sliding tab
 * strip, an invite text that opens InviteFriendActivity, and a SearchView placed in the options
 * menu. Typed text is kept in strInput. On submit, or when the field is emptied, that text is
 * handed to the adapter, the adapter is set on the pager again, and the pager returns to
 * slidingIndex, the last tab the strip reported. The invite text is hidden while the search field
 * has focus or holds text, and shown again on close, focus loss or submit. The menu listeners rely
 * on tvInviteFriend, mAdapter and mViewPager, which onCreateView sets.
 */
package com.obnovo.menu.ui.addfriend;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.recommendfollow.RecommendSlidingTablayout;

import java.lang.reflect.Field;

public class UserFriendFragment extends Fragment {

    /**
     * Set in onAttach and used to build the adapter and the invite Intent, so both need the
     * fragment to be attached.
     */
    public Context mContext;

    public RecommendSlidingTablayout recommendSlidingTablayout;
    public ViewPager mViewPager;
    public AddFriendPagerAdapter mAdapter;

    public TextView tvInviteFriend;

    /**
     * Latest query text, updated on every keystroke by onQueryTextChange and read on submit; the
     * empty string matches the unfiltered value the adapter is created with.
     */
    public String strInput = "";

    public SearchView mSearchView;

    public View viewToolbarShadow;

    /**
     * Index of the last selected tab, written by the page listener; after the adapter is set again
     * it moves the pager back so the user stays on the same tab.
     */
    public int slidingIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is not invoked and the search view is never built.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_user_friend, container, false);

        recommendSlidingTablayout = view.findViewById(R.id.nav_user_sliding_tabs);
        mViewPager = view.findViewById(R.id.view_pager);
        tvInviteFriend = view.findViewById(R.id.tv_invite_friend);

        mAdapter = new AddFriendPagerAdapter(getChildFragmentManager(), mContext, "");
        mViewPager.setAdapter(mAdapter);

        recommendSlidingTablayout.setCustomTabView(R.layout.layout_tab, 0);

        recommendSlidingTablayout.setCustomTabColorizer(new RecommendSlidingTablayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.white);
            }
        });
        recommendSlidingTablayout.setViewPager(mViewPager);
        recommendSlidingTablayout.setDistributeEvenly(true);

        viewToolbarShadow = view.findViewById(R.id.view_toolbar_shadow);
        viewToolbarShadow.setVisibility(View.GONE);

        // The listener is registered on the tab strip, not on the pager. Only page selection
        // matters here: it records the tab to restore after a search refresh.
        recommendSlidingTablayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                slidingIndex = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        tvInviteFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               navToInviteFriend();

            }
        });

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.action_search, menu);
        // The cast assumes the action_search menu declares an androidx SearchView as the action
        // view of menu_search.
        mSearchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // Links the field to the host activity's searchable configuration from the system
        // SearchManager.
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        // Keeps the text field expanded instead of collapsing it to an icon.
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setQueryHint(getString(R.string.action_search));

        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                tvInviteFriend.setVisibility(View.VISIBLE);
                // Returning false lets SearchView carry out its default close behaviour after the
                // invite text is shown again.
                return false;
            }
        });

        mSearchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvInviteFriend.setVisibility(View.GONE);
            }
        });

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

                // Hide Keyboard
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);

                // Uses strInput, which onQueryTextChange has already set to the submitted text.
                // Setting the same adapter again makes the pager build its pages anew with the new
                // filter.
                mAdapter.setStrSearch(strInput);
                mViewPager.setAdapter(mAdapter);

                // set current tab
                mViewPager.setCurrentItem(slidingIndex, true);

                mSearchView.clearFocus();

                tvInviteFriend.setVisibility(View.VISIBLE);

                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                strInput = s;

                // Non-empty text only hides the invite text, and filtering waits for submit. When
                // the field is emptied, for example by deleting the last character, the pages
                // reload at once with an empty filter, so the full list comes back without a
                // submit.
                if (s.length() > 0){

                    if (tvInviteFriend.getVisibility() == View.VISIBLE){
                        tvInviteFriend.setVisibility(View.GONE);
                    }
                }else {
                    mAdapter.setStrSearch(strInput);
                    mViewPager.setAdapter(mAdapter);

                    // set current tab
                    mViewPager.setCurrentItem(slidingIndex, true);
                }

                return true;
            }
        });

        // search action view
        View v = mSearchView.findViewById(R.id.search_plate);
        v.setBackgroundColor(Color.rgb(250, 250, 250));

        ImageView searchIcon = (ImageView) mSearchView.findViewById(R.id.search_mag_icon);
        searchIcon.setImageResource(R.drawable.ic_search_title_small);

        AutoCompleteTextView searchTextView = (AutoCompleteTextView) mSearchView.findViewById(R.id.search_src_text);
        try {
            // Writes TextView's private mCursorDrawableRes by reflection so the cursor uses
            // cursor_search. If the field is absent or not accessible, the error is logged and the
            // default cursor stays.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchTextView, R.drawable.cursor_search);
        } catch (Exception e) {
            Log.d("MENU", "e = " + e.getMessage());
        }

        // Alpha 0x4d (77 of 255, about 30%) over #333333 gives a faint grey hint.
        searchTextView.setHintTextColor(Color.parseColor("#4d333333"));
        searchTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The invite text follows focus: it is hidden while the field is focused and shown once
        // focus leaves.
        searchTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b){
                    tvInviteFriend.setVisibility(View.GONE);
                }else {
                    tvInviteFriend.setVisibility(View.VISIBLE);
                }
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    public final void navToInviteFriend() {
        Intent intent = new Intent(mContext, InviteFriendActivity.class);
        startActivity(intent);
    }
}
