/*
 * Shows a dialog where the user enters a phone verification code and submits it to the Parse cloud
 * function verifyPhoneNumber, reporting the outcome through Listener.returnData. While the view is
 * built, it also fetches the current user and then that user's UserPrivateData record, storing any
 * pending unverified number in strTempPhoneNumber. The resend link acts only after that lookup has
 * filled the field. The host must call setListener before the user can press send or resend,
 * because both paths call mListener directly.
 */
package com.obnovo.menu.ui.userinfo;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.MenuUtils;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PopUpSetPhoneVerifyDialogFragment extends DialogFragment {

    public Context mContext;
    public TextView tvVerifyErrorMessage, tvResendVerifyCode;
    public EditText etVerifyCode;
    /**
     * Receives 1 after a successful verification and 2 when the user asks to resend the code.
     */
    public Listener mListener;
    public boolean boolWait = false;
    /**
     * Starts empty, so resend does nothing until the background lookup in onCreateView stores a
     * number.
     */
    public String strTempPhoneNumber = "";

    public interface Listener {
        void returnData(int isSuccess);
    }

    public void setListener(Listener listener){
        mListener = listener;
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        // Kept for toasts, string lookups and the input method service inside click and Parse
        // callbacks.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // The title feature has to be requested before the dialog's content is set, which is why
        // this runs here, before the view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View v = inflater.inflate(R.layout.fragment_pop_up_set_phone_verify, container, false);

        TextView tvSend = (TextView) v.findViewById(R.id.pop_up_set_phone_send_verify);
        etVerifyCode = (EditText) v.findViewById(R.id.pop_up_set_phone_verify_code_edit_text);
        tvVerifyErrorMessage = (TextView) v.findViewById(R.id.pop_up_set_phone_error_message);
        tvResendVerifyCode = (TextView) v.findViewById(R.id.pop_up_set_phone_resend_verify);

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager inputManager = (InputMethodManager)
                        mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

                // Hides the soft keyboard on every tap, whether or not the code is empty.
                inputManager.hideSoftInputFromWindow(etVerifyCode.getWindowToken(), 0);

                String strCode = etVerifyCode.getText().toString();

                if (strCode.length() == 0) {

                    MenuUtils.toast(mContext, "驗證碼長度不能為0喔");
                } else {

                    // Stays unclickable while the cloud call is pending, so repeated taps cannot
                    // send duplicate requests. It is re-enabled only on failure, because success
                    // dismisses the dialog.
                    tvSend.setClickable(false);

                    // Clears any mismatch message left from an earlier attempt.
                    tvVerifyErrorMessage.setVisibility(View.GONE);

                    Map<String, String> mapVerifyCode = new HashMap<>();
                    mapVerifyCode.put("authCode", strCode);

                    ParseCloud.callFunctionInBackground("verifyPhoneNumber", mapVerifyCode, new FunctionCallback<Object>() {

                        @Override
                        public void done(Object info, ParseException e) {

                            if (e == null) {

                                MenuUtils.toast(mContext, mContext.getString(R.string.booking_phone_verify_pop_text));

                                mListener.returnData(1);

                                // The dialog may already be gone by the time the callback runs, so
                                // it is dismissed only if it still exists.
                                if (getDialog() != null) {
                                    getDialog().dismiss();
                                }

                            } else {

                                tvSend.setClickable(true);

                                // Only this exact server message shows the inline mismatch line.
                                // Any other error text is shown as a toast.
                                if (e.getMessage().equals("驗證碼不符")) {

                                    tvVerifyErrorMessage.setVisibility(View.VISIBLE);
                                } else {

                                    MenuUtils.toast(mContext, e.getMessage());
                                }
                            }
                        }
                    });
                }
            }
        });

        ParseQuery<ParseUser> userObjectIdquery = ParseUser.getQuery();
        // Two chained lookups: the user record gives the UserPrivateData pointer, and that
        // record's id is then fetched. Failures at either step leave strTempPhoneNumber empty.
        userObjectIdquery.getInBackground(ParseUser.getCurrentUser().getObjectId(), new GetCallback<ParseUser>() {
            public void done(ParseUser user, ParseException e) {
                if (e == null) {

                    if (user.containsKey("userPrivateData")) {

                        final String strUserPrivateDataId = user.getParseObject("userPrivateData").getObjectId();

                        ParseQuery<ParseObject> userPrivateDataQuery = ParseQuery.getQuery("UserPrivateData");
                        // Fetches only the unverifiedPhoneNumber field of the private record.
                        userPrivateDataQuery.selectKeys(Collections.singletonList("unverifiedPhoneNumber"));
                        userPrivateDataQuery.getInBackground(strUserPrivateDataId, new GetCallback<ParseObject>() {
                            public void done(ParseObject userPrivateData, ParseException e) {
                                if (e == null) {

                                    if (userPrivateData.containsKey("unverifiedPhoneNumber")) {

                                        strTempPhoneNumber = userPrivateData.getString("unverifiedPhoneNumber");
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });

        tvResendVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty value means the lookup failed, is still running or found no number, and
                // in each of those cases the tap is ignored.
                if (strTempPhoneNumber.length() > 0) {

                    mListener.returnData(2);

                    getDialog().dismiss();
                }
            }
        });

        return v ;
    }

    @Override
    public void onResume() {

        super.onResume();

        if(getDialog() != null) {

            // Clears the default window background so only the inflated layout draws.
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // applyDimension converts dp to pixels for the screen density. For example, at density
            // 2.0 the dialog becomes 520 by 540 px.
            int dialogWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, getResources().getDisplayMetrics());
            int dialogHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 270, getResources().getDisplayMetrics());
            getDialog().getWindow().setLayout(dialogWidth, dialogHeight);

        }
    }
}
