package com.obnovo.menu.ui.model;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The LinearLayoutManager of the app's lists, many of which sit inside a scroll view with nested
 * scrolling off: there it measures to its whole content, which LinearLayoutManager's auto-measure
 * does for a wrap_content RecyclerView.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
