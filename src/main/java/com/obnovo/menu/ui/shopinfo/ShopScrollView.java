/*
 * Scroll view that, while scrolling is off, refuses to intercept a gesture that goes down in the
 * top 240sp band of the screen, leaving it to the children. setScroll switches this off or on, and
 * all other events go through the parent class's interception.
 */
package com.obnovo.menu.ui.shopinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.obnovo.menu.ui.post.ObservableScrollView;

public class ShopScrollView extends ObservableScrollView {

    private Context mContext;
    private boolean boolScroll = false;

    public ShopScrollView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        this.mContext = mContext;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        int action = ev.getAction();

        // Touches starting in the top area are left to the children unless scrolling is enabled
        if(action == MotionEvent.ACTION_DOWN && !boolScroll &&
                ev.getRawY() < (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 240, mContext.getResources().getDisplayMetrics())){
            // getRawY is measured from the top of the screen, not from this view; 240sp at a scale
            // of 3 is 720px. Only the down event is declined here, so later move events of the
            // same gesture still reach super, which may intercept them.
            return  false;
        }else{
            return super.onInterceptTouchEvent(ev);
        }
    }

    public void setScroll(boolean input){

        boolScroll = input;
    }
}
