/*
 * Binds the activity's toolbar and list fields to views looked up by resource id in the given
 * source, and clears those fields again in reset.
 */
package com.obnovo.menu.ui.shopinfo;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

public class ShopUserComeActivity$$ViewInjector<T extends ShopUserComeActivity> implements ButterKnife.Injector<T> {
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Both lookups go through findRequiredView, so each id must exist in the inflated layout; the
    // quoted field name only labels the failure for that lookup.
    target.mToolbar = finder.castView((View) finder.findRequiredView(source, R.id.activity_shop_user_come_toolbar, "field 'mToolbar'"), R.id.activity_shop_user_come_toolbar, "field 'mToolbar'");
    target.mListView = finder.castView((View) finder.findRequiredView(source, R.id.activity_shop_user_come_listview, "field 'mListView'"), R.id.activity_shop_user_come_listview, "field 'mListView'");
  }

  /**
   * Nulls both view fields so the activity no longer holds its views.
   */
  public void reset(T target) {
    target.mToolbar = null;
    target.mListView = null;
  }
}
