/*
 * Binds eight views of MultiPostCheckInActivity from its layout into the activity's public fields
 * by resource id, and reset clears those fields again.
 */
package com.obnovo.menu.ui.multipost;

import android.view.View;

import butterknife.ButterKnife;

public class MultiPostCheckInActivity$$ViewInjector<T extends com.obnovo.menu.ui.multipost.MultiPostCheckInActivity> implements ButterKnife.Injector<T> {

  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView looks the id up in source and fails with the given field description if the
    // view is absent; castView then casts it to the field's declared type.
    view = (View) finder.findRequiredView(source, 2131363506, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, 2131363506, "field 'mToolbar'");
    view = (View) finder.findRequiredView(source, 2131363268, "field 'shopListView'");
    target.shopListView = finder.castView(view, 2131363268, "field 'shopListView'");
    view = (View) finder.findRequiredView(source, 2131361919, "field 'layoutAddShop'");
    target.layoutAddShop = finder.castView(view, 2131361919, "field 'layoutAddShop'");
    view = (View) finder.findRequiredView(source, 2131362117, "field 'viewToolbarShadow'");
    // There is no cast step here because viewToolbarShadow is declared as a plain View.
    target.viewToolbarShadow = view;
    view = (View) finder.findRequiredView(source, 2131363153, "field 'btnSearchByGoogle'");
    target.btnSearchByGoogle = finder.castView(view, 2131363153, "field 'btnSearchByGoogle'");
    view = (View) finder.findRequiredView(source, 2131363143, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, 2131363143, "field 'mScrollView'");
    view = (View) finder.findRequiredView(source, 2131362523, "field 'mCreate_Shop_Name'");
    target.mCreate_Shop_Name = finder.castView(view, 2131362523, "field 'mCreate_Shop_Name'");
    view = (View) finder.findRequiredView(source, 2131362581, "field 'ivInputClear'");
    target.ivInputClear = finder.castView(view, 2131362581, "field 'ivInputClear'");
  }

  /**
   * Nulls every field that inject filled, so the activity holds no references to its old views
   * after a reset.
   */
  public void reset(T target) {
    target.mToolbar = null;
    target.shopListView = null;
    target.layoutAddShop = null;
    target.viewToolbarShadow = null;
    target.btnSearchByGoogle = null;
    target.mScrollView = null;
    target.mCreate_Shop_Name = null;
    target.ivInputClear = null;
  }
}
