/*
 * Binds the nine view fields of CategoryActivity to views in its layout by resource id, and clears
 * them again. inject fills the fields from the layout, and reset lets go of the same fields.
 */
package com.obnovo.menu.ui.post;

import android.view.View;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

public class CategoryActivity$$ViewInjector<T extends CategoryActivity> implements ButterKnife.Injector<T> {
    /**
     * For each field, findRequiredView looks the id up in source and fails with a message that
     * names the quoted field if the view is absent. castView then turns the view into the field's
     * declared type. The nine lookups do not depend on each other, so their order does not matter.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.tagview, "field 'tagView'");
        target.tagView = finder.castView(view, R.id.tagview, "field 'tagView'");
        view = finder.findRequiredView(source, R.id.tvDone, "field 'tvDone'");
        target.tvDone = finder.castView(view, R.id.tvDone, "field 'tvDone'");
        view = finder.findRequiredView(source, R.id.tvNotChoose, "field 'tvNotChoose'");
        target.tvNotChoose = finder.castView(view, R.id.tvNotChoose, "field 'tvNotChoose'");
        view = finder.findRequiredView(source, R.id.tvChooseTitle, "field 'tvChooseTitle'");
        target.tvChooseTitle = finder.castView(view, R.id.tvChooseTitle, "field 'tvChooseTitle'");
        view = finder.findRequiredView(source, R.id.addCategoryLayout, "field 'addCategoryLayout'");
        target.addCategoryLayout = finder.castView(view, R.id.addCategoryLayout, "field 'addCategoryLayout'");
        view = finder.findRequiredView(source, R.id.btnAddCategory, "field 'btnAddCategory'");
        target.btnAddCategory = finder.castView(view, R.id.btnAddCategory, "field 'btnAddCategory'");
        view = finder.findRequiredView(source, R.id.newCategoryLayout, "field 'newCategoryLayout'");
        target.newCategoryLayout = finder.castView(view, R.id.newCategoryLayout, "field 'newCategoryLayout'");
        view = finder.findRequiredView(source, R.id.newtagview, "field 'newTagView'");
        target.newTagView = finder.castView(view, R.id.newtagview, "field 'newTagView'");
    }

    /**
     * Nulls exactly the fields that inject set, so the target no longer holds references to its
     * views; the target is unusable for view work until inject runs again.
     */
    @Override public void reset(T target) {
        target.mToolbar = null;
        target.tagView = null;
        target.tvDone = null;
        target.tvNotChoose = null;
        target.tvChooseTitle = null;
        target.addCategoryLayout = null;
        target.btnAddCategory = null;
        target.newCategoryLayout = null;
        target.newTagView = null;
    }
}
