/*
 * A RecyclerView that differs from the stock widget only in slowing vertical flings; its three
 * constructors pass straight through to the superclass.
 */
package com.obnovo.menu.ui.explore;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;

public class ExplorePhotoRecyclerView extends RecyclerView {

    public ExplorePhotoRecyclerView(Context context) {
        super(context);
    }

    public ExplorePhotoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExplorePhotoRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The int cast truncates toward zero, so a velocityY of 3001 becomes 1500 and -3001 becomes
     * -1500, while velocityX passes through unchanged.
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        //reduce vertical fling speed to half.
        return super.fling(velocityX, (int) (velocityY*.5));
    }
}
