/*
 * Holds direct references to the manual voucher confirmation screen's views, looked up once from
 * the inflated layout. inflate creates the view tree and passes it to bind. bind finds each
 * required child by id and throws an exception naming the first one it cannot find. The resulting
 * object then just hands out the root and its five children.
 */
package com.obnovo.menu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnovo.menu.R;
import com.fraggjkee.smsconfirmationview.SmsConfirmationView;
import com.google.android.material.button.MaterialButton;

public final class FragmentVoucherManualConfirmationBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnConfirm;

  @NonNull
  public final ProgressBar pbVoucherExchangeLoading;

  @NonNull
  public final SmsConfirmationView pinCodesConfirmation;

  @NonNull
  public final TextView tvVoucherExchangeError;

  @NonNull
  public final TextView tvVoucherManualConfirmationDescription;

  public FragmentVoucherManualConfirmationBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnConfirm, @NonNull ProgressBar pbVoucherExchangeLoading,
      @NonNull SmsConfirmationView pinCodesConfirmation,
      @NonNull TextView tvVoucherExchangeError,
      @NonNull TextView tvVoucherManualConfirmationDescription) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.pbVoucherExchangeLoading = pbVoucherExchangeLoading;
    this.pinCodesConfirmation = pinCodesConfirmation;
    this.tvVoucherExchangeError = tvVoucherExchangeError;
    this.tvVoucherManualConfirmationDescription = tvVoucherManualConfirmationDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching, so layout params still come from parent, then adds the view itself
   * when attachToParent is true. In that case parent must not be null, or addView throws
   * NullPointerException.
   */
  @NonNull
  public static FragmentVoucherManualConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_voucher_manual_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each id is assigned before its lookup, so when a lookup returns null and the block is exited,
   * id still holds the missing view's id and the message names it. Lookups run in field order, so
   * only the first missing view is reported.
   */
  @NonNull
  public static FragmentVoucherManualConfirmationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnConfirm;
      MaterialButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.pbVoucherExchangeLoading;
      ProgressBar pbVoucherExchangeLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbVoucherExchangeLoading == null) {
        break missingId;
      }

      id = R.id.pinCodesConfirmation;
      SmsConfirmationView pinCodesConfirmation = ViewBindings.findChildViewById(rootView, id);
      if (pinCodesConfirmation == null) {
        break missingId;
      }

      id = R.id.tvVoucherExchangeError;
      TextView tvVoucherExchangeError = ViewBindings.findChildViewById(rootView, id);
      if (tvVoucherExchangeError == null) {
        break missingId;
      }

      id = R.id.tvVoucherManualConfirmationDescription;
      TextView tvVoucherManualConfirmationDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvVoucherManualConfirmationDescription == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; a layout whose root is another type fails here with
      // ClassCastException.
      return new FragmentVoucherManualConfirmationBinding((ConstraintLayout) rootView, btnConfirm,
          pbVoucherExchangeLoading, pinCodesConfirmation, tvVoucherExchangeError,
          tvVoucherManualConfirmationDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
