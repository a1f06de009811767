/*
 * Shows a full-width action sheet anchored to the bottom of the screen, where two flags set the
 * icon, label and reported code of the block and mute rows. newInstance stores the flags in the
 * arguments, onCreate copies them into boolMute and boolBlock, and both onCreateView and the click
 * handlers read those fields. Window placement is split across the lifecycle: onStart sets bottom
 * gravity and full width, then onResume, which runs after it, fixes the height at 128 dp. Every
 * row tap notifies the listener if one is set and then dismisses.
 */
package com.obnovo.menu.ui.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.FontCache;

/**
 * Bottom sheet of chat actions. Codes are 0 for report (the row named cancel), 1 for block tapped while blocked, 2 while
 * not blocked, 3 for mute tapped while muted, and 4 while not muted. The flags are fixed at
 * creation, so showing a new state needs a new instance.
 */
public class PopUpPersonalChatMoreDialogFragment extends DialogFragment{

    /**
     * May be null, and a tap then only dismisses. It is not part of the arguments, so it stays
     * unset after the system recreates the fragment until setListener is called again.
     */
    public Listener mListener;
    /**
     * These are plain fields read at two different times. Icons and labels use them when the view
     * is built, and the click handlers use them at tap time, so changing a field after
     * onCreateView changes the reported code but not what is shown.
     */
    public boolean boolMute, boolBlock;
    public Context mContext;

    public interface Listener{
        void returnData(int index);
    }

    public void setListener(Listener reference){
        mListener = reference;
    }

    /**
     * Storing the flags in the arguments lets them survive recreation. onCreate reads them without
     * a null check on getArguments(), so this is the required way to create the sheet.
     */
    public static PopUpPersonalChatMoreDialogFragment newInstance(boolean boolMute, boolean boolBlock){

        PopUpPersonalChatMoreDialogFragment pop = new PopUpPersonalChatMoreDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("bool_mute", boolMute);
        bundle.putBoolean("bool_block", boolBlock);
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
        boolBlock = getArguments().getBoolean("bool_block");
    }

    //bottom
    @Override
    public void onStart() {
        super.onStart();
        // onStart runs before onResume, so this bottom gravity and full width are already set when
        // onResume resizes the window. The transparent drawable removes the default dialog frame.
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

        // This is requested before the view becomes the dialog content, so the sheet has no title
        // bar.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_chat_soso_personal_more_dialog, container, false);

        ImageView ivBlock = (ImageView)view.findViewById(R.id.iv_soso_personal_more_dialog_block);
        ImageView ivMute = (ImageView)view.findViewById(R.id.iv_soso_personal_more_dialog_mute);

        TextView tvMute = (TextView)view.findViewById(R.id.tv_soso_personal_more_dialog_mute);
        if(boolMute){
            ivMute.setImageResource(R.drawable.secret);
            tvMute.setText(mContext.getString(R.string.chat_soso_never_mute));
        }else{
            ivMute.setImageResource(R.drawable.notification);
            tvMute.setText(mContext.getString(R.string.chat_soso_mute));
        }

        TextView tvBlock = (TextView)view.findViewById(R.id.tv_soso_personal_more_dialog_block);
        if(boolBlock){
            ivBlock.setImageResource(R.drawable.close);
            tvBlock.setText(mContext.getString(R.string.chat_soso_never_block));
        }else{
            ivBlock.setImageResource(R.drawable.minus);
            tvBlock.setText(mContext.getString(R.string.chat_soso_block));
        }

        TextView tvCancel = (TextView)view.findViewById(R.id.tv_soso_personal_more_dialog_cancel);
        // The cancel, block and mute labels share the Lato face; the icons are unaffected.
        Typeface type = FontCache.get(mContext.getString(R.string.lato_regular), mContext);
        tvCancel.setTypeface(type);
        tvBlock.setTypeface(type);
        tvMute.setTypeface(type);

        RelativeLayout lytCancel = (RelativeLayout) view.findViewById(R.id.lyt_soso_personal_more_dialog_cancel);
        RelativeLayout lytBlock = (RelativeLayout) view.findViewById(R.id.lyt_soso_personal_more_dialog_block);
        RelativeLayout lytMute = (RelativeLayout) view.findViewById(R.id.lyt_soso_personal_more_dialog_mute);

        lytCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The row named cancel is the report row: it sends 0, which the chat treats as report.
                if(mListener != null){
                    mListener.returnData(0);
                }

                if(getDialog() != null){
                    getDialog().dismiss();
                }
            }
        });

        lytBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The code depends on the flag at tap time: blocked sends 1 and not blocked sends
                // 2. The caller can therefore act on the code without tracking the state itself.
                if(boolBlock){
                    if(mListener != null){
                        mListener.returnData(1);
                    }
                }else{
                    if(mListener != null){
                        mListener.returnData(2);
                    }
                }

                if(getDialog() != null){
                    getDialog().dismiss();
                }
            }
        });

        lytMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This mirrors the block handler, using the mute flag to choose between 3 and 4.
                if(boolMute){
                    if(mListener != null){
                        mListener.returnData(3);
                    }
                }else{
                    if(mListener != null){
                        mListener.returnData(4);
                    }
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
        // 128 dp is 256 px at density 2.0. The width stays MATCH_PARENT to match onStart, and this
        // height replaces whatever the window had after onStart.
        int dialogHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 128, mContext.getResources().getDisplayMetrics());
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight);
    }

}
