/*
 * Shows a bottom-anchored dialog where the user names a new bookmark list and saves it to Parse as
 * a "BookmarkList" object. newInstance stores a list count in the arguments, onCreate copies it
 * into sortIndex, and the done button saves it with the name, the current user and an ACL giving
 * public read and owner write. After a successful save the Listener receives the saved object and
 * the dialog closes; after a failure the button is re-enabled for another try. Empty input just
 * closes the dialog, and two reserved names are refused with a toast, while onResume re-focuses
 * the input and raises the keyboard after a short delay.
 */
package com.obnovo.menu.ui.navigationdrawer;

import android.content.Context;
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

public class PopUpAddBookmarkListDialogFragment extends DialogFragment{

    public BackAwareEditText etListName;
    public Listener mListener;
    public Context mContext;
    /**
     * Stays -1 until onCreate reads the arguments, which supplies 0 if the key is missing.
     */
    public int sortIndex = -1;

    public interface Listener {
        void returnData(ParseObject parseObject);
    }

    public void setListener(Listener listener){
        this.mListener = listener;
    }

    /**
     * The count becomes the new list's sortIndex. It travels in the arguments Bundle, which the
     * framework restores when the fragment is re-created, unlike a plain field.
     */
    public static PopUpAddBookmarkListDialogFragment newInstance(int listCount) {
        PopUpAddBookmarkListDialogFragment popUpAddBookmarkListDialogFragment = new PopUpAddBookmarkListDialogFragment();

        // Supply the list count as an argument.
        Bundle args = new Bundle();
        args.putInt("list_count", listCount);
        popUpAddBookmarkListDialogFragment.setArguments(args);

        return popUpAddBookmarkListDialogFragment;
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        // Kept for the fonts, locale and toast in onCreateView and the click handler. onAttach
        // runs before onCreate and onCreateView, so it is set by then.
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sortIndex = getArguments().getInt("list_count", 0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // The title feature must be requested before the dialog's content is added, so it comes
        // before anything else here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.app_bar_bookmark_list_add_list, container, false);

        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        etListName = view.findViewById(R.id.post_dish_name_input);
        etListName.requestFocus();
        // Asks for the keyboard as the window opens, and onResume repeats the request after a
        // delay.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        Typeface tfNotoSansLight = FontCache.get(mContext.getString(R.string.font_noto_sans_light), mContext);
        Typeface tfRobotoLight = FontCache.get(mContext.getString(R.string.font_roboto_light), mContext);

        String strLanguage = MenuUtils.getCurrentLocale(mContext).getLanguage();

        if (strLanguage.equals("zh")) {

            if (tfNotoSansLight != null) {
                etListName.setTypeface(tfNotoSansLight);
            }

        } else {
            if (tfRobotoLight != null) {
                etListName.setTypeface(tfRobotoLight);
            }
        }

        TextView newListTextView = view.findViewById(R.id.post_dish_done_text);
        newListTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String contentText = etListName.getText().toString();

                // Empty input closes the dialog without saving. The reserved names are matched
                // exactly, so a different case or surrounding spaces are not caught.
                if (contentText.length() > 0) {

                    if (contentText.equals("我的收藏") || contentText.equals("My Bookmarks")){
                        MenuUtils.toast(mContext, "you can not create this bookmark");
                    }else {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etListName.getWindowToken(), 0);

                        final ParseObject bookmarkList = new ParseObject("BookmarkList");

                        final ParseACL groupACL = new ParseACL();
                        groupACL.setPublicReadAccess(true);
                        groupACL.setWriteAccess(ParseUser.getCurrentUser(), true);

                        bookmarkList.put("user", ParseUser.getCurrentUser());
                        bookmarkList.setACL(groupACL);

                        bookmarkList.put("name", contentText);
                        bookmarkList.put("sortIndex", sortIndex);

                        // Disabling the button stops repeated taps from saving duplicate lists
                        // while the save runs. It is re-enabled only on error, since success
                        // dismisses the dialog.
                        v.setEnabled(false);
                        bookmarkList.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {

                                    if (mListener != null) {
                                        mListener.returnData(bookmarkList);
                                    }

                                    // getDialog can be null if the fragment was dismissed or
                                    // destroyed before the save finished.
                                    if (getDialog() != null) {
                                        getDialog().dismiss();
                                    }
                                } else {
                                    v.setEnabled(true);
                                }
                            }
                        });

                    }

                } else {

                    if (getDialog() != null) {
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

        if (getDialog() != null){

            // Set here, once the window exists, so the dialog spans the full screen width with a
            // height that fits its content.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Created on the main thread in onResume, so runnables posted from the worker thread
            // run on the main looper.
            final Handler handler = new Handler();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The 300 ms wait runs off the main thread. If it is interrupted, the code
                        // still goes on to post, only earlier.
                        Thread.sleep(300); //pauses the Thread
                    } catch(InterruptedException e) {
                        String msg = "" + e.getMessage();
                    }
                    handler.post(new Runnable() { //handler is necessary to be able to execute code on UI Thread
                        @Override
                        public void run() {

                            // Checked both here and inside the queued runnable, because the
                            // fragment can be detached during the delay or before etListName's
                            // queued work runs, and getActivity is needed for the input service.
                            if (getActivity() != null){
                                etListName.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        etListName.requestFocus();
                                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.showSoftInput(etListName, InputMethodManager.SHOW_IMPLICIT);
                                    }
                                });
                            }
                        }
                    });
                }
            }).start();
        }
    }

}
