/*
 * Binds the activity's toolbar and list fields to views in its inflated layout by resource id, and
 * nulls them again in reset. ShopServiceActivity.onCreate runs it through ButterKnife.inject, so
 * setContentView has to come first or the ids cannot be found.
 */
package com.obnovo.menu.ui.shopinfo;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

public class ShopServiceActivity$$ViewInjector<T extends com.obnovo.menu.ui.shopinfo.ShopServiceActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted field description names the target field in the error raised when a required
        // view is absent.
        view = finder.findRequiredView(source, R.id.toolbar_shop_service, "field 'mToolbar'");
        target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar_shop_service, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.recycler_shop_service, "field 'recyclerView'");
        target.recyclerView = (RecyclerView) finder.castView(view, R.id.recycler_shop_service, "field 'recyclerView'");
    }

    @Override public void reset(T target) {
        target.mToolbar = null;
        target.recyclerView = null;
    }
}
