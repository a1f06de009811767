/*
 * Feeds the three achievement intro pages to a pager, building a new fragment for each position on
 * request. FragmentStatePagerAdapter may destroy pages that are off-screen and keep only their
 * saved state, so each page sets up its views again in onCreateView.
 */
package com.obnovo.menu.ui.achievement;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class IntroPagerAdapter extends FragmentStatePagerAdapter {

    public Context mContext;

    /**
     * Limits pager positions to 0, 1 and 2, so the pager never asks for the default case.
     */
    public final int PAGE_COUNT = 3;

    public IntroPagerAdapter(FragmentManager fm, Context context){
        super(fm);
        this.mContext = context;
    }

    @Override
    public Fragment getItem(int position) {

        // Positions 0 to 2 map to the three pages in order; any other value falls back to the
        // first page.
        switch (position){
            case 0:{
                IntroFirstFragment introFirstFragment = new IntroFirstFragment();

                return introFirstFragment;
            }
            case 1:{
                IntroSecondFragment introSecondFragment = new IntroSecondFragment();

                return introSecondFragment;
            }
            case 2:{
                IntroThirdFragment introThirdFragment = new IntroThirdFragment();

                return introThirdFragment;
            }
            default:{
                IntroFirstFragment introFirstFragment = new IntroFirstFragment();

                return introFirstFragment;
            }
        }
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
