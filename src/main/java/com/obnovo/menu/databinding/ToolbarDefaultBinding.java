/*
 * ViewBinding for a Toolbar; getRoot returns the public rootView field as is, and it stays null
 * until it is assigned from outside.
 */
package com.obnovo.menu.databinding;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

public final class ToolbarDefaultBinding implements ViewBinding {
  public Toolbar rootView;

  @Override
  public Toolbar getRoot() {
    return rootView;
  }
}
