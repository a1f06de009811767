/*
 * getRoot returns the public RelativeLayout field rootView_ as is; it stays null until a caller
 * assigns it.
 */
package com.obnovo.menu.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ChatShowSelectUserRowItemBinding implements ViewBinding {
  public RelativeLayout rootView_;

  @Override
  public RelativeLayout getRoot() {
    return rootView_;
  }
}
