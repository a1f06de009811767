/*
 * Shows a dialog with a non-wrapping wheel of caller-supplied labels, for example booking numbers,
 * and reports the chosen position through a listener when Done is tapped. It works like the day
 * picker, but it keeps its values under "num_array" and "num_index". It also inflates the same
 * day-picker layout and wheel id. onCreateView fills the wheel from the arguments, and
 * currentNumIndex follows each change. onResume makes the window transparent and sets it to 220 by
 * 220 dp.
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

public class PopUpBookingNumPickerDialogFragment extends DialogFragment {

    /**
     * Receives the zero-based position of the chosen label within the list given to newInstance.
     */
    interface Listener {
        void returnData(int index);
    }

    private Listener mListener;

    /**
     * Starts from the "num_index" argument and then tracks the wheel until Done reads it.
     */
    private int currentNumIndex = 0;

    public void setListener(Listener cListener){

        mListener = cListener;

    }

    public PopUpBookingNumPickerDialogFragment(){}

    /**
     * Storing the values as arguments lets them survive recreation of the fragment through the
     * empty constructor.
     */
    public static PopUpBookingNumPickerDialogFragment newInstance(ArrayList<String> menuImageArray, int currentNumIndex){

        PopUpBookingNumPickerDialogFragment menuPhotoFragment = new PopUpBookingNumPickerDialogFragment();

        Bundle args = new Bundle();
        args.putStringArrayList("num_array", menuImageArray);
        args.putInt("num_index", currentNumIndex);
        menuPhotoFragment.setArguments(args);

        return menuPhotoFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Must come before the view is returned, since window features can only be requested
        // before the content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reuses the day picker's layout, so the wheel below is looked up by the id day_numpicker.
        View root = inflater.inflate(R.layout.dialog_popup_booking_day_picker, container, false);

        TextView done = (TextView) root.findViewById(R.id.done);

        ArrayList<String> numArrayList = getArguments().getStringArrayList("num_array");

        currentNumIndex = getArguments().getInt("num_index", 0);

        final String[] dayNumArray = new String[numArrayList.size()];

        for(int i = 0; i < numArrayList.size(); i++){

            dayNumArray[i] = numArrayList.get(i);

        }

        NumberPicker numberPicker = (NumberPicker) root.findViewById(R.id.day_numpicker);

        numberPicker.setMinValue(0);
        // Wheel values map one-to-one onto labels; with five labels they run from 0 to 4.
        numberPicker.setMaxValue(numArrayList.size() - 1);
        numberPicker.setDisplayedValues(dayNumArray);
        // Stops scrolling at either end instead of wrapping past the last label.
        numberPicker.setWrapSelectorWheel(false);

        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                currentNumIndex = newVal;

            }
        });

        // Applied once the range and labels exist; the starting index must fall between 0 and
        // size-1.
        numberPicker.setValue(currentNumIndex);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getDialog() != null) {

                    // The choice is returned only when a listener is set.
                    if (mListener != null) {
                        mListener.returnData(currentNumIndex);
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

            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // Converts 220 dp to pixels for the display density; at density 3.0 this becomes 660
            // px.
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
