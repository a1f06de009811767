/*
 * Lets the signed-in user choose which of their Parse bookmark lists hold one photo, in a
 * transparent, full-width dialog pinned to the bottom of the screen. onCreateView chains three
 * background queries. The user's BookmarkList rows fill bookmarkList, followed by an add-list row;
 * then the Photo and its restaurant pointer are fetched; then the user's BookmarkDetail rows for
 * that photo mark which lists already hold it. bookmarkCheckList keeps that starting state by
 * index while the adapter flips each Bookmark's flag, and Save, active only after the last query
 * succeeds, creates or deletes BookmarkDetail rows to match, reports a mode to the listener and
 * dismisses.
 */
package com.obnovo.menu.ui.navigationdrawer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.facebook.appevents.AppEventsLogger;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.bookmark.Bookmark;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class PopUpHandleBookmarkDialogFragment extends DialogFragment {

    /**
     * Shares the bookmarkList instance, so the flags it flips on rows are exactly what Save reads.
     */
    public HandleBookmarkAdapter bookmarkListAdapter;

    /**
     * One entry per BookmarkList row in sortIndex order, then one add-list row at the end.
     */
    public LinkedList<Bookmark> bookmarkList = new LinkedList<>();
    /**
     * Whether each list held the photo when the dialog opened, at the same index as bookmarkList;
     * it has no entry for the add-list row, so it is normally one shorter.
     */
    public LinkedList<Boolean> bookmarkCheckList = new LinkedList<>();

    public String strPhotoID = "";
    public String strActivityName = "";

    /**
     * Set only once the BookmarkDetail query succeeds; until then Save does nothing.
     */
    public boolean boolPhotoGet = false;
    /**
     * True only when the fetched photo has a restaurantPointer; the shop is then attached to new
     * rows and sent with the analytics event.
     */
    public boolean boolShopGet = false;

    public ParseObject photoObject;
    public ParseObject shopObject;

    public Context mContext;

    /**
     * Receives 0, 1 or 2 from Save; the decision is at the end of the click handler.
     */
    public Listener mListener;

    public interface Listener {
        void returnData(int mode);
    }

    public void setListener(Listener mListener) {
        this.mListener = mListener;
    }

    /**
     * Passes values through the arguments bundle, so they are restored with the fragment when the
     * system recreates it.
     */
    public static PopUpHandleBookmarkDialogFragment newInstance(String strPhotoID, String strActivityName) {
        PopUpHandleBookmarkDialogFragment f = new PopUpHandleBookmarkDialogFragment();

        // Supply input as an argument.
        Bundle args = new Bundle();
        args.putString("photoID", strPhotoID);
        args.putString("activity_name", strActivityName);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        strPhotoID = getArguments().getString("photoID");
        strActivityName = getArguments().getString("activity_name");
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Kept for fonts, locale checks, toasts and the event logger, including use from the
        // background callbacks.
        mContext = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Applies a window animation style to the dialog's enter and exit.
        dialog.getWindow().getAttributes().windowAnimations = 2132017557;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        getDialog().requestWindowFeature(STYLE_NO_TITLE);

        final View v = inflater.inflate(2131558578, container, false);
        // Tapping outside cancels without saving: no rows are written and the listener is not
        // called.
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Typeface boldFont = FontCache.get(mContext.getString(2131952382), mContext);
        Typeface regularFont = FontCache.get(mContext.getString(2131952438), mContext);

        TextView tv_title = (TextView)v.findViewById(R.id.title);

        if(MenuUtils.getCurrentLocale(mContext).getLanguage().equals("zh")){
            tv_title.setTypeface(boldFont);
        } else {
            tv_title.setTypeface(regularFont);
        }

        RecyclerView rv_list = (RecyclerView)v.findViewById(R.id.list);

        CustomLinearLayoutManager mLinearLayoutManager = new CustomLinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The adapter holds the same list that the query fills later, so notifyDataSetChanged is
        // enough to show new rows.
        bookmarkListAdapter = new HandleBookmarkAdapter(getActivity(), bookmarkList, strActivityName);

        HandleBookmarkAdapter.Listener adapterListener = new HandleBookmarkAdapter.Listener() {
            @Override
            public void returnData(int mode) {
                // Adapter mode 0 makes the whole dialog content transparent; any other mode makes
                // it visible again.
                if(mode == 0){
                    v.setAlpha(0);
                } else {
                    v.setAlpha(1);
                }
            }
        };

        bookmarkListAdapter.setListener(adapterListener);
        rv_list.setLayoutManager(mLinearLayoutManager);
        rv_list.setAdapter(bookmarkListAdapter);
        ((SimpleItemAnimator) rv_list.getItemAnimator()).setSupportsChangeAnimations(false);

        // onCreateView can run again on the same instance; clearing prevents duplicate rows and
        // keeps the two lists aligned by index.
        bookmarkList.clear();
        bookmarkCheckList.clear();

        ParseQuery<ParseObject> queryBookmarkList = ParseQuery.getQuery("BookmarkList");
        queryBookmarkList.whereEqualTo("user", ParseUser.getCurrentUser());
        queryBookmarkList.orderByAscending("sortIndex");
        // At most 1000 lists are loaded.
        queryBookmarkList.setLimit(1000);

        queryBookmarkList.findInBackground(new FindCallback<ParseObject>() {

            @Override
            public void done(List<ParseObject> lBookmarkListResult, ParseException e) {
                // If this query fails, the list stays empty and Save never becomes active.
                if (e == null) {

                    // With zero lists, neither the add-list row nor the photo fetch happens, so
                    // Save stays inert.
                    if (lBookmarkListResult.size() > 0) {
                        for (int i = 0; i < lBookmarkListResult.size(); i++){

                            // Added alongside each Bookmark so both lists share index i.
                            bookmarkCheckList.add(false);

                            Bookmark results = new Bookmark();

                            results.setListId(lBookmarkListResult.get(i).getObjectId());

                            if (lBookmarkListResult.get(i).containsKey("name")) {
                                results.setListName(lBookmarkListResult.get(i).getString("name"));
                            }

                            // The four built-in list names get fixed English display names; any
                            // other name is used unchanged for both languages.
                            if(results.getListName().equals("我的收藏")){
                                results.setListNameZh("我的收藏");
                                results.setListNameEn("My Bookmarks");
                            } else if(results.getListName().equals("朋友揪團吃")){
                                results.setListNameZh("朋友揪團吃");
                                results.setListNameEn("Friends Gathering");
                            } else if(results.getListName().equals("家人聚餐吃")){
                                results.setListNameZh("家人聚餐吃");
                                results.setListNameEn("Family Reunion");
                            } else if(results.getListName().equals("自己獨享吃")){
                                results.setListNameZh("自己獨享吃");
                                results.setListNameEn("Solo Dining");
                            } else {
                                results.setListNameEn(results.getListName());
                                results.setListNameZh(results.getListName());
                            }

                            // The default list starts selected even when the photo is not yet in
                            // it, so Save with no changes adds the photo there; its
                            // bookmarkCheckList entry stays false unless a detail row exists.
                            if(results.getListName().equals("我的收藏") || results.getListNameEn().equals("My Bookmarks")) {
                                results.setBoolBookmark(true);
                            }

                            bookmarkList.add(results);
                        }

                        // Trailing entry for the "add list" row
                        Bookmark results = new Bookmark();
                        results.setBoolShowAddList(true);
                        bookmarkList.add(results);
                        // The first redraw shows the lists before the photo's membership is known.
                        bookmarkListAdapter.notifyDataSetChanged();

                        ParseQuery<ParseObject> query = ParseQuery.getQuery("Photo");
                        query.include("restaurantPointer");
                        // Only these keys come back; the restaurant is included as an object whose
                        // name is the only field requested.
                        query.selectKeys(Arrays.asList("photoDescription","restaurantPointer.name"));
                        query.getInBackground(strPhotoID, new GetCallback<ParseObject>() {
                            @Override
                            public void done(ParseObject lPhotoResult, ParseException e) {

                                // On failure photoObject stays unset, nothing further loads and
                                // Save stays inert without any message.
                                if(e == null){

                                    // New BookmarkDetail rows need photoObject. Save stays
                                    // inert until the detail query below succeeds.
                                    photoObject = lPhotoResult;

                                    if(lPhotoResult.containsKey("restaurantPointer")){
                                        shopObject = lPhotoResult.getParseObject("restaurantPointer");
                                        boolShopGet = true;
                                    }

                                    ParseQuery<ParseObject> queryDetail = ParseQuery.getQuery("BookmarkDetail");
                                    queryDetail.whereEqualTo("user", ParseUser.getCurrentUser());
                                    queryDetail.whereEqualTo("photo", lPhotoResult);

                                    queryDetail.findInBackground(new FindCallback<ParseObject>() {

                                        @Override
                                        public void done(List<ParseObject> lBookmarkDetail, ParseException e) {
                                            if (e == null) {

                                                // Mark the lists that already contain this photo
                                                for (int i = 0; i < lBookmarkDetail.size(); i++){
                                                    // Matches each detail row's listId to a list's
                                                    // objectId, stopping at the first match. Example:
                                                    // lists A, B, C and one row whose listId is B's id
                                                    // flags index 1 in both lists and keeps that row for
                                                    // a later delete.
                                                    for(int last = 0; last < bookmarkList.size(); last++){
                                                        if(lBookmarkDetail.get(i).getString("listId").equals(bookmarkList.get(last).getListId())){
                                                            bookmarkCheckList.set(last, true);
                                                            bookmarkList.get(last).setBoolBookmark(true);
                                                            // Marks that a server row already exists, so Save
                                                            // neither duplicates it nor misses deleting it.
                                                            bookmarkList.get(last).setBoolBookmarkExist(true);
                                                            bookmarkList.get(last).setBookmarkDetailObject(lBookmarkDetail.get(i));
                                                            break;
                                                        }
                                                    }
                                                }
                                                bookmarkListAdapter.notifyDataSetChanged();
                                                // Set last, so Save only runs once every existing
                                                // membership is marked.
                                                boolPhotoGet = true;
                                            } else {
                                                // Save stays inert, so the user is told why.
                                                MenuUtils.toast(mContext, Integer.valueOf(R.string.network_error));
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }

                } else {
                    String error = "error = " + e.getMessage();
                }
            }
        });

        TextView tv_save = (TextView)v.findViewById(R.id.save);

        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the photo and its existing lists load, a tap does nothing and the dialog stays open.
                if (boolPhotoGet) {

                    // Becomes true if any list is selected, choosing between mode 1 and the 0/2
                    // test below.
                    boolean boolSave = false;

                    for (int j = 0; j < bookmarkList.size(); j++) {

                        if (bookmarkList.get(j).getBoolBookmark() == true) {

                            boolSave = true;

                            // Selected with no server row means create one; selected with an
                            // existing row needs nothing.
                            if (bookmarkList.get(j).getBoolBookmarkExist() == false) {

                                ParseACL acl = new ParseACL();
                                acl.setPublicReadAccess(true);
                                // Anyone may read the new row; only the current user may change
                                // it.
                                acl.setWriteAccess(ParseUser.getCurrentUser(), true);

                                final ParseObject bookmarkObject = new ParseObject("BookmarkDetail");
                                bookmarkObject.setACL(acl);

                                bookmarkObject.put("user", ParseUser.getCurrentUser());
                                bookmarkObject.put("photo", photoObject);

                                if (boolShopGet == true) {
                                    bookmarkObject.put("restaurant", shopObject);
                                }

                                // Links the row by the same listId string that the detail query
                                // matches on.
                                bookmarkObject.put("listId", bookmarkList.get(j).getListId());

                                bookmarkObject.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        if (e != null) {
                                            String error = "save detail error = " + e.getMessage();
                                            // On failure saveEventually queues the same object to
                                            // be saved later; the user is not told and the dialog
                                            // still closes.
                                            bookmarkObject.saveEventually();

                                        } else {

                                            // On success logs a "bookmark" event, carrying the
                                            // shop id when one is known.
                                            final AppEventsLogger logger = AppEventsLogger.newLogger(mContext);
                                            Bundle params = new Bundle();
                                            if (boolShopGet == true && shopObject != null) {
                                                params.putString("shopid", shopObject.getObjectId());
                                            }

                                            logger.logEvent("bookmark", params);
                                        }
                                    }
                                });

                            }

                        } else {

                            // Deselected with an existing row means delete the stored row;
                            // deselected without one needs nothing.
                            if (bookmarkList.get(j).getBoolBookmarkExist() == true) {

                                // The delete runs in the background; dismissal does not wait for
                                // it.
                                bookmarkList.get(j).getBookmarkDetailObject().deleteInBackground();
                            }
                        }
                    }

                    // All writes were only started above, so the listener can fire before the
                    // server reflects them.
                    if (mListener != null) {
                        if(boolSave){
                            boolean boolChange = true;
                            // bookmarkList is normally one longer than bookmarkCheckList because
                            // of the add-list row; if it is longer still, lists were added through
                            // the adapter and get false entries as not holding the photo at open.
                            // Example: 3 lists plus add row is 4 entries against 3; one new list
                            // makes 5, and 3 + 1 < 5 pads to 5.
                            if((bookmarkCheckList.size() + 1) < bookmarkList.size()){
                                for(int a = bookmarkCheckList.size(); a < bookmarkList.size(); a++){
                                    bookmarkCheckList.add(false);
                                }
                                for(int b = 0; b < bookmarkCheckList.size(); b++){
                                    // Clears boolChange when a list that lacked the photo at open
                                    // is now selected, giving mode 0; if only removals or no
                                    // changes occurred, mode 2 follows. Example: start [true,
                                    // false], flags [true, true] hits index 1, so mode 0.
                                    if( (!bookmarkCheckList.get(b)) && (!bookmarkCheckList.get(b).equals(bookmarkList.get(b).getBoolBookmark())) ){
                                        boolChange = false;
                                        break;
                                    }
                                }

                                if(boolChange){
                                    mListener.returnData(2);
                                } else {
                                    mListener.returnData(0);
                                }
                            } else {
                                // The same test without padding, when no lists were added.
                                for(int c = 0; c < bookmarkCheckList.size(); c++){
                                    if( (!bookmarkCheckList.get(c)) && (!bookmarkCheckList.get(c).equals(bookmarkList.get(c).getBoolBookmark())) ){
                                        boolChange = false;
                                        break;
                                    }
                                }

                                if(boolChange){
                                    mListener.returnData(2);
                                } else {
                                    mListener.returnData(0);
                                }
                            }
                        } else {
                            // Mode 1 means no list is selected, so the photo was removed from
                            // every list.
                            mListener.returnData(1);
                        }
                    }

                    getDialog().dismiss();
                }
            }
        });

        // In Chinese the Save label uses another font and margins of 0, 19, 24 and 0 dp converted
        // by display density; at density 2.0 that is a top margin of 38 px and a right margin of
        // 48 px.
        if(MenuUtils.getCurrentLocale(mContext).getLanguage().equals("zh")){
            tv_save.setTypeface(FontCache.get(mContext.getString(2131952383), mContext));
            ViewGroup.MarginLayoutParams saveLayoutParams = (ViewGroup.MarginLayoutParams) tv_save.getLayoutParams();
            saveLayoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.00f, mContext.getResources().getDisplayMetrics());
            saveLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19.00f, mContext.getResources().getDisplayMetrics());
            saveLayoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24.00f, mContext.getResources().getDisplayMetrics());
            saveLayoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.00f, mContext.getResources().getDisplayMetrics());
            tv_save.setLayoutParams(saveLayoutParams);
        } else {
            tv_save.setTypeface(FontCache.get(mContext.getString(2131952439), mContext));
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            // Spans the full screen width with content height; combined with the bottom gravity
            // set in onCreateView.
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
