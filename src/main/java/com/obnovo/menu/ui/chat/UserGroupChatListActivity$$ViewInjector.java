/*
 * Wires the chat list screen's view fields to its layout and clears them again. inject looks up
 * each of six views by resource id in the given source and casts it to the field's type. reset
 * sets those same six fields back to null.
 */
package com.obnovo.menu.ui.chat;

import android.view.View;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

public class UserGroupChatListActivity$$ViewInjector<T extends UserGroupChatListActivity> implements ButterKnife.Injector<T> {
  /**
   * Each required lookup throws when the id is missing from the source, and the message names the
   * quoted field. The source must already hold the inflated layout, which the activity ensures by
   * calling setContentView before injecting.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_user_group_chat_list, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar_user_group_chat_list, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.user_group_chat_list_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.user_group_chat_list_recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.user_group_chat_list_search_edit_text, "field 'etSearchInput'");
    target.etSearchInput = finder.castView(view, R.id.user_group_chat_list_search_edit_text, "field 'etSearchInput'");
    view = finder.findRequiredView(source, R.id.user_group_chat_list_search_no_result_layout, "field 'searchNoResultLayout'");
    target.searchNoResultLayout = finder.castView(view, R.id.user_group_chat_list_search_no_result_layout, "field 'searchNoResultLayout'");
    view = finder.findRequiredView(source, R.id.user_group_chat_list_search_cancel, "field 'ivSearchCancel'");
    target.ivSearchCancel = finder.castView(view, R.id.user_group_chat_list_search_cancel, "field 'ivSearchCancel'");
    view = finder.findRequiredView(source, R.id.user_group_chat_list_send_follower_broadcast, "field 'tvSendFollowerBroadcast'");
    target.tvSendFollowerBroadcast = finder.castView(view, R.id.user_group_chat_list_send_follower_broadcast, "field 'tvSendFollowerBroadcast'");
  }

  /**
   * Drops every reference that inject set, so the target holds no views after unbinding; this list
   * must match inject's fields one to one.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.mRecyclerView = null;
    target.etSearchInput = null;
    target.searchNoResultLayout = null;
    target.ivSearchCancel = null;
    target.tvSendFollowerBroadcast = null;
  }
}
