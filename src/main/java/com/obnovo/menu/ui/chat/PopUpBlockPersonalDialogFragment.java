/*
 * newInstance puts the user name in the arguments, onCreate reads it back, and onCreateView
 * formats it into the title, using the context saved in onAttach for strings and the font. The
 * buttons only call the listener and close the dialog, so the screen showing this decides what
 * blocking does. onResume clears the window background each time, so only the layout's own shape
 * shows.
 */
package com.obnovo.menu.ui.chat;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.FontCache;

/**
 * Confirmation dialog for blocking the other person of a one-to-one chat. Block reports 0 to the
 * Listener and then dismisses; Cancel only dismisses.
 */
public class PopUpBlockPersonalDialogFragment extends DialogFragment{

    /**
     * Held only in this field, not in the arguments; while it is null, Block just dismisses.
     */
    public Listener mListener;
    public String strUserName = "";
    public Context mContext;

    public interface Listener{
        void returnData(int index);
    }

    public void setListener(Listener reference){
        mListener = reference;
    }

    /**
     * Use this rather than the plain constructor: onCreate reads the arguments without a null
     * check.
     */
    public static PopUpBlockPersonalDialogFragment newInstance(String strUserName){

        PopUpBlockPersonalDialogFragment pop = new PopUpBlockPersonalDialogFragment();
        Bundle args = new Bundle();
        args.putString("str_user_name", strUserName);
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

        // Read here, before onCreateView uses it; the fragment manager keeps arguments across
        // recreation, so the name survives it.
        strUserName = getArguments().getString("str_user_name");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_popup_block_personal, container, false);

        TextView tvTitle = (TextView)view.findViewById(R.id.tv_block_personal_title);
        TextView tvContent = (TextView)view.findViewById(R.id.tv_block_personal_content);
        TextView tvBlock = (TextView)view.findViewById(R.id.tv_block_personal_block);
        TextView tvCancel = (TextView)view.findViewById(R.id.tv_block_personal_cancel);

        // The body text tvContent is left in the layout's own font.
        Typeface type = FontCache.get(mContext.getString(R.string.lato_regular), mContext);
        tvTitle.setTypeface(type);
        tvBlock.setTypeface(type);
        tvCancel.setTypeface(type);

        // String.format puts strUserName into the title pattern; a null name would show as the
        // word null.
        tvTitle.setText(String.format(mContext.getString(R.string.chat_block_personal_title), strUserName));
        tvContent.setText(mContext.getString(R.string.chat_block_personal_content));

        tvBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Code 0 is reported before the dismiss, so the listener runs while the fragment
                // is still attached.
                if(mListener != null){
                    mListener.returnData(0);
                }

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
        // The window exists by onResume; the early return above covers a fragment not shown as a
        // dialog, which has no window.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
