/*
 * Binds the views of a UserGroupChatActivity's layout to its fields and clears them again. inject
 * looks up each of twelve views by resource id from source through the ButterKnife finder, casts
 * it to the field's type and stores it on target. reset sets the same twelve fields back to null
 * so the activity no longer holds its views. inject must run after the layout exists in source,
 * and reset only once the fields are no longer used.
 */
package com.obnovo.menu.ui.chat;

import android.view.View;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

public class UserGroupChatActivity$$ViewInjector<T extends UserGroupChatActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The single View variable is reused for each lookup before its cast.
    View view;
    // findRequiredView fails with the quoted field description if the id is absent from source, so
    // every one of these views must be present in the layout.
    view = finder.findRequiredView(source, R.id.group_chat_toolbar, "field 'mToolbar'");
    // castView uses the same id and description to report a view whose type does not match the
    // field.
    target.mToolbar = finder.castView(view, R.id.group_chat_toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.activity_group_chat_et_chat, "field 'etChat'");
    target.etChat = finder.castView(view, R.id.activity_group_chat_et_chat, "field 'etChat'");
    view = finder.findRequiredView(source, R.id.user_chat_btn_send, "field 'btnSend'");
    target.btnSend = finder.castView(view, R.id.user_chat_btn_send, "field 'btnSend'");
    view = finder.findRequiredView(source, R.id.group_chat_recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.group_chat_recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.activity_group_chat_iv_photo, "field 'ivAddPhoto'");
    target.ivAddPhoto = finder.castView(view, R.id.activity_group_chat_iv_photo, "field 'ivAddPhoto'");
    view = finder.findRequiredView(source, R.id.activity_group_chat_layout, "field 'chatTypeLayout'");
    target.chatTypeLayout = finder.castView(view, R.id.activity_group_chat_layout, "field 'chatTypeLayout'");
    view = finder.findRequiredView(source, R.id.blocked_layout, "field 'blockedLayout'");
    target.blockedLayout = finder.castView(view, R.id.blocked_layout, "field 'blockedLayout'");
    view = finder.findRequiredView(source, R.id.group_chat_iv_restaurant, "field 'ivAddShop'");
    target.ivAddShop = finder.castView(view, R.id.group_chat_iv_restaurant, "field 'ivAddShop'");
    view = finder.findRequiredView(source, R.id.user_group_chat_tv_unblock, "field 'tvUnblock'");
    target.tvUnblock = finder.castView(view, R.id.user_group_chat_tv_unblock, "field 'tvUnblock'");
    view = finder.findRequiredView(source, R.id.group_chat_cardView_newmessage, "field 'newMessageCardView'");
    target.newMessageCardView = finder.castView(view, R.id.group_chat_cardView_newmessage, "field 'newMessageCardView'");
    view = finder.findRequiredView(source, R.id.group_chat_newFunctionIntroLayout, "field 'newFunctionIntroLayout'");
    target.newFunctionIntroLayout = finder.castView(view, R.id.group_chat_newFunctionIntroLayout, "field 'newFunctionIntroLayout'");
    view = finder.findRequiredView(source, R.id.group_chat_more_option_tvBlock, "field 'tvBlock'");
    target.tvBlock = finder.castView(view, R.id.group_chat_more_option_tvBlock, "field 'tvBlock'");
  }

  /**
   * Fields are nulled in the same order inject assigned them.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.etChat = null;
    target.btnSend = null;
    target.recyclerView = null;
    target.ivAddPhoto = null;
    target.chatTypeLayout = null;
    target.blockedLayout = null;
    target.ivAddShop = null;
    target.tvUnblock = null;
    target.newMessageCardView = null;
    target.newFunctionIntroLayout = null;
    target.tvBlock = null;
  }
}
