/*
 * getRoot hands back whatever RelativeLayout sits in the public rootView_ field, so it returns
 * null until something assigns it.
 */
package com.obnovo.menu.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class MapScrollItemBinding implements ViewBinding {
  public RelativeLayout rootView_;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView_;
  }
}
