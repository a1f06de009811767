/*
 * RecyclerView that keeps all three base constructors and only damps horizontal flings.
 */
package com.obnovo.menu.ui.navigationdrawer;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;

public class MyRecyclerView extends RecyclerView {
    public MyRecyclerView (Context context)
    {
        super(context);
    }

    public MyRecyclerView (Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MyRecyclerView (Context context, AttributeSet attrs, int defStyle)
    {
        super( context, attrs, defStyle);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Only a tenth of the horizontal velocity reaches the base fling, truncated toward zero;
        // 2000 becomes 200 and 9 becomes 0, while vertical velocity is unchanged.
        return super.fling((int)(velocityX * 0.1), velocityY);
    }
}
