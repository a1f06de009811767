/*
 * Keeps one public, mutable RelativeLayout as the root; getRoot returns it, null until it is set.
 */
package com.obnovo.menu.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityShopUserComeBinding implements ViewBinding {
  public RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
