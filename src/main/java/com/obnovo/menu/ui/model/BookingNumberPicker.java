package com.obnovo.menu.ui.model;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

/**
 * NumberPicker of the booking pickers (day, party size, time): the selected value is drawn in the
 * booking dialogs' dark text at 18sp.
 */
public class BookingNumberPicker extends NumberPicker {

    public BookingNumberPicker(Context context) {
        super(context);
    }

    public BookingNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookingNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        updateView(child);
    }

    /**
     * The picker's own EditText shows the selected value.
     */
    private void updateView(View view) {
        if (view instanceof EditText) {
            ((EditText) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            ((EditText) view).setTextColor(Color.rgb(26, 26, 26));
        }
    }
}
