package com.obnovo.menu.ui.tagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop page's row of service tags (delivery, coupon, reservation, taxi). Each tag shows its
 * small icon and name in a rounded box; the tags flow left to right and wrap onto a new line when
 * the row is full. Tags are added with addTag and shown once drawTags is called.
 */
public class ShopServiceTagView extends ViewGroup {

    private final List<Tag> mTags = new ArrayList<>();
    private OnTagClickListener mClickListener;

    /**
     * Space between two tags and between two lines, in pixels.
     */
    private final int tagMargin;

    public ShopServiceTagView(Context context) {
        this(context, null);
    }

    public ShopServiceTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tagMargin = dp(6);
    }

    public void addTag(Tag tag) {
        mTags.add(tag);
    }

    public void removeAllTags() {
        mTags.clear();
        removeAllViews();
    }

    public void setOnTagClickListener(OnTagClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * Builds one child view per tag; the layout pass places them.
     */
    public void drawTags() {
        removeAllViews();
        for (int i = 0; i < mTags.size(); i++) {
            addView(createTagView(i, mTags.get(i)));
        }
        requestLayout();
    }

    private View createTagView(final int position, final Tag tag) {
        LinearLayout tagLayout = new LinearLayout(getContext());
        tagLayout.setOrientation(LinearLayout.HORIZONTAL);
        tagLayout.setGravity(Gravity.CENTER_VERTICAL);
        tagLayout.setPadding(dp(8), dp(4), dp(8), dp(4));

        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, tagBackground(tag, tag.layoutColorPress));
        background.addState(new int[]{}, tagBackground(tag, tag.layoutColor));
        tagLayout.setBackground(background);

        if (tag.strSmallIconUrl != null && tag.strSmallIconUrl.length() > 0) {
            ImageView ivIcon = new ImageView(getContext());
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(14), dp(14));
            iconParams.rightMargin = dp(4);
            tagLayout.addView(ivIcon, iconParams);
            Glide.with(getContext()).load(tag.strSmallIconUrl).into(ivIcon);
        }

        TextView tvTag = new TextView(getContext());
        tvTag.setText(tag.text);
        tvTag.setTextColor(tag.tagTextColor);
        tvTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.tagTextSize);
        tvTag.setSingleLine(true);
        tagLayout.addView(tvTag);

        tagLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) mClickListener.onTagClick(position, tag);
            }
        });
        return tagLayout;
    }

    private GradientDrawable tagBackground(Tag tag, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(tag.radius);
        if (tag.layoutBorderSize > 0) {
            drawable.setStroke(Math.max(1, Math.round(dp(1) * tag.layoutBorderSize)), tag.layoutBorderColor);
        }
        return drawable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean unbounded = widthMode == MeasureSpec.UNSPECIFIED;

        int lineWidth = 0, lineHeight = 0, usedWidth = 0, totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(unbounded ? 0 : maxWidth,
                    unbounded ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            int needed = lineWidth == 0 ? childWidth : lineWidth + tagMargin + childWidth;
            if (!unbounded && lineWidth > 0 && needed > maxWidth) {
                totalHeight += lineHeight + tagMargin;
                usedWidth = Math.max(usedWidth, lineWidth);
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth = needed;
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }
        usedWidth = Math.max(usedWidth, lineWidth);
        totalHeight += lineHeight;

        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + tagMargin;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth + tagMargin;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
