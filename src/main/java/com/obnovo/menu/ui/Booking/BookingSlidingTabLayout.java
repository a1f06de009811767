package com.obnovo.menu.ui.Booking;

import android.content.Context;
import android.util.AttributeSet;

import com.obnovo.menu.ui.notification.NotificationSlidingTabLayout;

/**
 * The tab row above this screen's ViewPager: the app's sliding tab layout (custom tab view,
 * colorizer, even distribution), under the name this screen uses for it.
 */
public class BookingSlidingTabLayout extends NotificationSlidingTabLayout {

    public BookingSlidingTabLayout(Context context) {
        super(context);
    }

    public BookingSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookingSlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
