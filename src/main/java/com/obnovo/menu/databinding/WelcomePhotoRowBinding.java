/*
 * ViewBinding for a RelativeLayout; getRoot returns the public rootView field, which nothing in
 * this class sets.
 */
package com.obnovo.menu.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class WelcomePhotoRowBinding implements ViewBinding {
  public RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
