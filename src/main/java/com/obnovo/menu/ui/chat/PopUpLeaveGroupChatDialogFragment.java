/*
 * Shows a fixed-size confirmation dialog for leaving a group chat and reports the choice through
 * one callback. A caller builds it with newInstance, which stores the group name in the arguments,
 * and onCreate copies the name back into strGroupName. onAttach keeps the Context that
 * onCreateView and onResume use for fonts, strings and sizing. Tapping the leave row sends 0 to
 * the listener and closes the dialog, while cancel only closes it. The listener lives only in a
 * field, so an instance the system recreates has none until setListener is called again.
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

public class PopUpLeaveGroupChatDialogFragment extends DialogFragment{

    /**
     * Receives 0 when leave is tapped. It may be null, and a tap then only dismisses.
     */
    public Listener mListener;
    /**
     * onCreate overwrites this empty default with the "str_group_name" argument, which is null if
     * null was passed to newInstance.
     */
    public String strGroupName = "";
    public Context mContext;

    public interface Listener{
        void returnData(int index);
    }

    public void setListener(Listener reference){
        mListener = reference;
    }

    /**
     * Build instances through this rather than the bare constructor, because onCreate calls
     * getArguments() without a null check.
     */
    public static PopUpLeaveGroupChatDialogFragment newInstance(String strGroupName){

        PopUpLeaveGroupChatDialogFragment pop = new PopUpLeaveGroupChatDialogFragment();
        Bundle args = new Bundle();
        args.putString("str_group_name", strGroupName);
        pop.setArguments(args);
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

        // Arguments are kept by the framework when the fragment is recreated, so reading the name
        // here keeps it across recreation.
        strGroupName = getArguments().getString("str_group_name");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // This runs before the returned view becomes the dialog's content, which is when a window
        // feature request has to be made.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_chat_leave_group_dialog, container, false);

        final TextView tvTitle = (TextView)view.findViewById(R.id.tv_group_chat_room_leave_title);
        TextView tvContent = (TextView)view.findViewById(R.id.tv_group_chat_room_leave_content);
        TextView tvLeave = (TextView)view.findViewById(R.id.tv_group_chat_room_leave);
        TextView tvCancel = (TextView)view.findViewById(R.id.tv_group_chat_room_cancel);

        // Only the title and the two action rows get this face; the content line keeps the
        // layout's font.
        Typeface type = FontCache.get(mContext.getString(R.string.lato_regular), mContext);
        tvTitle.setTypeface(type);
        tvLeave.setTypeface(type);
        tvCancel.setTypeface(type);

        tvTitle.setText(mContext.getString(R.string.group_chat_leave_title));
        tvContent.setText(mContext.getString(R.string.group_chat_leave_content));
        tvLeave.setText(mContext.getString(R.string.group_chat_leave));
        tvCancel.setText(mContext.getString(R.string.cancel));

        tvLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(mListener != null){
                    mListener.returnData(0);
                }

                // getDialog() can return null once the fragment no longer holds a dialog, so the
                // dismiss is guarded.
                if(getDialog() != null){
                    getDialog().dismiss();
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
        // applyDimension multiplies dp by the screen density and the cast truncates. At density
        // 2.0 this gives 432 px high and 620 px wide; at 1.5 it gives 324 by 465.
        int dialogHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 216, mContext.getResources().getDisplayMetrics());
        int dialogWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 310, mContext.getResources().getDisplayMetrics());
        // A transparent window background means only the inflated layout's own background is
        // drawn, not the default dialog frame.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
    }
}
