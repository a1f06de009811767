/*
 * Holds the RelativeLayout root of this fragment binding and returns it from getRoot.
 */
package com.obnovo.menu.databinding;

import android.widget.RelativeLayout;

public final class FragmentUserAchievementNewbieBinding {
  public RelativeLayout rootView;

  public RelativeLayout getRoot() {
    return rootView;
  }

}
