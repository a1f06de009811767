/*
 * Shows a small untitled dialog with two language choices and reports the tapped one to a
 * caller-supplied listener as an index. onCreateView inflates popup_language_dialog and wires
 * dialog_chinese to report 0 and dialog_english to report 1, each then dismissing the dialog.
 * onResume clears the window background and sets the width to 220 dp. setListener has to be called
 * before a tap for the choice to be delivered.
 */
package com.obnovo.menu.ui.userinfo;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.R;

public class PopUpLanguageDialog extends DialogFragment{
    /**
     * returnData receives only 0 (dialog_chinese) or 1 (dialog_english).
     */
    public interface Listener{
        void returnData(int position);
    }

    /**
     * May stay null; both click handlers check it first, so without a listener a tap just closes
     * the dialog.
     */
    public Listener mListener;

    public void setListener(Listener listener)
    {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The title feature is requested before the content view exists, because a window feature
        // must be set before its content is.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.popup_language_dialog, container, false);
        //dialog_chinese, dialog_english

        TextView tvChinese = (TextView) v.findViewById(R.id.dialog_chinese);
        tvChinese.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                    mListener.returnData(0);
                // Dismissal comes after the listener call, so the listener runs while the dialog
                // is still showing.
                getDialog().dismiss();
            }
        });

        TextView tvEnglish = (TextView) v.findViewById(R.id.dialog_english);
        tvEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                    mListener.returnData(1);
                getDialog().dismiss();
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // The 220 dp width is converted to pixels with the screen density and then truncated;
            // at density 2.0, 220 dp becomes 440 px. The height wraps the content.
            getDialog().getWindow().setLayout((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220.0f, getResources().getDisplayMetrics()), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
