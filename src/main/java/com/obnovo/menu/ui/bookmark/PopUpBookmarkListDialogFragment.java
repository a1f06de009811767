/*
 * Shows a small untitled dialog with two sort choices and reports the tapped one through Listener:
 * the tv_rank_by_google item sends 0 and tv_rank_by_distance sends 1, then the dialog dismisses
 * itself. If no listener has been set, a tap only dismisses. onResume fixes the width at 220 dp
 * and lets the height wrap the content.
 */
package com.obnovo.menu.ui.bookmark;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.R;

public class PopUpBookmarkListDialogFragment extends DialogFragment {

    /**
     * Set through setListener before the dialog is shown; null is allowed and skipped on each tap.
     */
    public Listener mListener;

    public interface Listener{
        void returnData(int returnCode);
    }

    public void setListener(Listener listen){
        mListener = listen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Removes the dialog's title bar so only the inflated list shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_bookmark_list, container, false);

        TextView tv_rank_by_google = (TextView) view.findViewById(R.id.tv_rank_by_google);
        tv_rank_by_google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mListener != null){
                    mListener.returnData(0);
                }

                if (getDialog() != null){
                    getDialog().dismiss();
                }
            }
        });

        TextView tv_rank_by_distance = (TextView) view.findViewById(R.id.tv_rank_by_distance);
        tv_rank_by_distance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mListener != null){
                    mListener.returnData(1);
                }

                if (getDialog() != null){
                    getDialog().dismiss();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(getDialog() != null){

            // Converts 220 dp to pixels for the current density; for example, a density of 2.0
            // gives 440 px. This runs in onResume, when the dialog window exists.
            getDialog().getWindow().setLayout((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220, getResources().getDisplayMetrics()), ViewGroup.LayoutParams.WRAP_CONTENT);

        }

    }
}
