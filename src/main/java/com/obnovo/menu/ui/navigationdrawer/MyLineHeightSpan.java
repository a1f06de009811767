/*
 * Line-height span that adds one and a half times the given height below each line it covers by
 * enlarging the line's font metrics.
 */
package com.obnovo.menu.ui.navigationdrawer;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

public class MyLineHeightSpan implements LineHeightSpan {
    private final int height;

    MyLineHeightSpan(int textHeight){
        this.height = textHeight;
    }

    /**
     * With a height of 10, (int)(10 * 1.5) adds 15 pixels to both bottom and descent.
     */
    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
        //changing the height of the canvas
        fm.bottom += (int)(height * 1.5);
        fm.descent += (int)(height * 1.5);
    }
}
