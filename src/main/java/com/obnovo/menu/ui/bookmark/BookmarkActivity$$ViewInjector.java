/*
 * Binds BookmarkActivity's mToolbar: inject finds the view by id on the source as a required view,
 * so a missing view fails the injection, and casts it into the field, while reset sets the field
 * back to null.
 */
package com.obnovo.menu.ui.bookmark;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

public class BookmarkActivity$$ViewInjector<T extends BookmarkActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131363483, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, 2131363483, "field 'mToolbar'");
  }

  @Override public void reset(T target) {
    target.mToolbar = null;
  }
}
