/*
 * Fills the activity's toolbar and recycler view fields by asking the ButterKnife finder for each
 * required view in the source and casting it to the field's type; reset sets both fields back to
 * null.
 */
package com.obnovo.menu.ui.chat;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

public class SearchFriendActivity$$ViewInjector<T extends SearchFriendActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131363515, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, 2131363515, "field 'mToolbar'");
    view = finder.findRequiredView(source, 2131362434, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, 2131362434, "field 'recyclerView'");
  }

  @Override public void reset(T target) {
    target.mToolbar = null;
    target.recyclerView = null;
  }
}
