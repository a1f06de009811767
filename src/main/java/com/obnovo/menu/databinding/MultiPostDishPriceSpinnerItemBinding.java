/*
 * getRoot returns the TextView held in the public rootView field; this binding has no inflate,
 * bind or child lookup.
 */
package com.obnovo.menu.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class MultiPostDishPriceSpinnerItemBinding implements ViewBinding {
  public TextView rootView;

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }
}
