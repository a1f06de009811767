/*
 * Binds the dialog_fragment_share_in_menu_talk layout: an AppBarLayout, a RecyclerView and three
 * TextViews under a ConstraintLayout root. Its single inflate overload takes a parent and an
 * attach flag, then hands the new root to bind. bind resolves the five children in a fixed order
 * and fails with a NullPointerException naming the first missing id. A caller with no parent
 * passes null and false.
 */
package com.obnovo.menu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnovo.menu.R;
import com.google.android.material.appbar.AppBarLayout;

public final class DialogFragmentShareInMenuTalkBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final RecyclerView rvChats;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvShare;

  @NonNull
  public final TextView tvToolbarTitle;

  /**
   * The constructor assigns the views unchecked. bind is the path that proves all five were
   * present.
   */
  public DialogFragmentShareInMenuTalkBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull RecyclerView rvChats, @NonNull TextView tvCancel,
      @NonNull TextView tvShare, @NonNull TextView tvToolbarTitle) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.rvChats = rvChats;
    this.tvCancel = tvCancel;
    this.tvShare = tvShare;
    this.tvToolbarTitle = tvToolbarTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentShareInMenuTalkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the new root rather than the parent,
    // so bind searches the right tree. The parent, when given, still supplies layout params.
    View root = inflater.inflate(R.layout.dialog_fragment_share_in_menu_talk, parent, false);
    // addView is invoked on the parent here, so a true flag needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentShareInMenuTalkBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      // Lookups run in this order: app_bar_layout, rv_chats, tv_cancel, tv_share,
      // tv_toolbar_title. For example, if rv_chats and tv_share are both absent, the message names
      // only rv_chats.
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.rv_chats;
      RecyclerView rvChats = ViewBindings.findChildViewById(rootView, id);
      if (rvChats == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_share;
      TextView tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.tv_toolbar_title;
      TextView tvToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarTitle == null) {
        break missingId;
      }

      // This line is reached only when all five lookups succeed. The cast requires the root view
      // to be a ConstraintLayout.
      return new DialogFragmentShareInMenuTalkBinding((ConstraintLayout) rootView, appBarLayout,
          rvChats, tvCancel, tvShare, tvToolbarTitle);
    }
    // The numeric id is converted to its full resource name so the message identifies which view
    // was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
