/*
 * Binds the dialog_fragment_voucher_welcome layout, whose root is a CardView, exposing a confirm
 * MaterialButton, an inner ConstraintLayout and six TextViews as final fields. inflate produces
 * the unattached tree, optionally adds it to a parent and passes it to bind. bind checks the eight
 * children one by one in the same order as the fields are declared. It returns a binding only when
 * every one is present, and otherwise throws with the resource name of the first one missing.
 * getRoot returns the CardView, not the inner ConstraintLayout.
 */
package com.obnovo.menu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnovo.menu.R;
import com.google.android.material.button.MaterialButton;

public final class DialogFragmentVoucherWelcomeBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final MaterialButton btnConfirm;

  @NonNull
  public final ConstraintLayout layoutDialogContent;

  @NonNull
  public final TextView tvEasyToFetchContent;

  @NonNull
  public final TextView tvEasyToFetchTitle;

  @NonNull
  public final TextView tvExchangeWithRealtimeContent;

  @NonNull
  public final TextView tvExchangeWithRealtimeTitle;

  @NonNull
  public final TextView tvVoucherWelcomeDialogPreTitle;

  @NonNull
  public final TextView tvVoucherWelcomeDialogTitle;

  public DialogFragmentVoucherWelcomeBinding(@NonNull CardView rootView,
      @NonNull MaterialButton btnConfirm, @NonNull ConstraintLayout layoutDialogContent,
      @NonNull TextView tvEasyToFetchContent, @NonNull TextView tvEasyToFetchTitle,
      @NonNull TextView tvExchangeWithRealtimeContent,
      @NonNull TextView tvExchangeWithRealtimeTitle,
      @NonNull TextView tvVoucherWelcomeDialogPreTitle,
      @NonNull TextView tvVoucherWelcomeDialogTitle) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.layoutDialogContent = layoutDialogContent;
    this.tvEasyToFetchContent = tvEasyToFetchContent;
    this.tvEasyToFetchTitle = tvEasyToFetchTitle;
    this.tvExchangeWithRealtimeContent = tvExchangeWithRealtimeContent;
    this.tvExchangeWithRealtimeTitle = tvExchangeWithRealtimeTitle;
    this.tvVoucherWelcomeDialogPreTitle = tvVoucherWelcomeDialogPreTitle;
    this.tvVoucherWelcomeDialogTitle = tvVoucherWelcomeDialogTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentVoucherWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the card itself rather than the parent, which bind needs;
    // attaching happens next and only on request.
    View root = inflater.inflate(R.layout.dialog_fragment_voucher_welcome, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentVoucherWelcomeBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its id.
    int id;
    missingId: {
      // Lookups run in this order, so with several views absent the message names the earliest;
      // for example, missing both tv_easy_to_fetch_title and tv_voucher_welcome_dialog_title
      // reports only the former.
      id = R.id.btn_confirm;
      MaterialButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.layout_dialog_content;
      ConstraintLayout layoutDialogContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutDialogContent == null) {
        break missingId;
      }

      id = R.id.tv_easy_to_fetch_content;
      TextView tvEasyToFetchContent = ViewBindings.findChildViewById(rootView, id);
      if (tvEasyToFetchContent == null) {
        break missingId;
      }

      id = R.id.tv_easy_to_fetch_title;
      TextView tvEasyToFetchTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEasyToFetchTitle == null) {
        break missingId;
      }

      id = R.id.tv_exchange_with_realtime_content;
      TextView tvExchangeWithRealtimeContent = ViewBindings.findChildViewById(rootView, id);
      if (tvExchangeWithRealtimeContent == null) {
        break missingId;
      }

      id = R.id.tv_exchange_with_realtime_title;
      TextView tvExchangeWithRealtimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvExchangeWithRealtimeTitle == null) {
        break missingId;
      }

      id = R.id.tv_voucher_welcome_dialog_pre_title;
      TextView tvVoucherWelcomeDialogPreTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVoucherWelcomeDialogPreTitle == null) {
        break missingId;
      }

      id = R.id.tv_voucher_welcome_dialog_title;
      TextView tvVoucherWelcomeDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVoucherWelcomeDialogTitle == null) {
        break missingId;
      }

      // The cast requires the bound root to be a CardView; any other root type throws
      // ClassCastException even when all eight children were found.
      return new DialogFragmentVoucherWelcomeBinding((CardView) rootView, btnConfirm,
          layoutDialogContent, tvEasyToFetchContent, tvEasyToFetchTitle,
          tvExchangeWithRealtimeContent, tvExchangeWithRealtimeTitle, tvVoucherWelcomeDialogPreTitle,
          tvVoucherWelcomeDialogTitle);
    }
    // Reached only through a break, so id is the failing lookup's id and getResourceName can
    // resolve it for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
