/*
 * Supplies the two pages of a shop detail pager: position 0 is a ShopPhotoFragment titled with the
 * address and contact string, and position 1 is a ShopDishFragment titled with the popular dish
 * string.
 */
package com.obnovo.menu.ui.shopinfo;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obnovo.menu.R;

public class ShopDetailPhotoPagerAdapter extends FragmentStatePagerAdapter {

    public final int PAGE_COUNT = 2;
    public Context mContext;

    public ShopDetailPhotoPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.mContext = context;
    }

    @Override
    public Fragment getItem(int position) {

        // Any position past 1 falls back to the photo fragment, and getPageTitle treats every
        // nonzero position as the dish page, so these two methods and PAGE_COUNT go together.
        switch (position) {
            case 0:
                return new ShopPhotoFragment();
            case 1:
                return new ShopDishFragment();
            default:
                return new ShopPhotoFragment();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(position == 0){
            return mContext.getString(R.string.address_and_contact);
        }else{
            return mContext.getString(R.string.popular_dish);
        }
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
