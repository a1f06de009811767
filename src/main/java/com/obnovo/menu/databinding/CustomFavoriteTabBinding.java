/*
 * getRoot returns the public TextView field rootView directly, so the root is a single TextView,
 * null by default.
 */
package com.obnovo.menu.databinding;

import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class CustomFavoriteTabBinding implements ViewBinding {
  public TextView rootView;

  @Override
  public TextView getRoot() {
    return rootView;
  }
}
