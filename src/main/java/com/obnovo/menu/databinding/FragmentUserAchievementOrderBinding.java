/*
 * Exposes a RelativeLayout, held in a public assignable field, as this ViewBinding's root view.
 */
package com.obnovo.menu.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class FragmentUserAchievementOrderBinding implements ViewBinding {
  public RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
