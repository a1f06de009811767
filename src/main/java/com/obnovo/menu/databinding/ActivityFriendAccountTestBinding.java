/*
 * Keeps its root in the field rootView_, a public RelativeLayout that getRoot returns, null before
 * assignment.
 */
package com.obnovo.menu.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityFriendAccountTestBinding implements ViewBinding {
    public RelativeLayout rootView_;

    public RelativeLayout getRoot() {
        return this.rootView_;
    }
}
