/*
 * The two buttons of the inflated layout are wired in onCreateView. Save hands code 0 to the
 * caller's listener and leaves the saving to it, then both buttons close the dialog. onResume
 * clears the window background so the layout's shape shows.
 */
package com.obnovo.menu.ui.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.R;

/**
 * Long-press menu of a photo message: save reports 0 and then dismisses; cancel only dismisses.
 * It reads no arguments, so the plain constructor is enough.
 */
public class PopUpChatPhotoDialogFragment extends DialogFragment{

    /**
     * Set through setListener after construction; while it is null, save only dismisses.
     */
    public Listener mListener;

    public interface Listener{
        void returnData(int index);
    }

    public void setListener(Listener reference){
        mListener = reference;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Must run before the dialog's content is set, which the DialogFragment does after
        // onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_popup_chat_photo, container, false);

        TextView tvSave = (TextView)view.findViewById(R.id.tv_chat_photo_dialog_save);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reports before dismissing so the caller acts on the tapped photo while this
                // dialog is still up.
                if(mListener != null){
                    mListener.returnData(0);
                }

                if(getDialog() != null){
                    getDialog().dismiss();
                }
            }
        });

        TextView tvCancel = (TextView)view.findViewById(R.id.tv_chat_photo_dialog_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(getDialog() != null){
                    getDialog().dismiss();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() == null)
        {
            return;
        }
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
