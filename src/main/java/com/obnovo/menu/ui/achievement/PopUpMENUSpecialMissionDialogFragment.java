/*
 * Shows a special-mission dialog with a title, content, an icon picked by type and an optional
 * action button. A tap on the button reports back through Listener and then dismisses the dialog.
 * The text arrives through the arguments Bundle and is read in onCreate. The listener is set
 * separately with setListener and is not in the Bundle, so a re-created instance has none until it
 * is set again, and the tap then only dismisses. onResume sizes the window to 314×450 dp.
 */
package com.obnovo.menu.ui.achievement;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.R;

public class PopUpMENUSpecialMissionDialogFragment extends DialogFragment {

    public Context mContext;
    public Listener mListener;

    public String strContent = "";
    public String strTitle = "";
    public String strType = "";
    public String strAction = "";

    /**
     * Set this after newInstance and before the action button is tapped, because a tap with no
     * listener only closes the dialog.
     */
    public void setListener(Listener mListener){
        this.mListener = mListener;
    }

    /**
     * Callback for the action button; this dialog always passes position 0.
     */
    public interface Listener{
        void returnData(int position);
    }

    /**
     * Unlike the other dialogs here, this factory takes the title first and the content second.
     */
    public static PopUpMENUSpecialMissionDialogFragment newInstance(String str_title, String str_content, String str_type, String str_action){
        PopUpMENUSpecialMissionDialogFragment fragment = new PopUpMENUSpecialMissionDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString("str_content", str_content);
        bundle.putString("str_title", str_title);
        bundle.putString("str_type", str_type);
        bundle.putString("str_action", str_action);

        fragment.setArguments(bundle);

        return fragment;
    }

    public PopUpMENUSpecialMissionDialogFragment(){

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys read as null, and the null checks in onCreateView allow for that.
        strContent = getArguments().getString("str_content");
        strTitle = getArguments().getString("str_title");
        strType = getArguments().getString("str_type");
        strAction = getArguments().getString("str_action");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.pop_up_menu_special_mission_dialog_fragment, container, false);

        TextView tvTitle = view.findViewById(R.id.tv_get_new_upgrade_title);
        TextView tvContent = view.findViewById(R.id.tv_get_new_upgrade_title_content);
        ImageView ivIcon = view.findViewById(R.id.iv_special_mission_icon);
        TextView tvAction = view.findViewById(R.id.tv_action_btn);

        if(strTitle != null && strTitle.length() > 0){
            tvTitle.setText(strTitle);
        }else{
            tvTitle.setText("");
        }

        if(strContent != null && strContent.length() > 0){
            tvContent.setText(strContent);
        }else{
            tvContent.setText("");
        }

        // The type decides the icon and whether the action button shows: only "sharePersonalPage"
        // shows it. An unmatched or null type leaves both as the layout sets them.
        if(strType != null){
            if(strType.equals("menutaiwan")){
                tvAction.setVisibility(View.GONE);
                ivIcon.setImageResource(R.drawable.menutaiwan);
            }else if(strType.equals("menunews")){
                tvAction.setVisibility(View.GONE);
                ivIcon.setImageResource(R.drawable.menunews);
            }else if(strType.equals("sharePersonalPage")){
                tvAction.setVisibility(View.VISIBLE);
                ivIcon.setImageResource(R.drawable.menu_link);
            }
        }

        if(strAction != null && strAction.length() > 0){
            tvAction.setText(strAction);
        }else{
            tvAction.setText("");
        }

        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told before the dialog is dismissed, so its handler runs while
                // the fragment is still attached.
                if(mListener != null){
                    mListener.returnData(0);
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

        if(getDialog() != null){
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // The window is shorter than in the upgrade dialogs: 314×450 dp, converted to pixels
            // with the screen density.
            getDialog().getWindow().setLayout((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 314, getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 450, getResources().getDisplayMetrics()));
        }
    }
}
