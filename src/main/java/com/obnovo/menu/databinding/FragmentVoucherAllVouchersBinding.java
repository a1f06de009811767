/*
 * Binds the fragment_voucher_all_vouchers layout, whose root is a SwipeRefreshLayout, to typed
 * fields for its pager, dots indicator, list, scroll view and empty-state views. inflate creates
 * the view tree and passes it to bind, which looks up each required child by id and builds the
 * binding only when every one is found. rootView and srlVouchersOfAll refer to the same object,
 * because the root is cast rather than looked up. A binding is never returned with a view absent;
 * bind throws instead.
 */
package com.obnovo.menu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.obnovo.menu.R;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

public final class FragmentVoucherAllVouchersBinding implements ViewBinding {
  /**
   * Same object as srlVouchersOfAll; getRoot returns it.
   */
  @NonNull
  public final SwipeRefreshLayout rootView;

  @NonNull
  public final DotsIndicator dotsLatestVoucherIndicator;

  @NonNull
  public final ImageView ivNoVoucher;

  @NonNull
  public final ConstraintLayout layoutNoVoucher;

  @NonNull
  public final ConstraintLayout layoutVoucherOfAll;

  @NonNull
  public final NestedScrollView nsvVouchersOfAll;

  @NonNull
  public final ViewPager2 pagerLatestVouchers;

  @NonNull
  public final RecyclerView rvVouchersOfAll;

  @NonNull
  public final SwipeRefreshLayout srlVouchersOfAll;

  @NonNull
  public final TextView tvLatestVouchers;

  @NonNull
  public final TextView tvNoVoucher;

  @NonNull
  public final TextView tvVouchersOfAll;

  /**
   * Stores the given views with no checks; bind is the path that verifies each one exists, so
   * direct callers take on that duty.
   */
  public FragmentVoucherAllVouchersBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull DotsIndicator dotsLatestVoucherIndicator, @NonNull ImageView ivNoVoucher,
      @NonNull ConstraintLayout layoutNoVoucher, @NonNull ConstraintLayout layoutVoucherOfAll,
      @NonNull NestedScrollView nsvVouchersOfAll, @NonNull ViewPager2 pagerLatestVouchers,
      @NonNull RecyclerView rvVouchersOfAll, @NonNull SwipeRefreshLayout srlVouchersOfAll,
      @NonNull TextView tvLatestVouchers, @NonNull TextView tvNoVoucher,
      @NonNull TextView tvVouchersOfAll) {
    this.rootView = rootView;
    this.dotsLatestVoucherIndicator = dotsLatestVoucherIndicator;
    this.ivNoVoucher = ivNoVoucher;
    this.layoutNoVoucher = layoutNoVoucher;
    this.layoutVoucherOfAll = layoutVoucherOfAll;
    this.nsvVouchersOfAll = nsvVouchersOfAll;
    this.pagerLatestVouchers = pagerLatestVouchers;
    this.rvVouchersOfAll = rvVouchersOfAll;
    this.srlVouchersOfAll = srlVouchersOfAll;
    this.tvLatestVouchers = tvLatestVouchers;
    this.tvNoVoucher = tvNoVoucher;
    this.tvVouchersOfAll = tvVouchersOfAll;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVoucherAllVouchersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the new view rather than parent, which bind requires, while
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_voucher_all_vouchers, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVoucherAllVouchersBinding bind(@NonNull View rootView) {
    // id always holds the most recently requested id, so after a break it names the view that was
    // not found.
    int id;
    // Each break leaves this labeled block and falls through to the throw below; only a run with
    // every view found reaches the return.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss; if both iv_no_voucher and
      // tv_no_voucher are absent, the error names only iv_no_voucher.
      id = R.id.dots_latest_voucher_indicator;
      // findChildViewById returns null when no child under rootView has this id; a view of another
      // type fails at this assignment with ClassCastException.
      DotsIndicator dotsLatestVoucherIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dotsLatestVoucherIndicator == null) {
        break missingId;
      }

      id = R.id.iv_no_voucher;
      ImageView ivNoVoucher = ViewBindings.findChildViewById(rootView, id);
      if (ivNoVoucher == null) {
        break missingId;
      }

      id = R.id.layout_no_voucher;
      ConstraintLayout layoutNoVoucher = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoVoucher == null) {
        break missingId;
      }

      id = R.id.layout_voucher_of_all;
      ConstraintLayout layoutVoucherOfAll = ViewBindings.findChildViewById(rootView, id);
      if (layoutVoucherOfAll == null) {
        break missingId;
      }

      id = R.id.nsv_vouchers_of_all;
      NestedScrollView nsvVouchersOfAll = ViewBindings.findChildViewById(rootView, id);
      if (nsvVouchersOfAll == null) {
        break missingId;
      }

      id = R.id.pager_latest_vouchers;
      ViewPager2 pagerLatestVouchers = ViewBindings.findChildViewById(rootView, id);
      if (pagerLatestVouchers == null) {
        break missingId;
      }

      id = R.id.rv_vouchers_of_all;
      RecyclerView rvVouchersOfAll = ViewBindings.findChildViewById(rootView, id);
      if (rvVouchersOfAll == null) {
        break missingId;
      }

      // No lookup here: the root is this view, so there is no null check and id keeps the previous
      // value.
      SwipeRefreshLayout srlVouchersOfAll = (SwipeRefreshLayout) rootView;

      id = R.id.tv_latest_vouchers;
      TextView tvLatestVouchers = ViewBindings.findChildViewById(rootView, id);
      if (tvLatestVouchers == null) {
        break missingId;
      }

      id = R.id.tv_no_voucher;
      TextView tvNoVoucher = ViewBindings.findChildViewById(rootView, id);
      if (tvNoVoucher == null) {
        break missingId;
      }

      id = R.id.tv_vouchers_of_all;
      TextView tvVouchersOfAll = ViewBindings.findChildViewById(rootView, id);
      if (tvVouchersOfAll == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameters; the three TextViews share a type,
      // so swapping them compiles but binds the wrong views.
      return new FragmentVoucherAllVouchersBinding((SwipeRefreshLayout) rootView,
          dotsLatestVoucherIndicator, ivNoVoucher, layoutNoVoucher, layoutVoucherOfAll,
          nsvVouchersOfAll, pagerLatestVouchers, rvVouchersOfAll, srlVouchersOfAll,
          tvLatestVouchers, tvNoVoucher, tvVouchersOfAll);
    }
    // getResourceName gives the full name, for example "com.obnovo.menu:id/tv_no_voucher", so
    // the exception points at the exact layout id that is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
