/*
 * A GridView that measures to the full height of all its rows, so it does not scroll on its own.
 */
package com.obnovo.menu.ui.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView {
    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int mW, int mH)
    {
        // Measure with an unbounded height so every row is shown
        int expandSpec = MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST);
        // Only the height spec is replaced; the width spec from the parent passes through, and
        // AT_MOST lets the grid size itself to its content.
        super.onMeasure(mW, expandSpec);
    }
}
