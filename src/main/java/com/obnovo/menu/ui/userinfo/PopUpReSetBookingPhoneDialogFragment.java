/*
 * Asks for a phone number and sends it to the Parse Cloud function
 * "sendPhoneNumberVerificationCode". The field is prefilled from the "phone_number" argument set
 * by newInstance. On success the Listener receives 1 and the dialog closes; on failure the
 * server's message is toasted and the dialog stays open. Unlike
 * PopUpSetBookingPhoneDialogFragment, it sets the title, content and send-button texts itself.
 */
package com.obnovo.menu.ui.userinfo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.util.HashMap;
import java.util.Map;

public class PopUpReSetBookingPhoneDialogFragment extends DialogFragment {

    public Context mContext;
    public EditText etPhoneNumber;
    public String strPhoneNumber;
    /**
     * Must be set through setListener before a send succeeds, because the success callback calls
     * it without a null check.
     */
    public Listener mListener;

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    /**
     * onCreateView reads the arguments without a null check, so instances must come from this
     * factory.
     */
    public static PopUpReSetBookingPhoneDialogFragment newInstance(String strNumber) {
        PopUpReSetBookingPhoneDialogFragment popUpReSetBookingPhoneDialogFragment = new PopUpReSetBookingPhoneDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString("phone_number", strNumber);

        popUpReSetBookingPhoneDialogFragment.setArguments(bundle);

        return popUpReSetBookingPhoneDialogFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View rootView = inflater.inflate(R.layout.dialog_set_phone_number, container, false);

        etPhoneNumber = rootView.findViewById(R.id.et_phone_number);

        Bundle bundle = getArguments();
        // A null or empty number leaves the field blank.
        strPhoneNumber = bundle.getString("phone_number");

        if (strPhoneNumber != null && strPhoneNumber.length() > 0) {
            etPhoneNumber.setText(strPhoneNumber);
            // The cursor is placed at the end of the prefilled number.
            etPhoneNumber.setSelection(strPhoneNumber.length());
        }

        TextView title = (TextView) rootView.findViewById(R.id.title);
        TextView content = (TextView) rootView.findViewById(R.id.content);

        title.setText(mContext.getString(R.string.set_dialog_title));
        content.setText(mContext.getString(R.string.vertify_dialog_content));

        TextView send = (TextView) rootView.findViewById(R.id.btn_neg);
        send.setText(mContext.getString(R.string.send_dialog_button));
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before checking, so it closes for both the empty and the
                // send case.
                imm.hideSoftInputFromWindow(etPhoneNumber.getWindowToken(), 0);

                // Only the length is checked: an empty field toasts a fixed message and calls
                // nothing, while any other text, spaces included, is sent as typed.
                if (etPhoneNumber.getText().toString().length() == 0) {
                    MenuUtils.toast(mContext, "電話號碼不能為空喔");
                } else {
                    final String strOnlyPhoneNumber = etPhoneNumber.getText().toString();

                    if (strPhoneNumber != null && strPhoneNumber.length() > 0) {
                        strPhoneNumber.equals(strOnlyPhoneNumber);
                    }

                    Map<String, Object> params = new HashMap<>();
                    params.put("phoneNumber", strOnlyPhoneNumber);

                    ParseCloud.callFunctionInBackground("sendPhoneNumberVerificationCode", params, new FunctionCallback<Object>() {
                        public void done(Object result, ParseException e) {
                            if (e == null) {
                                // The value 1 tells the listener that the code was sent.
                                mListener.returnData(1);

                                if (getDialog() != null) {
                                    getDialog().dismiss();
                                }


                            } else {
                                // The server's error message is shown as is, and the dialog stays
                                // open so the number can be edited.
                                MenuUtils.toast(mContext, e.getMessage());
                            }
                        }
                    });
                }
            }
        });

        TextView cancel = (TextView) rootView.findViewById(R.id.btn_pos);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getDialog() != null) {
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // 260x200 dp is converted to pixels, e.g. 780x600 px at density 3.0.
            int i_dialog_width_dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    260, getResources().getDisplayMetrics());
            int i_dialog_height_dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    200, getResources().getDisplayMetrics());

            getDialog().getWindow().setLayout(i_dialog_width_dp, i_dialog_height_dp);

        }

        // After 500 ms the focus request and keyboard are posted to the field's queue, so they run
        // once the dialog window is shown; this runs on every resume.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                etPhoneNumber.post(new Runnable() {
                    @Override
                    public void run() {
                        etPhoneNumber.requestFocus();
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(etPhoneNumber, InputMethodManager.SHOW_IMPLICIT);
                    }
                });

            }
        }, 500);
    }

    /**
     * Receives the result of a successful send; this class only ever passes 1.
     */
    public interface Listener {

        void returnData(int i_finish);
    }
}
