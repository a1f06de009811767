/*
 * Shows a dialog that takes an email address and asks the Parse backend to send a password-reset
 * mail. The one done button acts on its own current label. With the OK label it looks up users by
 * that email and then requests the reset. With the resend label it reports code 0 to the listener
 * and closes. With any other label it simply closes. The user lookup comes first: if any user
 * found has a username different from the email, an error screen with a resend button replaces the
 * reset. Otherwise the reset result rewrites the title, content and button. onResume sizes the
 * window against a 360 dp-wide reference width.
 */
package com.obnovo.menu.ui.signin;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.R;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;

import java.util.List;

public class PopUpForgetPasswordDialogFragment extends DialogFragment {

    /**
     * Called only from the resend path, always with type 0.
     */
    public interface Listener{
        void returnData(int type);
    }

    public PopUpForgetPasswordDialogFragment.Listener mListener;

    public void setListener(PopUpForgetPasswordDialogFragment.Listener listener){
        mListener = listener;
    }

    /**
     * Set in onAttach; the asynchronous Parse callbacks read their strings through it.
     */
    public Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Requested before the view is returned, because window features must be set before the
        // dialog installs its content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.dialog_fragment_popup_forget_password, container, false);

        // Despite its id, this view acts as the cancel control and only dismisses the dialog.
        final TextView tvCancel = (TextView) view.findViewById(R.id.popup_forget_password_title_tv);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        final TextView tvTitle = (TextView) view.findViewById(R.id.popup_forget_password_alert_title_tv);
        final TextView tvContent = (TextView) view.findViewById(R.id.popup_forget_password_alert_content_tv);

        final RelativeLayout emailLayout = (RelativeLayout) view.findViewById(R.id.popup_forget_password_alert_content_layout);
        final EditText etEmail = (EditText) view.findViewById(R.id.popup_forget_password_alert_check_email_et);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.popup_forget_password_progressbar);

        final TextView tvDone = (TextView) view.findViewById(R.id.popup_forget_password_ok_tv);
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OK label means nothing has been submitted yet. Every result screen replaces
                // the label, so later taps fall to the else branch.
                if(tvDone.getText().toString().equals(getString(R.string.popup_forget_password_alert_ok_button))){
                    emailLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);

                    // Hides the keyboard so the progress bar is not covered while the request
                    // runs.
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(etEmail.getWindowToken(), 0);
                    final String strEmail = etEmail.getText().toString();

                    //check if this email exists in the system
                    if(!TextUtils.isEmpty(strEmail)){
                        ParseQuery<ParseUser> query = ParseUser.getQuery();
                        query.whereEqualTo("email", strEmail);

                        query.findInBackground(new FindCallback<ParseUser>() {
                            @Override
                            public void done(List<ParseUser> list, ParseException e) {
                                // Stays false on a query error or an empty result, so both cases
                                // go on to the reset request.
                                boolean boolExists = false;

                                if (e == null) {
                                    for (int i = 0; i < list.size(); i++) {
                                        if (!list.get(i).getUsername().equals(strEmail)) {
                                            boolExists = true;
                                            break;
                                        }
                                    }
                                }
                                if (boolExists) {
                                    progressBar.setVisibility(View.GONE);

                                    tvTitle.setText(mContext.getString(R.string.popup_forget_password_alert_email_exists_error_title));
                                    tvContent.setText(mContext.getString(R.string.popup_forget_password_alert_email_exists_error_content));
                                    emailLayout.setVisibility(View.GONE);
                                    tvCancel.setVisibility(View.GONE);
                                    // Changing the label routes the next tap to the
                                    // listener-and-dismiss path.
                                    tvDone.setText(mContext.getString(R.string.popup_forget_password_alert_resend_button));
                                } else {
                                    ParseUser.requestPasswordResetInBackground(strEmail, new RequestPasswordResetCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            progressBar.setVisibility(View.GONE);

                                            if (e == null) {
                                                tvTitle.setText(mContext.getString(R.string.popup_forget_password_alert_title));
                                                tvContent.setText(mContext.getString(R.string.popup_forget_password_alert_content));
                                                emailLayout.setVisibility(View.GONE);
                                                tvCancel.setVisibility(View.GONE);
                                                tvDone.setText(mContext.getString(R.string.popup_forget_password_alert_done));
                                            } else {
                                                // The error is recognised only by its message text.
                                                // A message containing this phrase gives the
                                                // not-found screen. Any other error gives a generic
                                                // message and is also stored as a Report object.
                                                if(e.getMessage().contains("No user found with email")) {
                                                    tvTitle.setText(mContext.getString(R.string.popup_forget_password_alert_error_title));
                                                    tvContent.setText(mContext.getString(R.string.popup_forget_password_alert_error_content));
                                                    emailLayout.setVisibility(View.GONE);
                                                    tvCancel.setVisibility(View.GONE);
                                                    tvDone.setText(mContext.getString(R.string.popup_forget_password_alert_done));
                                                }else{
                                                    tvTitle.setText("");
                                                    tvContent.setText(mContext.getString(R.string.alert_expectional_error_msg));
                                                    emailLayout.setVisibility(View.GONE);
                                                    tvCancel.setVisibility(View.GONE);
                                                    tvDone.setText(mContext.getString(R.string.popup_forget_password_alert_done));

                                                    // Saved in the background, and its result is never
                                                    // checked.
                                                    ParseObject report = new ParseObject("Report");
                                                    report.put("title", "android forget password");
                                                    report.put("description", e.getMessage());
                                                    report.saveInBackground();
                                                }

                                                Log.d("MENU", "error = " + e.getMessage());
                                            }
                                        }
                                    });
                                }
                            }
                        });

                    }else{
                        emailLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                }else{
                    // The listener is told before the dialog closes; with no listener set, the tap
                    // only dismisses.
                    if(tvDone.getText().toString().equals(getString(R.string.popup_forget_password_alert_resend_button))){
                        if (mListener != null) {
                            mListener.returnData(0);
                        }

                        getDialog().dismiss();
                    }else{
                        // Reached after a success or error screen, whose labels only close the
                        // dialog.
                        getDialog().dismiss();
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getDialog can be null when the fragment is not shown as a dialog, so the resizing is
        // skipped then.
        if(getDialog() != null){
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            float logicalDensity = metrics.density;
            // scale is the screen width in dp divided by 360. At 1080 px and density 3 (360 dp),
            // scale is 1, giving 900 by 630 px. At 1440 px and density 3 (480 dp), scale is about
            // 1.333, giving 900.5 × 1.333 → 1200 px wide and 630.5 × 1.333 → 840 px high.
            float scale = (float) metrics.widthPixels / logicalDensity / (float)360;
            int dialogWidth = (int) ((300 * logicalDensity + 0.5f) * scale);
            int dialogHeight = (int) ((210 * logicalDensity + 0.5f)  * scale);

            getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
        }
    }
}
