/*
 * ButterKnife injector that fills the four view fields of AchievementStoryActivity from the layout
 * and clears them again. inject looks up each id, then casts it into the target's field; reset
 * sets the same four fields back to null.
 */
package com.obnovo.menu.ui.achievement;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

public class AchievementStoryActivity$$ViewInjector<T extends AchievementStoryActivity> implements ButterKnife.Injector<T> {
    /**
     * findRequiredView throws if an id is missing from the source, and the description string
     * names the field in that error; castView then casts the view to the field's type.
     */
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar_default_toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar_default_toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.content1, "field 'tvContent1'");
        target.tvContent1 = finder.castView(view, R.id.content1, "field 'tvContent1'");
        view = finder.findRequiredView(source, R.id.content2, "field 'tvContent2'");
        target.tvContent2 = finder.castView(view, R.id.content2, "field 'tvContent2'");
        view = finder.findRequiredView(source, R.id.content3, "field 'tvContent3'");
        target.tvContent3 = finder.castView(view, R.id.content3, "field 'tvContent3'");
    }

    /**
     * Nulls every field that inject set, so the target no longer holds references to the views.
     */
    @Override
    public void reset(T target) {
        target.mToolbar = null;
        target.tvContent1 = null;
        target.tvContent2 = null;
        target.tvContent3 = null;
    }
}
