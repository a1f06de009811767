/*
 * Binds six views of a SearchUserPhotoActivity to its public fields and clears them again, through
 * ButterKnife's Injector interface. inject looks up each view in source by id and casts it to the
 * type of the target field. reset sets the same six fields back to null.
 */
package com.obnovo.menu.ui.userinfo;

import android.view.View;

import butterknife.ButterKnife;

public class SearchUserPhotoActivity$$ViewInjector<T extends com.obnovo.menu.ui.userinfo.SearchUserPhotoActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup and cast pairs an id with a quoted field name, which the finder uses to describe
   * the field if that view cannot be found or cast.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131363516, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, 2131363516, "field 'mToolbar'");
    view = finder.findRequiredView(source, 2131363267, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, 2131363267, "field 'recyclerView'");
    view = finder.findRequiredView(source, 2131362917, "field 'orderLayout'");
    target.orderLayout = finder.castView(view, 2131362917, "field 'orderLayout'");
    view = finder.findRequiredView(source, 2131363049, "field 'mProgressbar'");
    target.mProgressbar = finder.castView(view, 2131363049, "field 'mProgressbar'");
    view = finder.findRequiredView(source, 2131363164, "field 'tvNoResult'");
    target.tvNoResult = finder.castView(view, 2131363164, "field 'tvNoResult'");
    view = finder.findRequiredView(source, 2131362918, "field 'tvOrderText'");
    target.tvOrderText = finder.castView(view, 2131362918, "field 'tvOrderText'");
  }

  /**
   * Clears exactly the fields that inject assigns, so the target no longer holds these views after
   * a reset.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.recyclerView = null;
    target.orderLayout = null;
    target.mProgressbar = null;
    target.tvNoResult = null;
    target.tvOrderText = null;
  }
}
