/*
 * Binds the seven view fields of FollowerBroadcastActivity: inject looks up each required view by
 * its id in source, casts it to the field's type and assigns it, and reset sets every one of those
 * fields back to null. findRequiredView fails when a view is missing, so the activity's layout
 * must contain every id used here. The fields are assigned directly, so renaming one in the
 * activity needs the same rename here.
 */
package com.obnovo.menu.ui.chat;

import android.view.View;

import butterknife.ButterKnife;

@SuppressWarnings("unchecked")
public class FollowerBroadcastActivity$$ViewInjector<T extends com.obnovo.menu.ui.chat.FollowerBroadcastActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131363491, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, 2131363491, "field 'mToolbar'");
    view = finder.findRequiredView(source, 2131362537, "field 'ivAddImage'");
    target.ivAddImage = finder.castView(view, 2131362537, "field 'ivAddImage'");
    view = finder.findRequiredView(source, 2131362620, "field 'ivSelectImage'");
    target.ivSelectImage = finder.castView(view, 2131362620, "field 'ivSelectImage'");
    view = finder.findRequiredView(source, 2131362203, "field 'defaultImageLayout'");
    target.defaultImageLayout = finder.castView(view, 2131362203, "field 'defaultImageLayout'");
    view = finder.findRequiredView(source, 2131362206, "field 'deleteImageLayout'");
    target.deleteImageLayout = finder.castView(view, 2131362206, "field 'deleteImageLayout'");
    view = finder.findRequiredView(source, 2131362304, "field 'etMessage'");
    target.etMessage = finder.castView(view, 2131362304, "field 'etMessage'");
    view = finder.findRequiredView(source, 2131363049, "field 'mProgressbar'");
    target.mProgressbar = finder.castView(view, 2131363049, "field 'mProgressbar'");
  }

  /**
   * Drops the view references so the views can be released; afterwards all seven fields read null.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.ivAddImage = null;
    target.ivSelectImage = null;
    target.defaultImageLayout = null;
    target.deleteImageLayout = null;
    target.etMessage = null;
    target.mProgressbar = null;
  }
}
