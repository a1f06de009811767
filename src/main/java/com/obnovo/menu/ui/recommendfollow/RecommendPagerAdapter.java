/*
 * Supplies the two pages of the recommendation pager. Position 0 gets a new RecommendUserFragment
 * built with the current search string. Position 1 always returns the one
 * RecommendFacebookFragment held by the adapter, after giving it the search string. setStrSearch
 * only stores the query, so the adapter must be reattached before getItem runs again.
 */
package com.obnovo.menu.ui.recommendfollow;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obnovo.menu.R;

public class RecommendPagerAdapter extends FragmentStatePagerAdapter {

    public final int PAGE_COUNT = 2;
    public String strSearch = "";
    public Context mContext;

    public RecommendFacebookFragment addFriendFBFragment = new RecommendFacebookFragment();

    public RecommendPagerAdapter(FragmentManager fm, Context context) {
        super(fm);

        mContext = context;

    }

    @Override
    public Fragment getItem(int i)
    {
        switch (i)
        {
            case 1:

                addFriendFBFragment.setSearch(strSearch);

                return addFriendFBFragment;

            case 0:

                return RecommendUserFragment.newInstance(strSearch);

            default: {

                // Not reached while getCount returns 2.
                return new RecommendUserFragment();

            }
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Any position other than 0 gets the second title.
        if(position == 0) {
            return mContext.getString(R.string.recommend_ig_title);
        } else {
            return mContext.getString(R.string.recommend_fb_title);
        }

    }

    public void setStrSearch(String s) {
        strSearch = s;
    }

    @Override
    public int getCount()
    {
        return PAGE_COUNT;
    }
}
