package com.obnovo.menu.post;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code under Robolectric: the default ShadowTabHost keeps tabs in a list of
 * its own (and TabSpec keeps their indicators) and never adds their indicators to the TabWidget, which the photo editors size and style.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The tab specs' own indicator and content code, for the same reason. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
