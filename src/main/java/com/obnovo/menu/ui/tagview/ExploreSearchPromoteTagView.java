package com.obnovo.menu.ui.tagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The promoted searches on the explore search screen: each tag is a rounded picture (the tag's
 * smallIconUrl) with its name written over it. Tags flow left to right and wrap into new rows.
 * A tap hands the tag and its position to the OnTagClickListener.
 */
public class ExploreSearchPromoteTagView extends ViewGroup {

    // Size of one promoted tag and the gap between tags, in dp.
    private static final int TAG_WIDTH_DP = 96;
    private static final int TAG_HEIGHT_DP = 56;
    private static final int TAG_MARGIN_DP = 6;

    public List<Tag> mTags = new ArrayList<>();
    public OnTagClickListener mClickListener;

    public ExploreSearchPromoteTagView(Context context) {
        super(context);
    }

    public ExploreSearchPromoteTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExploreSearchPromoteTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTagClickListener(OnTagClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * Adds a tag to the list; it shows on the next drawTags.
     */
    public void addTag(Tag tag) {
        mTags.add(tag);
    }

    /**
     * Rebuilds one child view per tag, in the order the tags were added.
     */
    public void drawTags() {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;

        for (int i = 0; i < mTags.size(); i++) {
            final Tag tag = mTags.get(i);
            final int position = i;

            FrameLayout tagLayout = new FrameLayout(getContext());
            tagLayout.setLayoutParams(new LayoutParams((int) (TAG_WIDTH_DP * density), (int) (TAG_HEIGHT_DP * density)));

            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(tag.radius);
            background.setColor(tag.layoutColor);
            background.setStroke((int) tag.layoutBorderSize, tag.layoutBorderColor);
            tagLayout.setBackground(background);
            tagLayout.setClipToOutline(true);

            ImageView ivBackground = new ImageView(getContext());
            ivBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
            tagLayout.addView(ivBackground, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            if (tag.smallIconUrl != null && tag.smallIconUrl.length() > 0) {
                Glide.with(getContext()).load(tag.smallIconUrl).into(ivBackground);
            }

            TextView tvName = new TextView(getContext());
            tvName.setText(tagText(tag));
            tvName.setTextColor(tag.tagTextColor);
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.tagTextSize);
            tvName.setGravity(Gravity.CENTER);
            tvName.setSingleLine(true);
            tagLayout.addView(tvName, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            // While pressed the tag shows its press colour; it goes back to its own colour on
            // release or cancel.
            tagLayout.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        background.setColor(tag.layoutColorPress);
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        background.setColor(tag.layoutColor);
                    }
                    return false;
                }
            });
            tagLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onTagClick(position, tag);
                    }
                }
            });

            addView(tagLayout);
        }
    }

    /**
     * The English name where the device language is not Chinese and the tag has one.
     */
    private String tagText(Tag tag) {
        if (!Locale.getDefault().getLanguage().equals("zh") && tag.textEn != null && tag.textEn.length() > 0) {
            return tag.textEn;
        }
        return tag.text;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            maxWidth = Integer.MAX_VALUE;
        }
        int margin = (int) (TAG_MARGIN_DP * getResources().getDisplayMetrics().density);
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int usedWidth = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x + w + getPaddingRight() > maxWidth && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight + margin;
                rowHeight = 0;
            }
            x += w + margin;
            usedWidth = Math.max(usedWidth, x - margin);
            rowHeight = Math.max(rowHeight, h);
        }

        int height = (getChildCount() > 0 ? y + rowHeight : getPaddingTop()) + getPaddingBottom();
        setMeasuredDimension(resolveSize(usedWidth + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l;
        int margin = (int) (TAG_MARGIN_DP * getResources().getDisplayMetrics().density);
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x + w + getPaddingRight() > maxWidth && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight + margin;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + margin;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
