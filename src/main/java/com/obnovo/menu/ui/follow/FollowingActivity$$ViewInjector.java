/*
 * Binds four views of FollowingActivity from a layout source into the activity's public fields,
 * and clears those fields again. inject has to run before the activity reads the fields, and reset
 * drops the view references.
 */
package com.obnovo.menu.ui.follow;

import android.view.View;

import butterknife.ButterKnife;

public class FollowingActivity$$ViewInjector<T extends com.obnovo.menu.ui.follow.FollowingActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each field gets the same two steps: findRequiredView looks up the id in the source and
        // fails when the view is absent, then castView converts it to the field's type. The quoted
        // text names the field in any error message.
        view = finder.findRequiredView(source, 2131363492, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, 2131363492, "field 'mToolbar'");
        view = finder.findRequiredView(source, 2131362424, "field 'mFollowingListView'");
        target.mFollowingListView = finder.castView(view, 2131362424, "field 'mFollowingListView'");
        view = finder.findRequiredView(source, 2131362425, "field 'tvNoFollowing'");
        target.tvNoFollowing = finder.castView(view, 2131362425, "field 'tvNoFollowing'");
        view = finder.findRequiredView(source, 2131362427, "field 'mProgressBar'");
        target.mProgressBar = finder.castView(view, 2131362427, "field 'mProgressBar'");
    }

    @Override
    public void reset(T target) {
        target.mToolbar = null;
        target.mFollowingListView = null;
        target.tvNoFollowing = null;
        target.mProgressBar = null;
    }
}
