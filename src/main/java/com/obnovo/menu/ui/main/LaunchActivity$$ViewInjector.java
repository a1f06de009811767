/*
 * Binds the required icon_layout view found through the ButterKnife finder into
 * LaunchActivity.iconLayout, where findRequiredView fails if the view is absent, and reset clears
 * that field again.
 */
package com.obnovo.menu.ui.main;

import android.view.View;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

public class LaunchActivity$$ViewInjector<T extends LaunchActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon_layout, "field 'iconLayout'");
    target.iconLayout = finder.castView(view, R.id.icon_layout, "field 'iconLayout'");
  }

  @Override public void reset(T target) {
    target.iconLayout = null;
  }
}
