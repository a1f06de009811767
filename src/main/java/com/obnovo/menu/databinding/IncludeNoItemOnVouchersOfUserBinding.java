/*
 * Binds an already inflated "no vouchers" layout: a ConstraintLayout root holding an image and a
 * text view found by id. The root is stored twice, once as rootView and once as layoutNoVoucher,
 * so both fields refer to the same view. bind checks the image first and the text second. It
 * returns a complete binding only when both are found, and otherwise throws a NullPointerException
 * naming the first missing id.
 */
package com.obnovo.menu.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnovo.menu.R;

public final class IncludeNoItemOnVouchersOfUserBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivNoVoucher;

    /**
     * This is the same object as rootView, because bind passes the cast root for both fields.
     */
    @NonNull
    public final ConstraintLayout layoutNoVoucher;

    @NonNull
    public final TextView tvNoVoucher;

    public IncludeNoItemOnVouchersOfUserBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView ivNoVoucher, @NonNull ConstraintLayout layoutNoVoucher,
            @NonNull TextView tvNoVoucher) {
        this.rootView = rootView;
        this.ivNoVoucher = ivNoVoucher;
        this.layoutNoVoucher = layoutNoVoucher;
        this.tvNoVoucher = tvNoVoucher;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludeNoItemOnVouchersOfUserBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Ids are tried in order, iv_no_voucher then tv_no_voucher, so when both are absent only
        // the image id is reported.
        missingId: {
            id = R.id.iv_no_voucher;
            ImageView ivNoVoucher = ViewBindings.findChildViewById(rootView, id);
            if (ivNoVoucher == null) {
                break missingId;
            }

            // No lookup is made for this field: the root itself serves as layoutNoVoucher, so this
            // step can never fail and leaves id unchanged.
            ConstraintLayout layoutNoVoucher = (ConstraintLayout) rootView;

            id = R.id.tv_no_voucher;
            TextView tvNoVoucher = ViewBindings.findChildViewById(rootView, id);
            if (tvNoVoucher == null) {
                break missingId;
            }

            // Both ConstraintLayout arguments are the same cast root, which must be a
            // ConstraintLayout or a ClassCastException is thrown.
            return new IncludeNoItemOnVouchersOfUserBinding((ConstraintLayout) rootView, ivNoVoucher,
                    layoutNoVoucher, tvNoVoucher);
        }
        // id holds whichever lookup failed last, since the root step never assigns it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
