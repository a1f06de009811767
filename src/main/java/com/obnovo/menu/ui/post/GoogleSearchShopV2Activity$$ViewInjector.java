/*
 * Binds the toolbar, shop list and no-result text views of the Google shop search screen into the
 * activity's fields, and clears them again. inject looks up each id in the given source and casts
 * it to the field's type, and reset sets all three fields to null.
 */
package com.obnovo.menu.ui.post;

import android.view.View;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

public class GoogleSearchShopV2Activity$$ViewInjector<T extends GoogleSearchShopV2Activity>  implements ButterKnife.Injector<T> {

    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.lv_shop, "field 'shopListView'");
        target.shopListView = finder.castView(view, R.id.lv_shop, "field 'shopListView'");
        view = finder.findRequiredView(source, R.id.tv_no_more_shop, "field 'tvNoShop'");
        target.tvNoShop = finder.castView(view, R.id.tv_no_more_shop, "field 'tvNoShop'");
    }

    @Override public void reset(T target) {
        target.mToolbar = null;
        target.shopListView = null;
        target.tvNoShop = null;
    }
}
