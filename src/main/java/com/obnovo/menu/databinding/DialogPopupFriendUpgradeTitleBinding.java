/*
 * Implements ViewBinding by handing back the RelativeLayout currently stored in the public,
 * reassignable rootView field.
 */
package com.obnovo.menu.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class DialogPopupFriendUpgradeTitleBinding implements ViewBinding {
  public RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
