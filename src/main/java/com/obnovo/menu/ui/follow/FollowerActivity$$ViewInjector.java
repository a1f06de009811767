/*
 * Binds four views of a FollowerActivity to its public fields and clears them again. inject finds
 * each required view by resource id in source and casts it to the field's type. The quoted field
 * name goes into the error raised if a view is missing. reset sets the same four fields back to
 * null.
 */
package com.obnovo.menu.ui.follow;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

public class FollowerActivity$$ViewInjector<T extends FollowerActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131363490, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, 2131363490, "field 'mToolbar'");
    view = finder.findRequiredView(source, 2131362419, "field 'mFollowerListView'");
    target.mFollowerListView = finder.castView(view, 2131362419, "field 'mFollowerListView'");
    view = finder.findRequiredView(source, 2131362420, "field 'tvNoFollower'");
    target.tvNoFollower = finder.castView(view, 2131362420, "field 'tvNoFollower'");
    view = finder.findRequiredView(source, 2131362421, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, 2131362421, "field 'mProgressBar'");
  }

  @Override public void reset(T target) {
    target.mToolbar = null;
    target.mFollowerListView = null;
    target.tvNoFollower = null;
    target.mProgressBar = null;
  }
}
