/*
 * Shows a small centred pop-up with a title, a body text, an icon picked by a type key and an
 * optional action button. The four strings travel through the arguments bundle: newInstance stores
 * them, onCreate copies them into fields, and onCreateView binds them to the views. Tapping the
 * action reports code 0 to the listener and closes the dialog. onResume then fixes the window at
 * 314 by 450 dp on a transparent background.
 */
package com.obnovo.menu.ui.navigationdrawer;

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
    /**
     * These fields start empty, but onCreate replaces them with bundle values, and a missing key
     * gives null. That is why onCreateView checks each one for null.
     */
    public String strContent = "";
    public String strTitle = "";
    public String strType = "";
    public String strAction = "";
    /**
     * The listener lives only in this field, not in the arguments. A fragment the system recreates
     * has none until setListener is called again, and until then taps report nothing.
     */
    public Listener mListener;

    public void setListener(Listener mListener) {
        this.mListener = mListener;
    }

    /**
     * The bundle keys here must match the ones read in onCreate. If either side is renamed, the
     * field silently becomes null.
     */
    public static PopUpMENUSpecialMissionDialogFragment newInstance(String strTitle, String strContent, String strType, String strAction) {
        PopUpMENUSpecialMissionDialogFragment myFragment = new PopUpMENUSpecialMissionDialogFragment();

        Bundle args = new Bundle();
        args.putString("str_content", strContent);
        args.putString("str_title", strTitle);
        args.putString("str_type", strType);
        args.putString("str_action", strAction);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must have been built through newInstance. Otherwise getArguments() returns
        // null and this line throws.
        strContent = getArguments().getString("str_content");
        strTitle = getArguments().getString("str_title");
        strType = getArguments().getString("str_type");
        strAction = getArguments().getString("str_action");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The title feature has to be requested before the dialog's content view is set. Doing it
        // here, while the view is being created, meets that order.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View rootView = inflater.inflate(R.layout.layout_popup_special_mission, container, false);

        final TextView tvTitle = rootView.findViewById(R.id.tv_tv_special_mission_dialog_title);
        final TextView tvContent = rootView.findViewById(R.id.tv_tv_special_mission_dialog_content);
        final ImageView ivType = rootView.findViewById(R.id.iv_special_mission_dialog_type);
        final TextView tvAction = rootView.findViewById(R.id.tv_tv_special_mission_dialog_action);

        // A null title and an empty title both end up as empty text.
        if (strTitle != null && strTitle.length() > 0) {
            tvTitle.setText(strTitle);
        } else {
            tvTitle.setText("");
        }

        if (strContent != null && strContent.length() > 0) {
            tvContent.setText(strContent);
        } else {
            tvContent.setText("");
        }

        // Only "sharePersonalPage" shows the action button. Any other or unknown type leaves the
        // icon and the button's visibility as the layout defines them.
        if (strType != null) {
            if (strType.equals("menutaiwan")) {
                tvAction.setVisibility(View.GONE);
                ivType.setImageResource(R.drawable.ic_dialog_special_mission_taiwan);
            } else if (strType.equals("menunews")) {
                tvAction.setVisibility(View.GONE);
                ivType.setImageResource(R.drawable.ic_dialog_special_mission_news);
            } else if (strType.equals("sharePersonalPage")) {
                tvAction.setVisibility(View.VISIBLE);
                ivType.setImageResource(R.drawable.ic_dialog_special_mission_share);
            }
        }

        // The action text is set even when the type has hidden the button.
        if (strAction != null && strAction.length() > 0) {
            tvAction.setText(strAction);
        } else {
            tvAction.setText("");
        }


        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets 0 before dismissal. The null check skips dismiss if the dialog
                // is already gone.
                if (mListener != null) mListener.returnData(0);

                if (getDialog() != null) getDialog().dismiss();
            }
        });


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getDialog() != null) {
            // These are dp values that applyDimension scales by screen density. At density 2.0 the
            // window becomes 628 by 900 pixels.
            int fragmentWidth = 314;

            int fragmentHeight = 450;


            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);


            int width = (int)
                    TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            fragmentWidth,
                            getResources().getDisplayMetrics()
                    );

            int height = (int)
                    TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            fragmentHeight,
                            getResources().getDisplayMetrics()
                    );

            getDialog().getWindow().setLayout(width, height);
        }
    }

    /**
     * The action code passed back to the caller. This dialog only ever sends 0.
     */
    public interface Listener {
        void returnData(int action);
    }
}
