/*
 * Shows a three-page intro in a dialog, as a ViewPager filled by IntroPagerAdapter with a
 * CirclePageIndicator bound to it. The context saved in onAttach is passed to the adapter, and
 * onResume stretches the dialog window to the full display over a transparent background.
 * setPagerIndex lets callers jump to a page once the view exists.
 */
package com.obnovo.menu.ui.achievement;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.viewpagerindicator.CirclePageIndicator;

/**
 * Intro achievement 3 pages
 */
public class PopUpIntroAchievementDialogFragment extends DialogFragment {

    /**
     * Set in onAttach, so it is available when onCreateView builds the adapter.
     */
    private Context mContext;
    private ViewPager mViewPager;

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // remove title bar
        super.onCreateView(inflater, container, savedInstanceState);
        // Requested before the inflated view is returned and attached, while the window's title
        // feature can still be removed.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.dialog_popup_intro_achievement, container, false);

        mViewPager = (ViewPager)view.findViewById(R.id.achievement_intro_viewpager);

        // set view pager
        IntroPagerAdapter pagerAdapter = new IntroPagerAdapter(getChildFragmentManager(), mContext);
        mViewPager.setAdapter(pagerAdapter);
        CirclePageIndicator circlePageIndicator = (CirclePageIndicator)view.findViewById(R.id.achievement_intro_indicator);
        circlePageIndicator.setViewPager(mViewPager);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // getDialog() is null when the fragment is shown as a plain embedded fragment, so the
        // window setup is skipped then.
        if (getDialog() != null) {
            // make the window background to be transparent
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // set width and height
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;

            // Uses raw display pixels, e.g. 1080 by 1920, so the dialog covers the whole screen.
            getDialog().getWindow().setLayout(width, height);
        }
    }

    /* set the index of view pager */
    public void setPagerIndex(int intIndex) {
        // Ignored before onCreateView has run, when mViewPager is still null. Only indices 0 to 2
        // are accepted, matching the three pages, so 3 or -1 does nothing.
        if (mViewPager != null && intIndex >= 0 && intIndex < 3) {
            mViewPager.setCurrentItem(intIndex, true);
        }
    }
}
