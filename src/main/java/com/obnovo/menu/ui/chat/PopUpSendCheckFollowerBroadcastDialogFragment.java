/*
 * Asks the user to confirm sending a broadcast, with a body built from the current Parse user's
 * follower count and spaced according to the language. It takes no arguments. onAttach keeps the
 * Context used for fonts, strings and the locale check, and onCreateView reads the count each time
 * the view is built. Send reports 0 to the listener and cancel only closes the dialog. onResume
 * then makes the window transparent and fixes it at 310 by 216 dp.
 */
package com.obnovo.menu.ui.chat;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.parse.ParseUser;

public class PopUpSendCheckFollowerBroadcastDialogFragment extends DialogFragment {

    /**
     * Receives 0 when send is tapped.
     */
    public Listener mListener;
    public Context mContext;

    public interface Listener{
        void returnData(int index);
    }

    public void setListener(Listener reference){
        mListener = reference;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_dialog_check_and_send_broadcast, container, false);

        TextView tvTitle = (TextView)view.findViewById(R.id.tv_group_chat_room_leave_title); //Title
        TextView tvCancel = (TextView)view.findViewById(2131363594); //Cancel
        TextView tvSend = (TextView)view.findViewById(2131363620); //Send
        TextView tvContent = (TextView)view.findViewById(R.id.tv_group_chat_room_leave_content); //Content

        Typeface type = FontCache.get(mContext.getString(R.string.lato_regular), mContext);
        // The face is applied only when FontCache returns a non-null value; otherwise title and
        // buttons keep the layout's font. The content line never gets it.
        if(type != null){
            tvTitle.setTypeface(type);
            tvCancel.setTypeface(type);
            tvSend.setTypeface(type);
        }

        // Chinese leaves out the spaces around the number. With 42 followers the text is part one
        // + "42" + part two, while other languages get part one + " 42 " + part two.
        if(MenuUtils.getCurrentLocale(mContext).getLanguage().equals("zh")){
            // This expects a logged-in Parse user, because the result of getCurrentUser() is used
            // directly. The count comes from that user's followerCount field.
            tvContent.setText(mContext.getString(R.string.dialog_broadcast_message_part_one) + ParseUser.getCurrentUser().getInt("followerCount") + mContext.getString(R.string.dialog_broadcast_message_part_two));
        }else{
            tvContent.setText(mContext.getString(R.string.dialog_broadcast_message_part_one) + " " + ParseUser.getCurrentUser().getInt("followerCount") + " " + mContext.getString(R.string.dialog_broadcast_message_part_two));
        }

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(mListener != null){
                    mListener.returnData(0);

                    if(getDialog() != null){
                        getDialog().dismiss();
                    }
                }
            }
        });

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

        // At density 2.0 this is 620 by 432 px, and the cast drops any fractional pixels.
        int dialogWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 310, getResources().getDisplayMetrics());
        int dialogHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 216, getResources().getDisplayMetrics());

        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
    }

}
