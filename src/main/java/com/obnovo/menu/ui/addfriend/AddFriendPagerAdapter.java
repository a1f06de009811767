/*
 * Supplies the two tabs of the add-friend pager and passes the current search string to each.
 * Position 0 gets a new user-search fragment on every getItem call; position 1 always gets the one
 * Facebook friends fragment held by the adapter.
 */
package com.obnovo.menu.ui.addfriend;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obnovo.menu.R;

public class AddFriendPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * getCount reports only positions 0 and 1.
     */
    public final int PAGE_COUNT = 2;
    public Context mContext;

    public String strSearch = "";

    /**
     * A single Facebook fragment is reused for position 1, including one restored by the fragment
     * manager. Its loaded friend lists survive being handed out again.
     */
    public AddFriendFBFragment addFriendFBFragment = new AddFriendFBFragment();

    /**
     * The search string is stored here and also given to the shared Facebook fragment, so it is
     * already set before that fragment builds its view.
     */
    public AddFriendPagerAdapter(FragmentManager fragmentManager, Context context, String searchString) {
        super(fragmentManager);
        mContext = context;
        strSearch = searchString;

        addFriendFBFragment.setSearch(searchString);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return AddFriendUserFragment.newInstance(strSearch);
            case 1:
                addFriendFBFragment.setSearch(strSearch);
                return addFriendFBFragment;
            default:
                return AddFriendUserFragment.newInstance(strSearch);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (position == 1) {
            // The fragment manager may return a restored instance instead of the one built here.
            // Keeping a reference to it lets later setSearch calls reach the fragment that is
            // actually shown.
            addFriendFBFragment = (AddFriendFBFragment) item;
        }
        return item;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        switch (position) {
            case 0:
                return mContext.getString(R.string.recommend_user_list_title);
            case 1:
                return mContext.getString(R.string.recommend_fanclub_list_title);
        }

        return mContext.getString(R.string.recommend_fanclub_list_title);
    }

    /**
     * Only the stored string changes; the fragments receive it the next time getItem runs.
     */
    public void setStrSearch(String strSearch){
        this.strSearch = strSearch;
    }
}
