package com.obnovo.menu.ui.shopinfo;

import android.content.Context;
import android.util.AttributeSet;

import com.obnovo.menu.ui.notification.NotificationSlidingTabLayout;

/**
 * The tab row above this screen's ViewPager: the app's sliding tab layout (custom tab view,
 * colorizer, even distribution), under the name this screen uses for it.
 */
public class ShopPhotoSlidingTabLayout extends NotificationSlidingTabLayout {

    public ShopPhotoSlidingTabLayout(Context context) {
        super(context);
    }

    public ShopPhotoSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopPhotoSlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
