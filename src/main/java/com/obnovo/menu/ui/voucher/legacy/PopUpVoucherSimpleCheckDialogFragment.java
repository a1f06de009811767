/*
 * Shows a one-step voucher redemption confirmation: when the exchange button is tapped, the code,
 * voucher ID and provider ID given to newInstance go to the same Parse Cloud confirm-code
 * function. A result with confirmStatus 1 reports 0 to the listener and closes the dialog. Any
 * other status shows an error toast and leaves the dialog open. There is no input field, because
 * the code is fixed when the dialog is created.
 */
package com.obnovo.menu.ui.voucher.legacy;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.util.HashMap;

/**
 * Has to be created through newInstance, because onCreate reads the code and both IDs from the
 * arguments bundle.
 */
public class PopUpVoucherSimpleCheckDialogFragment extends DialogFragment{

    public TextView tvExchange;
    public Context mContext;
    public String strVoucherID = "", strProviderID = "";
    /**
     * Integer code taken from the arguments and sent as is; it stays 0 until onCreate runs.
     */
    public int confirmCode = 0;
    public ProgressBar mProgressbar;
    public Listener mListener;

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * In this dialog returnData is only ever called with 0, after a successful redemption.
     */
    public interface Listener{
        void returnData(int cancel);
    }

    public PopUpVoucherSimpleCheckDialogFragment() {
        // Empty constructor required for DialogFragment
    }

    /**
     * Stores the values under the keys onCreate reads back, so they survive the framework
     * recreating the fragment.
     */
    public static PopUpVoucherSimpleCheckDialogFragment newInstance(int code, String voucherID, String providerID) {
        PopUpVoucherSimpleCheckDialogFragment dialogFrag = new PopUpVoucherSimpleCheckDialogFragment();
        Bundle args = new Bundle();
        args.putInt("confirm_code", code);
        args.putString("voucher_id", voucherID);
        args.putString("provider_id", providerID);
        dialogFrag.setArguments(args);

        return dialogFrag;
    }

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        this.mContext = mContext;
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        confirmCode = getArguments().getInt("confirm_code");
        strVoucherID = getArguments().getString("voucher_id");
        strProviderID = getArguments().getString("provider_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.fragment_dialog_vocher_simple_check, container, false);

        Typeface compactText = FontCache.get(mContext.getString(R.string.font_avenir_compact_roman), mContext);

        // The title, exchange button and progress bar are looked up by the multiple-check view
        // IDs, so fragment_dialog_vocher_simple_check has to contain views with those IDs.
        TextView tvTitle = (TextView) v.findViewById(R.id.multiple_check_title_tv);
        TextView tvCancel = (TextView) v.findViewById(R.id.simple_check_cancel_tv);
        tvExchange = (TextView) v.findViewById(R.id.multiple_check_exchange_tv);
        mProgressbar = (ProgressBar) v.findViewById(R.id.multiple_check_progressbar);

        if (compactText != null) {
            tvTitle.setTypeface(compactText);
        }

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getDialog() != null)
                    getDialog().dismiss();
            }
        });

        tvExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stays unclickable until the callback runs, so repeated taps cannot send
                // duplicate requests.
                tvExchange.setClickable(false);
                HashMap<String, Object> param = new HashMap<String, Object>();
                // pass parameters
                param.put("confirmCode", confirmCode);
                param.put("voucherID", strVoucherID);
                param.put("providerID", strProviderID);
                param.put("platform", "android");

                mProgressbar.setVisibility(View.VISIBLE);

                ParseCloud.callFunctionInBackground(mContext.getString(R.string.parse_cloud_voucher_v2_confirm_code), param, new FunctionCallback<HashMap<String, Object>>() {
                    public void done(HashMap<String, Object> result, ParseException error) {
                        mProgressbar.setVisibility(View.GONE);
                        // On a cloud or network error a toast is shown. The dialog stays open and
                        // the button becomes tappable again.
                        if (error == null) {
                            // A result without confirmStatus changes nothing except the progress
                            // bar and the button.
                            if (result.containsKey("confirmStatus")) {
                                if ((int) result.get("confirmStatus") == 1) {
                                    // 數字 1: 成功核銷
                                    if (mListener != null)
                                        mListener.returnData(0);
                                    if (getDialog() != null)
                                        getDialog().dismiss();
                                } else {
                                    MenuUtils.toast(mContext, "發生錯誤");
                                }
                            }
                        } else {
                            MenuUtils.toast(mContext, "發生錯誤");
                        }
                        // Re-enabled on every path, so a failed attempt can be retried from the
                        // same dialog.
                        tvExchange.setClickable(true);
                    }
                });
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only sets a transparent window background and sizes the window to 314 by 345 dp
        // converted to pixels; there is no field to focus here.
        if (getDialog() != null) {
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 314,
                    getResources().getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 345,
                    getResources().getDisplayMetrics());
            getDialog().getWindow().setLayout(width, height);
        }
    }

    /**
     * Passes the dismissal on to the host activity when it implements OnDismissListener, whether
     * the dialog closed through cancel or through success.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }
}
