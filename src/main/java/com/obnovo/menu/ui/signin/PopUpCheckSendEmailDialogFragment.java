/*
 * Bottom-anchored dialog that shows the address a password reset was sent to, with one control to
 * request another reset and one to close. The address travels in the fragment arguments under
 * str_email; newInstance sets it and onCreate reads it. The context stored in onAttach supplies
 * fonts and strings when the view is built. onCreateView also places the window near the bottom
 * edge, and onResume gives it a transparent background and a fixed size.
 */
package com.obnovo.menu.ui.signin;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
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
import com.obnovo.menu.ui.model.MenuUtils;
import com.parse.ParseUser;

public class PopUpCheckSendEmailDialogFragment extends DialogFragment {

    /**
     * Empty until onCreate reads it; arguments without str_email also leave it empty.
     */
    public String strEmail = "";

    public Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * The address is kept in the arguments, which the fragment manager restores when the dialog is
     * recreated, so use this factory rather than the constructor.
     */
    public static PopUpCheckSendEmailDialogFragment newInstance(String str_email) {
        PopUpCheckSendEmailDialogFragment frag = new PopUpCheckSendEmailDialogFragment();
        Bundle args = new Bundle();
        args.putString("str_email", str_email);
        frag.setArguments(args);
        return frag;
    }

    public void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);

        strEmail = getArguments().getString("str_email", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // The title bar is removed; this window feature has to be requested before the dialog's
        // content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View rootView = inflater.inflate(R.layout.fragment_popup_check_send_email_dialog, container, false);

        Typeface tfBold = FontCache.get(mContext.getString(R.string.font_bold), mContext);
        Typeface tfInput = FontCache.get(mContext.getString(R.string.font_input), mContext);

        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        TextView tvEmail = (TextView) rootView.findViewById(R.id.tv_email_address);

        tvTitle.setText(mContext.getString(R.string.msg_check_send_email));
        tvEmail.setText(strEmail);

        TextView tvResend = (TextView) rootView.findViewById(R.id.tv_resend);
        TextView tvCancel = (TextView) rootView.findViewById(R.id.tv_cancel);

        if (tfBold != null) {
            tvTitle.setTypeface(tfBold);
            tvResend.setTypeface(tfBold);
            tvCancel.setTypeface(tfBold);
        }

        if (tfInput != null){
            tvEmail.setTypeface(tfInput);
        }


        tvResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the reset request with no callback, so the toast appears at once whatever
                // the outcome, and then the dialog closes.
                ParseUser.requestPasswordResetInBackground(strEmail);
                MenuUtils.toast(mContext, "已重新傳送");

                if (getDialog() != null)
                    getDialog().dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getDialog() != null)
                    getDialog().dismiss();
            }
        });

        // Move the dialog slightly away from bottom of the screen
        this.getDialog().getWindow().setGravity(Gravity.BOTTOM);

        // verticalMargin is a fraction of the screen height; with bottom gravity, 0.05 lifts the
        // dialog 5% above the bottom edge, for example 96 px on a screen 1920 px tall.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.verticalMargin = 0.05f;
        getDialog().getWindow().setAttributes(params);

        return rootView;
    }

    public void onResume(){
        super.onResume();

        if (getDialog() != null) {
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // Sizes are given in dp, converted to pixels and truncated by the int cast: at density
            // 2.625, 343 dp is 900.375 and becomes 900 px wide, and 303 dp becomes 795 px high.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 343, getResources().getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 303, getResources().getDisplayMetrics());

            getDialog().getWindow().setLayout(width, height);
        }
    }
}
