/*
 * Supplies the two booking pages: the booking list at position 0 and the bookable shops at
 * position 1, with titles from string resources.
 */
package com.obnovo.menu.ui.Booking;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obnovo.menu.R;

public class BookingPagerAdapter extends FragmentStatePagerAdapter{

    /**
     * getCount returns this, so the pager requests only positions 0 and 1; any other position
     * would still get the shop page and the shop title.
     */
    final int PAGE_COUNT = 2;
    private Context mContext;

    public BookingPagerAdapter(FragmentManager fm, Context ctx){

        super(fm);
        mContext = ctx;
    }

    @Override
    public Fragment getItem(int position){

        switch(position){

            case 0: //我的預約

                return new BookingListFragment();

            case 1: //可預約店家

                return new BookingAvailableShopFragment();

            default:

                return new BookingAvailableShopFragment();
        }
    }

    @Override
    public CharSequence getPageTitle(int position){

        if (position ==0){

            return mContext.getString(R.string.booking_list_my_booking);
        }
        else {

            return mContext.getString(R.string.booking_list_shop_title);
        }
    }

    @Override
    public int getCount(){

        return PAGE_COUNT;
    }
}
