/*
 * Binds the seven view fields of SearchConditionActivity to views found in a source object, and
 * clears them again, following ButterKnife's Injector contract. inject fills each field by calling
 * findRequiredView and then castView with the same ID. reset sets the same seven fields back to
 * null.
 */
package com.obnovo.menu.ui.explore;

import android.view.View;

import butterknife.ButterKnife;

public class SearchConditionActivity$$ViewInjector<T extends SearchConditionActivity> implements ButterKnife.Injector<T> {
    /**
     * Each field is looked up before it is cast. The quoted field name goes with each ID so that
     * ButterKnife can name the field when a required view is absent. tvDone is not bound here; the
     * activity finds it itself.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, 2131363514, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, 2131363514, "field 'mToolbar'");
        view = finder.findRequiredView(source, 2131363039, "field 'priceConditionLayout'");
        target.priceConditionLayout = finder.castView(view, 2131363039, "field 'priceConditionLayout'");
        view = finder.findRequiredView(source, 2131362999, "field 'positionConditionLayout'");
        target.positionConditionLayout = finder.castView(view, 2131362999, "field 'positionConditionLayout'");
        view = finder.findRequiredView(source, 2131363043, "field 'tvPriceSelect'");
        target.tvPriceSelect = finder.castView(view, 2131363043, "field 'tvPriceSelect'");
        view = finder.findRequiredView(source, 2131363000, "field 'tvPositionSelect'");
        target.tvPositionSelect = finder.castView(view, 2131363000, "field 'tvPositionSelect'");
        view = finder.findRequiredView(source, 2131362998, "field 'tvPositionClear'");
        target.tvPositionClear = finder.castView(view, 2131362998, "field 'tvPositionClear'");
        view = finder.findRequiredView(source, 2131363038, "field 'tvPriceClear'");
        target.tvPriceClear = finder.castView(view, 2131363038, "field 'tvPriceClear'");
    }

    /**
     * Clears exactly the fields that inject set, so the target's view fields stay null until
     * inject runs again.
     */
    @Override public void reset(T target) {
        target.mToolbar = null;
        target.priceConditionLayout = null;
        target.positionConditionLayout = null;
        target.tvPriceSelect = null;
        target.tvPositionSelect = null;
        target.tvPositionClear = null;
        target.tvPriceClear = null;
    }
}
