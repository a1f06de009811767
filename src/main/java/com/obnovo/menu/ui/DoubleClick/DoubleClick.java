/*
 * Turns clicks on a view into either a single-click or a double-click callback. Each click raises
 * a shared counter and posts a check that runs after the interval. The first check to run reports
 * one click or more, then zeroes the counter, so any later checks find 0 and do nothing.
 */
package com.obnovo.menu.ui.DoubleClick;

import android.os.Handler;
import android.view.View;

/**
 * 雙擊Listener
 * 使用方法 :  view.setOnClickListener(new DoubleClick(this));
 */
public class DoubleClick implements View.OnClickListener {

    private final Handler mHandler = new Handler();
    private long DOUBLE_CLICK_INTERVAL;
    private final DoubleClickListener doubleClickListener;
    private int clicks;
    private boolean isBusy = false;

    public DoubleClick(DoubleClickListener doubleClickListener, long DOUBLE_CLICK_INTERVAL) {
        this.doubleClickListener = doubleClickListener;
        this.DOUBLE_CLICK_INTERVAL = DOUBLE_CLICK_INTERVAL;
    }

    public DoubleClick(DoubleClickListener doubleClickListener) {
        this(doubleClickListener, 400);
        DOUBLE_CLICK_INTERVAL = 400;
    }

    @Override
    public void onClick(final View view) {

        if (!isBusy) {
            isBusy = true;
            clicks++;
            // Example at 400 ms: clicks at 0 and 250 ms make the first check run at 400 with
            // clicks 2, which fires onDoubleClick; the check posted at 250 runs at 650, sees 0 and
            // fires nothing.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (clicks >= 2) doubleClickListener.onDoubleClick(view);
                    if (clicks == 1) doubleClickListener.onSingleClick(view);

                    clicks = 0;
                }
            }, DOUBLE_CLICK_INTERVAL);

            isBusy = false;
        }


    }
}
