/*
 * Declares the data-binding class for fragment_voucher_detail, exposing each view of the layout as
 * a final field plus two bound variables, a Voucher and a VoucherDetailViewModel. The class is
 * abstract: setVoucher and setViewModel have no body here, so a concrete subclass decides how
 * values reach mVoucher and mViewModel and how the views refresh, while the getters only read
 * those fields. Instances are created through inflate, which delegates to
 * ViewDataBinding.inflateInternal with a binding component, either the default one or one the
 * caller supplies.
 */
package com.obnovo.menu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obnovo.menu.R;
import com.obnovo.menu.model.voucher.Voucher;
import com.obnovo.menu.ui.voucher.viewmodel.VoucherDetailViewModel;
import com.google.android.material.button.MaterialButton;

public abstract class FragmentVoucherDetailBinding extends ViewDataBinding {
  /**
   * A ConstraintLayout Barrier places itself at the outermost edge of the views it references, so
   * views constrained to it follow whichever of those extends furthest.
   */
  @NonNull
  public final Barrier barrierBelowLayoutRemainingAndExchange;

  @NonNull
  public final MaterialButton btnExchange;

  @NonNull
  public final CardView cvBackground;

  @NonNull
  public final CardView cvVoucherStatus;

  /**
   * Typed as plain View, so only View methods such as setVisibility are available without a cast.
   */
  @NonNull
  public final View dividerDescriptionTop;

  @NonNull
  public final View dividerTitle;

  @NonNull
  public final View dividerVoucherDescriptionBottom;

  /**
   * Guidelines are ConstraintLayout helpers that draw nothing and only anchor other views;
   * changing one's offset at runtime moves every view constrained to it.
   */
  @NonNull
  public final Guideline guidelineExchangedHorizontal;

  @NonNull
  public final Guideline guidelineRemainingAndExchangedVertical;

  @NonNull
  public final Guideline guidelineRemainingHorizontal;

  @NonNull
  public final Guideline guidelineVerticalDividerLength;

  @NonNull
  public final Guideline guidelineVerticalEnd;

  @NonNull
  public final Guideline guidelineVerticalStart;

  @NonNull
  public final ImageView ivHighlightRedTriangle;

  @NonNull
  public final ImageView ivVoucherImage;

  @NonNull
  public final ImageView ivVoucherStatus;

  @NonNull
  public final ConstraintLayout layoutConstraintForCvBackground;

  @NonNull
  public final ConstraintLayout layoutExchanged;

  @NonNull
  public final ConstraintLayout layoutLoading;

  @NonNull
  public final ConstraintLayout layoutRemaining;

  @NonNull
  public final ConstraintLayout layoutRemainingAndExchanged;

  @NonNull
  public final CoordinatorLayout layoutRootCoordinator;

  @NonNull
  public final ConstraintLayout layoutShopDetail;

  @NonNull
  public final ConstraintLayout layoutVoucherDetail;

  @NonNull
  public final LinearLayout layoutVoucherStatus;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final ScrollView svVoucherDetail;

  @NonNull
  public final TextView tvDescriptionForNotice;

  @NonNull
  public final TextView tvDescriptionForOfficialReminder;

  @NonNull
  public final TextView tvExchangedCount;

  @NonNull
  public final TextView tvExchangedTitle;

  @NonNull
  public final TextView tvRemainingCount;

  @NonNull
  public final TextView tvRemainingTitle;

  @NonNull
  public final TextView tvShopInfoAddress;

  @NonNull
  public final TextView tvShopInfoName;

  @NonNull
  public final TextView tvShopInfoPhoneNumber;

  @NonNull
  public final TextView tvStoreUserName;

  @NonNull
  public final TextView tvTitleForNotice;

  @NonNull
  public final TextView tvTitleForOfficialReminder;

  @NonNull
  public final TextView tvVoucherDetail;

  @NonNull
  public final TextView tvVoucherDetailTitle;

  @NonNull
  public final TextView tvVoucherExpireDate;

  @NonNull
  public final TextView tvVoucherExpireDateTitle;

  @NonNull
  public final TextView tvVoucherStatus;

  @NonNull
  public final TextView tvVoucherTitle;

  @NonNull
  public final TextView tvWarning;

  /**
   * Backs getVoucher; stays null until a value is stored, and as a public field it can also be
   * written directly, which bypasses setVoucher.
   */
  public Voucher mVoucher;

  /**
   * Backs getViewModel, with the same null default and direct-write behaviour as mVoucher.
   */
  public VoucherDetailViewModel mViewModel;

