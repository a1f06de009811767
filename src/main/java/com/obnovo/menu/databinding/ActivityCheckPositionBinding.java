/*
 * Exposes a LinearLayout root through ViewBinding; the public rootView field is returned directly
 * and starts null.
 */
package com.obnovo.menu.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityCheckPositionBinding implements ViewBinding {
    public LinearLayout rootView;

    public LinearLayout getRoot() {
        return this.rootView;
    }
}
