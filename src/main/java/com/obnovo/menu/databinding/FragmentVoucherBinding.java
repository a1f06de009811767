/*
 * Binds the fragment_voucher layout, a ConstraintLayout root holding a tab strip and a ViewPager2,
 * to typed fields. inflate builds the tree and hands it to bind, which finds each child by id and
 * throws on the first one absent.
 */
package com.obnovo.menu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.obnovo.menu.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentVoucherBinding implements ViewBinding {
  /**
   * Same object as layoutVoucher, because bind casts the root into both.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout layoutTabs;

  @NonNull
  public final ConstraintLayout layoutVoucher;

  @NonNull
  public final ViewPager2 pagerVoucherMain;

  @NonNull
  public final TabLayout tabsVoucherMain;

  public FragmentVoucherBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layoutTabs, @NonNull ConstraintLayout layoutVoucher,
      @NonNull ViewPager2 pagerVoucherMain, @NonNull TabLayout tabsVoucherMain) {
    this.rootView = rootView;
    this.layoutTabs = layoutTabs;
    this.layoutVoucher = layoutVoucher;
    this.pagerVoucherMain = pagerVoucherMain;
    this.tabsVoucherMain = tabsVoucherMain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVoucherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the new view instead of parent while parent still provides layout
    // params; attachToParent with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.fragment_voucher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVoucherBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks out of this block with id set to its id; for example, if
    // pager_voucher_main is absent, layout_tabs has already passed and the message names
    // pager_voucher_main.
    missingId: {
      id = R.id.layout_tabs;
      ConstraintLayout layoutTabs = ViewBindings.findChildViewById(rootView, id);
      if (layoutTabs == null) {
        break missingId;
      }

      // The root serves as this view, so it needs no lookup and id is left unchanged.
      ConstraintLayout layoutVoucher = (ConstraintLayout) rootView;

      id = R.id.pager_voucher_main;
      ViewPager2 pagerVoucherMain = ViewBindings.findChildViewById(rootView, id);
      if (pagerVoucherMain == null) {
        break missingId;
      }

      id = R.id.tabs_voucher_main;
      TabLayout tabsVoucherMain = ViewBindings.findChildViewById(rootView, id);
      if (tabsVoucherMain == null) {
        break missingId;
      }

      return new FragmentVoucherBinding((ConstraintLayout) rootView, layoutTabs, layoutVoucher,
          pagerVoucherMain, tabsVoucherMain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
