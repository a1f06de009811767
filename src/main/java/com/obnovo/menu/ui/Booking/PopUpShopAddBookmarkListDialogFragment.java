/*
 * Collects a name for a new bookmark list in a bottom-anchored dialog and saves it in the
 * background as a Parse "BookmarkList" object owned by the current user. onAttach keeps the
 * context that font lookups and toasts use later. onCreateView builds the input, fonts and done
 * button, and onResume widens the window and opens the keyboard after a short delay. The listener
 * hears 0 after a successful save and 1 whenever the dialog is dismissed, so a successful save
 * reports 0 followed by 1.
 */
package com.obnovo.menu.ui.Booking;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.DialogFragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.BackAwareEditText;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.Locale;

public class PopUpShopAddBookmarkListDialogFragment extends DialogFragment {

    /**
     * Codes passed: 0 when the list was saved, and 1 from onDismiss on any close, including the
     * close that follows a save.
     */
    interface Listener {
        public void returnData(int iType);
    }
    private Listener mListener;
    public void setListener(Listener listener) { mListener = listener; }

    /**
     * Set in onAttach and read by onCreateView and the save callbacks, so the fragment must be
     * attached before those run.
     */
    private Context mContext;

    private BackAwareEditText etListName;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View rootView = inflater.inflate(R.layout.dialog_popup_add_bookmark_list, container, false);

        getDialog().setCanceledOnTouchOutside(true);

        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        etListName = (BackAwareEditText)rootView.findViewById(R.id.et_add_list);

        // Focus plus SOFT_INPUT_STATE_VISIBLE asks the window to show the keyboard as the dialog
        // opens; onResume repeats the request after a delay.
        etListName.requestFocus();
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        Typeface tfTwLight = FontCache.get(mContext.getString(R.string.noto_sans_light), mContext);
        Typeface tfEnLight = FontCache.get(mContext.getString(R.string.roboto_light), mContext);
        TextView hintTextView = (TextView)rootView.findViewById(R.id.add_list_hint);
        // Chinese-language locales get the light Noto Sans face and all others get Roboto Light. A
        // null font from FontCache leaves the default typeface in place.
        if (Locale.getDefault().getLanguage().equals("zh")) {
            if (tfTwLight != null) {
                etListName.setTypeface(tfTwLight);
                hintTextView.setTypeface(tfTwLight);
            }
        } else {
            if (tfEnLight != null) {
                etListName.setTypeface(tfEnLight);
                hintTextView.setTypeface(tfEnLight);
            }
        }

        TextView textViewDone = (TextView)rootView.findViewById(R.id.add_list_done);
        textViewDone.setOnClickListener(new TextView.OnClickListener(){
            public void onClick(View v){
                String strListName = etListName.getText().toString();

                // An empty name closes the dialog without saving. The two fixed names are refused
                // with a toast, and the dialog stays open.
                if(strListName.length() > 0) {
                    if((!strListName.equals("我的收藏"))
                            && (!strListName.equals("My Bookmarks"))) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etListName.getWindowToken(), 0);

                        ParseObject poListObject = new ParseObject("BookmarkList");

                        // The list is readable by everyone but writable only by the current user,
                        // who is also stored as its owner.
                        ParseACL objectACL = new ParseACL();
                        objectACL.setPublicReadAccess(true);
                        objectACL.setWriteAccess(ParseUser.getCurrentUser(), true);

                        poListObject.put("user", ParseUser.getCurrentUser());
                        poListObject.setACL(objectACL);
                        poListObject.put("name", strListName);
                        // Disabling the button until the callback runs stops a second tap from
                        // saving a duplicate list. The failure branch re-enables it so the user
                        // can retry.
                        v.setEnabled(false);
                        poListObject.saveInBackground(new SaveCallback() {
                            public void done(ParseException e) {
                                if (e == null) {
                                    if (mListener != null)
                                        mListener.returnData(0);
                                    // getDialog may return null if the fragment lost its dialog
                                    // while the save was running.
                                    if (getDialog() != null)
                                        getDialog().dismiss();
                                } else {
                                    Log.d("MENU", e.getMessage() + "");
                                    v.setEnabled(true);
                                    MenuUtils.toast(mContext, Integer.valueOf(R.string.network_error));
                                }
                            }
                        });
                    } else {
                        MenuUtils.toast(mContext, "you can not create this bookmark");
                    }
                } else {
                    getDialog().dismiss();
                }
            }
        });
        if (Locale.getDefault().getLanguage().equals("zh")) {
            Typeface tf = FontCache.get(mContext.getString(R.string.noto_sans_medium), mContext);
            textViewDone.setTypeface(tf);

            // The cast assumes the button's parent gives it layout params that support margins. In
            // Chinese locales the margins become 0, 19, 24 and 0 dp for left, top, right and
            // bottom.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textViewDone.getLayoutParams();
            layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, mContext.getResources().getDisplayMetrics());
            layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19, mContext.getResources().getDisplayMetrics());
            layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, mContext.getResources().getDisplayMetrics());
            layoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, mContext.getResources().getDisplayMetrics());
            textViewDone.setLayoutParams(layoutParams);
        } else {
            Typeface tf = FontCache.get(mContext.getString(R.string.roboto_medium), mContext);
            textViewDone.setTypeface(tf);
        }

        // Pressing back while the keyboard is up closes the whole dialog instead of only hiding
        // the keyboard, and onDismiss then reports 1.
        etListName.setBackPressedListener(new BackAwareEditText.BackPressedListener() {
            @Override
            public void onImeBack(BackAwareEditText editText) {
                getDialog().dismiss();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            // The Handler is created on the main thread here, so the post made after the
            // background thread's 300ms sleep runs on the UI thread. The further post to the field
            // queues the focus request behind that view's pending work.
            final Handler handler=new Handler();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException ee) {
                        Log.d("MENU", ee.getMessage() + "");
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            etListName.post(new Runnable()
                            {
                                public void run()
                                {
                                    // The fragment may have been detached during the delay, and
                                    // then there is no activity to get the input service from.
                                    if (getActivity() == null)
                                        return;
                                    etListName.requestFocus();
                                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(etListName, InputMethodManager.SHOW_IMPLICIT);
                                }
                            });
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Calls the listener with 1 on every dismissal path: done with an empty name, the back key, an
     * outside tap, or after a successful save.
     */
    @Override public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null)
            mListener.returnData(1);
    }
}
