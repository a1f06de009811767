/*
 * Supplies the two pages of the notification screen to a ViewPager: page 0 is
 * NotificationUserFragment and page 1 is NotificationSystemFragment, each titled from a string
 * resource.
 */
package com.obnovo.menu.ui.notification;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obnovo.menu.R;

public class NotificationPagerAdapter extends FragmentStatePagerAdapter{
	public final int PAGE_COUNT = 2;
	public Context mContext;	
	public NotificationPagerAdapter(FragmentManager fm,Context context) {
		super(fm);
		mContext = context;
	}

	@Override
	public Fragment getItem(int position) {
        // Builds a new fragment on each call; positions other than 0 and 1 fall back to the user
        // fragment, though getCount keeps the pager to 0 and 1.
        switch (position) {
            case 0: return new NotificationUserFragment();
            case 1: return new NotificationSystemFragment();
        }
		return new NotificationUserFragment();
	}	
	
	@Override
	  public CharSequence getPageTitle(int position) {
	      if(position == 0) {
	    	  return mContext.getString(R.string.notification_interactive);
	      }
	      else if(position == 1) {
	    	  return mContext.getString(R.string.notification_system);
	      }
	      
	      // Fallback title for any position other than 0 or 1.
	      return mContext.getString(R.string.menu_notification);
	  }	
	
	@Override
    public int getCount() {
        return PAGE_COUNT;
    }	
}
