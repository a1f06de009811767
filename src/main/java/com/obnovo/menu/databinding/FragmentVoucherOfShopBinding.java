/*
 * Wraps the voucher-of-shop layout, whose root view is itself the vouchers list, so neither
 * inflate nor bind needs any child lookup.
 */
package com.obnovo.menu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.obnovo.menu.R;

public final class FragmentVoucherOfShopBinding implements ViewBinding {
  @NonNull
  public final RecyclerView rootView;

  @NonNull
  public final RecyclerView rvVouchersOfShop;

  public FragmentVoucherOfShopBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView rvVouchersOfShop) {
    this.rootView = rootView;
    this.rvVouchersOfShop = rvVouchersOfShop;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVoucherOfShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_voucher_of_shop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root is the only view: a null root throws NullPointerException with the message rootView,
   * and a root that is not a RecyclerView throws ClassCastException.
   */
  @NonNull
  public static FragmentVoucherOfShopBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // rvVouchersOfShop and rootView end up as the same object, so either field reaches the list.
    RecyclerView rvVouchersOfShop = (RecyclerView) rootView;

    return new FragmentVoucherOfShopBinding((RecyclerView) rootView, rvVouchersOfShop);
  }
}
