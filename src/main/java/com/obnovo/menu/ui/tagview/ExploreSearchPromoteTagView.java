/*
 * Overrides TagView's createTagView to build each tag as a FrameLayout holding an optional
 * centre-cropped image loaded by Picasso, then the tag's text view. The text is added last so it
 * draws on top. The frame carries the tag's pressable background.
 */
package com.obnovo.menu.ui.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * The explore search's promoted searches: each tag's text is drawn over its background image
 * (smallIconUrl); the tag's own colours stay as the frame behind it.
 */
public class ExploreSearchPromoteTagView extends TagView {

    public ExploreSearchPromoteTagView(Context context) {
        super(context);
    }

    public ExploreSearchPromoteTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createTagView(Tag tag) {
        FrameLayout frame = new FrameLayout(getContext());
        frame.setBackground(createTagBackground(tag));

        // A null or empty url skips the image, leaving the text on the plain tag background.
        if (tag.smallIconUrl != null && tag.smallIconUrl.length() > 0) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The image fills the frame and is cropped to it rather than stretched.
            frame.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            Picasso.with(getContext()).load(tag.smallIconUrl).into(image);
        }

        // The text view keeps TagView's padding, colour and size, so it lines up with plain tags.
        TextView textView = createTagTextView(tag);
        frame.addView(textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        return frame;
    }
}
