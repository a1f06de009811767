/*
 * Shows a small dialog where the user picks one entry from a list of time labels, and reports the
 * chosen position back. newInstance stores the labels and the starting position in the fragment
 * arguments, and onCreateView reads them to fill a BookingNumberPicker. Wheel changes update
 * currentTimeIndex, and tapping done passes that index to the listener set through setListener,
 * then dismisses. onResume gives the window a transparent background and a fixed size.
 */
package com.obnovo.menu.ui.shopinfo;

import android.content.Context;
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
import com.obnovo.menu.ui.model.BookingNumberPicker;

import java.util.ArrayList;

public class PopUpBookingTimePickerDialogFragment extends DialogFragment {

    private Context mContext;
    private Listener mListener;

    /**
     * Selected position in the label list: seeded from the arguments, changed by each wheel move,
     * and read when done is tapped.
     */
    private int currentTimeIndex=0;

    interface Listener {
        void returnData(int timeIndex);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored so onResume can convert dp sizes using this context's display metrics.
        mContext = context;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }


    /**
     * For example, labels ["10:00","10:30","11:00"] with index 1 open the wheel on "10:30", and
     * done without scrolling returns 1.
     */
    public static PopUpBookingTimePickerDialogFragment newInstance(ArrayList<String> timeArray, int currentTimeIndex) {
        PopUpBookingTimePickerDialogFragment frag = new PopUpBookingTimePickerDialogFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("time_array", timeArray);
        args.putInt("time_index", currentTimeIndex);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);


        View rootView = inflater.inflate(R.layout.dialog_popup_booking_day_picker, container,false);

        TextView setButton;

        setButton = (TextView)rootView.findViewById(R.id.done);

        ArrayList<String> timeArray = getArguments().getStringArrayList("time_array");
        String[] values = new String[timeArray.size()];

        // If "time_index" is absent, the picker starts at the first label.
        currentTimeIndex = getArguments().getInt("time_index", 0);

        for(int i=0; i< timeArray.size();i++){

            values[i] = timeArray.get(i);

        }

        final BookingNumberPicker dayNumberPicker = (BookingNumberPicker) rootView.findViewById(R.id.day_numpicker);
        dayNumberPicker.setMinValue(0);
        // Values run from 0 to size-1, so each wheel value is a list position; three labels give a
        // maximum of 2.
        dayNumberPicker.setMaxValue(timeArray.size()-1);
        dayNumberPicker.setDisplayedValues(values);
        // Without wrapping, the wheel stops at the first and last labels.
        dayNumberPicker.setWrapSelectorWheel(false);

        dayNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                currentTimeIndex = newVal;
            }
        });

        dayNumberPicker.setValue(currentTimeIndex);

        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getDialog() != null) {
                    // The listener is optional; without one, done only closes the dialog.
                    if (mListener != null) {
                        mListener.returnData(currentTimeIndex);
                    }
                    getDialog().dismiss();
                }

            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Transparent background and a fixed 220x207 dp dialog size
        if(getDialog() != null) {
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // applyDimension scales dp by screen density; at density 2.0 this gives 440 by 414 px,
            // truncated to int.
            getDialog().getWindow().setLayout((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    220, mContext.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    207, mContext.getResources().getDisplayMetrics()));
        }

    }
}
