/*
 * Binds the dialog_fragment_voucher_exchange layout, keeping its ConstraintLayout root, a
 * ViewPager2, a TabLayout, a TextView and a nested IncludeBottomSheetDialogIndicatorBinding for an
 * included sub-layout. inflate creates the tree unattached, attaches it on request, then delegates
 * to bind. bind resolves each child id in a fixed order and fails fast with the name of the first
 * absent one.
 */
package com.obnovo.menu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.obnovo.menu.R;
import com.google.android.material.tabs.TabLayout;

public final class DialogFragmentVoucherExchangeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final IncludeBottomSheetDialogIndicatorBinding includeIndicator;

  @NonNull
  public final ViewPager2 pagerVoucherConfirmation;

  @NonNull
  public final TabLayout tabsVoucherConfirmation;

  @NonNull
  public final TextView tvQrCodeVerificationTitle;

  public DialogFragmentVoucherExchangeBinding(@NonNull ConstraintLayout rootView,
      @NonNull IncludeBottomSheetDialogIndicatorBinding includeIndicator,
      @NonNull ViewPager2 pagerVoucherConfirmation, @NonNull TabLayout tabsVoucherConfirmation,
      @NonNull TextView tvQrCodeVerificationTitle) {
    this.rootView = rootView;
    this.includeIndicator = includeIndicator;
    this.pagerVoucherConfirmation = pagerVoucherConfirmation;
    this.tabsVoucherConfirmation = tabsVoucherConfirmation;
    this.tvQrCodeVerificationTitle = tvQrCodeVerificationTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentVoucherExchangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the inflated layout root; the parent, if requested,
    // is added to afterwards, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_fragment_voucher_exchange, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentVoucherExchangeBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its id.
    int id;
    missingId: {
      id = R.id.include_indicator;
      View includeIndicator = ViewBindings.findChildViewById(rootView, id);
      if (includeIndicator == null) {
        break missingId;
      }
      // The included view is wrapped in its own binding before the remaining lookups run, so if
      // that nested bind throws, it does so before pager, tabs or title are checked.
      IncludeBottomSheetDialogIndicatorBinding binding_includeIndicator = IncludeBottomSheetDialogIndicatorBinding.bind(includeIndicator);

      id = R.id.pager_voucher_confirmation;
      // Lookup order decides which id is reported: if both the pager and the tabs were absent,
      // only pager_voucher_confirmation is named.
      ViewPager2 pagerVoucherConfirmation = ViewBindings.findChildViewById(rootView, id);
      if (pagerVoucherConfirmation == null) {
        break missingId;
      }

      id = R.id.tabs_voucher_confirmation;
      TabLayout tabsVoucherConfirmation = ViewBindings.findChildViewById(rootView, id);
      if (tabsVoucherConfirmation == null) {
        break missingId;
      }

      id = R.id.tv_qr_code_verification_title;
      TextView tvQrCodeVerificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvQrCodeVerificationTitle == null) {
        break missingId;
      }

      // The root passed to bind must be a ConstraintLayout, or this cast throws
      // ClassCastException.
      return new DialogFragmentVoucherExchangeBinding((ConstraintLayout) rootView,
          binding_includeIndicator, pagerVoucherConfirmation, tabsVoucherConfirmation,
          tvQrCodeVerificationTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName turns the numeric id into its full resource name for the message; the thrown
    // type is NullPointerException, not a lookup-specific exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
