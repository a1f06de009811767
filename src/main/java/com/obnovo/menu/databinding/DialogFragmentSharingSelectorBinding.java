/*
 * Wraps the dialog_fragment_sharing_selector layout in a ViewBinding that holds its
 * ConstraintLayout root, two MaterialButtons and a CardView as final fields. inflate builds the
 * tree unattached, optionally adds it to a parent and hands it to bind. bind resolves each
 * required child by id in a fixed order and either constructs the binding or throws.
 */
package com.obnovo.menu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnovo.menu.R;
import com.google.android.material.button.MaterialButton;

public final class DialogFragmentSharingSelectorBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnShareInAndroidSharing;

  @NonNull
  public final MaterialButton btnShareInMenuTalk;

  @NonNull
  public final CardView indicator;

  public DialogFragmentSharingSelectorBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnShareInAndroidSharing,
      @NonNull MaterialButton btnShareInMenuTalk, @NonNull CardView indicator) {
    this.rootView = rootView;
    this.btnShareInAndroidSharing = btnShareInAndroidSharing;
    this.btnShareInMenuTalk = btnShareInMenuTalk;
    this.indicator = indicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentSharingSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than the parent, so bind
    // receives the right view; attaching is done by hand below.
    View root = inflater.inflate(R.layout.dialog_fragment_sharing_selector, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentSharingSelectorBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its id.
    int id;
    // id is reassigned before each lookup, so at a break it still holds the id that failed; for
    // example, a missing btn_share_in_menu_talk stops here before indicator is searched.
    missingId: {
      id = R.id.btn_share_in_android_sharing;
      MaterialButton btnShareInAndroidSharing = ViewBindings.findChildViewById(rootView, id);
      if (btnShareInAndroidSharing == null) {
        break missingId;
      }

      id = R.id.btn_share_in_menu_talk;
      MaterialButton btnShareInMenuTalk = ViewBindings.findChildViewById(rootView, id);
      if (btnShareInMenuTalk == null) {
        break missingId;
      }

      id = R.id.indicator;
      CardView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view given to bind is not a ConstraintLayout.
      return new DialogFragmentSharingSelectorBinding((ConstraintLayout) rootView,
          btnShareInAndroidSharing, btnShareInMenuTalk, indicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
