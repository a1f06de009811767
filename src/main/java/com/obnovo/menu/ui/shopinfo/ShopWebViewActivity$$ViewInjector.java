/*
 * Binds three views of the shop web view screen onto the activity's public fields through
 * ButterKnife's finder. Each lookup is required, so every id must exist in the inflated layout.
 */
package com.obnovo.menu.ui.shopinfo;

import android.view.View;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

public class ShopWebViewActivity$$ViewInjector<T extends com.obnovo.menu.ui.shopinfo.ShopWebViewActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.webView = finder.castView((View) finder.findRequiredView(source, R.id.shop_info_web_view, "field 'webView'"), R.id.shop_info_web_view, "field 'webView'");
    target.mToolbar = finder.castView((View) finder.findRequiredView(source, 2131363520, "field 'mToolbar'"), 2131363520, "field 'mToolbar'");
    target.mProgressbar = finder.castView((View) finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressbar'"), R.id.progress_bar, "field 'mProgressbar'");
  }

  /**
   * Nulls every bound field so the activity no longer holds the views after unbinding.
   */
  @Override public void reset(T target) {
    target.webView = null;
    target.mToolbar = null;
    target.mProgressbar = null;
  }
}
