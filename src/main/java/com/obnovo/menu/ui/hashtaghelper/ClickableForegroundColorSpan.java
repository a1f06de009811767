/*
 * Colours its range and, when tapped, recovers the tag from the tapped TextView's current text at
 * the span's own position, strips one leading '#', and passes it to the listener. The span keeps
 * only its colour and listener, so the reported tag is whatever text the span covers at tap time.
 */
package com.obnovo.menu.ui.hashtaghelper;

import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Colours a hash tag and reports a tap on it. The tag handed to the listener is the spanned text
 * without its leading '#', e.g. "ramen" for "#ramen". Not underlined.
 */
public class ClickableForegroundColorSpan extends ClickableSpan {

    public interface OnHashTagClickListener {
        void onHashTagClicked(String hashTag);
    }

    private final int mColor;
    private final OnHashTagClickListener mOnHashTagClickListener;

    public ClickableForegroundColorSpan(int color, OnHashTagClickListener listener) {
        mColor = color;
        mOnHashTagClickListener = listener;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(mColor);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        // Taps with no listener, or from a widget that is not a TextView, are ignored.
        if (mOnHashTagClickListener == null || !(widget instanceof TextView)) {
            return;
        }
        CharSequence text = ((TextView) widget).getText();
        if (!(text instanceof Spanned)) {
            return;
        }
        Spanned spanned = (Spanned) text;
        // Positions are looked up at tap time; they are -1 when this span is not attached to that
        // text, and the check below drops that case along with an empty range.
        int start = spanned.getSpanStart(this);
        int end = spanned.getSpanEnd(this);
        if (start < 0 || end <= start) {
            return;
        }
        String hashTag = spanned.subSequence(start, end).toString();
        // Only one '#' is removed, so a range of "#ramen" reports "ramen".
        if (hashTag.startsWith("#")) {
            hashTag = hashTag.substring(1);
        }
        mOnHashTagClickListener.onHashTagClicked(hashTag);
    }
}
