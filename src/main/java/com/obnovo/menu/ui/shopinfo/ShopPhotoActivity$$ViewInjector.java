/*
 * Binds four views of ShopPhotoActivity by looking each up by id in the source and casting it into
 * the matching public field, then nulls those fields again on reset. The quoted field name labels
 * the error ButterKnife raises when a required id is absent from the layout.
 */
package com.obnovo.menu.ui.shopinfo;

import android.view.View;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

public class ShopPhotoActivity$$ViewInjector<T extends ShopPhotoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'mSlidingTabLayout'");
    target.mSlidingTabLayout = finder.castView(view, R.id.tabs, "field 'mSlidingTabLayout'");
    view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.fab_add_photo, "field 'fabAddPhoto'");
    target.fabAddPhoto = finder.castView(view, R.id.fab_add_photo, "field 'fabAddPhoto'");
  }

  /**
   * Clears the same four fields that inject sets, so the target keeps no references to views from
   * a discarded layout.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.mSlidingTabLayout = null;
    target.mViewPager = null;
    target.fabAddPhoto = null;
  }
}
