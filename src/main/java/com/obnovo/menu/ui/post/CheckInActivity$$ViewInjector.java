/*
 * Binds six view fields of a CheckInActivity target to views found in source by numeric id, and
 * clears them again. inject looks up each view with findRequiredView and then casts it to the
 * field's type with castView; viewToolbarShadow is kept as a plain View, so it needs no cast.
 * reset nulls the same six fields.
 */
package com.obnovo.menu.ui.post;

import android.view.View;

import butterknife.ButterKnife;

public class CheckInActivity$$ViewInjector<T extends CheckInActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted text only names the field in the error ButterKnife raises when the view is
        // missing; it plays no part in the lookup.
        view = finder.findRequiredView(source, 2131363487, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, 2131363487, "field 'mToolbar'");
        view = finder.findRequiredView(source, 2131363268, "field 'shopListView'");
        target.shopListView = finder.castView(view, 2131363268, "field 'shopListView'");
        view = finder.findRequiredView(source, 2131361919, "field 'layoutAddShop'");
        target.layoutAddShop = finder.castView(view, 2131361919, "field 'layoutAddShop'");
        view = finder.findRequiredView(source, 2131362117, "field 'viewToolbarShadow'");
        target.viewToolbarShadow = view;
        view = finder.findRequiredView(source, 2131363153, "field 'btnSearchByGoogle'");
        target.btnSearchByGoogle = finder.castView(view, 2131363153, "field 'btnSearchByGoogle'");
        view = finder.findRequiredView(source, 2131363143, "field 'mScrollView'");
        target.mScrollView = finder.castView(view, 2131363143, "field 'mScrollView'");
    }

    /**
     * Drops the view references so the target no longer holds them after it is torn down.
     */
    @Override public void reset(T target) {
        target.mToolbar = null;
        target.shopListView = null;
        target.layoutAddShop = null;
        target.viewToolbarShadow = null;
        target.btnSearchByGoogle = null;
        target.mScrollView = null;
    }
}
