/*
 * Binds the activity_voucher layout. Both inflate overloads build the view tree and pass its root
 * to bind. bind looks up seven required children by id, and the constructor stores them in final
 * fields beside the ConstraintLayout root, which getRoot returns. Any binding that inflate or bind
 * returns therefore has every child field non-null. When a child is absent, bind throws a
 * NullPointerException whose message names that child's resource.
 */
package com.obnovo.menu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnovo.menu.R;

public final class ActivityVoucherBinding implements ViewBinding {
  /**
   * This is the layout root. bind casts the view it is given to ConstraintLayout, so a root of any
   * other type fails with a ClassCastException.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnShare;

  @NonNull
  public final ConstraintLayout layoutToolbarItem;

  @NonNull
  public final Toolbar menuToolbar;

  @NonNull
  public final FragmentContainerView navVoucherFragmentContainer;

  @NonNull
  public final TextView tvToolbarCountdown;

  @NonNull
  public final TextView tvToolbarTitle;

  /**
   * The constructor stores the views without checking them. Only the path through bind guarantees
   * that each one was actually found.
   */
  public ActivityVoucherBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton btnBack,
      @NonNull ImageButton btnShare, @NonNull ConstraintLayout layoutToolbarItem,
      @NonNull Toolbar menuToolbar, @NonNull FragmentContainerView navVoucherFragmentContainer,
      @NonNull TextView tvToolbarCountdown, @NonNull TextView tvToolbarTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnShare = btnShare;
    this.layoutToolbarItem = layoutToolbarItem;
    this.menuToolbar = menuToolbar;
    this.navVoucherFragmentContainer = navVoucherFragmentContainer;
    this.tvToolbarCountdown = tvToolbarCountdown;
    this.tvToolbarTitle = tvToolbarTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVoucherBinding inflate(@NonNull LayoutInflater inflater) {
    // The parent is null, so the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVoucherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is always false here. With true, LayoutInflater would return the parent
    // instead of the new root, and bind would then search the wrong view. A non-null parent still
    // supplies layout params for the root.
    View root = inflater.inflate(R.layout.activity_voucher, parent, false);
    // Attaching needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVoucherBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      // Children are checked in this order, and the first one missing decides the message. For
      // example, if btn_share and tv_toolbar_title are both absent, only btn_share is reported.
      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_share;
      ImageButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.layout_toolbar_item;
      ConstraintLayout layoutToolbarItem = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbarItem == null) {
        break missingId;
      }

      id = R.id.menu_toolbar;
      Toolbar menuToolbar = ViewBindings.findChildViewById(rootView, id);
      if (menuToolbar == null) {
        break missingId;
      }

      id = R.id.nav_voucher_fragment_container;
      FragmentContainerView navVoucherFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (navVoucherFragmentContainer == null) {
        break missingId;
      }

      id = R.id.tv_toolbar_countdown;
      TextView tvToolbarCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarCountdown == null) {
        break missingId;
      }

      id = R.id.tv_toolbar_title;
      TextView tvToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarTitle == null) {
        break missingId;
      }

      // This line is reached only after all seven lookups succeed. The cast also requires the root
      // view to be a ConstraintLayout.
      return new ActivityVoucherBinding((ConstraintLayout) rootView, btnBack, btnShare,
          layoutToolbarItem, menuToolbar, navVoucherFragmentContainer, tvToolbarCountdown,
          tvToolbarTitle);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
