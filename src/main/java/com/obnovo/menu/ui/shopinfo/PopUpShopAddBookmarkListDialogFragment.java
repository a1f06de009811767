/*
 * Shows a dialog anchored to the bottom of the screen, where the user types a name for a new
 * bookmark list and saves it as a Parse BookmarkList object. The caller passes the current number
 * of lists through newInstance, and onCreate turns that number into the new list's sortIndex.
 * Tapping OK checks the name, saves in the background and, on success, hands the saved object to
 * the Listener before dismissing. Every dismissal then also calls the Listener with null. onResume
 * widens the window and raises the keyboard after a short delay.
 */
package com.obnovo.menu.ui.shopinfo;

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

public class PopUpShopAddBookmarkListDialogFragment extends DialogFragment {

    public BackAwareEditText etListName;
    public Context mContext;
    /**
     * Starts at -1 but is replaced in onCreate by the list_count argument, or by 0 when that key
     * is missing.
     */
    public int sortIndex = -1;

    /**
     * Optional; when null, the results of a save and of a dismissal are dropped.
     */
    public Listener mListener;

    /**
     * Receives the saved object after a successful save, and null from onDismiss on every
     * dismissal, so after a save it is called twice: first with the object, then with null.
     */
    public interface Listener {
        void returnData(ParseObject bookmarkObject);
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    /**
     * The only path here that sets list_count; for example a caller holding 3 lists passes 3, and
     * the new list is saved with sortIndex 3.
     */
    public static PopUpShopAddBookmarkListDialogFragment newInstance(int bookmarkListCount) {
        PopUpShopAddBookmarkListDialogFragment f = new PopUpShopAddBookmarkListDialogFragment();
        Bundle args = new Bundle();
        args.putInt("list_count", bookmarkListCount);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for font lookup, the locale check and toasts, including the toast shown from the
        // save callback.
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used without a null check, so the fragment must be created through
        // newInstance.
        Bundle args = getArguments();

        sortIndex = args.getInt("list_count", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // requestWindowFeature must run before the dialog's content is set, which DialogFragment
        // does only after this method returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View root = inflater.inflate(R.layout.pop_up_shop_add_bookmark_list_layout, container, false);

        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        // Removes the default dialog frame colour so that only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        etListName = root.findViewById(R.id.edit_travel_journal_name);

        etListName.requestFocus();

        // Asks for the keyboard when the window gains focus; onResume requests it again after a
        // delay.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        Typeface tfChEditText = FontCache.get(mContext.getString(R.string.str_custom_font_ch_edittext), mContext);
        Typeface tfEngEditText = FontCache.get(mContext.getString(R.string.str_custom_font_eng_edittext), mContext);

        // Language code "zh" picks the Chinese edit-text font and any other language picks the
        // English one; if FontCache returns null, the default typeface stays.
        if(MenuUtils.getCurrentLocale(mContext).getLanguage().equals("zh")) {
            if(tfChEditText != null) {
                etListName.setTypeface(tfChEditText);
            }
        } else {
            if(tfEngEditText != null) {
                etListName.setTypeface(tfEngEditText);
            }
        }

        TextView tvOK = root.findViewById(R.id.textView_pop_up_add_list_ok);
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final String journalListName = etListName.getText().toString();

                // An empty name saves nothing: OK just dismisses, and onDismiss then reports null.
                if (journalListName.length() > 0) {

                    // The default bookmark list name is reserved
                    if(journalListName.equals("我的收藏") || journalListName.equals("My Bookmarks")) {
                        MenuUtils.toast(mContext, "you can not create this bookmark");
                        return;
                    }

                    // The keyboard is hidden before the save starts, so it is gone while the
                    // request runs.
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(etListName.getWindowToken(), 0);

                    final ParseObject bookmarkObject = new ParseObject("BookmarkList");

                    // Anyone can read the list, and only the current user can write it.
                    ParseACL parseACL = new ParseACL();
                    parseACL.setPublicReadAccess(true);
                    parseACL.setWriteAccess(ParseUser.getCurrentUser(), true);

                    bookmarkObject.put("user", ParseUser.getCurrentUser());
                    bookmarkObject.setACL(parseACL);

                    bookmarkObject.put("name", journalListName);
                    // The list's position among the user's lists, taken from the count passed to
                    // newInstance.
                    bookmarkObject.put("sortIndex", sortIndex);

                    // On failure a toast is shown and the dialog stays open.
                    view.setEnabled(false);
                    bookmarkObject.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if(e == null) {

                                if(mListener != null) {

                                    // Runs before dismiss, so the listener gets the object ahead
                                    // of the null that onDismiss sends.
                                    mListener.returnData(bookmarkObject);
                                }

                                // The dialog may already be gone if the fragment was dismissed
                                // while the save was running.
                                if(getDialog() != null) {
                                    getDialog().dismiss();
                                }
                            } else {
                                // Re-enables OK so the user can retry with the same name.
                                view.setEnabled(true);
                                MenuUtils.toast(mContext, Integer.valueOf(R.string.network_error));
                            }
                        }
                    });
                } else {

                    getDialog().dismiss();

                }
            }
        });

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without a dialog there is no window to size and no keyboard to raise.
        if(getDialog() == null) {
            return;
        }

        // Stretches the window across the screen width, while the height follows the layout.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Created on the main thread in onResume, so posts from the worker thread run on the UI
        // thread.
        final Handler handler = new Handler();

        // Show the keyboard after a short delay so the dialog window is ready for input
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupt only shortens the wait; the keyboard is still requested
                    // afterwards.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    String mess = "" + e.getMessage();
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment can detach during the 300 ms wait; this check and the one
                        // inside the view post both skip the keyboard in that case.
                        if(getActivity() != null) {

                            etListName.post(new Runnable() {
                                public void run() {
                                    if(getActivity() == null) {
                                        return;
                                    }
                                    etListName.requestFocus();
                                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
                                    inputManager.showSoftInput(etListName, 1);
                                }
                            });
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Runs on every dismissal, including a touch outside the dialog, an empty-name OK and the
        // dismiss after a successful save.
        if(mListener != null) {
            mListener.returnData(null);
        }
    }
}
