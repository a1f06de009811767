/*
 * Offers six sort choices in a small fixed-width dialog near the top-start corner; tapping one
 * reports a fixed code to the listener and closes the dialog. The codes run from 0 for
 * added_newest through 5 for distance_far_near, in the order the views are wired. A tap with no
 * listener set still dismisses. onCreateView places the window and onResume fixes its width and
 * background.
 */
package com.obnovo.menu.ui.navigationdrawer;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.R;

public class PopUpListOrderDialogFragment extends DialogFragment {

    /**
     * Set this before showing; when it is null, taps only dismiss.
     */
    public Listener mListener;

    public interface Listener {
        void returnData(int mode);
    }

    public void setListener(Listener mListener) {
        this.mListener = mListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        getDialog().requestWindowFeature(STYLE_NO_TITLE);

        final View v = inflater.inflate(2131558565, container, false);

        TextView tv_added_new = (TextView) v.findViewById(R.id.added_newest);
        tv_added_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    mListener.returnData(0);
                }
                getDialog().dismiss();
            }
        });

        TextView tv_added_old = (TextView) v.findViewById(R.id.added_oldest);
        tv_added_old.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    mListener.returnData(1);
                }
                getDialog().dismiss();
            }
        });

        TextView tv_rating_high = (TextView) v.findViewById(R.id.rating_high_low);
        tv_rating_high.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    mListener.returnData(2);
                }
                getDialog().dismiss();
            }
        });

        TextView tv_rating_low = (TextView) v.findViewById(R.id.rating_low_high);
        tv_rating_low.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    mListener.returnData(3);
                }
                getDialog().dismiss();
            }
        });

        TextView tv_distance_near = (TextView) v.findViewById(R.id.distance_near_far);
        tv_distance_near.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    mListener.returnData(4);
                }
                getDialog().dismiss();
            }
        });

        TextView tv_distance_far = (TextView) v.findViewById(R.id.distance_far_near);
        tv_distance_far.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    mListener.returnData(5);
                }
                getDialog().dismiss();
            }
        });

        // Top-start gravity makes the margins below count from the top-left corner.
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.START);

        // Position the dialog below the action bar, offset from the left edge
        int height = getResources().getDisplayMetrics().heightPixels;
        int marginY = getResources().getDimensionPixelOffset(2131165186);
        // The vertical offset is a dimension resource plus 160 dp, all in pixels.
        int customMarginY = marginY + ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160f, getResources().getDisplayMetrics()));

        int width = getResources().getDisplayMetrics().widthPixels;
        int marginX = ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, getResources().getDisplayMetrics()));

        WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
        // Window margins are fractions of the screen, so pixel offsets are divided by screen size;
        // 24 dp at density 3 is 72 px, and on a 1080 px wide screen that gives about 0.067.
        wmlp.horizontalMargin= (float)marginX/width ;
        wmlp.verticalMargin = (float)customMarginY/height;
        // Writing the attributes back makes the window apply the new margins.
        getDialog().getWindow().setAttributes(wmlp);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Fixes the width at 268 dp, for example 804 px at density 3, with height following
            // the content.
            getDialog().getWindow().setLayout((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 268f, getResources().getDisplayMetrics()), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
