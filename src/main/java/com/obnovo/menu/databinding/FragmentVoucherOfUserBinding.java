/*
 * Binds the user's voucher screen: a tab row, a pager, a container layout and an included
 * empty-state layout, all looked up under a LinearLayout root. inflate builds the tree and calls
 * bind. bind checks each required child in turn and throws naming the first missing id. The
 * included layout gets its own nested binding, reached through layoutNoItemOnVouchersOfUser.
 */
package com.obnovo.menu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.obnovo.menu.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentVoucherOfUserBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final IncludeNoItemOnVouchersOfUserBinding layoutNoItemOnVouchersOfUser;

  @NonNull
  public final LinearLayout layoutTabs;

  @NonNull
  public final ConstraintLayout layoutVoucherOfUser;

  @NonNull
  public final ViewPager2 pagerVouchersOfUser;

  @NonNull
  public final TabLayout tabsVouchersOfUser;

  public FragmentVoucherOfUserBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeNoItemOnVouchersOfUserBinding layoutNoItemOnVouchersOfUser,
      @NonNull LinearLayout layoutTabs, @NonNull ConstraintLayout layoutVoucherOfUser,
      @NonNull ViewPager2 pagerVouchersOfUser, @NonNull TabLayout tabsVouchersOfUser) {
    this.rootView = rootView;
    this.layoutNoItemOnVouchersOfUser = layoutNoItemOnVouchersOfUser;
    this.layoutTabs = layoutTabs;
    this.layoutVoucherOfUser = layoutVoucherOfUser;
    this.pagerVouchersOfUser = pagerVouchersOfUser;
    this.tabsVouchersOfUser = tabsVouchersOfUser;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached and then adds the root to parent only when attachToParent is true, so parent
   * must be non-null in that case.
   */
  @NonNull
  public static FragmentVoucherOfUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_voucher_of_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The include's root is found by id here and then resolved by
   * IncludeNoItemOnVouchersOfUserBinding.bind before the remaining ids of this layout are checked.
   * Lookups stop at the first null, and id keeps that view's id for the message.
   */
  @NonNull
  public static FragmentVoucherOfUserBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layoutNoItemOnVouchersOfUser;
      View layoutNoItemOnVouchersOfUser = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoItemOnVouchersOfUser == null) {
        break missingId;
      }
      IncludeNoItemOnVouchersOfUserBinding binding_layoutNoItemOnVouchersOfUser = IncludeNoItemOnVouchersOfUserBinding.bind(layoutNoItemOnVouchersOfUser);

      id = R.id.layoutTabs;
      LinearLayout layoutTabs = ViewBindings.findChildViewById(rootView, id);
      if (layoutTabs == null) {
        break missingId;
      }

      id = R.id.layoutVoucherOfUser;
      ConstraintLayout layoutVoucherOfUser = ViewBindings.findChildViewById(rootView, id);
      if (layoutVoucherOfUser == null) {
        break missingId;
      }

      id = R.id.pagerVouchersOfUser;
      ViewPager2 pagerVouchersOfUser = ViewBindings.findChildViewById(rootView, id);
      if (pagerVouchersOfUser == null) {
        break missingId;
      }

      id = R.id.tabsVouchersOfUser;
      TabLayout tabsVouchersOfUser = ViewBindings.findChildViewById(rootView, id);
      if (tabsVouchersOfUser == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; any other root type throws ClassCastException.
      return new FragmentVoucherOfUserBinding((LinearLayout) rootView,
          binding_layoutNoItemOnVouchersOfUser, layoutTabs, layoutVoucherOfUser, pagerVouchersOfUser,
          tabsVouchersOfUser);
    }
    // Reached only through break missingId. id then holds the first view that was not found, and
    // getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
