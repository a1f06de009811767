/*
 * Offers two photo actions in a small dialog and reports which one was picked. The take-photo row
 * sends 0 and the choose-photo row sends 1, and each then closes the dialog. It takes no arguments
 * and keeps no Context. onResume only clears the window background, so the dialog's size comes
 * from the layout and the default dialog window.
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

public class PopUpOfficialChatPhotoDialogFragment extends DialogFragment{

    /**
     * When this is null a tap still dismisses, but the chosen code goes nowhere.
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

        // This is requested before the view is returned, so no title bar is drawn above the
        // layout.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_chat_official_photo_dialog, container, false);

        TextView tvTakePhoto = (TextView)view.findViewById(R.id.tv_chat_official_photo_dialog_take_photo);
        tvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(mListener != null){
                    mListener.returnData(0);
                }

                if(getDialog() != null){
                    getDialog().dismiss();
                }
            }
        });

        TextView tvChoosePhoto = (TextView)view.findViewById(R.id.tv_chat_official_photo_dialog_choose_photo);
        tvChoosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(mListener != null){
                    mListener.returnData(1);
                }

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
        // No setLayout call follows, so unlike the fixed-size dialogs nearby, the width and height
        // are not forced here.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
