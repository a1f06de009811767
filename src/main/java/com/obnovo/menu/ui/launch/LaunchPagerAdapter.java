/*
 * Supplies the onboarding pages to the ViewPager, creating a new fragment for each requested
 * position. As a FragmentStatePagerAdapter, it lets pages that are out of view be destroyed and
 * later recreated from saved state.
 */
package com.obnovo.menu.ui.launch;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class LaunchPagerAdapter extends FragmentStatePagerAdapter {

    final int PAGE_COUNT = 3;

    private Context mContext;

    public LaunchPagerAdapter(FragmentManager fm, Context context) {
        super(fm);

        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new LaunchFirstFragment();
            case 1:
                return new LaunchSecondFragment();
            case 2:

                return new LaunchThirdFragment();
            // Any position outside 0 to 2 falls back to the first page.
            default:
                return new LaunchFirstFragment();
        }

    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

}
