/*
 * Fills GroupMemberActivity's toolbar and recycler view fields by finding each view by id in the
 * source. findRequiredView fails when a view is missing.
 */
package com.obnovo.menu.ui.chat;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

public class GroupMemberActivity$$ViewInjector<T extends com.obnovo.menu.ui.chat.GroupMemberActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_for_group_chat_member, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar_for_group_chat_member, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.rv_group_member, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rv_group_member, "field 'mRecyclerView'");
  }

  /**
   * Nulls both fields, so the target no longer points at the views.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.mRecyclerView = null;
  }
}
