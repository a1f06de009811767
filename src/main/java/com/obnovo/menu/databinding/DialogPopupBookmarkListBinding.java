/*
 * Stores the LinearLayout root view and returns it from getRoot.
 */
package com.obnovo.menu.databinding;

import android.widget.LinearLayout;

public final class DialogPopupBookmarkListBinding {
  public LinearLayout rootView;

  public LinearLayout getRoot() {
    return rootView;
  }

}
