/*
 * Shows a keyboard-driven bottom sheet for naming a new bookmark list and saves it to Parse as a
 * "BookmarkList" object. newInstance stores the caller's list count, which onCreate turns into the
 * sortIndex of the new list. onCreateView sets up the window, the input font and the OK handler;
 * onResume stretches the window and raises the keyboard after a short delay. A successful save
 * hands the saved object to the listener and dismisses. Every dismissal then reports null through
 * onDismiss.
 */
package com.obnovo.menu.ui.navigationdrawer;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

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

public class PopUpMainAddBookmarkListDialogFragment extends DialogFragment {

    public Context mContext;
    public Listener mListener;
    public BackAwareEditText etListName;
    /**
     * Holds -1 until onCreate runs, and 0 if the bundle lacks "list_count".
     */
    public int sortIndex = -1;

    public void setListener(Listener mListener){
        this.mListener = mListener;
    }

    /**
     * The count becomes the new list's sortIndex. A caller with 3 existing lists stores sortIndex
     * 3.
     */
    public static PopUpMainAddBookmarkListDialogFragment newInstance(int listCount) {
        PopUpMainAddBookmarkListDialogFragment myFragment = new PopUpMainAddBookmarkListDialogFragment();

        Bundle args = new Bundle();
        args.putInt("list_count", listCount);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        sortIndex = getArguments().getInt("list_count", 0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View rootView = inflater.inflate(R.layout.layout_main_search_create_bookmark_list, container, false);
        // Dialog setup: bottom gravity, a transparent frame, and the keyboard requested visible
        // once the window gains focus. A tap outside cancels the dialog, which still passes
        // through onDismiss.
        getDialog().setCanceledOnTouchOutside(true);

        getDialog().getWindow().setGravity(Gravity.BOTTOM);

        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        etListName = rootView.findViewById(R.id.et_main_search_add_bookmark_list_dialog_list_name);

        // Focus has to be on the field so the keyboard opened by the soft-input mode types into
        // it.
        etListName.requestFocus();

        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);


        // FontCache may return null, so each typeface is applied only when found. A "zh" locale
        // picks the Chinese font, and every other language picks the English one.
        Typeface typefaceChinese = FontCache.get(mContext.getString(R.string.font_chinese), mContext);
        Typeface typefaceEnglish = FontCache.get(mContext.getString(R.string.font_english), mContext);

        Locale locale = MenuUtils.getCurrentLocale(mContext);

        if (locale.getLanguage().equals("zh")) {
            if (typefaceChinese != null) {
                etListName.setTypeface(typefaceChinese);
            }
        } else {
            if (typefaceEnglish != null) {
                etListName.setTypeface(typefaceEnglish);
            }
        }


        TextView tvOk = rootView.findViewById(R.id.tv_main_search_add_bookmark_list_dialog_ok);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String listName = etListName.getText().toString();

                if (listName.length() > 0) {

                    // The two reserved names are rejected with a toast. The dialog stays open so
                    // the user can edit the name.
                    if (listName.equals("我的收藏") || listName.equals("My Bookmarks")) {
                        MenuUtils.toast(mContext, "you can not create this bookmark");
                    } else {
                        // The keyboard is hidden before the save starts, because the dialog may
                        // close once the save succeeds.
                        InputMethodManager imm =
                                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etListName.getWindowToken(), 0);


                        final ParseObject bookmarkObject = new ParseObject("BookmarkList");

                        // Anyone may read the list, but only the current user may write it.
                        ParseACL bookmarkACL = new ParseACL();
                        bookmarkACL.setPublicReadAccess(true);
                        bookmarkACL.setWriteAccess(ParseUser.getCurrentUser(), true);

                        bookmarkObject.put("user", ParseUser.getCurrentUser());
                        bookmarkObject.setACL(bookmarkACL);
                        bookmarkObject.put("name", listName);
                        bookmarkObject.put("sortIndex", sortIndex);


                        // The button is disabled so repeated taps cannot start several saves. On
                        // failure it is re-enabled so the user can retry.
                        view.setEnabled(false);
                        bookmarkObject.saveInBackground(new SaveCallback() {
                            public void done(ParseException e) {
                                if (e == null) {
                                    // After this call the dismiss below triggers onDismiss. The
                                    // listener therefore receives the object first and null
                                    // afterwards.
                                    if (mListener != null) mListener.returnData(bookmarkObject);

                                    if (getDialog() != null) getDialog().dismiss();
                                } else {
                                    view.setEnabled(true);
                                }

                            }
                        });
                    }
                } else {
                    // An empty name closes the dialog without saving anything.
                    if (getDialog() != null) getDialog().dismiss();
                }
            }
        });

        etListName.setBackPressedListener(new BackAwareEditText.BackPressedListener() {
            @Override
            public void onImeBack(BackAwareEditText editText) {
                // The back key on the keyboard closes the whole dialog instead of only hiding the
                // keyboard.
                getDialog().dismiss();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getDialog() != null) {

            // The dialog fills the screen width and is only as tall as its content.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // show the keyboard once the dialog has settled
            final Handler handler = new Handler();
            // A background thread waits 300 ms, then posts to the main-thread handler created
            // here. The handler in turn queues the work on the edit text, so the keyboard request
            // runs after the view is laid out.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        // the keyboard is still shown after an interrupted wait
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            etListName.post(new Runnable() {
                                public void run() {
                                    // The fragment may have detached during the delay. Without an
                                    // activity there is no input service to ask.
                                    if (getActivity() == null) return;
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

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This runs for every dismissal, whether from OK, back, an outside tap or a successful
        // save. Callers must treat null as "dialog closed".
        if (mListener != null) mListener.returnData(null);
    }

    public interface Listener {
        /**
         * Receives the saved list, or null when the dialog closes.
         */
        void returnData(ParseObject bookmarkObject);
    }

}
