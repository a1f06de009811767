/*
 * Binds this activity's toolbar view: inject looks up the required view by id in the given source
 * and stores it, cast, in mToolbar, and reset clears that field again.
 */
package com.obnovo.menu.ui.userinfo;

import android.view.View;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class UserPhotoMapActivity$$ViewInjector<T extends com.obnovo.menu.ui.userinfo.UserPhotoMapActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The string only names the field for the error raised when the id is absent.
    view = finder.findRequiredView(source, R.id.toolbar_default_user_photo_map, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar_default_user_photo_map, "field 'mToolbar'");
  }

  @Override public void reset(T target) {
    target.mToolbar = null;
  }
}
