/*
 * A small dialog offering edit and delete for a comment; the chosen option goes to the Listener as
 * 0 for edit or 1 for delete, then the dialog closes. The caller sets the listener with
 * setListener, and without one a tap only closes the dialog. onResume fixes the window size at 200
 * by 153 dp.
 */
package com.obnovo.menu.ui.post;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.R;

public class PopupEditComment extends DialogFragment{

    public Listener mListener;

    public PopupEditComment(){

    }

    public void setListener(Listener mListener){

        this.mListener = mListener;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        super.onCreateView(inflater, container, savedInstanceState);
        // The title bar is removed before any content is added, which requestWindowFeature needs.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_fragment_post_comment_menu, container, false);

        TextView tv_comment_edit = (TextView) view.findViewById(R.id.tv_comment_edit);
        tv_comment_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mListener != null){

                    mListener.returnData(0);
                }

                getDialog().dismiss();
            }
        });

        TextView tv_comment_delete = (TextView) view.findViewById(R.id.tv_comment_delete);
        tv_comment_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mListener != null){

                    mListener.returnData(1);
                }

                getDialog().dismiss();
            }
        });

        return view;
    }

    public void onResume() {

        super.onResume();

        // customize the dialog size
        if (getDialog() == null)
            return;

        // Adding 0.5 before the cast rounds to the nearest pixel; at density 2.0 the window
        // becomes 400 by 306 px.
        float px_cover = 200 * getResources().getDisplayMetrics().density;  // dialog width converted from dp to pixels

        float px_img = 153 * getResources().getDisplayMetrics().density;   // dialog height converted from dp to pixels

        getDialog().getWindow().setLayout((int) (px_cover+0.5f), (int) (px_img+0.5f));
    }

    public interface Listener{

        /**
         * Receives 0 when edit was tapped and 1 when delete was tapped.
         */
        void returnData(int edit);
    }
}
