/*
 * Binds an already inflated ConstraintLayout and its single CardView child, found by the indicator
 * id. The binding holds no inflate method, so callers must pass in an existing root view. bind
 * either returns a binding holding both views or throws a NullPointerException that names the
 * missing id.
 */
package com.obnovo.menu.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnovo.menu.R;

public final class IncludeBottomSheetDialogIndicatorBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final CardView indicator;

    public IncludeBottomSheetDialogIndicatorBinding(@NonNull ConstraintLayout rootView,
            @NonNull CardView indicator) {
        this.rootView = rootView;
        this.indicator = indicator;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludeBottomSheetDialogIndicatorBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // With only one lookup, a failure here always reports the indicator id.
        missingId: {
            id = R.id.indicator;
            CardView indicator = ViewBindings.findChildViewById(rootView, id);
            if (indicator == null) {
                break missingId;
            }

            // The cast assumes the root passed in is a ConstraintLayout; any other type throws a
            // ClassCastException.
            return new IncludeBottomSheetDialogIndicatorBinding((ConstraintLayout) rootView,
                    indicator);
        }
        // getResourceName turns the numeric id into its full resource name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
