/*
 * Fills UserChatActivity's mToolbar by asking the ButterKnife finder for the required view in the
 * source and casting it, and nulls the field again on reset.
 */
package com.obnovo.menu.ui.chat;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

public class UserChatActivity$$ViewInjector<T extends UserChatActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131363525, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, 2131363525, "field 'mToolbar'");
  }

  @Override public void reset(T target) {
    target.mToolbar = null;
  }
}
