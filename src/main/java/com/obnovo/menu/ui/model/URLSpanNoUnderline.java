package com.obnovo.menu.ui.model;

import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * URLSpan that opens its link like URLSpan but draws it without the underline.
 */
public class URLSpanNoUnderline extends URLSpan {

    public URLSpanNoUnderline(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
