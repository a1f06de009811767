/*
 * Turns flings reported by a GestureDetector into next and previous callbacks. A fling is acted on
 * only when a listener is set. It must travel over 100 pixels horizontally, and at least as far
 * horizontally as vertically. A leftward move then calls flingToNext and a rightward one calls
 * flingToPrevious.
 */
package com.obnovo.menu.ui.ViewFlipper;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
    public OnFlingListener getOnFlingListener() {
        return mOnFlingListener;
    }

    public void setOnFlingListener(OnFlingListener onFlingListener) {
        mOnFlingListener = onFlingListener;
    }

    private OnFlingListener mOnFlingListener;

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                 float velocityY) {

        // Without a listener the base class decides, and it reports the fling as not handled.
        if (mOnFlingListener == null) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        final float x1 = e1.getX();
        final float x2 = e2.getX();
        final float y1 = e1.getY();
        final float y2 = e2.getY();
        Log.d("test", "fling");
        float diffX = x1 - x2;

        // Example: x1 = 400 and x2 = 250 give diffX = 150, which passes the threshold; with
        // vertical travel of 150 or less this is a left move, so flingToNext runs.
        if (Math.abs(diffX) > 100) {
            Log.d("test", "fling1");
            if (Math.abs(diffX) >= Math.abs(y1 - y2)) {
                if (x1 > x2) {
                    // left move
                    mOnFlingListener.flingToNext();
                }
                else {
                    // right move
                    mOnFlingListener.flingToPrevious();
                }
            }
        } else {
            // Short flings return false; longer but mostly vertical flings still return true, with
            // no callback.
            return false;
        }

        return true;
    }

    public interface OnFlingListener {
        void flingToPrevious();
        void flingToNext();
    }
}
