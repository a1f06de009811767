/*
 * Dialog that offers to send the account verification email again. The address arrives in the
 * arguments under str_email; newInstance sets it and onCreate reads it. Clicking the view with id
 * tv_cancel calls a Parse cloud function, named by a string resource, with that address as the
 * email parameter, then closes the dialog. onResume gives the window a transparent background and
 * a fixed size.
 */
package com.obnovo.menu.ui.signin;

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
import com.parse.ParseCloud;

import java.util.HashMap;
import java.util.Map;

public class PopUpResendVerificationEmailDialogFragment extends DialogFragment {

    /**
     * Stays empty if the argument is absent, and the click handler then skips the cloud call.
     */
    public String strEmail = "";

    public Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Keeps the address in the arguments so it survives the dialog being recreated.
     */
    public static PopUpResendVerificationEmailDialogFragment newInstance(String str_email) {
        PopUpResendVerificationEmailDialogFragment frag = new PopUpResendVerificationEmailDialogFragment();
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

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View rootView = inflater.inflate(R.layout.fragment_popup_resend_verification_email_dialog, container, false);

        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        TextView tvMessage = (TextView) rootView.findViewById(R.id.tv_detail);
        TextView tvResend = (TextView) rootView.findViewById(R.id.tv_cancel);

        Typeface tfBold = FontCache.get(mContext.getString(R.string.font_bold), mContext);

        if (tfBold != null) {
            tvTitle.setTypeface(tfBold);
            tvResend.setTypeface(tfBold);
        }

        tvResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cloud function is called only for a non-empty address, in the background and
                // with no callback, so no result is reported; the dialog is dismissed either way.
                if (strEmail != null && strEmail.length() > 0) {
                    Map<String, String> parameters = new HashMap<String, String>();
                    parameters.put("email", strEmail);

                    ParseCloud.callFunctionInBackground(mContext.getString(R.string.cloud_func_resend_verification_email), parameters);
                }

                if (getDialog() != null)
                    getDialog().dismiss();
            }
        });

        return rootView;
    }

    public void onResume(){
        super.onResume();

        if (getDialog() != null) {
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // 340 by 245 dp converted to pixels and truncated; at density 3 this is 1020 by 735
            // px.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 340, getResources().getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 245, getResources().getDisplayMetrics());

            getDialog().getWindow().setLayout(width, height);
        }
    }
}
