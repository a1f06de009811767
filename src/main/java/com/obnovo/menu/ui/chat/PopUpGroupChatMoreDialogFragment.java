/*
 * newInstance stores the mute flag, onCreate reads it, and onCreateView uses it both for the mute
 * label and for that row's code, so label and code agree. Every action row goes through setRow,
 * which reports its code and then dismisses; Cancel dismisses without reporting. onStart puts the
 * window at the bottom of the screen at full width with a transparent background, again on every
 * start.
 */
package com.obnovo.menu.ui.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.FontCache;

/**
 * Bottom sheet of group chat actions. Codes are 0 for edit, 1 for members, 2 for invite, 3 for
 * report, 4 for leave, 5 for mute tapped while muted (unmute) and 6 for mute tapped while not
 * muted. The flag is fixed at creation, so showing a new state needs a new instance.
 */
public class PopUpGroupChatMoreDialogFragment extends DialogFragment{

    public Listener mListener;
    /**
     * True when the group is currently muted; read from the arguments in onCreate.
     */
    public boolean boolMute;
    public Context mContext;

    public interface Listener{
        void returnData(int index);
    }

    public void setListener(Listener reference){
        mListener = reference;
    }

    /**
     * Use this rather than the plain constructor, since onCreate calls getArguments() without a
     * null check.
     */
    public static PopUpGroupChatMoreDialogFragment newInstance(boolean boolMute){

        PopUpGroupChatMoreDialogFragment pop = new PopUpGroupChatMoreDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("bool_mute", boolMute);
        pop.setArguments(bundle);
        return pop;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolMute = getArguments().getBoolean("bool_mute");
    }

    /**
     * Runs after super.onStart has shown the dialog, so its window exists and the new gravity and
     * width take effect.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_popup_group_chat_more, container, false);

        TextView tvEdit = (TextView)view.findViewById(R.id.tv_group_chat_more_edit);
        TextView tvMember = (TextView)view.findViewById(R.id.tv_group_chat_more_member);
        TextView tvInvite = (TextView)view.findViewById(R.id.tv_group_chat_more_invite);
        TextView tvMute = (TextView)view.findViewById(R.id.tv_group_chat_more_mute);
        TextView tvReport = (TextView)view.findViewById(R.id.tv_group_chat_more_report);
        TextView tvLeave = (TextView)view.findViewById(R.id.tv_group_chat_more_leave);
        TextView tvCancel = (TextView)view.findViewById(R.id.tv_group_chat_more_cancel);

        Typeface type = FontCache.get(mContext.getString(R.string.lato_regular), mContext);
        // Cancel is included so it shares the font even though it gets no code.
        TextView[] rows = {tvEdit, tvMember, tvInvite, tvMute, tvReport, tvLeave, tvCancel};
        for (TextView row : rows) {
            row.setTypeface(type);
        }

        // The label follows the flag passed in, and the tap code below branches on the same flag.
        if(boolMute){
            tvMute.setText(mContext.getString(R.string.chat_soso_never_mute));
        }else{
            tvMute.setText(mContext.getString(R.string.chat_soso_mute));
        }

        setRow(tvEdit, 0);
        setRow(tvMember, 1);
        setRow(tvInvite, 2);
        setRow(tvReport, 3);
        setRow(tvLeave, 4);
        // With boolMute true the label is the unmute string and a tap reports 5; with false it
        // reports 6. Codes 0 to 4 do not depend on the flag.
        setRow(tvMute, boolMute ? 5 : 6);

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

    /**
     * Each call makes a listener that captures its own code, so another row needs only a new
     * number; with no listener set the tap still dismisses.
     */
    public final void setRow(TextView row, final int code) {
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(mListener != null){
                    mListener.returnData(code);
                }

                if(getDialog() != null){
                    getDialog().dismiss();
                }
            }
        });
    }
}
