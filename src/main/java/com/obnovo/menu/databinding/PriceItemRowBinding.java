/*
 * Holds a RelativeLayout root in the public rootView field; getRoot returns it as is, null until
 * something sets it.
 */
package com.obnovo.menu.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PriceItemRowBinding implements ViewBinding {
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
