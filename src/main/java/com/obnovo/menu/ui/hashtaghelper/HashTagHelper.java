package com.obnovo.menu.ui.hashtaghelper;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the hash tags in a TextView's text and makes each one a coloured, clickable span. A tag is
 * a '#' followed by letters, digits and the extra characters given to create (e.g. '_', '$', '&');
 * it ends at the first other character. With isCollapsed, the text between tags is clickable too
 * and reports the whole text to OnTextClickListener (the wall uses this to expand a caption).
 * The spans go into the TextView's own Spannable when it has one, so spans added later (mentions)
 * sit beside them.
 */
public class HashTagHelper {

    public interface OnHashTagClickListener {
        void onHashTagClicked(String hashTag);
    }

    public interface OnTextClickListener {
        void onTextClicked(String text);
    }

    public static final class Creator {

        private Creator() {
        }

        public static HashTagHelper create(Context context, int color, OnHashTagClickListener hashTagListener,
                                           OnTextClickListener textListener, char... additionalHashTagChars) {
            return new HashTagHelper(context, color, hashTagListener, textListener, additionalHashTagChars);
        }
    }

    private final int mHashTagColor;
    private final OnHashTagClickListener mOnHashTagClickListener;
    private final OnTextClickListener mOnTextClickListener;
    private final List<Character> mAdditionalHashTagChars = new ArrayList<>();

    /** The context is not kept: spans only need the colour and the listeners. */
    private HashTagHelper(Context context, int color, OnHashTagClickListener hashTagListener,
                          OnTextClickListener textListener, char... additionalHashTagChars) {
        mHashTagColor = color;
        mOnHashTagClickListener = hashTagListener;
        mOnTextClickListener = textListener;
        if (additionalHashTagChars != null) {
            for (char c : additionalHashTagChars) {
                mAdditionalHashTagChars.add(c);
            }
        }
    }

    public void handle(TextView textView, boolean isCollapsed) {
        CharSequence text = textView.getText();
        Spannable spannable;
        if (text instanceof Spannable) {
            spannable = (Spannable) text;
        } else {
            textView.setText(new SpannableString(text), TextView.BufferType.SPANNABLE);
            spannable = (Spannable) textView.getText();
        }

        final String fullText = spannable.toString();
        int textStart = 0;
        int i = 0;
        while (i < fullText.length()) {
            if (fullText.charAt(i) == '#') {
                int end = i + 1;
                while (end < fullText.length() && isHashTagChar(fullText.charAt(end))) {
                    end++;
                }
                if (end > i + 1) {
                    if (isCollapsed) {
                        setTextSpan(spannable, fullText, textStart, i);
                    }
                    spannable.setSpan(createHashTagSpan(), i, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textStart = end;
                }
                i = end;
            } else {
                i++;
            }
        }
        if (isCollapsed) {
            setTextSpan(spannable, fullText, textStart, fullText.length());
        }

        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private boolean isHashTagChar(char c) {
        return Character.isLetterOrDigit(c) || mAdditionalHashTagChars.contains(c);
    }

    private ClickableForegroundColorSpan createHashTagSpan() {
        return new ClickableForegroundColorSpan(mHashTagColor, new ClickableForegroundColorSpan.OnHashTagClickListener() {
            @Override
            public void onHashTagClicked(String hashTag) {
                if (mOnHashTagClickListener != null) {
                    mOnHashTagClickListener.onHashTagClicked(hashTag);
                }
            }
        });
    }

    /** Makes [start, end) report a tap to OnTextClickListener, keeping the text's own colour. */
    private void setTextSpan(Spannable spannable, final String fullText, int start, int end) {
        if (end <= start || mOnTextClickListener == null) {
            return;
        }
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mOnTextClickListener.onTextClicked(fullText);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
