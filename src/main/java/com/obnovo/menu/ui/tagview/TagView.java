/*
 * Keeps the Tag objects in mTags. drawTags turns each one into a child through the overridable
 * createTagView and wires a click that reports the tag's index. onMeasure and onLayout flow the
 * children with the same wrapping rule, so the measured height matches the rows actually laid out.
 * Subclasses reuse createTagTextView for the text, createTagBackground for the pressed and normal
 * shapes, and dp plus the padding fields for sizes.
 */
package com.obnovo.menu.ui.tagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays tags out in rows, left to right, starting a new row when the next tag does not fit.
 * addTag only collects; drawTags rebuilds the tag views from the current fields of each Tag, so a
 * screen that changes a tag's colours calls drawTags again to show them.
 */
public class TagView extends ViewGroup {

    /**
     * The order of this list is both the position reported on click and the order of the children
     * in layout.
     */
    private final List<Tag> mTags = new ArrayList<>();
    private OnTagClickListener mClickListener;

    /** Gap between tags and between rows, in pixels. */
    protected final int tagSpacing;
    /** Padding inside a tag, in pixels. */
    protected final int tagPaddingHorizontal;
    protected final int tagPaddingVertical;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // These are converted from dp once, at construction: at density 3.0, spacing is 18px and
        // padding is 30px by 15px.
        tagSpacing = dp(6);
        tagPaddingHorizontal = dp(10);
        tagPaddingVertical = dp(5);
    }

    public void addTag(Tag tag) {
        mTags.add(tag);
    }

    public void removeAllTags() {
        mTags.clear();
        // Views are cleared here too, so the old tags disappear without a drawTags call.
        removeAllViews();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mClickListener = listener;
    }

    public void drawTags() {
        // Every view is rebuilt, so text or colours changed on a Tag appear after this call.
        removeAllViews();
        for (int i = 0; i < mTags.size(); i++) {
            // The index and Tag are captured per iteration, so each listener reports its own.
            final int position = i;
            final Tag tag = mTags.get(i);
            View tagView = createTagView(tag);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onTagClick(position, tag);
                    }
                }
            });
            // These layout params carry no margins, so the gaps come only from tagSpacing.
            addView(tagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * The view for one tag: its text on a rounded background that takes layoutColorPress while
     * pressed. Subclasses add an icon or an image.
     */
    protected View createTagView(Tag tag) {
        TextView textView = createTagTextView(tag);
        textView.setBackground(createTagBackground(tag));
        return textView;
    }

    protected TextView createTagTextView(Tag tag) {
        TextView textView = new TextView(getContext());
        textView.setText(tag.text);
        textView.setTextColor(tag.tagTextColor);
        // tagTextSize is read as sp, so it scales with the user's font-size setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.tagTextSize);
        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(1);
        textView.setPadding(tagPaddingHorizontal, tagPaddingVertical, tagPaddingHorizontal, tagPaddingVertical);
        return textView;
    }

    protected StateListDrawable createTagBackground(Tag tag) {
        StateListDrawable states = new StateListDrawable();
        // The pressed state is added first because StateListDrawable uses the first state that
        // matches, and the empty set matches every state.
        states.addState(new int[]{android.R.attr.state_pressed}, shape(tag, tag.layoutColorPress));
        states.addState(new int[]{}, shape(tag, tag.layoutColor));
        return states;
    }

    private GradientDrawable shape(Tag tag, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(tag.radius);
        // The border is converted from dp and kept at least 1px. For example, 0.2dp at density 2
        // is 0.4px, which rounds to 0 but still draws 1px. A size of 0 or less draws no border.
        if (tag.layoutBorderSize > 0) {
            int stroke = Math.max(1, Math.round(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, tag.layoutBorderSize, getResources().getDisplayMetrics())));
            drawable.setStroke(stroke, tag.layoutBorderColor);
        }
        return drawable;
    }

    protected int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit, every tag fits on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

        int rowWidth = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Requiring rowWidth > 0 keeps the first tag on its row even if that tag alone is
            // wider than maxWidth, so no empty row is ever made. For example, with maxWidth 300,
            // spacing 12 and tags 140, 140, 50: 140 fits, 140+12+140=292 fits, and 292+12+50
            // exceeds 300, so the third tag starts row 2.
            if (rowWidth > 0 && rowWidth + tagSpacing + w > maxWidth) {
                usedWidth = Math.max(usedWidth, rowWidth);
                totalHeight += rowHeight + tagSpacing;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += (rowWidth > 0 ? tagSpacing : 0) + w;
            rowHeight = Math.max(rowHeight, h);
        }
        // The last row is closed here because the loop only closes a row when the next tag wraps.
        usedWidth = Math.max(usedWidth, rowWidth);
        totalHeight += rowHeight;

        // resolveSize lets an EXACTLY spec override the content size and caps it at an AT_MOST
        // limit.
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // This matches onMeasure's test: x already includes the spacing after the previous
            // tag, and x above paddingLeft means the row already holds a tag.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + tagSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + tagSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
