/*
 * Binds five views found in the source into fields of a BookmarkListActivity target, and clears
 * those fields again. inject looks up each view with findRequiredView and then casts it with
 * castView to the field's type. The shadow view is the exception: it stays a plain View, so it is
 * assigned without a cast. reset nulls the same five fields.
 */
package com.obnovo.menu.ui.post;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

public class BookmarkListActivity$$ViewInjector<T extends com.obnovo.menu.ui.post.BookmarkListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131363500, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, 2131363500, "field 'mToolbar'");
    view = finder.findRequiredView(source, 2131362718, "field 'mBookmarkListView'");
    target.mBookmarkListView = finder.castView(view, 2131362718, "field 'mBookmarkListView'");
    view = finder.findRequiredView(source, 2131362717, "field 'viewToolbarShadow'");
    target.viewToolbarShadow = view;
    view = finder.findRequiredView(source, 2131362715, "field 'tvNoLike'");
    target.tvNoLike = finder.castView(view, 2131362715, "field 'tvNoLike'");
    view = finder.findRequiredView(source, 2131362716, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, 2131362716, "field 'mProgressBar'");
  }

  /**
   * Must null exactly the fields that inject sets, so that the target holds none of the views it
   * was given.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.mBookmarkListView = null;
    target.viewToolbarShadow = null;
    target.tvNoLike = null;
    target.mProgressBar = null;
  }
}
