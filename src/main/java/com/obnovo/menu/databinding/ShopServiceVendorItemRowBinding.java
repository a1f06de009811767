/*
 * Binds the shop_service_vendor_item_row layout: inflate creates the tree, optionally attaches it,
 * and passes it to bind, which finds seven required children by id in a fixed order and throws
 * naming the first one missing. bind stores the same root RelativeLayout in both rootView_, which
 * getRoot returns, and rootView, so either field reaches the row's outer layout.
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

public final class ShopServiceVendorItemRowBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView_;

    @NonNull
    public final RelativeLayout actionLayout;

    @NonNull
    public final CardView cardview;

    @NonNull
    public final ImageView ivCover;

    @NonNull
    public final ImageView ivLogo;

    /**
     * When built by bind this is the same object as rootView_; the public constructor accepts any
     * two layouts and does not check that they match.
     */
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final TextView tvActionBtn;

    @NonNull
    public final TextView tvDescription;

    @NonNull
    public final TextView tvTitle;

    public ShopServiceVendorItemRowBinding(@NonNull RelativeLayout rootView_, @NonNull RelativeLayout actionLayout,
            @NonNull CardView cardview, @NonNull ImageView ivCover, @NonNull ImageView ivLogo,
            @NonNull RelativeLayout rootView, @NonNull TextView tvActionBtn, @NonNull TextView tvDescription,
            @NonNull TextView tvTitle) {
        this.rootView_ = rootView_;
        this.actionLayout = actionLayout;
        this.cardview = cardview;
        this.ivCover = ivCover;
        this.ivLogo = ivLogo;
        this.rootView = rootView;
        this.tvActionBtn = tvActionBtn;
        this.tvDescription = tvDescription;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView_;
    }

    @NonNull
    public static ShopServiceVendorItemRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with the parent but attach false sizes the root for that parent without adding
        // it; attachToParent true then requires a non-null parent, since addView is called on it.
        View root = inflater.inflate(R.layout.shop_service_vendor_item_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ShopServiceVendorItemRowBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run action_layout, cardview, iv_cover, iv_logo, tvActionBtn, tvDescription,
        // tvTitle; the first null breaks out with id set to that view's id, so if both iv_cover
        // and iv_logo are absent, only iv_cover is reported.
        missingId: {
            id = R.id.action_layout;
            RelativeLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
            if (actionLayout == null) {
                break missingId;
            }

            id = R.id.cardview;
            CardView cardview = ViewBindings.findChildViewById(rootView, id);
            if (cardview == null) {
                break missingId;
            }

            id = R.id.iv_cover;
            ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
            if (ivCover == null) {
                break missingId;
            }

            id = R.id.iv_logo;
            ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
            if (ivLogo == null) {
                break missingId;
            }

            // The root is cast rather than found by id, so a root that is not a RelativeLayout
            // throws ClassCastException here, before the text views are even looked up.
            RelativeLayout rootLayout = (RelativeLayout) rootView;

            id = R.id.tvActionBtn;
            TextView tvActionBtn = ViewBindings.findChildViewById(rootView, id);
            if (tvActionBtn == null) {
                break missingId;
            }

            id = R.id.tvDescription;
            TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvDescription == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            return new ShopServiceVendorItemRowBinding(rootLayout, actionLayout, cardview, ivCover,
                    ivLogo, rootLayout, tvActionBtn, tvDescription, tvTitle);
        }
        // getResourceName turns the int id left by the break into its package-qualified resource
        // name, so the exception text points at the exact layout entry that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
