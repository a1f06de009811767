/*
 * Binds the two views of UserChatListActivity. Each field is looked up by its layout id in the
 * given source, checked to exist and cast to the field's type, and the bindings can later be
 * cleared again.
 */
package com.obnovo.menu.ui.chat;

import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

public class UserChatListActivity$$ViewInjector<T extends com.obnovo.menu.ui.chat.UserChatListActivity> implements ButterKnife.Injector<T> {
  /**
   * Each view is required, so an id missing from the source layout fails here, and the cast fails
   * if the view's class differs.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.toolbar_default_user_chat_list, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar_default_user_chat_list, "field 'mToolbar'");
    view = (View) finder.findRequiredView(source, R.id.user_chat_recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.user_chat_recyclerview, "field 'mRecyclerView'");
  }

  /**
   * Nulls both fields so the target stops holding references to its views.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.mRecyclerView = null;
  }
}
