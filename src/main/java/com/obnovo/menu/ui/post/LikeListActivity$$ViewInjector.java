/*
 * Binds the like-list screen's toolbar, list, shadow, empty-state text and progress bar into
 * LikeListActivity's fields, and reset clears all five. Each lookup uses findRequiredView, so a
 * layout missing one of these ids makes inject fail instead of leaving a field null.
 */
package com.obnovo.menu.ui.post;

import android.view.View;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

public class LikeListActivity$$ViewInjector<T extends LikeListActivity>  implements ButterKnife.Injector<T> {

    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.lv_like_list, "field 'mLikeListView'");
        target.mLikeListView = finder.castView(view, R.id.lv_like_list, "field 'mLikeListView'");
        // The shadow field is a plain View, so the found view is assigned without a cast.
        view = finder.findRequiredView(source, R.id.view_toolbar_shadow, "field 'viewToolbarShadow'");
        target.viewToolbarShadow = view;
        view = finder.findRequiredView(source, R.id.tv_no_like, "field 'tvNoLike'");
        target.tvNoLike = finder.castView(view, R.id.tv_no_like, "field 'tvNoLike'");
        view = finder.findRequiredView(source, R.id.pb_like_list, "field 'mProgressBar'");
        target.mProgressBar = finder.castView(view, R.id.pb_like_list, "field 'mProgressBar'");
    }

    @Override public void reset(T target) {
        target.mToolbar = null;
        target.mLikeListView = null;
        target.viewToolbarShadow = null;
        target.tvNoLike = null;
        target.mProgressBar = null;
    }
}
