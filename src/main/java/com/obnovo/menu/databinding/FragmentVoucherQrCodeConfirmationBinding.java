/*
 * Holds direct references to the QR-code image and its description text in one layout, so callers
 * do not have to look the views up again. inflate builds the view tree and passes it to bind. bind
 * looks up each child by id and either returns a filled binding or throws, naming the id it could
 * not find. getRoot returns the ConstraintLayout that bind cast from the given root.
 */
package com.obnovo.menu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnovo.menu.R;

public final class FragmentVoucherQrCodeConfirmationBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivQrCode;

    @NonNull
    public final TextView tvQrCodeDescription;

    public FragmentVoucherQrCodeConfirmationBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView ivQrCode, @NonNull TextView tvQrCodeDescription) {
        this.rootView = rootView;
        this.ivQrCode = ivQrCode;
        this.tvQrCodeDescription = tvQrCodeDescription;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentVoucherQrCodeConfirmationBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated with attach set to false and added by hand afterwards, so bind
        // always receives the layout root itself. When attachToParent is true, parent must be
        // non-null.
        View root = inflater.inflate(R.layout.fragment_voucher_qr_code_confirmation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentVoucherQrCodeConfirmationBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Ids are tried in order, iv_qr_code first and then tv_qr_code_description, so only the
        // first absent view is ever reported.
        missingId: {
            id = R.id.iv_qr_code;
            ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
            if (ivQrCode == null) {
                break missingId;
            }

            id = R.id.tv_qr_code_description;
            TextView tvQrCodeDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvQrCodeDescription == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a ConstraintLayout; any other root type fails
            // here with a ClassCastException.
            return new FragmentVoucherQrCodeConfirmationBinding((ConstraintLayout) rootView, ivQrCode,
                    tvQrCodeDescription);
        }
        // id still holds the last id tried, which is the one whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
