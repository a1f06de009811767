/*
 * Binds the activity's annotated view fields to views in its inflated layout, and clears them
 * again. inject looks up each id with findRequiredView, which fails when the view is missing and
 * puts the quoted field description into that error. castView then converts the view to the
 * field's declared type. reset sets the same sixteen fields back to null, so the target no longer
 * holds these views. inject must run after the layout is set on the source, because every lookup
 * is required.
 */
package com.obnovo.menu.ui.chat;

import android.view.View;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

/**
 * The generic bound lets one injector serve AddGroupChatActivity or any subclass of it, since it
 * only touches fields declared in that class.
 */
public class AddGroupChatActivity$$ViewInjector<T extends AddGroupChatActivity> implements ButterKnife.Injector<T> {
  /**
   * Lookups run in field order, and the first missing id stops injection. Fields before it are
   * already assigned, and fields after it stay untouched.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.add_group_chat_toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.add_group_chat_toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.add_group_chat_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.add_group_chat_recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.select_list_recycler_view, "field 'mSelectChatRecyclerView'");
    target.mSelectChatRecyclerView = finder.castView(view, R.id.select_list_recycler_view, "field 'mSelectChatRecyclerView'");
    view = finder.findRequiredView(source, R.id.select_layout, "field 'selectLayout'");
    target.selectLayout = finder.castView(view, R.id.select_layout, "field 'selectLayout'");
    view = finder.findRequiredView(source, R.id.search_edit_text, "field 'etSearchInput'");
    target.etSearchInput = finder.castView(view, R.id.search_edit_text, "field 'etSearchInput'");
    view = finder.findRequiredView(source, R.id.progressbarBackground, "field 'progressbarBackground'");
    // No cast is needed here because the field is declared as a plain View.
    target.progressbarBackground = view;
    view = finder.findRequiredView(source, R.id.progressbar, "field 'mProgressbar'");
    target.mProgressbar = finder.castView(view, R.id.progressbar, "field 'mProgressbar'");
    view = finder.findRequiredView(source, R.id.tvMaxNumNotification, "field 'tvMaxNumNotification'");
    target.tvMaxNumNotification = finder.castView(view, R.id.tvMaxNumNotification, "field 'tvMaxNumNotification'");
    view = finder.findRequiredView(source, R.id.search_no_result_layout, "field 'searchNoResultLayout'");
    target.searchNoResultLayout = finder.castView(view, R.id.search_no_result_layout, "field 'searchNoResultLayout'");
    view = finder.findRequiredView(source, R.id.iv_search_cancel, "field 'ivSearchCancel'");
    target.ivSearchCancel = finder.castView(view, R.id.iv_search_cancel, "field 'ivSearchCancel'");
    view = finder.findRequiredView(source, R.id.tvSearchNoResult, "field 'tvSearchNoResult'");
    target.tvSearchNoResult = finder.castView(view, R.id.tvSearchNoResult, "field 'tvSearchNoResult'");
    view = finder.findRequiredView(source, R.id.iv_empty, "field 'ivEmpty'");
    target.ivEmpty = finder.castView(view, R.id.iv_empty, "field 'ivEmpty'");
    view = finder.findRequiredView(source, R.id.text_search_no_result_layout, "field 'textSearchNoResultLayout'");
    target.textSearchNoResultLayout = finder.castView(view, R.id.text_search_no_result_layout, "field 'textSearchNoResultLayout'");
    view = finder.findRequiredView(source, R.id.follower_braodcast_layout, "field 'followerBroadcastLayout'");
    target.followerBroadcastLayout = finder.castView(view, R.id.follower_braodcast_layout, "field 'followerBroadcastLayout'");
    view = finder.findRequiredView(source, R.id.follower_broadcast_action_layout, "field 'followerBroadcastActionLayout'");
    target.followerBroadcastActionLayout = finder.castView(view, R.id.follower_broadcast_action_layout, "field 'followerBroadcastActionLayout'");
    view = finder.findRequiredView(source, R.id.tvFollowerBroadcastLimitAction, "field 'tvFollowerBroadcastLimitAction'");
    target.tvFollowerBroadcastLimitAction = finder.castView(view, R.id.tvFollowerBroadcastLimitAction, "field 'tvFollowerBroadcastLimitAction'");
  }

  /**
   * Every field assigned in inject is cleared here. A field added to inject needs a matching line
   * here, or the target keeps a reference to that view.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mSelectChatRecyclerView = null;
    target.selectLayout = null;
    target.etSearchInput = null;
    target.progressbarBackground = null;
    target.mProgressbar = null;
    target.tvMaxNumNotification = null;
    target.searchNoResultLayout = null;
    target.ivSearchCancel = null;
    target.tvSearchNoResult = null;
    target.ivEmpty = null;
    target.textSearchNoResultLayout = null;
    target.followerBroadcastLayout = null;
    target.followerBroadcastActionLayout = null;
    target.tvFollowerBroadcastLimitAction = null;
  }
}
