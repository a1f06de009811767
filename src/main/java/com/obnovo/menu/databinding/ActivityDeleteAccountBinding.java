/*
 * Binds the delete-account layout's views to typed final fields: inflate loads the layout and
 * hands its root to bind, which looks up seven child views by ID and passes them, with the root,
 * to the constructor. A binding is only produced when every child is found, so each field holds a
 * view once bind returns; otherwise bind throws naming the first missing ID. getRoot exposes the
 * top ConstraintLayout.
 */
package com.obnovo.menu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnovo.menu.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityDeleteAccountBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnDeleteAccount;

  @NonNull
  public final ConstraintLayout constrainlayout;

  @NonNull
  public final ProgressBar pbDeleteAccountLoading;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final Toolbar toolbarDefaultMenuDeleteAccount;

  @NonNull
  public final TextView tvDeleteDiscription;

  /**
   * Stores the given views without checks; bind is the path that guarantees each argument came
   * from a successful lookup.
   */
  public ActivityDeleteAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnDeleteAccount, @NonNull ConstraintLayout constrainlayout,
      @NonNull ProgressBar pbDeleteAccountLoading, @NonNull TextView textView,
      @NonNull TextView textView2, @NonNull Toolbar toolbarDefaultMenuDeleteAccount,
      @NonNull TextView tvDeleteDiscription) {
    this.rootView = rootView;
    this.btnDeleteAccount = btnDeleteAccount;
    this.constrainlayout = constrainlayout;
    this.pbDeleteAccountLoading = pbDeleteAccountLoading;
    this.textView = textView;
    this.textView2 = textView2;
    this.toolbarDefaultMenuDeleteAccount = toolbarDefaultMenuDeleteAccount;
    this.tvDeleteDiscription = tvDeleteDiscription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeleteAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeleteAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets parent supply the root's layout params without attaching it;
    // attaching, if requested, is done explicitly before binding.
    View root = inflater.inflate(R.layout.activity_delete_account, parent, false);
    // parent must be non-null when attachToParent is true, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeleteAccountBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block with id left set to the ID that was not
    // found; only the path where all seven are found returns from inside it.
    missingId: {
      id = R.id.btnDeleteAccount;
      MaterialButton btnDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteAccount == null) {
        break missingId;
      }

      id = R.id.constrainlayout;
      ConstraintLayout constrainlayout = ViewBindings.findChildViewById(rootView, id);
      if (constrainlayout == null) {
        break missingId;
      }

      id = R.id.pbDeleteAccountLoading;
      ProgressBar pbDeleteAccountLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbDeleteAccountLoading == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.toolbar_default_menu_delete_account;
      Toolbar toolbarDefaultMenuDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (toolbarDefaultMenuDeleteAccount == null) {
        break missingId;
      }

      id = R.id.tvDeleteDiscription;
      TextView tvDeleteDiscription = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteDiscription == null) {
        break missingId;
      }

      // The root itself is cast, so bind throws ClassCastException when given a view that is not a
      // ConstraintLayout.
      return new ActivityDeleteAccountBinding((ConstraintLayout) rootView, btnDeleteAccount,
          constrainlayout, pbDeleteAccountLoading, textView, textView2,
          toolbarDefaultMenuDeleteAccount, tvDeleteDiscription);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so a missing textView2
    // yields a message ending in id/textView2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
