/*
 * Binds the seven view fields of GroupChatShareShopActivity to views found in a source object, and
 * later clears them. inject looks each view up by its numeric id with findRequiredView and then
 * casts it to the field's declared type. reset sets the same seven fields back to null.
 */
package com.obnovo.menu.ui.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

public class GroupChatShareShopActivity$$ViewInjector<T extends GroupChatShareShopActivity> implements ButterKnife.Injector<T>{
  /**
   * The quoted field name passed with each call lets a failed lookup or cast report which field it
   * was for. The assignments are independent of each other, so their order does not matter.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131363496, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, 2131363496, "field 'mToolbar'");
    view = finder.findRequiredView(source, 2131363086, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, 2131363086, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, 2131362306, "field 'etSearchInput'");
    target.etSearchInput = finder.castView(view, 2131362306, "field 'etSearchInput'");
    view = finder.findRequiredView(source, 2131363173, "field 'searchNoResultLayout'");
    target.searchNoResultLayout = finder.castView(view, 2131363173, "field 'searchNoResultLayout'");
    view = finder.findRequiredView(source, 2131363738, "field 'searchNoResultTextLayout'");
    target.searchNoResultTextLayout = finder.castView(view, 2131363738, "field 'searchNoResultTextLayout'");
    view = finder.findRequiredView(source, 2131362619, "field 'ivSearchCancel'");
    target.ivSearchCancel = finder.castView(view, 2131362619, "field 'ivSearchCancel'");
    view = finder.findRequiredView(source, 2131363172, "field 'tvSearchNoResult'");
    target.tvSearchNoResult = finder.castView(view, 2131363172, "field 'tvSearchNoResult'");
  }

  /**
   * Nulls exactly the fields that inject set, so the target no longer holds references to those
   * views.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.mRecyclerView = null;
    target.etSearchInput = null;
    target.searchNoResultLayout = null;
    target.searchNoResultTextLayout = null;
    target.ivSearchCancel = null;
    target.tvSearchNoResult = null;
  }
}
