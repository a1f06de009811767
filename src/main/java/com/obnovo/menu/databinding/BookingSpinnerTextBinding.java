/*
 * Holds the TextView that is this binding's root and returns it unchanged.
 */
package com.obnovo.menu.databinding;

import android.widget.TextView;

public final class BookingSpinnerTextBinding {
  public TextView rootView;

  public TextView getRoot() {
    return rootView;
  }

}
