/*
 * A bottom-anchored dialog that lets the signed-in user pick which of their bookmark lists hold a
 * restaurant, and optionally a photo of it. Building the view loads the user's BookmarkList rows
 * from Parse into the shared bookmarkList. It then fetches the Photo (when an ID was given) and
 * the Restaurant, and marks lists that already have a BookmarkDetail for that restaurant. On Done
 * it compares each row's checked state with what was loaded, creates or deletes BookmarkDetail
 * rows, sends an outcome code to the Listener and dismisses. Done only acts once the photo lookup,
 * or the restaurant and its existing details, have finished.
 */
package com.obnovo.menu.ui.Booking;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.bookmark.Bookmark;
import com.obnovo.menu.ui.navigationdrawer.HandleBookmarkAdapter;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.model.FontCache;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class PopUpHandleBookmarkDialogFragment extends DialogFragment {

    /**
     * Receives the outcome code when Done is pressed. It may stay null, and Done checks for that
     * before calling it.
     */
    private Listener mListener;
    /**
     * Set in onAttach and used for fonts, the layout manager, dimension conversion and the
     * analytics logger, so every use needs the fragment to be attached.
     */
    private Context mContext;

    private HandleBookmarkAdapter bookmarkListAdapter;

    /**
     * The same instance is handed to the adapter, so in-place changes followed by
     * notifyDataSetChanged are what the list shows. After loading, the default list is at index 0
     * and a trailing row flagged for showing the add-list entry sits at the end.
     */
    private LinkedList<Bookmark> bookmarkList = new LinkedList<>();
    /**
     * The baseline: one entry per loaded list, added in query order. An entry turns true when a
     * BookmarkDetail for the restaurant already exists, and Done compares it with the rows'
     * current checked state.
     */
    private LinkedList<Boolean> bookmarkCheckList = new LinkedList<>();
    /**
     * Existing BookmarkDetail rows for this restaurant. Each holds the list id and the
     * ParseObject, which Done deletes when that list ends up unchecked.
     */
    private LinkedList<Bookmark> bookmarkDetailList = new LinkedList<>();

    private ParseObject photoObject, shopObject;
    private String strPhotoID="", strShopID="", strActivityName="";
    /**
     * These flags gate the Done button. boolPhotoGet selects the photo path, and boolShopGet
     * enables the restaurant-only path.
     */
    private boolean boolPhotoGet = false, boolShopGet = false;

    /**
     * Done passes 1 when no list is checked, 2 when no list that started unchecked is now checked,
     * and 0 otherwise.
     */
    interface Listener {
        void returnData(int i);
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    /**
     * The three keys written here are the ones onCreate reads back. An empty or null photoID makes
     * the dialog bookmark only the restaurant.
     */
    public static PopUpHandleBookmarkDialogFragment newInstance(String photoID, String shopID, String activityName) {
        PopUpHandleBookmarkDialogFragment f = new PopUpHandleBookmarkDialogFragment();

        Bundle args = new Bundle();
        args.putString("photoID", photoID);
        args.putString("shopID", shopID);
        args.putString("activity_name", activityName);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is only populated when the fragment was built through newInstance.
        strPhotoID = getArguments().getString("photoID");
        strShopID = getArguments().getString("shopID");
        strActivityName = getArguments().getString("activity_name");


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        //style id
        dialog.getWindow().getAttributes().windowAnimations = R.style.MyAnimation_Window;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Must run before the dialog's content is set. DialogFragment installs the returned view
        // after onCreateView, so the no-title feature still applies.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        final View view = inflater.inflate(R.layout.dialog_popup_handle_bookmark, container, false);
        getDialog().setCanceledOnTouchOutside(true);
        // Bottom gravity together with the transparent window background makes the layout itself
        // show as a sheet along the screen's lower edge.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);

        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Typeface typefaceNoto = FontCache.get(mContext.getString(R.string.noto_sans_light), mContext);
        Typeface typefaceRobo = FontCache.get(mContext.getString(R.string.roboto_light), mContext);

        TextView textBookmarkTitle = (TextView)view.findViewById(R.id.add_bookmark_content);
        // The language code picks the font: "zh" gets the Noto face and every other language gets
        // Roboto. The Done button below uses the same check.
        String strLocale = Locale.getDefault().getLanguage();
        if(strLocale.equals("zh")){
            textBookmarkTitle.setTypeface(typefaceNoto);
        }
        else{
            textBookmarkTitle.setTypeface(typefaceRobo);
        }

        //bookmark list
        RecyclerView listBookmark = (RecyclerView)view.findViewById(R.id.bookmark_list_view);
        CustomLinearLayoutManager bookmarkLayoutManager = new CustomLinearLayoutManager(mContext);
        bookmarkLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        bookmarkListAdapter = new HandleBookmarkAdapter(getActivity(), bookmarkList, strActivityName);
        // A pressHold of 0 fades the whole dialog view to alpha 0, and any other value restores
        // it. The view stays laid out while invisible.
        HandleBookmarkAdapter.Listener bookMarkAdapterListener = new HandleBookmarkAdapter.Listener() {
            @Override
            public void returnData(int pressHold) {

                if (pressHold == 0){
                    view.setAlpha(0.0f);
                } else {
                    view.setAlpha(1.0f);
                }

            }
        };

        bookmarkListAdapter.setListener(bookMarkAdapterListener);

        listBookmark.setLayoutManager(bookmarkLayoutManager);
        listBookmark.setAdapter(bookmarkListAdapter);
        ((SimpleItemAnimator) listBookmark.getItemAnimator()).setSupportsChangeAnimations(false);

        // The lists are fragment fields and outlive a recreated view, so they are emptied before
        // being loaded again.
        bookmarkList.clear();
        bookmarkCheckList.clear();
        // Fetches up to 1000 of the current user's lists, oldest first.
        ParseQuery listQuery = ParseQuery.getQuery("BookmarkList");
        listQuery.whereEqualTo("user", ParseUser.getCurrentUser());
        listQuery.orderByAscending("createdAt");
        listQuery.setLimit(1000);
        listQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {

                if (e == null) {

                    // With no lists nothing is built, no add row is added, and neither lookup
                    // runs, so the Done button stays inert.
                    if (objects.size()>0){
                        for (int i=0; i<objects.size(); i++){
                            // One baseline entry is added per list in query order, before the
                            // default list is moved to the front below.
                            bookmarkCheckList.add(false);
                            Bookmark bookmark = new Bookmark();
                            bookmark.setListId(objects.get(i).getObjectId());
                            if (objects.get(i).containsKey("name")){
                                bookmark.setListName(objects.get(i).getString("name"));
                            }

                            // Each of the four preset names gets both its own text and a fixed
                            // English label. Any other name is used for both languages.
                            if (bookmark.getListName().equals("我的收藏")){
                                bookmark.setListNameZh("我的收藏");
                                bookmark.setListNameEn("My Bookmarks");
                            } else if (bookmark.getListName().equals("朋友揪團吃")){
                                bookmark.setListNameZh("朋友揪團吃");
                                bookmark.setListNameEn("Friends Gathering");

                            } else if (bookmark.getListName().equals("家人聚餐吃")){
                                bookmark.setListNameZh("家人聚餐吃");
                                bookmark.setListNameEn("Family Reunion");

                            } else if (bookmark.getListName().equals("自己獨享吃")){
                                bookmark.setListNameZh("自己獨享吃");
                                bookmark.setListNameEn("Solo Dining");

                            } else {
                                bookmark.setListNameEn(bookmark.getListName());
                                bookmark.setListNameZh(bookmark.getListName());
                            }

                            // The default list goes to index 0, and the others keep creation
                            // order. For example, query order [B, Default, C] becomes [Default, B,
                            // C].
                            if (bookmark.getListName().equals("我的收藏") || bookmark.getListNameEn().equals("My Bookmarks")){
                                bookmarkList.add(0, bookmark);
                            } else{
                                bookmarkList.add(bookmark);
                            }
                        }

                        // Pre-checks index 0, which is the default list. If no name matched the
                        // default, index 0 is the oldest list instead.
                        bookmarkList.get(0).setBoolBookmark(true);

                        // The trailing add-list row has no baseline entry, so right after loading
                        // bookmarkList is exactly one longer than bookmarkCheckList.
                        Bookmark bookmark2 = new Bookmark();
                        bookmark2.setBoolShowAddList(true);
                        bookmarkList.add(bookmark2);

                        bookmarkListAdapter.notifyDataSetChanged();

                        // The photo and restaurant lookups run in parallel. Only the restaurant
                        // lookup runs when no photo ID was passed.
                        if (strPhotoID!=null && strPhotoID.length()>0){
                            queryPhoto();
                            queryRestaurant();
                        } else {
                            queryRestaurant();
                        }

                    }

                } else {

                    Log.d("MENU", "error = " + e.getMessage());

                }

            }
        });

        TextView textDone = (TextView)view.findViewById(R.id.handle_list_done);
        textDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The photo path is taken as soon as the photo has loaded, even if the restaurant
                // has not. In that case the new detail rows get no restaurant field.
                if (boolPhotoGet){

                    Log.d("MENU", "photo get");

                    boolean hasBookmark = false;
                    for (int i=0; i<bookmarkList.size(); i++){

                        if (bookmarkList.get(i).getBoolBookmark()){

                            Log.d("MENU", "has bookmark");

                            hasBookmark = true;

                            // A new detail row is made only for lists not already marked as
                            // holding this restaurant, so confirming an unchanged selection adds
                            // no duplicates.
                            if (!bookmarkList.get(i).getBoolBookmarkExist()){

                                Log.d("MENU", "save detail");

                                ParseACL acl = new ParseACL();
                                // Anyone can read the detail row, but only the current user can
                                // write it.
                                acl.setPublicReadAccess(true);
                                acl.setWriteAccess(ParseUser.getCurrentUser(), true);
                                final ParseObject detailObject = new ParseObject("BookmarkDetail");
                                detailObject.setACL(acl);
                                detailObject.put("user", ParseUser.getCurrentUser());
                                detailObject.put("photo", photoObject);
                                if (boolShopGet){
                                    detailObject.put("restaurant", shopObject);
                                }
                                detailObject.put("listId", bookmarkList.get(i).getListId());

                                detailObject.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {

                                        if(e != null){

                                            Log.d("MENU", "save detail error = " + e.getMessage());
                                            // A failed background save is queued with
                                            // saveEventually, which retries later. Only an
                                            // immediate success logs the analytics event.
                                            detailObject.saveEventually();

                                        } else {

                                            AppEventsLogger logger = AppEventsLogger.newLogger(mContext);
                                            Bundle params = new Bundle();
                                            // The shop id is attached to the event only when the
                                            // restaurant lookup has finished.
                                            if (boolShopGet){
                                                if (shopObject!=null){
                                                    params.putString("shopid", shopObject.getObjectId());
                                                }
                                            }
                                            logger.logEvent("bookmark", params);

                                        }

                                    }
                                });

                            }

                        } else {

                            // Deletes every stored detail for this restaurant that belongs to the
                            // unchecked list. A list that never held it has no match, so nothing
                            // is deleted.
                            for (int k=0; k<bookmarkDetailList.size(); k++){

                                if (bookmarkDetailList.get(k).getListId().equals(bookmarkList.get(i).getListId())){

                                    bookmarkDetailList.get(k).getBookmarkDetailObject().deleteInBackground();

                                }

                            }

                        }

                    }

                    if (mListener != null) {

                        if (hasBookmark){

                            // The size test is true only when bookmarkList has grown past its
                            // loaded rows plus the add row. Nothing in this class adds rows after
                            // loading, so growth comes through the shared list, and the code then
                            // reports 0.
                            if (bookmarkCheckList.size() + 1 < bookmarkList.size()){

                                mListener.returnData(0);

                            } else {

                                // Looks for any row that started unchecked and is now checked. For
                                // example, with lists [Default, B, C], B already holding the
                                // restaurant and Default pre-checked: keeping Default checked
                                // gives 0, and unchecking it while keeping B gives 2.
                                boolean allMatch = true;

                                for (int t=0; t<bookmarkCheckList.size(); t++){

                                    if (!bookmarkCheckList.get(t)) {

                                        if (!bookmarkCheckList.get(t).equals(bookmarkList.get(t).getBoolBookmark())){

                                            allMatch = false;

                                            break;

                                        }

                                    }
                                }

                                if (allMatch){

                                    mListener.returnData(2);

                                } else {

                                    mListener.returnData(0);

                                }

                            }

                        } else {

                            mListener.returnData(1);

                        }

                    }

                    // Dismisses right after issuing the saves and deletes, without waiting for
                    // them to finish.
                    getDialog().dismiss();

                } else {

                    // Without a photo, a tap does nothing until the restaurant and its existing
                    // details have loaded.
                    if (boolShopGet){

                        boolean hasBookmark = false;
                        for (int i=0; i<bookmarkList.size(); i++){

                            if (bookmarkList.get(i).getBoolBookmark()){

                                Log.d("MENU", "has bookmark");

                                hasBookmark = true;

                                if (!bookmarkList.get(i).getBoolBookmarkExist()){

                                    Log.d("MENU", "save detail");

                                    ParseACL acl = new ParseACL();
                                    acl.setPublicReadAccess(true);
                                    acl.setWriteAccess(ParseUser.getCurrentUser(), true);
                                    final ParseObject detailObject = new ParseObject("BookmarkDetail");
                                    detailObject.setACL(acl);
                                    detailObject.put("user", ParseUser.getCurrentUser());
                                    // Restaurant-only details carry no photo field.
                                    detailObject.put("restaurant", shopObject);
                                    detailObject.put("listId", bookmarkList.get(i).getListId());

                                    detailObject.saveInBackground(new SaveCallback() {
                                        @Override
                                        public void done(ParseException e) {

                                            if(e != null){

                                                Log.d("MENU", "save detail error = " + e.getMessage());
                                                detailObject.saveEventually();

                                            } else {

                                                AppEventsLogger logger = AppEventsLogger.newLogger(mContext);
                                                Bundle params = new Bundle();
                                                if (boolShopGet){
                                                    if (shopObject!=null){
                                                        params.putString("shopid", shopObject.getObjectId());
                                                    }
                                                }
                                                logger.logEvent("bookmark", params);

                                            }

                                        }
                                    });

                                }

                            } else {

                                for (int k=0; k<bookmarkDetailList.size(); k++){

                                    if (bookmarkDetailList.get(k).getListId().equals(bookmarkList.get(i).getListId())){

                                        bookmarkDetailList.get(k).getBookmarkDetailObject().deleteInBackground();

                                    }

                                }

                            }

                        }

                        if (mListener != null) {

                            if (hasBookmark){

                                if (bookmarkCheckList.size() + 1 < bookmarkList.size()){

                                    // Pads the baseline with false up to the full row count, add
                                    // row included. Any rows added later then count as having
                                    // started unchecked, so checking one of them yields 0.
                                    for (int p=bookmarkCheckList.size(); p<bookmarkList.size(); p++){

                                        bookmarkCheckList.add(false);

                                    }

                                    boolean allMatch = true;

                                    for (int t=0; t<bookmarkCheckList.size(); t++){

                                        if (!bookmarkCheckList.get(t)) {

                                            if (!bookmarkCheckList.get(t).equals(bookmarkList.get(t).getBoolBookmark())){

                                                allMatch = false;

                                                break;

                                            }

                                        }
                                    }

                                    if (allMatch){

                                        mListener.returnData(2);

                                    } else {

                                        mListener.returnData(0);

                                    }

                                } else {

                                    // Same comparison as above, over the unpadded baseline.
                                    boolean allMatch = true;

                                    for (int t=0; t<bookmarkCheckList.size(); t++){

                                        if (!bookmarkCheckList.get(t)) {

                                            if (!bookmarkCheckList.get(t).equals(bookmarkList.get(t).getBoolBookmark())){

                                                allMatch = false;

                                                break;

                                            }

                                        }
                                    }

                                    if (allMatch){

                                        mListener.returnData(2);

                                    } else {

                                        mListener.returnData(0);

                                    }

                                }

                            } else {

                                mListener.returnData(1);

                            }

                        }

                        // This dismissal happens only inside the restaurant path, so a tap made
                        // before loading finishes leaves the dialog open.
                        getDialog().dismiss();

                    }
                }

            }
        });

        if (strLocale.equals("zh")){
            textDone.setTypeface(FontCache.get(mContext.getString(R.string.noto_sans_medium), mContext));
            ViewGroup.MarginLayoutParams margin=(ViewGroup.MarginLayoutParams) textDone.getLayoutParams();
            // For Chinese text, the margins of 0, 19, 24 and 0 dp are converted to pixels for the
            // screen density. For example, 24 dp at density 2.0 becomes 48 px.
            margin.leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, mContext.getResources().getDisplayMetrics());
            margin.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19, mContext.getResources().getDisplayMetrics());
            margin.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, mContext.getResources().getDisplayMetrics());
            margin.bottomMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, mContext.getResources().getDisplayMetrics());
            textDone.setLayoutParams(margin);

        }
        else{
            textDone.setTypeface(FontCache.get(mContext.getString(R.string.roboto_medium), mContext));
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getDialog() != null) {
            // Applied on every resume so the sheet spans the full screen width and wraps its
            // content height.
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    /**
     * A two-step lookup: the restaurant by id, then the user's BookmarkDetail rows that point to
     * it. If either step fails, boolShopGet stays false.
     */
    private void queryRestaurant(){

        ParseQuery restaurantQuery = ParseQuery.getQuery("Restaurant");
        restaurantQuery.getInBackground(strShopID, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {

                if(e == null){

                    shopObject = object;
                    // boolShopGet becomes true only once the existing entries are marked below,
                    // so Done never treats a list holding the shop as having no entry yet.

                    ParseQuery detailQuery = ParseQuery.getQuery("BookmarkDetail");
                    detailQuery.whereEqualTo("user", ParseUser.getCurrentUser());
                    detailQuery.whereEqualTo("restaurant", object);
                    detailQuery.findInBackground(new FindCallback<ParseObject>() {
                        @Override
                        public void done(List<ParseObject> objects, ParseException e) {

                            if (e == null) {

                                for (int i=0; i<objects.size(); i++){

                                    Bookmark detail = new Bookmark();
                                    // Each existing detail is kept with its list id for the
                                    // deletion pass in Done.
                                    detail.setListId(objects.get(i).getString("listId"));
                                    detail.setBookmarkDetailObject(objects.get(i));
                                    bookmarkDetailList.add(detail);

                                    for (int k=0; k<bookmarkList.size(); k++){

                                        // Matched by list id. The break stops at the first row
                                        // with that id.
                                        if (objects.get(i).getString("listId").equals(bookmarkList.get(k).getListId())){

                                            // Marks the row in both the baseline and the displayed
                                            // state. Flagging it as existing keeps Done from
                                            // saving a second detail for it.
                                            bookmarkCheckList.set(k, true);

                                            bookmarkList.get(k).setBoolBookmark(true);
                                            bookmarkList.get(k).setBoolBookmarkExist(true);

                                            break;

                                        }

                                    }

                                }

                                // Called before the flag below is set, so the checkmarks are
                                // redrawn before Done can act on them.
                                bookmarkListAdapter.notifyDataSetChanged();
                                boolShopGet = true;

                            }

                        }
                    });


                }

            }
        });

    }

    /**
     * Fetches the photo by id. On failure boolPhotoGet stays false, and Done falls back to the
     * restaurant-only path.
     */
    private void queryPhoto(){

        ParseQuery photoQuery = ParseQuery.getQuery("Photo");
        photoQuery.getInBackground(strPhotoID, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {

                if (e == null){

                    boolPhotoGet = true;
                    photoObject = object;

                }

            }
        });

    }

}
