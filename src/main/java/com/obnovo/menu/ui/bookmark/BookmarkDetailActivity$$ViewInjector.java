/*
 * Binds the activity's eight view fields after its layout is set. inject looks up each required
 * view in the given source and casts it into the matching field of the target, and reset sets the
 * same eight fields back to null.
 */
package com.obnovo.menu.ui.bookmark;

import android.view.View;

import butterknife.ButterKnife;

public class BookmarkDetailActivity$$ViewInjector<T extends BookmarkDetailActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView throws instead of returning null when a view is absent, and the string
   * argument names the field in that error. So every field assigned here is non-null once inject
   * returns normally.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131362959, "field 'photoIconLayout'");
    target.photoIconLayout = finder.castView(view, 2131362959, "field 'photoIconLayout'");
    view = finder.findRequiredView(source, 2131362726, "field 'listIconLayout'");
    target.listIconLayout = finder.castView(view, 2131362726, "field 'listIconLayout'");
    view = finder.findRequiredView(source, 2131362751, "field 'mapIconLayout'");
    target.mapIconLayout = finder.castView(view, 2131362751, "field 'mapIconLayout'");
    view = finder.findRequiredView(source, 2131363484, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, 2131363484, "field 'mToolbar'");
    view = finder.findRequiredView(source, 2131362963, "field 'ivPhotoIcon'");
    target.ivPhotoIcon = finder.castView(view, 2131362963, "field 'ivPhotoIcon'");
    view = finder.findRequiredView(source, 2131362728, "field 'ivListIcon'");
    target.ivListIcon = finder.castView(view, 2131362728, "field 'ivListIcon'");
    view = finder.findRequiredView(source, 2131362752, "field 'ivMapIcon'");
    target.ivMapIcon = finder.castView(view, 2131362752, "field 'ivMapIcon'");
    view = finder.findRequiredView(source, 2131362750, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, 2131362750, "field 'mViewPager'");
  }

  /**
   * Drops every view reference the target holds. After this the activity's view fields must not be
   * used until inject runs again.
   */
  @Override public void reset(T target) {
    target.photoIconLayout = null;
    target.listIconLayout = null;
    target.mapIconLayout = null;
    target.mToolbar = null;
    target.ivPhotoIcon = null;
    target.ivListIcon = null;
    target.ivMapIcon = null;
    target.mViewPager = null;
  }
}
