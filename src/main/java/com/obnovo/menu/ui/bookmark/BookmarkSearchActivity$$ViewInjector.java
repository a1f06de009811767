/*
 * Binds the search screen's view fields to views in an inflated layout and later releases them.
 * inject looks up nine required views by integer id in the given source, casts each one to its
 * field's declared type and stores it on the target. reset sets the same nine fields back to null.
 */
package com.obnovo.menu.ui.bookmark;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

public class BookmarkSearchActivity$$ViewInjector<T extends BookmarkSearchActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, 2131363485, "field 'mToolbar'");
        target.mToolbar = (Toolbar) finder.castView(view, 2131363485, "field 'mToolbar'");
        view = (View) finder.findRequiredView(source, 2131362959, "field 'photoIconLayout'");
        target.photoIconLayout = (RelativeLayout) finder.castView(view, 2131362959, "field 'photoIconLayout'");
        view = (View) finder.findRequiredView(source, 2131362726, "field 'listIconLayout'");
        target.listIconLayout = (RelativeLayout) finder.castView(view, 2131362726, "field 'listIconLayout'");
        view = (View) finder.findRequiredView(source, 2131362751, "field 'mapIconLayout'");
        target.mapIconLayout = (RelativeLayout) finder.castView(view, 2131362751, "field 'mapIconLayout'");
        view = (View) finder.findRequiredView(source, 2131362159, "field 'frameLayout'");
        target.frameLayout = (FrameLayout) finder.castView(view, 2131362159, "field 'frameLayout'");
        view = (View) finder.findRequiredView(source, 2131362963, "field 'ivPhotoIcon'");
        target.ivPhotoIcon = (ImageView) finder.castView(view, 2131362963, "field 'ivPhotoIcon'");
        view = (View) finder.findRequiredView(source, 2131362728, "field 'ivListIcon'");
        target.ivListIcon = (ImageView) finder.castView(view, 2131362728, "field 'ivListIcon'");
        view = (View) finder.findRequiredView(source, 2131362752, "field 'ivMapIcon'");
        target.ivMapIcon = (ImageView) finder.castView(view, 2131362752, "field 'ivMapIcon'");
        view = (View) finder.findRequiredView(source, 2131362750, "field 'mViewPager'");
        target.mViewPager = (RecyclerViewPager) finder.castView(view, 2131362750, "field 'mViewPager'");
    }

    /**
     * Clears exactly the nine fields that inject assigns, so the target no longer holds these
     * views. Any other field of the target keeps its value.
     */
    public void reset(T target) {
        target.mToolbar = null;
        target.photoIconLayout = null;
        target.listIconLayout = null;
        target.mapIconLayout = null;
        target.frameLayout = null;
        target.ivPhotoIcon = null;
        target.ivListIcon = null;
        target.ivMapIcon = null;
        target.mViewPager = null;
    }
}
