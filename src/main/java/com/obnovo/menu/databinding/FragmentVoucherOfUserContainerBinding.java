/*
 * Binds a LinearLayout screen that holds the user's voucher list and an included empty-state
 * layout. bind looks up each child by id, wraps the include in its own nested binding, and throws
 * naming the first missing id. inflate builds the tree and delegates to bind.
 */
package com.obnovo.menu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnovo.menu.R;

public final class FragmentVoucherOfUserContainerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final IncludeNoItemOnVouchersOfUserBinding layoutNoItemOnVouchersOfUserContainer;

  @NonNull
  public final RecyclerView rvVoucherOfUserContainer;

  public FragmentVoucherOfUserContainerBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeNoItemOnVouchersOfUserBinding layoutNoItemOnVouchersOfUserContainer,
      @NonNull RecyclerView rvVoucherOfUserContainer) {
    this.rootView = rootView;
    this.layoutNoItemOnVouchersOfUserContainer = layoutNoItemOnVouchersOfUserContainer;
    this.rvVoucherOfUserContainer = rvVoucherOfUserContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVoucherOfUserContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and then adds the root to parent only when attachToParent is true, so
    // parent must be non-null in that case.
    View root = inflater.inflate(R.layout.fragment_voucher_of_user_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The include is found and bound before the list id is checked, so a missing include is reported
   * even when the list is also absent.
   */
  @NonNull
  public static FragmentVoucherOfUserContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layoutNoItemOnVouchersOfUserContainer;
      View layoutNoItemOnVouchersOfUserContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoItemOnVouchersOfUserContainer == null) {
        break missingId;
      }
      IncludeNoItemOnVouchersOfUserBinding binding_layoutNoItemOnVouchersOfUserContainer = IncludeNoItemOnVouchersOfUserBinding.bind(layoutNoItemOnVouchersOfUserContainer);

      id = R.id.rvVoucherOfUserContainer;
      RecyclerView rvVoucherOfUserContainer = ViewBindings.findChildViewById(rootView, id);
      if (rvVoucherOfUserContainer == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; any other root type throws ClassCastException.
      return new FragmentVoucherOfUserContainerBinding((LinearLayout) rootView,
          binding_layoutNoItemOnVouchersOfUserContainer, rvVoucherOfUserContainer);
    }
    // id still holds the first id whose lookup returned null, and its resource name goes into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
