/*
 * The root here is a LinearLayout kept in the public rootView field; getRoot returns it as is,
 * null before assignment.
 */
package com.obnovo.menu.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TagviewItemBinding implements ViewBinding {
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
