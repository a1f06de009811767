/*
 * Runs a two-step voucher redemption dialog: the user first types how many vouchers to redeem,
 * then a four-character confirmation code. The code, the count and the voucher and provider IDs
 * are then sent to a Parse Cloud function. The integer confirmStatus is state shared by both text
 * watchers, the exchange button and onResume: 0 means no count, 1 a typed count, 2 the code step
 * with an incomplete code, and 3 a full code. setExchangeBtn repaints the button after each change
 * of that state. The caller learns the outcome through Listener.returnData, which gets the
 * redeemed count on success and -1 on a cloud error.
 */
package com.obnovo.menu.ui.voucher.legacy;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.model.PinEntryEditText;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.util.HashMap;

/**
 * Has to be created through newInstance, because onCreate reads its IDs and remaining count back
 * from the arguments bundle by key.
 */
public class PopUpVoucherMultiPleCheckDialogFragment extends DialogFragment{

    public PinEntryEditText mEditText;
    public TextView tvExchange, tvContent, tvError, tvTitle, tvCancel;
    /**
     * Set in onAttach and used for string resources, the font lookup and toasts, so it is only
     * usable while the fragment is attached.
     */
    public Context mContext;
    /**
     * confirmCode holds the last four-character code typed; the two IDs come from the arguments
     * and are sent to the cloud function unchanged.
     */
    public String confirmCode = "", strVoucherID = "", strProviderID = "";
    public ProgressBar mProgressbar;
    public EditText etNum;
    public RelativeLayout inputNumLayout;
    /**
     * Optional; every call site checks it for null before reporting a result.
     */
    public Listener mListener;

    /**
     * confirmNum is the count parsed from etNum, or 0 when that field is empty; remainNum is the
     * upper bound a count is checked against before the code step.
     */
    public int confirmNum = 0, confirmStatus = 0, remainNum = 0;

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener{
        void returnData(int confirmNum);
    }

    public PopUpVoucherMultiPleCheckDialogFragment() {
        // Empty constructor required for DialogFragment
    }

    /**
     * Packs the IDs and remaining count under the same keys onCreate reads, so the values survive
     * the framework recreating the fragment.
     */
    public static PopUpVoucherMultiPleCheckDialogFragment newInstance(String voucherID, String providerID, int remainNum) {
        PopUpVoucherMultiPleCheckDialogFragment dialogFrag = new PopUpVoucherMultiPleCheckDialogFragment();
        Bundle args = new Bundle();
        args.putString("voucher_id", voucherID);
        args.putString("provider_id", providerID);
        args.putInt("remain_num", remainNum);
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
        strVoucherID = getArguments().getString("voucher_id");
        strProviderID = getArguments().getString("provider_id");
        remainNum = getArguments().getInt("remain_num");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Runs here, before DialogFragment attaches the returned view as the dialog content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.fragment_dialog_vocher_multiple_check, container, false);

        Typeface compactText = FontCache.get(mContext.getString(R.string.font_avenir_compact_roman), mContext);

        tvTitle = (TextView) v.findViewById(R.id.multiple_check_title_tv);
        tvContent = (TextView) v.findViewById(R.id.multiple_check_content_tv);
        tvExchange = (TextView) v.findViewById(R.id.multiple_check_exchange_tv);
        tvCancel = (TextView) v.findViewById(R.id.multiple_check_cancel_tv);
        mEditText = (PinEntryEditText) v.findViewById(R.id.txt_pin_entry);
        mProgressbar = (ProgressBar) v.findViewById(R.id.multiple_check_progressbar);
        etNum = (EditText) v.findViewById(R.id.multiple_check_input_num_et);
        inputNumLayout = (RelativeLayout) v.findViewById(R.id.multiple_check_input_layout);
        tvError = (TextView) v.findViewById(R.id.multiple_check_error_tv);
        TextView tvPax = (TextView) v.findViewById(R.id.multiple_check_pax_tv);

        // When the font cannot be loaded, the views keep their default typeface.
        if (compactText != null) {
            tvTitle.setTypeface(compactText);
            mEditText.setTypeface(compactText);
            tvPax.setTypeface(compactText);
        }

