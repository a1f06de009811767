/*
 * Binds the required toolbar view to a PanoramaActivity's mToolbar field, letting the finder
 * report a missing view, and sets the field back to null on reset.
 */
package com.obnovo.menu.ui.shopinfo;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

public class PanoramaActivity$$ViewInjector<T extends com.obnovo.menu.ui.shopinfo.PanoramaActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131363537, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, 2131363537, "field 'mToolbar'");
  }

  @Override public void reset(T target) {
    target.mToolbar = null;
  }
}
