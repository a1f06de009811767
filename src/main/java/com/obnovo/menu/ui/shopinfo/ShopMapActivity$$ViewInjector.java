/*
 * Binds ShopMapActivity's mapView and btnNavigation to required views from the Finder, casting
 * each to its field type, and reset nulls both. A missing or mistyped view makes injection throw.
 */
package com.obnovo.menu.ui.shopinfo;

import android.view.View;

import butterknife.ButterKnife;

public class ShopMapActivity$$ViewInjector<T extends com.obnovo.menu.ui.shopinfo.ShopMapActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131363270, "field 'mapView'");
    target.mapView = finder.castView(view, 2131363270, "field 'mapView'");
    view = finder.findRequiredView(source, 2131362842, "field 'btnNavigation'");
    target.btnNavigation = finder.castView(view, 2131362842, "field 'btnNavigation'");
  }

  @Override public void reset(T target) {
    target.mapView = null;
    target.btnNavigation = null;
  }
}
