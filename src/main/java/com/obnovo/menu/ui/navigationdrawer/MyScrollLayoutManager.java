/*
 * LinearLayoutManager whose horizontal scrolling can be switched off, whose children default to
 * wrapping their width and filling the height, and whose smooth scroll picks between two
 * scrollers. smoothScrollToPosition builds both for the target, each pointing left or right from
 * the first visible position. It starts the fast one for targets at least two items back,
 * otherwise the two-step one, whose speed depends on how far the first child is offset.
 */
package com.obnovo.menu.ui.navigationdrawer;

import android.content.Context;
import android.graphics.PointF;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class MyScrollLayoutManager extends LinearLayoutManager {

    /**
     * When false, canScrollHorizontally reports no horizontal scrolling; the field is public, so
     * it can change without the setter.
     */
    public boolean enable_scroll = true;

    public MyScrollLayoutManager(Context context) {
        super(context);
    }

    /**
     * Adapter position of the child at view index 0, or 0 when nothing is laid out; both scrollers
     * use it for direction and speed choice.
     */
    public int getFirstVisiblePosition() {

        if (getChildCount() == 0) {

            return 0;
        }

        return getPosition(getChildAt(0));
    }

    public void setEnable_scroll(boolean enable){
        enable_scroll = enable;
    }

    @Override
    public boolean canScrollHorizontally() {
        return enable_scroll;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {

        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {

        // This is for two step scroll
        LinearSmoothScroller two_step_linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {

                // Targets before the first visible item give -1 (leftward), all others +1; only x
                // is set.
                int direction = targetPosition < getFirstVisiblePosition() ? -1 : 1;
                return new PointF(direction, 0);
            }

            @Override
            protected float calculateSpeedPerPixel(
                    DisplayMetrics displayMetrics) {

                // The returned value is milliseconds per pixel over a 360 dp span, so a larger
                // numerator is slower; at density 2, 300f / 720 px is about 0.42 ms per pixel.
                float postion_0_x = getChildAt(0).getX();
                if(getChildAt(1) != null){
                    float postion_1_x = getChildAt(1).getX();
                    // How far the first child is shifted, as a share of the gap between the first
                    // two children; x0 = -100 and x1 = 200 give -100 / -300, about 0.33.
                    float position_x_diff = postion_0_x / (postion_0_x - postion_1_x);

                    // Under half a gap, returning to the first visible item is slow (300) and
                    // other targets fast (150); above half, the speeds swap, and exactly 0.5 falls
                    // through to 250.
                    if(Math.abs(position_x_diff) < 0.5){
                        if(position == getFirstVisiblePosition()){
                            return 300f / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                    360f, displayMetrics);

                        }else{
                            return 150f / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                    360f, displayMetrics);
                        }
                    }else if(Math.abs(position_x_diff) > 0.5){
                        if(position == getFirstVisiblePosition()){
                            return 150f / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                    360f, displayMetrics);

                        }else{
                            return 300f / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                    360f, displayMetrics);
                        }
                    }
                }

                return 250f / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        360f, displayMetrics);
            }
        };

        two_step_linearSmoothScroller.setTargetPosition(position);

        // This is for fast scroll
        LinearSmoothScroller fast_linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {

                int direction = targetPosition < getFirstVisiblePosition() ? -1 : 1;
                return new PointF(direction, 0);
            }

            @Override
            protected float calculateSpeedPerPixel(
                    DisplayMetrics displayMetrics) {

                // 10 ms per 360 dp, far faster than the 150 to 300 of the two-step scroller.
                return 10f / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        360f, displayMetrics);
            }
        };

        fast_linearSmoothScroller.setTargetPosition(position);

        // First visible 5 with target 3 gives 2, so the fast scroller runs; forward targets give a
        // negative difference and use the two-step scroller.
        if(getFirstVisiblePosition()-position >= 2){
            startSmoothScroll(fast_linearSmoothScroller);
        }else{
            startSmoothScroll(two_step_linearSmoothScroller);
        }
    }
}
