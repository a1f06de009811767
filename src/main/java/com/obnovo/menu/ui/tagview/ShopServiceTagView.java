/*
 * Builds each tag as a horizontal, vertically centred row on the tag's pressable background. The
 * row holds an optional 16dp square icon loaded by Picasso, then the text view from TagView.
 */
package com.obnovo.menu.ui.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * The shop page's service tags: each tag shows its service icon (strSmallIconUrl) before the text.
 * A tag without an icon url shows the text alone.
 */
public class ShopServiceTagView extends TagView {

    public ShopServiceTagView(Context context) {
        super(context);
    }

    public ShopServiceTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createTagView(Tag tag) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackground(createTagBackground(tag));
        // Only the start is padded, to inset the icon. The gap between icon and text comes from
        // the text view's own left padding.
        layout.setPadding(tagPaddingHorizontal, 0, 0, 0);

        // A null or empty url adds no icon view at all, so no blank space is reserved for one.
        if (tag.strSmallIconUrl != null && tag.strSmallIconUrl.length() > 0) {
            ImageView icon = new ImageView(getContext());
            // dp rounds to whole pixels: for example, 16dp at density 2.0 gives a 32px square.
            int size = dp(16);
            layout.addView(icon, new LinearLayout.LayoutParams(size, size));
            Picasso.with(getContext()).load(tag.strSmallIconUrl).into(icon);
        }

        TextView textView = createTagTextView(tag);
        layout.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return layout;
    }
}
