/*
 * Declares the views of a voucher list card and one bindable Voucher, with inflate methods that
 * build the card from its layout resource. The subclass turns the voucher's fields, including its
 * status string, into the card's texts, image and a status badge whose visibility and color depend
 * on that status.
 */
package com.obnovo.menu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obnovo.menu.R;
import com.obnovo.menu.model.voucher.Voucher;

/**
 * Fields are final and set once by the constructor from views the subclass has already found.
 */
public abstract class ItemVoucherBinding extends ViewDataBinding {
  @NonNull
  public final CardView cvVoucherItem;

  /**
   * The two guidelines are layout anchors; the shown rebinding never changes them.
   */
  @NonNull
  public final Guideline guidelineVerticalEnd;

  @NonNull
  public final Guideline guidelineVerticalStart;

  @NonNull
  public final ImageView ivVoucherImage;

  @NonNull
  public final TextView tvVoucherRemark;

  @NonNull
  public final TextView tvVoucherRestaurantName;

  @NonNull
  public final TextView tvVoucherSubtitle;

  @NonNull
  public final TextView tvVoucherTitle;

  /**
   * Voucher last passed to setVoucher; getVoucher returns it, and it may be null.
   */
  @Bindable
  public Voucher mVoucher;

  public ItemVoucherBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cvVoucherItem, Guideline guidelineVerticalEnd, Guideline guidelineVerticalStart,
      ImageView ivVoucherImage, TextView tvVoucherRemark, TextView tvVoucherRestaurantName,
      TextView tvVoucherSubtitle, TextView tvVoucherTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cvVoucherItem = cvVoucherItem;
    this.guidelineVerticalEnd = guidelineVerticalEnd;
    this.guidelineVerticalStart = guidelineVerticalStart;
    this.ivVoucherImage = ivVoucherImage;
    this.tvVoucherRemark = tvVoucherRemark;
    this.tvVoucherRestaurantName = tvVoucherRestaurantName;
    this.tvVoucherSubtitle = tvVoucherSubtitle;
    this.tvVoucherTitle = tvVoucherTitle;
  }

  /**
   * Implementations accept null, which blanks the texts and leaves the status badge visible.
   */
  public abstract void setVoucher(@Nullable Voucher voucher);

  @Nullable
  public Voucher getVoucher() {
    return mVoucher;
  }

  /**
   * Delegates with DataBindingUtil's default component.
   */
  @NonNull
  public static ItemVoucherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates the voucher card layout with a caller-supplied component and casts the result to this
   * type.
   */
  @NonNull
  @Deprecated
  public static ItemVoucherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemVoucherBinding>inflateInternal(inflater, R.layout.item_voucher, root, attachToRoot, component);
  }
}
