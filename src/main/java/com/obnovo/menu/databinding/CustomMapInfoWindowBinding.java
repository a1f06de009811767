/*
 * Holds a public LinearLayout as the binding root; getRoot returns it, null until assigned.
 */
package com.obnovo.menu.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class CustomMapInfoWindowBinding implements ViewBinding {
  public LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
