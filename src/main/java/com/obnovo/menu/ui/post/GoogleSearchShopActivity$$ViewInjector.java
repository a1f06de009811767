/*
 * Binds the activity's views for ButterKnife. inject looks up four required views by resource id
 * in the source and stores each in the matching field of the target, casting it to the field's
 * type. reset sets the same four fields back to null so the views can be released. inject has to
 * run before the activity reads any of those fields.
 */
package com.obnovo.menu.ui.post;

import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

public class GoogleSearchShopActivity$$ViewInjector<T extends GoogleSearchShopActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar_default_google_search_Shop, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar_default_google_search_Shop, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.shop_list_view, "field 'shopListView'");
        target.shopListView = finder.castView(view, R.id.shop_list_view, "field 'shopListView'");
        view = finder.findRequiredView(source, R.id.search_shop_shadow, "field 'viewToolbarShadow'");
        // The shadow field is declared as a plain View, so the found view is stored without a
        // cast.
        target.viewToolbarShadow = view;
        view = finder.findRequiredView(source, R.id.google_search_no_shop_text, "field 'tvNoShop'");
        target.tvNoShop = finder.castView(view, R.id.google_search_no_shop_text, "field 'tvNoShop'");
    }

    @Override
    public void reset(T target) {
        // Clears exactly the fields that inject filled.
        target.mToolbar = null;
        target.shopListView = null;
        target.viewToolbarShadow = null;
        target.tvNoShop = null;
    }
}
