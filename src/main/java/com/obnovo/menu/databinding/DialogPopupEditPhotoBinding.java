/*
 * Implements ViewBinding by handing back the LinearLayout currently stored in the public rootView
 * field.
 */
package com.obnovo.menu.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class DialogPopupEditPhotoBinding implements ViewBinding {
  public LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
