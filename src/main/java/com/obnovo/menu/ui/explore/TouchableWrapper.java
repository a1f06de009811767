/*
 * A FrameLayout that watches every touch passing through it and hides or shows a map header on the
 * hosting MainPageActivity. A drag still moving more than 200 ms after the finger went down calls
 * hideMapHead. On release, a background thread waits 750 ms, then posts to a Handler bound to the
 * dispatching thread, which calls showMapHead if no new press has started. The press timestamps
 * and the pressNow flag are shared between touch dispatch and that posted runnable.
 */
package com.obnovo.menu.ui.explore;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.obnovo.menu.ui.main.MainPageActivity;

import java.util.Calendar;
import java.util.Date;

public class TouchableWrapper extends FrameLayout {

    /**
     * Times of the latest down and up events. The move branch and the delayed check measure
     * elapsed time against them.
     */
    public Date pressDownDate, pressUpDate;
    /**
     * True from down until up. The delayed runnable reads it so that a press starting during the
     * wait stops the header from being shown.
     */
    public boolean pressNow = false;
    /**
     * Cast to MainPageActivity on use, so this view must live in that activity.
     */
    public Context mContext;

    public TouchableWrapper(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressNow = true;
                pressDownDate = new Date();
                break;
            // Elapsed time is now minus the last down. For example, a move 250 ms after down gives
            // 250, which is above 200, so the header is hidden. Every later move repeats the call.
            case MotionEvent.ACTION_MOVE:
                pressNow = true;
                Date date = new Date();
                Calendar startCal = Calendar.getInstance();
                startCal.setTime(date);
                Calendar endCal = Calendar.getInstance();
                endCal.setTime(pressDownDate);
                long milliseconds1 = startCal.getTimeInMillis();
                long milliseconds2 = endCal.getTimeInMillis();
                long diff = milliseconds1 - milliseconds2;
                int longPressTime = (int) diff;
                if (longPressTime > 200){
                    ((MainPageActivity)mContext).hideMapHead();
                }
                break;
            case MotionEvent.ACTION_UP:
                pressNow = false;
                pressUpDate = new Date();

                // Created on the thread dispatching the touch, so the posted check runs there and
                // not on the sleeping thread.
                final Handler handler = new Handler();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(750);
                        } catch (InterruptedException e) {
                            String.valueOf(e.getMessage());
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                if (pressNow == false) {
                                    Date date = new Date();
                                    Calendar startCal = Calendar.getInstance();
                                    startCal.setTime(date);

                                    Calendar endCal = Calendar.getInstance();
                                    endCal.setTime(pressUpDate);

                                    long milliseconds1 = startCal.getTimeInMillis();
                                    long milliseconds2 = endCal.getTimeInMillis();
                                    long diff = milliseconds1 - milliseconds2;
                                    int longPressTime = (int) diff;

                                    // Measured from the latest up. If another release happened
                                    // during the wait, the gap is shorter and this check skips,
                                    // leaving the decision to that release's own thread.
                                    if (longPressTime > 750) {
                                        ((MainPageActivity) mContext).showMapHead();
                                    }
                                }
                            }
                        });
                    }
                }).start();
                break;
        }

        // The event is always passed on and super's result returned, so children still receive
        // every touch.
        return super.dispatchTouchEvent(event);
    }
}
