/*
 * A FrameLayout that watches touches passing through it without consuming them. It records when a
 * press starts. While the finger moves more than 200 ms after that, it asks the host activity to
 * hide the bookmark map header. The host is cast to BookmarkSearchActivity or
 * BookmarkDetailActivity depending on boolSearch, so it must be that activity type.
 */
package com.obnovo.menu.ui.bookmark;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.Calendar;
import java.util.Date;

public class BookmarkTouchableWrapper extends FrameLayout {

    public Context mContext;
    public Date pressDownDate;
    public boolean boolSearch;

    public BookmarkTouchableWrapper(Context context, boolean boolSearch) {
        super(context);
        this.mContext = context;
        this.boolSearch = boolSearch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Start time of the current press. ACTION_MOVE reads it, so a move has to follow a
                // down.
                pressDownDate = new Date();

                break;
            case MotionEvent.ACTION_MOVE:
                Date endDate = new Date();
                Calendar c1 = Calendar.getInstance();
                c1.setTime(endDate);
                Calendar c2 = Calendar.getInstance();
                c2.setTime(pressDownDate);

                long l1 = c1.getTimeInMillis();
                long l2 = c2.getTimeInMillis();
                long diff = l1 - l2;
                // Milliseconds since the press began. The cast to int is enough for presses
                // shorter than about 24 days.
                int time = (int) diff;

                // Short drags within 200 ms are ignored. After that, every move event calls
                // hideBookmarkMapHead again.
                if (time > 200) {
                    if (boolSearch) {
                        ((BookmarkSearchActivity)mContext).hideBookmarkMapHead();
                    }else {
                        ((BookmarkDetailActivity)mContext).hideBookmarkMapHead();
                    }
                }

                break;
        }
        // Always passes the event on, so child views still receive every touch.
        return super.dispatchTouchEvent(ev);
    }

}
