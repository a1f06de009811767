/*
 * Shows a dialog with a non-wrapping wheel of caller-supplied day labels and reports the chosen
 * position through a listener when Done is tapped. newInstance stores the label list and starting
 * index in the fragment arguments. onCreateView reads them back, maps wheel values 0 to size-1
 * onto the labels, and keeps currentDayIndex in step as the wheel turns. onResume gives the window
 * a transparent background and a fixed 220 by 220 dp size. The caller must register a listener
 * with setListener before Done is tapped, or no result is delivered.
 */
package com.obnovo.menu.ui.shopinfo;

import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obnovo.menu.R;

import java.util.ArrayList;

public class PopUpBookingDayPickerDialogFragment extends DialogFragment {

    /**
     * Receives the zero-based position of the chosen label within the list given to newInstance.
     */
    interface Listener {
        void returnData(int index);
    }

    private Listener mListener;

    /**
     * Starts from the "day_index" argument and then follows every wheel change until Done reports
     * it.
     */
    private int currentDayIndex = 0;

    public void setListener(Listener cListener){

        mListener = cListener;

    }

    public PopUpBookingDayPickerDialogFragment(){}

    /**
     * The list and index go into the fragment arguments, not fields, so they survive the fragment
     * being recreated through the empty constructor.
     */
    public static PopUpBookingDayPickerDialogFragment newInstance(ArrayList<String> menuImageArray, int currentDayIndex){

        PopUpBookingDayPickerDialogFragment menuPhotoFragment = new PopUpBookingDayPickerDialogFragment();

        Bundle args = new Bundle();
        args.putStringArrayList("day_array", menuImageArray);
        args.putInt("day_index", currentDayIndex);
        menuPhotoFragment.setArguments(args);

        return menuPhotoFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Called before the view is returned, because a window accepts feature requests only
        // before its content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = inflater.inflate(R.layout.dialog_popup_booking_day_picker, container, false);

        TextView done = (TextView) root.findViewById(R.id.done);

        ArrayList<String> dayArrayList = getArguments().getStringArrayList("day_array");

        currentDayIndex = getArguments().getInt("day_index", 0);

        // setDisplayedValues takes an array, so the list is copied into one element by element.
        final String[] dayNumArray = new String[dayArrayList.size()];

        for(int i = 0; i < dayArrayList.size(); i++){

            dayNumArray[i] = dayArrayList.get(i);

        }

        NumberPicker numberPicker = (NumberPicker) root.findViewById(R.id.day_numpicker);

        numberPicker.setMinValue(0);
        // There is one wheel value per label; with three labels the wheel runs from 0 to 2.
        numberPicker.setMaxValue(dayArrayList.size() - 1);
        numberPicker.setDisplayedValues(dayNumArray);
        // Stops the wheel at the last label instead of wrapping round to the first.
        numberPicker.setWrapSelectorWheel(false);

        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                currentDayIndex = newVal;

            }
        });

        // Set after the range and labels, so the starting index has to lie between 0 and size-1.
        numberPicker.setValue(currentDayIndex);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is returned only when a listener is set; a dialog recreated by the
                // system has none.
                if(getDialog() != null) {

                    if (mListener != null) {
                        mListener.returnData(currentDayIndex);
                    }

                    getDialog().dismiss();
                }
            }
        });

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(getDialog() != null) {

            // A transparent window background leaves only the inflated layout visible.
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // Converts 220 dp to pixels for the screen density; at density 2.0 this gives 440 px.
            int width = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 220,
                    getResources().getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 220,
                    getResources().getDisplayMetrics());

            getDialog().getWindow().setLayout(width, height);
        }
    }
}
