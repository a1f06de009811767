/*
 * Binds the shop_service_item_row layout: inflate builds the view tree, optionally adds it to a
 * parent, then passes it to bind, which finds the card, icon and name children by id and throws at
 * the first one absent. The root itself is used twice, as getRoot's view and as layoutServiceItem,
 * so both fields refer to the same RelativeLayout.
 */
package com.obnovo.menu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnovo.menu.R;

public final class ShopServiceItemRowBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final CardView cardview;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final RelativeLayout layoutServiceItem;

    @NonNull
    public final TextView tvName;

    public ShopServiceItemRowBinding(@NonNull RelativeLayout rootView, @NonNull CardView cardview,
            @NonNull ImageView ivIcon, @NonNull RelativeLayout layoutServiceItem, @NonNull TextView tvName) {
        this.rootView = rootView;
        this.cardview = cardview;
        this.ivIcon = ivIcon;
        this.layoutServiceItem = layoutServiceItem;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ShopServiceItemRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with the parent but attach false lets the inflater give the root layout params
        // for that parent without adding it; attachToParent true then needs a non-null parent for
        // addView.
        View root = inflater.inflate(R.layout.shop_service_item_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ShopServiceItemRowBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out with id still holding the missing view's id, so the
        // message names the first absent view in lookup order; e.g. with iv_icon absent, it
        // reports iv_icon, not cardview.
        missingId: {
            id = R.id.cardview;
            CardView cardview = ViewBindings.findChildViewById(rootView, id);
            if (cardview == null) {
                break missingId;
            }

            id = R.id.iv_icon;
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            // The root is cast rather than looked up, so a root view that is not a RelativeLayout
            // throws ClassCastException here instead of the missing-view exception.
            RelativeLayout layoutServiceItem = (RelativeLayout) rootView;

            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            return new ShopServiceItemRowBinding((RelativeLayout) rootView, cardview, ivIcon, layoutServiceItem,
                    tvName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
