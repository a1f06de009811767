/*
 * getRoot hands back the public rootView RelativeLayout; nothing here assigns it, so it starts as
 * null.
 */
package com.obnovo.menu.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityFollowerBroadcastBinding implements ViewBinding {
    public RelativeLayout rootView;

    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