        // Paints the initial status 0, so the button starts with the disabled background.
        setExchangeBtn();

        etNum.requestFocus();
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    if (tvError.getVisibility() == View.VISIBLE) {
                        tvError.setVisibility(View.GONE);
                        tvContent.setVisibility(View.VISIBLE);
                    }
                }
                // Exactly four characters enable submission. Any other length drops back to status
                // 2, including the empty text left when a failed attempt clears the field.
                if (s.toString().length() == 4) {
                    confirmCode = s.toString();
                    confirmStatus = 3;
                    setExchangeBtn();
                } else {
                    confirmStatus = 2;
                    setExchangeBtn();
                }
            }
        });

        etNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0){
                    // The count is parsed from the field text; for example, typing "2" gives
                    // confirmNum 2 and status 1.
                    confirmNum = Integer.valueOf(s.toString());
                    if (tvError.getVisibility() == View.VISIBLE) {
                        tvError.setVisibility(View.GONE);
                        tvContent.setVisibility(View.VISIBLE);
                    }
                    confirmStatus = 1;
                } else {
                    // Clearing the field resets to status 0 with the disabled look, and this
                    // includes the clear that follows a rejected count.
                    confirmStatus = 0;
                    confirmNum = 0;
                }
                setExchangeBtn();
            }

        });

        tvExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 3 submits the code. The button is made unclickable until the callback
                // runs, so a second tap cannot send a duplicate request. In status 2 a tap matches
                // none of the branches and does nothing.
                if (confirmStatus == 3) {
                    tvExchange.setClickable(false);
                    HashMap<String, Object> param = new HashMap<String, Object>();
                    // pass parameters
                    param.put("confirmCode", confirmCode);
                    param.put("voucherID", strVoucherID);
                    param.put("providerID", strProviderID);
                    // The count accepted in the first step is sent along with the code.
                    param.put("voucherExchangedNum", confirmNum);
                    param.put("platform", "android");

                    mProgressbar.setVisibility(View.VISIBLE);

                    ParseCloud.callFunctionInBackground(mContext.getString(R.string.parse_cloud_voucher_v2_confirm_code), param, new FunctionCallback<HashMap<String, Object>>() {
                        public void done(HashMap<String, Object> result, ParseException error) {
                            mProgressbar.setVisibility(View.GONE);
                            // Only a confirmStatus of 1 counts as success, and any other value is
                            // treated as a wrong code. A result without that key changes nothing
                            // except the progress bar and the button.
                            if (error == null) {
                                if (result.containsKey("confirmStatus")){
                                    if ((int) result.get("confirmStatus") == 1){
                                        // 數字 1: 成功核銷

                                        hideKeyboard();
                                        if (mListener != null)
                                            mListener.returnData(confirmNum);
                                        if (getDialog() != null)
                                            getDialog().dismiss();
                                    }else {
                                        // 其他數字: 核銷失敗
                                        tvError.setText("核銷碼輸入錯誤，請重新嘗試。");
                                        // The error text replaces the content text. Clearing the
                                        // code sends the watcher back to status 2, and focus
                                        // returns to the code field for another try.
                                        tvContent.setVisibility(View.INVISIBLE);
                                        tvError.setVisibility(View.VISIBLE);
                                        mEditText.getText().clear();
                                        mEditText.requestFocus();
                                        if (getDialog() != null)
                                            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                                    }
                                }
                            } else {
                                // A cloud or network error ends the dialog and reports -1 to the
                                // listener instead of a count.
                                hideKeyboard();
                                if (mListener != null)
                                    mListener.returnData(-1);
                                if (getDialog() != null)
                                    getDialog().dismiss();
                            }
                            // Re-enables the button on every callback path, even though the dialog
                            // is already being dismissed after a success or an error.
                            tvExchange.setClickable(true);
                        }
                    });
                } else if (confirmStatus == 1) { // input num
                    // Example with remainNum 3: entering 5 shows the error and clears the field,
                    // entering 2 moves on to the code step, and entering 0 only shows a toast.
                    if (confirmNum > 0){
                        if (confirmNum > remainNum){
                            tvError.setText("兌換張數錯誤，請重新嘗試");
                            tvContent.setVisibility(View.INVISIBLE);
                            tvError.setVisibility(View.VISIBLE);
                            etNum.getText().clear();
                            etNum.requestFocus();
                            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        } else {
                            tvTitle.setText("輸入核銷碼");
                            tvContent.setText("請將此畫面給店員操作，點選「確定」便會使用此券且無法取消。");
                            tvExchange.setText("標示已使用");
                            // Switches the same dialog to the code step. It hides the count input,
                            // shows the PIN field and sets status 2, so the button looks disabled
                            // until four characters are typed. The error text is set in advance
                            // for a later wrong code.
                            inputNumLayout.setVisibility(View.GONE);
                            mEditText.setVisibility(View.VISIBLE);
                            mEditText.requestFocus();
                            confirmStatus = 2;
                            tvError.setText("核銷碼輸入錯誤，請重新嘗試。");
                            setExchangeBtn();
                        }
                    } else {
                        MenuUtils.toast(mContext, "輸入張數不行為0");
                    }

                } else if (confirmStatus == 0) { // none
                    MenuUtils.toast(mContext, "請輸入兌換張數");
                }
            }
        });


        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getDialog() != null)
                    getDialog().dismiss();
            }
        });
        return v;
    }

    /**
     * Only the background changes. The button stays clickable in every status, and onClick decides
     * what a tap does. Statuses 1 and 3 get the active look, and 0 and 2 get the disabled one.
     */
    public final void setExchangeBtn(){
        if (confirmStatus == 3){
            tvExchange.setBackgroundResource(R.drawable.button_blue_background);
        } else if (confirmStatus == 2){
            tvExchange.setBackgroundResource(R.drawable.button_disable_background);
        } else if (confirmStatus == 1){
            tvExchange.setBackgroundResource(R.drawable.button_blue_background);
        } else if (confirmStatus == 0){
            tvExchange.setBackgroundResource(R.drawable.button_disable_background);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getDialog() != null) {
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // The fixed 314 by 345 dp dialog size is converted to pixels for the current density,
            // for example 628 by 690 px at density 2.0.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 314,
                    getResources().getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 345,
                    getResources().getDisplayMetrics());
            getDialog().getWindow().setLayout(width, height);
            // The Handler is created on the main thread in onResume, so the work it posts runs
            // there. The background thread only waits 300 ms before a field is focused and the
            // keyboard is requested.
            final Handler handler = new Handler();
            Thread thread = new Thread(new Runnable(){
                @Override
                public void run() {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.getMessage();
                    }
                    handler.post(new Runnable(){
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                // Statuses 0 and 1 mean the count step is showing, so the count
                                // field gets focus; statuses 2 and 3 focus the PIN field.
                                if (confirmStatus == 1 || confirmStatus == 0) {
                                    etNum.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The fragment may have been detached during the
                                            // delay, so the activity is checked again before it is
                                            // used.
                                            if (getActivity() == null) {
                                                return;
                                            }

                                            etNum.requestFocus();

                                            // Get the InputMethodManager service associated with the Activity's context.
                                            InputMethodManager imm = (InputMethodManager) (getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));

                                            // Show the keyboard using the InputMethodManager.
                                            imm.showSoftInput(etNum, InputMethodManager.SHOW_IMPLICIT);
                                        }
                                    });
                                } else {
                                    mEditText.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getActivity() == null) {
                                                return;
                                            }

                                            mEditText.requestFocus();

                                            // Get the InputMethodManager service associated with the Activity's context.
                                            InputMethodManager imm = (InputMethodManager) (getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));

                                            // Show the keyboard using the InputMethodManager.
                                            imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            });
            thread.start();
        }
    }

    /**
     * Hides the keyboard using the PIN field's window token. It does nothing once the fragment has
     * no activity.
     */
    public final void hideKeyboard() {
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;
        // Get the InputMethodManager service associated with the Activity's context.
        InputMethodManager imm = (InputMethodManager) (activity.getSystemService(Context.INPUT_METHOD_SERVICE));

        // Hide the keyboard using the InputMethodManager.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * Forwards every dismissal to the host activity when the activity implements
     * OnDismissListener, covering cancel, success and error closes alike.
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
