/*
 * Shows a confirmation dialog that puts a list name inside a fixed two-part message and reports a
 * confirm tap through a one-method listener. newInstance stores the name in the arguments bundle,
 * and onCreateView reads it back, builds the message and wires the confirm and cancel buttons.
 * onResume then sizes the window to 300 by 210 dp. The listener must be set with setListener
 * before the confirm tap, or that tap only dismisses.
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

public class PopUpDeleteBookmarkListDialgoFragment extends DialogFragment {

    /**
     * May stay null; confirm then only dismisses the dialog.
     */
    public Listener mListener;

    public String strListName;

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public interface Listener {
        void returnData(int status);
    }

    public PopUpDeleteBookmarkListDialgoFragment(){

    }

    /**
     * Keeping the name in the arguments bundle lets it survive when the framework recreates the
     * fragment through the no-argument constructor.
     */
    public static PopUpDeleteBookmarkListDialgoFragment newInstance(String listName){

        PopUpDeleteBookmarkListDialgoFragment f = new PopUpDeleteBookmarkListDialgoFragment();

        Bundle args = new Bundle();
        args.putString("list_name", listName);
        f.setArguments(args);

        return f;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        super.onCreateView(inflater, container, savedInstanceState);

        // Must run before the view is attached to the dialog, because a window feature cannot be
        // requested after its content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View v = inflater.inflate(R.layout.popupdeletebookmarklistlayout, container, false);

        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Needs the dialog to have been built by newInstance, since the plain constructor sets no
        // arguments.
        strListName = getArguments().getString("list_name");

        TextView tvDeleteDescript = (TextView) v.findViewById(R.id.textview_delete_list_description);
        // The name goes between the two resource strings, so for "Cafes" the text is the first
        // string, then Cafes, then the second.
        tvDeleteDescript.setText(getString(R.string.popup_descript_one) + strListName + getString(R.string.popup_descript_two));

        TextView tvDone = (TextView) v.findViewById(R.id.textview_done);
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mListener!=null){

                    // Status 0 is the only value this dialog ever sends.
                    mListener.returnData(0);
                }

                if(getDialog() != null){

                    getDialog().dismiss();

                }
            }
        });

        TextView tvCancel = (TextView) v.findViewById(R.id.textview_cancle);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        return v;

    }

    @Override
    public void onResume() {

        super.onResume();

        if (getDialog() != null){

            // Converts dp to pixels for the current screen; at density 2.0 this gives 600 by 420,
            // and the int cast drops any fraction.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210, getResources().getDisplayMetrics());

            getDialog().getWindow().setLayout(width, height);

        }
    }
}
