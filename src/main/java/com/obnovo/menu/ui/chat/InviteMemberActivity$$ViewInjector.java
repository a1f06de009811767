/*
 * Binds each view field of InviteMemberActivity to the view with a fixed id inside the given
 * source, and clears those fields again on reset. Both methods touch the same eleven fields, so a
 * field added to one method needs a matching line in the other.
 */
package com.obnovo.menu.ui.chat;

import android.view.View;

import butterknife.ButterKnife;

public class InviteMemberActivity$$ViewInjector<T extends InviteMemberActivity> implements ButterKnife.Injector<T> {
  /**
   * Each field takes two steps. findRequiredView looks up the view by id and fails with an error
   * naming the quoted field when the view is absent. castView then casts the view to the field's
   * declared type. The fields are independent, so their order does not matter, and all must be
   * present before the activity uses any of them.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131363481, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, 2131363481, "field 'mToolbar'");
    view = finder.findRequiredView(source, 2131363875, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, 2131363875, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, 2131363312, "field 'mSelectChatRecyclerView'");
    target.mSelectChatRecyclerView = finder.castView(view, 2131363312, "field 'mSelectChatRecyclerView'");
    view = finder.findRequiredView(source, 2131363187, "field 'selectLayout'");
    target.selectLayout = finder.castView(view, 2131363187, "field 'selectLayout'");
    view = finder.findRequiredView(source, 2131362306, "field 'etSearchInput'");
    target.etSearchInput = finder.castView(view, 2131362306, "field 'etSearchInput'");
    view = finder.findRequiredView(source, 2131363668, "field 'tvMaxNumNotification'");
    target.tvMaxNumNotification = finder.castView(view, 2131363668, "field 'tvMaxNumNotification'");
    view = finder.findRequiredView(source, 2131363165, "field 'searchNoResultLayout'");
    target.searchNoResultLayout = finder.castView(view, 2131363165, "field 'searchNoResultLayout'");
    view = finder.findRequiredView(source, 2131362619, "field 'ivSearchCancel'");
    target.ivSearchCancel = finder.castView(view, 2131362619, "field 'ivSearchCancel'");
    view = finder.findRequiredView(source, 2131363164, "field 'tvSearchNoResult'");
    target.tvSearchNoResult = finder.castView(view, 2131363164, "field 'tvSearchNoResult'");
    view = finder.findRequiredView(source, 2131362571, "field 'ivEmpty'");
    target.ivEmpty = finder.castView(view, 2131362571, "field 'ivEmpty'");
    view = finder.findRequiredView(source, 2131363735, "field 'textSearchNoResultLayout'");
    target.textSearchNoResultLayout = finder.castView(view, 2131363735, "field 'textSearchNoResultLayout'");
  }

  /**
   * Sets every field filled by inject to null, so the target no longer holds references to views
   * from its layout.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mSelectChatRecyclerView = null;
    target.selectLayout = null;
    target.etSearchInput = null;
    target.tvMaxNumNotification = null;
    target.searchNoResultLayout = null;
    target.ivSearchCancel = null;
    target.tvSearchNoResult = null;
    target.ivEmpty = null;
    target.textSearchNoResultLayout = null;
  }
}
