/*
 * Binds the activity's toolbar, sliding tab layout and view pager fields to views found by id in
 * the given source, casting each one to the field's type; the quoted strings name each field for
 * the finder's error messages when a required view is missing.
 */
package com.obnovo.menu.ui.Booking;

import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

public class BookingListActivity$$ViewInjector<T extends BookingListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_default_reserve_list, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar_default_reserve_list, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.sliding_booking_tabs, "field 'mSlidingTabLayout'");
    target.mSlidingTabLayout = finder.castView(view, R.id.sliding_booking_tabs, "field 'mSlidingTabLayout'");
    view = finder.findRequiredView(source, R.id.booking_viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.booking_viewpager, "field 'mViewPager'");
  }

  /**
   * Nulls the same three fields so the activity stops holding the views.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.mSlidingTabLayout = null;
    target.mViewPager = null;
  }
}
