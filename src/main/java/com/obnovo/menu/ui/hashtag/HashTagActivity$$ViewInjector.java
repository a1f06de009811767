/*
 * Binds HashTagActivity's grid, toolbar and empty-state label to views from R.layout resources,
 * and clears them again on reset. inject looks up each required view by ID and casts it into the
 * activity's public field, so those fields must stay non-private and keep these names.
 */
package com.obnovo.menu.ui.hashtag;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

/**
 * Injector de HashTagActivity.
 */
public class HashTagActivity$$ViewInjector<T extends HashTagActivity>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // A required lookup fails with the quoted field description when the layout has no view
        // with that ID.
        target.mGridView = finder.castView((View) finder.findRequiredView(source, R.id.gridView, "field 'mGridView'"), R.id.gridView, "field 'mGridView'");
        target.mToolbar = finder.castView((View) finder.findRequiredView(source, R.id.menu_app_bar, "field 'mToolbar'"), R.id.menu_app_bar, "field 'mToolbar'");
        target.tvNoPhoto = finder.castView((View) finder.findRequiredView(source, R.id.tv_no_photo, "field 'tvNoPhoto'"), R.id.tv_no_photo, "field 'tvNoPhoto'");
    }

    /**
     * Nulls every field that inject set, so the activity holds no views after reset.
     */
    @Override
    public void reset(T target) {
        target.mGridView = null;
        target.mToolbar = null;
        target.tvNoPhoto = null;
    }
}
