/*
 * Holds the RelativeLayout root view of this binding and returns it from getRoot.
 */
package com.obnovo.menu.databinding;

import android.widget.RelativeLayout;

public final class ActivityShopShareToMenuTalkBinding {
  public RelativeLayout rootView;

  public RelativeLayout getRoot() {
    return rootView;
  }

}
