/*
 * Fills the target activity's toolbar and recycler view fields by having ButterKnife's finder look
 * up each required view by its numeric id in the given source and cast it. The reset method clears
 * both fields again.
 */
package com.obnovo.menu.ui.settings;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

public class MENUFunctionIntroActivity$$ViewInjector<T extends MENUFunctionIntroActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.mToolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, 2131363503, "field 'mToolbar'"), 2131363503, "field 'mToolbar'");
        target.mRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, 2131363086, "field 'mRecyclerView'"), 2131363086, "field 'mRecyclerView'");
    }

    /**
     * Nulls both view references, so inject has to run again before the target uses either field.
     */
    public void reset(T target) {
        target.mToolbar = null;
        target.mRecyclerView = null;
    }
}
