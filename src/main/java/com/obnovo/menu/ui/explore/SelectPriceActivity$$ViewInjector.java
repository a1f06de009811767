/*
 * Binds the select-price screen's toolbar and price list to the activity's fields through
 * ButterKnife, and clears them again on reset.
 */
package com.obnovo.menu.ui.explore;

import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

public class SelectPriceActivity$$ViewInjector<T extends com.obnovo.menu.ui.explore.SelectPriceActivity> implements ButterKnife.Injector<T> {

  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView throws if the layout lacks the id, and castView throws if the view is not
    // the declared type, so a mismatched layout fails at injection time.
    target.mToolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar_default_select_price, "field 'mToolbar'"), R.id.toolbar_default_select_price, "field 'mToolbar'");
    target.mRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.price_recyclerview, "field 'mRecyclerView'"), R.id.price_recyclerview, "field 'mRecyclerView'");
  }

  @Override
  public void reset(T target) {
    // Nulling both fields drops the activity's references to its views.
    target.mToolbar = null;
    target.mRecyclerView = null;
  }

}
