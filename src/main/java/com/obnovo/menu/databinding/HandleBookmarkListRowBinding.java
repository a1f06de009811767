/*
 * Wraps a RelativeLayout as a ViewBinding; getRoot returns rootView, which stays null until a
 * caller assigns it.
 */
package com.obnovo.menu.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class HandleBookmarkListRowBinding implements ViewBinding {
    public RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