  /**
   * _bindingComponent, _root and _localFieldCount go to ViewDataBinding; the remaining arguments
   * are stored unchanged in declaration order. Many share a type, such as the nineteen TextViews,
   * so swapping two arguments compiles yet wires the wrong view to a field.
   */
  public FragmentVoucherDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier barrierBelowLayoutRemainingAndExchange, MaterialButton btnExchange,
      CardView cvBackground, CardView cvVoucherStatus, View dividerDescriptionTop,
      View dividerTitle, View dividerVoucherDescriptionBottom,
      Guideline guidelineExchangedHorizontal, Guideline guidelineRemainingAndExchangedVertical,
      Guideline guidelineRemainingHorizontal, Guideline guidelineVerticalDividerLength,
      Guideline guidelineVerticalEnd, Guideline guidelineVerticalStart,
      ImageView ivHighlightRedTriangle, ImageView ivVoucherImage, ImageView ivVoucherStatus,
      ConstraintLayout layoutConstraintForCvBackground, ConstraintLayout layoutExchanged,
      ConstraintLayout layoutLoading, ConstraintLayout layoutRemaining,
      ConstraintLayout layoutRemainingAndExchanged, CoordinatorLayout layoutRootCoordinator,
      ConstraintLayout layoutShopDetail, ConstraintLayout layoutVoucherDetail,
      LinearLayout layoutVoucherStatus, ProgressBar pbLoading, ScrollView svVoucherDetail,
      TextView tvDescriptionForNotice, TextView tvDescriptionForOfficialReminder,
      TextView tvExchangedCount, TextView tvExchangedTitle, TextView tvRemainingCount,
      TextView tvRemainingTitle, TextView tvShopInfoAddress, TextView tvShopInfoName,
      TextView tvShopInfoPhoneNumber, TextView tvStoreUserName, TextView tvTitleForNotice,
      TextView tvTitleForOfficialReminder, TextView tvVoucherDetail,
      TextView tvVoucherDetailTitle, TextView tvVoucherExpireDate,
      TextView tvVoucherExpireDateTitle, TextView tvVoucherStatus, TextView tvVoucherTitle,
      TextView tvWarning) {
    // Java requires the super call first; it hands the component, root view and local field count
    // to ViewDataBinding before any field here is set.
    super(_bindingComponent, _root, _localFieldCount);
    this.barrierBelowLayoutRemainingAndExchange = barrierBelowLayoutRemainingAndExchange;
    this.btnExchange = btnExchange;
    this.cvBackground = cvBackground;
    this.cvVoucherStatus = cvVoucherStatus;
    this.dividerDescriptionTop = dividerDescriptionTop;
    this.dividerTitle = dividerTitle;
    this.dividerVoucherDescriptionBottom = dividerVoucherDescriptionBottom;
    this.guidelineExchangedHorizontal = guidelineExchangedHorizontal;
    this.guidelineRemainingAndExchangedVertical = guidelineRemainingAndExchangedVertical;
    this.guidelineRemainingHorizontal = guidelineRemainingHorizontal;
    this.guidelineVerticalDividerLength = guidelineVerticalDividerLength;
    this.guidelineVerticalEnd = guidelineVerticalEnd;
    this.guidelineVerticalStart = guidelineVerticalStart;
    this.ivHighlightRedTriangle = ivHighlightRedTriangle;
    this.ivVoucherImage = ivVoucherImage;
    this.ivVoucherStatus = ivVoucherStatus;
    this.layoutConstraintForCvBackground = layoutConstraintForCvBackground;
    this.layoutExchanged = layoutExchanged;
    this.layoutLoading = layoutLoading;
    this.layoutRemaining = layoutRemaining;
    this.layoutRemainingAndExchanged = layoutRemainingAndExchanged;
    this.layoutRootCoordinator = layoutRootCoordinator;
    this.layoutShopDetail = layoutShopDetail;
    this.layoutVoucherDetail = layoutVoucherDetail;
    this.layoutVoucherStatus = layoutVoucherStatus;
    this.pbLoading = pbLoading;
    this.svVoucherDetail = svVoucherDetail;
    this.tvDescriptionForNotice = tvDescriptionForNotice;
    this.tvDescriptionForOfficialReminder = tvDescriptionForOfficialReminder;
    this.tvExchangedCount = tvExchangedCount;
    this.tvExchangedTitle = tvExchangedTitle;
    this.tvRemainingCount = tvRemainingCount;
    this.tvRemainingTitle = tvRemainingTitle;
    this.tvShopInfoAddress = tvShopInfoAddress;
    this.tvShopInfoName = tvShopInfoName;
    this.tvShopInfoPhoneNumber = tvShopInfoPhoneNumber;
    this.tvStoreUserName = tvStoreUserName;
    this.tvTitleForNotice = tvTitleForNotice;
    this.tvTitleForOfficialReminder = tvTitleForOfficialReminder;
    this.tvVoucherDetail = tvVoucherDetail;
    this.tvVoucherDetailTitle = tvVoucherDetailTitle;
    this.tvVoucherExpireDate = tvVoucherExpireDate;
    this.tvVoucherExpireDateTitle = tvVoucherExpireDateTitle;
    this.tvVoucherStatus = tvVoucherStatus;
    this.tvVoucherTitle = tvVoucherTitle;
    this.tvWarning = tvWarning;
  }

  /**
   * Abstract, so each concrete binding supplies the storing and any view refresh; null is
   * accepted, as the annotation states.
   */
  public abstract void setVoucher(@Nullable Voucher voucher);

  /**
   * Returns null until a value has been stored in mVoucher.
   */
  @Nullable
  public Voucher getVoucher() {
    return mVoucher;
  }

  /**
   * Same contract as setVoucher, applied to the view model.
   */
  public abstract void setViewModel(@Nullable VoucherDetailViewModel viewModel);

  @Nullable
  public VoucherDetailViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses DataBindingUtil.getDefaultComponent(), which is null unless the app has registered one
   * with setDefaultComponent.
   */
  @NonNull
  public static FragmentVoucherDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated overload that takes an explicit binding component and forwards it unchanged to
   * inflateInternal.
   */
  @Deprecated
  @NonNull
  public static FragmentVoucherDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_voucher_detail through DataBindingUtil and
    // returns an instance of a concrete subclass, since this class is abstract; attachToParent is
    // passed through rather than handled with addView as the view-binding classes do.
    return ViewDataBinding.<FragmentVoucherDetailBinding>inflateInternal(inflater, R.layout.fragment_voucher_detail, parent, attachToParent, component);
  }
}
