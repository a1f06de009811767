/*
 * Declares a ViewPager page-change listener that can also be bound to a pager, moved to an item,
 * or given its own listener.
 */
package com.obnovo.menu.ui.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);
    void setCurrentItem(int item);
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}
