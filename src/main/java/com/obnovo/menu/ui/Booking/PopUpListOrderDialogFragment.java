/*
 * Shows a small untitled popup with three ordering choices and reports the tapped one to an
 * optional listener as 0, 1 or 2 before closing. onCreateView wires the choices and pins the
 * window to the top-start corner, with margins given as fractions of the screen size. onResume
 * then makes the background transparent and fixes the width. If setListener has not been called
 * when a choice is tapped, the dialog still closes but the choice is not reported.
 */
package com.obnovo.menu.ui.Booking;

import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obnovo.menu.R;

public class PopUpListOrderDialogFragment extends DialogFragment {

    /**
     * Receives the chosen order code: 0 for the default entry, 1 for the distance entry and 2 for
     * the photo-count entry.
     */
    interface Listener {
        public void returnData(int iOrderType);
    }

    private Listener mListener;
    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View rootView = inflater.inflate(R.layout.dialog_popup_explore_list_order, container, false);

        TextView textViewDefaultOrder = (TextView)rootView.findViewById(R.id.default_order);
        textViewDefaultOrder.setOnClickListener(new TextView.OnClickListener(){
            public void onClick(View v){
                if(mListener != null) {
                    mListener.returnData(0);
                }
                getDialog().dismiss();
            }
        });

        TextView textViewDistanceOrder = (TextView)rootView.findViewById(R.id.distance_order);
        textViewDistanceOrder.setOnClickListener(new TextView.OnClickListener(){
            public void onClick(View v){
                if(mListener != null) {
                    mListener.returnData(1);
                }
                getDialog().dismiss();
            }
        });

        TextView textViewPhotoNumOrder = (TextView)rootView.findViewById(R.id.photo_num_order);
        textViewPhotoNumOrder.setOnClickListener(new TextView.OnClickListener(){
            public void onClick(View v){
                if(mListener != null) {
                    mListener.returnData(2);
                }
                getDialog().dismiss();
            }
        });

        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.START);

        // WindowManager margins are fractions of the screen rather than pixels, so the pixel
        // offsets below are divided by the screen height and width in pixels.
        final float scale = getResources().getDisplayMetrics().heightPixels;
        // The vertical offset is the action bar height plus 160dp. For example, with a 168px bar
        // at density 3 it is 168 + 480 = 648px, which gives 648 / 1920 = 0.3375 on a 1920px-tall
        // screen.
        int appToolBarHeight = getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material)
                + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40 * 4, getResources().getDisplayMetrics());
        float verticalMargin = appToolBarHeight;

        final float scale2 = getResources().getDisplayMetrics().widthPixels;
        int tempo = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Dividing the int by a float gives a fraction. For example, 24dp at density 3 is 72px,
        // and 72 / 1080 ≈ 0.067 of the width.
        float horizontalMargin = tempo / scale2;
        params.horizontalMargin = horizontalMargin;
        params.verticalMargin = verticalMargin/scale;
        getDialog().getWindow().setAttributes(params);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window changes are skipped when the fragment has no dialog. The width is pinned at
        // 220dp and the height follows the content.
        if (getDialog() != null) {
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getDialog().getWindow().setLayout((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220, getResources().getDisplayMetrics()), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
