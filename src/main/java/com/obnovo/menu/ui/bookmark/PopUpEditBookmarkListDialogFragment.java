/*
 * Renames a bookmark list stored as a Parse object of class "BookmarkList", in a dialog pinned to
 * the bottom of the screen. newInstance puts the name and id in the arguments. onCreateView
 * pre-fills the edit box with the name and starts fetchList, which loads the object by id into
 * listObject. A confirm tap with non-empty text writes the new name into that object and saves it
 * in the background. Only a successful save calls the listener with status 0 and dismisses.
 * onResume stretches the window to full width and opens the keyboard after a short delay.
 */
package com.obnovo.menu.ui.bookmark;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.MenuUtils;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

public class PopUpEditBookmarkListDialogFragment extends DialogFragment {

    public Listener mListener;
    public Context mContext;
    public EditText etListName;
    /**
     * Null until a fetchList callback succeeds; confirm can only save once it is set.
     */
    public ParseObject listObject;

    public String strListName;
    public String strListId;


    public PopUpEditBookmarkListDialogFragment(){

    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public interface Listener {
        void returnData(int status);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public static PopUpEditBookmarkListDialogFragment newInstance(String listName, String listId){

        PopUpEditBookmarkListDialogFragment f = new PopUpEditBookmarkListDialogFragment();

        Bundle args = new Bundle();
        args.putString("list_name",listName);
        args.putString("list_id", listId);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        super.onCreateView(inflater, container, savedInstanceState);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View v = inflater.inflate(R.layout.popupeditbookmarklistlayout, container, false);

        // Both values come from newInstance; a null name would make the setSelection call below
        // throw.
        strListName = getArguments().getString("list_name");
        strListId = getArguments().getString("list_id");

        // Tapping outside closes the dialog without calling the listener.
        getDialog().setCanceledOnTouchOutside(true);

        getDialog().getWindow().setGravity(Gravity.BOTTOM);

        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        etListName = (EditText) v.findViewById(R.id.et_list_name);
        etListName.requestFocus();
        // Together with the focus request above, this asks the window to show the keyboard when it
        // first appears.
        getDialog().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        TextView tvDeleteDescript = (TextView) v.findViewById(R.id.textview_delete_list_description);
        tvDeleteDescript.setText(getString(R.string.popup_descript_four));

        etListName.setText(strListName);
        // Puts the cursor after the last character; for "Cafes" the selection index is 5.
        etListName.setSelection(strListName.length());

        // Fetches the list in the background. Until the fetch arrives, or if it fails, listObject
        // stays null, and a confirm tap hides the keyboard, says so and starts the fetch again.
        fetchList();

        TextView tvEnter = (TextView) v.findViewById(R.id.textview_delete);
        tvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String strName = etListName.getText().toString();

                // Only empty text is rejected, and nothing happens then; text made only of spaces
                // still passes and is saved.
                if (strName.length() > 0){

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etListName.getWindowToken(), 0);

                    if (listObject != null){

                        // Overwrites the "name" field on the fetched object; nothing is sent until
                        // saveInBackground runs.
                        listObject.put("name",strName);
                        listObject.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {

                                // On a save error the dialog stays open with the edited text and
                                // shows no message.
                                if (e == null){

                                    if (mListener != null){
                                        mListener.returnData(0);
                                    }

                                    if(getDialog() != null){

                                        getDialog().dismiss();

                                    }

                                }
                            }
                        });
                    } else {
                        // Reached when the fetch has not arrived or failed; the user must tap
                        // again once the new fetch succeeds.
                        MenuUtils.toast(getActivity(), R.string.network_error);
                        fetchList();
                    }
                }
            }
        });

        return v;

    }

    /**
     * Loads the object by strListId without blocking; an error leaves listObject as it was, so an
     * earlier successful result is kept.
     */
    private void fetchList() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("BookmarkList");
        query.getInBackground(strListId, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {

                if (e == null) {

                    listObject = object;

                }
            }
        });
    }

    @Override
    public void onResume() {

        super.onResume();

        if (getDialog() != null){

            // Full width and content height, so the bottom gravity set in onCreateView places it
            // as a sheet along the screen's bottom edge.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;

            getDialog().getWindow().setLayout(width, height);

            // Show the keyboard shortly after the dialog appears
            final Handler handler = new Handler();
            // The 300 ms wait runs on a worker thread, and the result is posted back through a
            // Handler created here on the main thread. It is posted again to the edit box's queue,
            // so focus and showSoftInput run on the UI thread after the view is laid out.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(300);

                    } catch (InterruptedException e) {
                        // An interrupt only cuts the wait short; the keyboard request is still
                        // posted.
                        e.getMessage();
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            etListName.post(new Runnable() {
                                @Override
                                public void run() {

                                    etListName.requestFocus();
                                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputMethodManager.showSoftInput(etListName, InputMethodManager.SHOW_IMPLICIT);

                                }
                            });
                        }
                    });
                }
            }).start();

        }
    }
}
