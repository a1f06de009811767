/*
 * Binds the views of MultiPostDishPriceActivity's layout to its public fields and later clears
 * them. inject looks up each view by its numeric id in the given source through the ButterKnife
 * Finder and casts it to the field's type. reset sets all thirteen fields back to null.
 */
package com.obnovo.menu.ui.multipost;

import android.view.View;

import butterknife.ButterKnife;

/**
 * The injector is generic over the activity type, so one injector also serves subclasses. It
 * writes straight into the target's fields, so Java access rules require those fields to be
 * non-private.
 */
public class MultiPostDishPriceActivity$$ViewInjector<T extends com.obnovo.menu.ui.multipost.MultiPostDishPriceActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the field when the id is absent from the source,
    // so each of these views must exist in the layout. castView then casts the view to the
    // declared field type.
    view = finder.findRequiredView(source, 2131363508, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, 2131363508, "field 'mToolbar'");
    view = finder.findRequiredView(source, 2131362240, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, 2131362240, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, 2131361903, "field 'addDishLayout'");
    target.addDishLayout = finder.castView(view, 2131361903, "field 'addDishLayout'");
    view = finder.findRequiredView(source, 2131363042, "field 'priceRecyclerView'");
    target.priceRecyclerView = finder.castView(view, 2131363042, "field 'priceRecyclerView'");
    view = finder.findRequiredView(source, 2131361902, "field 'tvAddDish'");
    target.tvAddDish = finder.castView(view, 2131361902, "field 'tvAddDish'");
    view = finder.findRequiredView(source, 2131362786, "field 'menuUrlsLayout'");
    target.menuUrlsLayout = finder.castView(view, 2131362786, "field 'menuUrlsLayout'");
    view = finder.findRequiredView(source, 2131362784, "field 'menuRecyclerview'");
    target.menuRecyclerview = finder.castView(view, 2131362784, "field 'menuRecyclerview'");
    view = finder.findRequiredView(source, 2131363197, "field 'serviceFeeCheckedLayout'");
    target.serviceFeeCheckedLayout = finder.castView(view, 2131363197, "field 'serviceFeeCheckedLayout'");
    // The check-mark and border fields are declared as plain View, so the found view is assigned
    // without a cast.
    view = finder.findRequiredView(source, 2131363922, "field 'viewServiceFeeChecked'");
    target.viewServiceFeeChecked = view;
    view = finder.findRequiredView(source, 2131363923, "field 'viewServiceFeeCheckedBorder'");
    target.viewServiceFeeCheckedBorder = view;
    view = finder.findRequiredView(source, 2131363199, "field 'noServiceFeeCheckedLayout'");
    target.noServiceFeeCheckedLayout = finder.castView(view, 2131363199, "field 'noServiceFeeCheckedLayout'");
    view = finder.findRequiredView(source, 2131363924, "field 'viewNoServiceFeeChecked'");
    target.viewNoServiceFeeChecked = view;
    view = finder.findRequiredView(source, 2131363925, "field 'viewNoServiceFeeCheckedBorder'");
    target.viewNoServiceFeeCheckedBorder = view;
  }

  /**
   * Sets every injected field to null so the activity no longer references its views. The fields
   * must be injected again before they are used.
   */
  public void reset(T target) {
    target.mToolbar = null;
    target.mRecyclerView = null;
    target.addDishLayout = null;
    target.priceRecyclerView = null;
    target.tvAddDish = null;
    target.menuUrlsLayout = null;
    target.menuRecyclerview = null;
    target.serviceFeeCheckedLayout = null;
    target.viewServiceFeeChecked = null;
    target.viewServiceFeeCheckedBorder = null;
    target.noServiceFeeCheckedLayout = null;
    target.viewNoServiceFeeChecked = null;
    target.viewNoServiceFeeCheckedBorder = null;
  }
}
