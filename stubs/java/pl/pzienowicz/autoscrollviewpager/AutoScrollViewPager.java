// Stand-in for pl.pzienowicz.autoscrollviewpager.AutoScrollViewPager (an auto-scrolling ViewPager library,
// not served by the registry): the same pager as the stand-in for cn.trinea's AutoScrollViewPager, which it extends.
package pl.pzienowicz.autoscrollviewpager;

import android.content.Context;
import android.util.AttributeSet;

public class AutoScrollViewPager extends cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager {

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
