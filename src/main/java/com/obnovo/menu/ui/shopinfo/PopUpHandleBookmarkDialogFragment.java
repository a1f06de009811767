/*
 * Shows a bottom-anchored dialog where the signed-in user ticks which of their bookmark lists
 * should hold a restaurant, optionally with a photo, and writes the changes to Parse on confirm.
 * onCreateView builds the list and loads the user's BookmarkList objects. That callback fills
 * bookmarkList and the parallel bookmarkCheckList, appends an add-list row, and starts
 * queryRestaurant and, when a photo id was given, queryPhoto. queryRestaurant marks the lists that
 * already hold the restaurant and only then sets boolShopGet, which the confirm handler needs
 * before it does anything. Confirm saves BookmarkDetail objects for newly ticked lists, deletes
 * existing ones for unticked lists, reports an outcome code to the Listener and dismisses.
 */
package com.obnovo.menu.ui.shopinfo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.appevents.AppEventsLogger;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.bookmark.Bookmark;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseACL;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.LinkedList;
import java.util.List;

public class PopUpHandleBookmarkDialogFragment extends DialogFragment {

    /**
     * One entry per BookmarkList object in sortIndex order, followed by one add-list row. The
     * adapter renders this same instance, so it is filled in place and never replaced.
     */
    public LinkedList<Bookmark> bookmarkList = new LinkedList<Bookmark>();
    /**
     * Parallel to bookmarkList, without its trailing add-list row: entry m records whether list m
     * already held the restaurant when loaded, which lets confirm tell newly ticked lists from old
     * ones.
     */
    public LinkedList<Boolean> bookmarkCheckList = new LinkedList<Boolean>();

    /**
     * BookmarkDetail rows found for this user and restaurant, each kept with its listId and Parse
     * object so confirm can delete them when their list is unticked.
     */
    public LinkedList<Bookmark> bookmarkDetailList = new LinkedList<Bookmark>();

    public HandleBookmarkAdapter bookmarkListAdapter;

    /**
     * Read from the arguments in onCreate. A null or empty photo id means only the restaurant is
     * bookmarked.
     */
    public String strPhotoID = "";
    public String strShopID = "";

    public String strActivityName = "";

    /**
     * Set by queryPhoto and stored on new BookmarkDetail objects in the photo branch of confirm.
     */
    public ParseObject photoObject;
    public ParseObject shopObject;

    /**
     * Ready flags set from Parse callbacks. Confirm checks them to choose between the photo
     * branch, the restaurant-only branch, or doing nothing.
     */
    public boolean boolPhotoGet = false;
    public boolean boolShopGet = false;

    // Requires empty public constructor
    public PopUpHandleBookmarkDialogFragment() {
    }

    /**
     * With no listener set, confirm still saves and deletes, but no outcome is reported.
     */
    public void setListener(Listener listener){
        mListener = listener;
    }

    public Listener mListener;

    public Context mContext;

    // Interface of callback...
    public interface Listener {
        /**
         * Receives 0 when a list was newly ticked, or when bookmarkList grew in the photo branch.
         * Receives 1 when no list is ticked, and 2 when every ticked list was already ticked on
         * load.
         */
        void returnData(int returnNumber);
    }

    /**
     * Arguments go into a Bundle so they survive the fragment being recreated. The keys must match
     * the ones read in onCreate.
     */
    public static PopUpHandleBookmarkDialogFragment newInstance(String PhotoID, String ShopID, String activity_name) {
        PopUpHandleBookmarkDialogFragment frag = new PopUpHandleBookmarkDialogFragment();
        Bundle args = new Bundle();
        args.putString("photoID", PhotoID);
        args.putString("shopID", ShopID);
        args.putString("activity_name", activity_name);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only non-null when the fragment was built through newInstance.
        strPhotoID = getArguments().getString("photoID");
        strShopID = getArguments().getString("shopID");
        strActivityName = getArguments().getString("activity_name");
    }

    /**
     * Keeps the host context for fonts, locale checks, toasts and analytics. The framework calls
     * this before onCreateView, which reads mContext straight away.
     */
    public void onAttach(Context activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Animation
        dialog.getWindow().getAttributes().windowAnimations = 2132017557;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedState) {
        super.onCreateView(aInflater, aContainer, aSavedState);

        // No title, dismissed by a tap outside, pinned to the bottom edge over a transparent
        // background, so only the inflated layout is visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = aInflater.inflate(2131558578, aContainer, false);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Both typefaces are loaded through FontCache by names read from string resources; only
        // one of them is applied to the title.
        Typeface RobotoBold = FontCache.get(mContext.getString(2131952382), mContext);
        Typeface NotoSansCJKtcRegular = FontCache.get(mContext.getString(2131952438), mContext);

        TextView txtTitle = (TextView) rootView.findViewById(R.id.title);
        // The typeface is chosen by the language code of the current locale. Any language other
        // than zh takes the else branch.
        if(MenuUtils.getCurrentLocale(mContext).getLanguage().equals("zh")){
            txtTitle.setTypeface(RobotoBold);
        }else{
            txtTitle.setTypeface(NotoSansCJKtcRegular);
        }

        final RecyclerView bookmarkListView = (RecyclerView) rootView.findViewById(R.id.list);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The adapter gets bookmarkList itself, so rows added later appear after
        // notifyDataSetChanged.
        bookmarkListAdapter = new HandleBookmarkAdapter(getActivity(), bookmarkList, strActivityName);

        // The adapter reports 0 to make the whole sheet invisible and any other value to show it
        // again. The dialog stays open either way.
        bookmarkListAdapter.setListener(new HandleBookmarkAdapter.Listener() {
            @Override
            public void returnData(int data) {
                if(data == 0){
                    rootView.setAlpha((float) 0);
                }else{
                    rootView.setAlpha((float)1);
                }
            }
        });

        bookmarkListView.setLayoutManager(mLayoutManager);
        bookmarkListView.setAdapter(bookmarkListAdapter);

        // Cleared before the query so that a recreated view does not append a second copy of the
        // lists to the retained fields.
        bookmarkList.clear();
        bookmarkCheckList.clear();

        ParseQuery<ParseObject> queryBookmarkList = ParseQuery.getQuery("BookmarkList");
        queryBookmarkList.whereEqualTo("user", ParseUser.getCurrentUser());
        // sortIndex order fixes both the display order and the index that bookmarkList and
        // bookmarkCheckList share. At most 1000 lists are fetched.
        queryBookmarkList.orderByAscending("sortIndex");
        queryBookmarkList.setLimit(1000);
        queryBookmarkList.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> object, com.parse.ParseException e) {
                if (e == null) {
                    // With zero lists, neither follow-up query starts, so boolShopGet stays false
                    // and confirm does nothing.
                    if(object.size() > 0){
                        for(int i = 0; i < object.size(); i++){

                            // Every list starts unchecked here. queryRestaurant later flips the
                            // entries whose list already holds the restaurant.
                            bookmarkCheckList.add(false);

                            Bookmark bookmark = new Bookmark();
                            bookmark.setListId(object.get(i).getObjectId());

                            if(object.get(i).containsKey("name"))
                                bookmark.setListName(object.get(i).getString("name"));

                            // Four fixed Chinese names get an English label; for example, a list
                            // named 朋友揪團吃 shows Friends Gathering. Any other name is used for both
                            // languages.
                            if(bookmark.getListName().equals("我的收藏")){
                                bookmark.setListNameZh("我的收藏");
                                bookmark.setListNameEn("My Bookmarks");
                            }else if(bookmark.getListName().equals("朋友揪團吃")){
                                bookmark.setListNameZh("朋友揪團吃");
                                bookmark.setListNameEn("Friends Gathering");
                            }else if(bookmark.getListName().equals("家人聚餐吃")){
                                bookmark.setListNameZh("家人聚餐吃");
                                bookmark.setListNameEn("Family Reunion");
                            }else if(bookmark.getListName().equals("自己獨享吃")){
                                bookmark.setListNameZh("自己獨享吃");
                                bookmark.setListNameEn("Solo Dining");
                            }else{
                                bookmark.setListNameEn(bookmark.getListName());
                                bookmark.setListNameZh(bookmark.getListName());
                            }

                            // The default list starts ticked even before queryRestaurant runs, so
                            // confirming adds the restaurant to it unless the user unticks it.
                            if(bookmark.getListName().equals("我的收藏") || bookmark.getListNameEn().equals("My Bookmarks")){
                                bookmark.setBoolBookmark(true);
                            }

                            bookmarkList.add(bookmark);
                        }

                        // The trailing row is given no list id and only flags the add-list entry.
                        // This row is why bookmarkList is normally one longer than
                        // bookmarkCheckList.
                        Bookmark bookmark = new Bookmark();
                        bookmark.setBoolShowAddList(true);
                        bookmarkList.add(bookmark);
                        // Redraws with the loaded rows. queryRestaurant redraws again after
                        // marking the lists that already hold the restaurant.
                        bookmarkListAdapter.notifyDataSetChanged();

                        // Both queries start together and can finish in either order. If the
                        // restaurant loads first and confirm is tapped before the photo arrives,
                        // the restaurant-only branch runs.
                        if(strPhotoID != null && strPhotoID.length() > 0){
                            queryPhoto();
                            queryRestaurant();
                        }else{
                            queryRestaurant();
                        }
                    }
                }else{
                    // After a failed list query nothing else loads, so the confirm button stays
                    // inert.
                    Log.d("MENU", "error = " + e.getMessage());
                    MenuUtils.toast(mContext, Integer.valueOf(R.string.network_error));
                }
            }
        });

        final TextView txtConfirm = (TextView) rootView.findViewById(R.id.save);
        txtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The photo branch takes priority. Until the restaurant and the lists already
                // holding it have loaded, a tap on confirm does nothing and the dialog stays open.
                if(boolPhotoGet && boolShopGet) {

                    // Becomes true if any row is ticked; if it stays false, the outcome is 1.
                    boolean boolAlreadyBookmark = false;

                    for (int i = 0; i < bookmarkList.size(); i++) {
                        if (bookmarkList.get(i).getBoolBookmark()) {

                            boolAlreadyBookmark = true;

                            // Lists that held the restaurant on load are skipped, so no second
                            // detail is created for them.
                            if (!bookmarkList.get(i).getBoolBookmarkExist()) {

                                // Anyone can read the new detail, but only the current user can
                                // modify it.
                                ParseACL parseACL = new ParseACL();
                                parseACL.setPublicReadAccess(true);
                                parseACL.setWriteAccess(ParseUser.getCurrentUser(), true);

                                final ParseObject parseObject = new ParseObject("BookmarkDetail");
                                parseObject.setACL(parseACL);
                                parseObject.put("user", ParseUser.getCurrentUser());
                                parseObject.put("photo", photoObject);
                                // boolShopGet is already true inside this branch, so the
                                // restaurant is attached here every time.
                                if(boolShopGet)
                                    parseObject.put("restaurant", shopObject);
                                parseObject.put("listId", bookmarkList.get(i).getListId());
                                parseObject.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(com.parse.ParseException e) {
                                        if (e != null) {
                                            new StringBuilder().append("save detail error = ").append(e.getMessage());
                                            // A failed save is handed to saveEventually, which
                                            // queues it and retries later. The analytics event is
                                            // sent only when the immediate save succeeds.
                                            parseObject.saveEventually();
                                        }else{

                                            // Logs one bookmark event per saved detail, tagged
                                            // with the restaurant id. Ticking two new lists
                                            // therefore logs two events.
                                            AppEventsLogger logger = AppEventsLogger.newLogger(mContext);
                                            Bundle parameters = new Bundle();
                                            if(boolShopGet) {
                                                if (shopObject != null)
                                                    parameters.putString("shopid", shopObject.getObjectId());
                                            }
                                            logger.logEvent("bookmark", parameters);
                                        }
                                    }
                                });
                            }
                        }else{
                            // Bookmark Detail Parse Object delete the list
                            for(int m = 0; m < bookmarkDetailList.size(); m++){
                                // bookmarkDetailList holds the details matched by restaurant, not
                                // by photo. Unticking a list therefore deletes every detail of
                                // this restaurant in that list, including ones that carry another
                                // photo. The deletes are fired without waiting for them.
                                if(bookmarkDetailList.get(m).getListId().equals(bookmarkList.get(i).getListId())){
                                    bookmarkDetailList.get(m).getBookmarkDetailObject().deleteInBackground();
                                }
                            }
                        }
                    }

                    if(mListener != null){
                        if(boolAlreadyBookmark){
                            // Normally bookmarkCheckList is exactly one shorter than bookmarkList
                            // because of the add-list row. A larger gap means bookmarkList gained
                            // entries after loading, and this branch then reports 0 without
                            // comparing.
                            if(bookmarkCheckList.size() + 1 < bookmarkList.size()) {
                                mListener.returnData(0);
                            }else{
                                boolean boolSame = true;

                                // A list checked now that was not checked before counts as a change
                                for(int i = 0; i < bookmarkCheckList.size(); i++){
                                    // Only entries that started unchecked are compared, so
                                    // unticking a list that held the restaurant does not count as
                                    // a change. Example: loaded [true,false], now [true,true]
                                    // gives a difference at index 1, so the outcome is 0; now
                                    // [false,false] gives 2.
                                    if(!bookmarkCheckList.get(i)){
                                        if(!bookmarkCheckList.get(i).equals(bookmarkList.get(i).getBoolBookmark())){
                                            boolSame = false;
                                            break;
                                        }
                                    }
                                }
                                if (boolSame) {
                                    mListener.returnData(2);
                                } else {
                                    mListener.returnData(0);
                                }
                            }
                        }else{
                            mListener.returnData(1);
                        }
                    }

                    // Dismisses once the saves and deletes have started, without waiting for them
                    // to finish.
                    getDialog().dismiss();
                } else if(boolShopGet) {

                    // Same flow as the photo branch, except that the new details carry no photo.
                    boolean boolAlreadyBookmark = false;

                    for (int i = 0; i < bookmarkList.size(); i++) {
                        if (bookmarkList.get(i).getBoolBookmark()) {

                            boolAlreadyBookmark = true;

                            if (!bookmarkList.get(i).getBoolBookmarkExist()) {

                                ParseACL parseACL = new ParseACL();
                                parseACL.setPublicReadAccess(true);
                                parseACL.setWriteAccess(ParseUser.getCurrentUser(), true);

                                final ParseObject parseObject = new ParseObject("BookmarkDetail");
                                parseObject.setACL(parseACL);
                                parseObject.put("user", ParseUser.getCurrentUser());
                                parseObject.put("restaurant", shopObject);
                                parseObject.put("listId", bookmarkList.get(i).getListId());
                                parseObject.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(com.parse.ParseException e) {
                                        if (e != null) {
                                            new StringBuilder().append("save detail error = ").append(e.getMessage());
                                            parseObject.saveEventually();
                                        }else{

                                            AppEventsLogger logger = AppEventsLogger.newLogger(mContext);
                                            Bundle parameters = new Bundle();
                                            if(boolShopGet) {
                                                if(shopObject != null)
                                                    parameters.putString("shopid", shopObject.getObjectId());
                                            }
                                            logger.logEvent("bookmark", parameters);
                                        }
                                    }
                                });
                            }
                        }else{
                            // Bookmark Detail Parse Object delete the list
                            for(int m = 0; m < bookmarkDetailList.size(); m++){
                                if(bookmarkDetailList.get(m).getListId().equals(bookmarkList.get(i).getListId())){
                                    bookmarkDetailList.get(m).getBookmarkDetailObject().deleteInBackground();
                                }
                            }
                        }
                    }

                    if(mListener != null){
                        if(boolAlreadyBookmark){
                            // When bookmarkList has grown, the check list is padded with false to
                            // the same length so every added row is compared. For example, 3
                            // loaded lists plus the add-list row plus 1 new row gives sizes 3 and
                            // 5, and two false entries are appended. The padding stays in the
                            // field.
                            if(bookmarkCheckList.size() + 1 < bookmarkList.size()){

                                for(int n = bookmarkCheckList.size(); n < bookmarkList.size(); n++){
                                    bookmarkCheckList.add(false);
                                }

                                boolean boolSame = true;

                                // A list checked now that was not checked before counts as a change
                                for(int i = 0; i < bookmarkCheckList.size(); i++){
                                    if(!bookmarkCheckList.get(i)){
                                        if(!bookmarkCheckList.get(i).equals(bookmarkList.get(i).getBoolBookmark())){
                                            boolSame = false;
                                            break;
                                        }
                                    }
                                }
                                if (boolSame) {
                                    mListener.returnData(2);
                                } else {
                                    mListener.returnData(0);
                                }
                            }else{
                                // No padding is needed here, because every loaded list already has
                                // its check entry.
                                boolean boolSame = true;

                                for(int i = 0; i < bookmarkCheckList.size(); i++){
                                    if(!bookmarkCheckList.get(i)){
                                        if(!bookmarkCheckList.get(i).equals(bookmarkList.get(i).getBoolBookmark())){
                                            boolSame = false;
                                            break;
                                        }
                                    }
                                }

                                if (boolSame) {
                                    mListener.returnData(2);
                                } else {
                                    mListener.returnData(0);
                                }
                            }
                        }else{
                            mListener.returnData(1);
                        }
                    }

                    getDialog().dismiss();
                }
            }
        });

        // Chinese locales get a different confirm typeface and fixed margins.
        if(MenuUtils.getCurrentLocale(mContext).getLanguage().equals("zh")){

            txtConfirm.setTypeface(FontCache.get(mContext.getString(2131952383), mContext));

            // The cast relies on the parent layout giving the button margin-capable layout params.
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) txtConfirm.getLayoutParams();
            mlp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, mContext.getResources().getDisplayMetrics());
            // Margins are given in dp and converted to pixels, truncated by the int cast. At
            // density 2.0, the 19dp top becomes 38 px and the 24dp right becomes 48 px.
            mlp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19, mContext.getResources().getDisplayMetrics());
            mlp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, mContext.getResources().getDisplayMetrics());
            mlp.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, mContext.getResources().getDisplayMetrics());
            txtConfirm.setLayoutParams(mlp);

        }else{
            txtConfirm.setTypeface(FontCache.get(mContext.getString(2131952439), mContext));
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // getDialog() is null when the fragment is not shown as a dialog, so sizing is skipped.
        if (getDialog() == null) {
            return;
        }

        int dialogWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        int dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Full width and wrapped height. Setting this in onResume applies it after the dialog
        // window has been shown.
        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    /**
     * Fetches the restaurant by id, then the current user's BookmarkDetail rows for it. Each row's
     * list, matched by listId, is marked as ticked and existing. A failed restaurant fetch is
     * silent, and a failed detail query shows a toast. Either failure leaves boolShopGet false, so
     * confirm does nothing.
     */
    public final void queryRestaurant(){

        ParseQuery<ParseObject> queryShop = ParseQuery.getQuery("Restaurant");

        queryShop.getInBackground(strShopID, new GetCallback<ParseObject>() {
            @Override
            public void done(final ParseObject object, com.parse.ParseException e) {
                if (e == null) {

                    // boolShopGet enables confirm only once the detail query below has marked
                    // the lists already holding the restaurant, so no duplicate detail is saved.
                    shopObject = object;

                    // check which lists already hold this restaurant
                    ParseQuery<ParseObject> queryExist = ParseQuery.getQuery("BookmarkDetail");
                    queryExist.whereEqualTo("user", ParseUser.getCurrentUser());
                    queryExist.whereEqualTo("restaurant", object);
                    queryExist.findInBackground(new FindCallback<ParseObject>() {
                        @Override
                        public void done(List<ParseObject> detail, com.parse.ParseException e) {
                            if (e == null) {

                                for (int i = 0; i < detail.size(); i++) {

                                    Bookmark bookmarkDetail = new Bookmark();
                                    bookmarkDetail.setListId(detail.get(i).getString("listId"));
                                    bookmarkDetail.setBookmarkDetailObject(detail.get(i));
                                    // Every row is recorded even if its listId matches no loaded
                                    // list, but confirm only deletes rows whose list id matches a
                                    // loaded list that is unticked.
                                    bookmarkDetailList.add(bookmarkDetail);

                                    for (int m = 0; m < bookmarkList.size(); m++) {
                                        if (detail.get(i).getString("listId").equals(bookmarkList.get(m).getListId())) {
                                            // Index m points into both bookmarkList and
                                            // bookmarkCheckList. The break stops at the first list
                                            // with that id.
                                            bookmarkCheckList.set(m, true);
                                            bookmarkList.get(m).setBoolBookmark(true);
                                            bookmarkList.get(m).setBoolBookmarkExist(true);
                                            break;
                                        }
                                    }
                                }

                                bookmarkListAdapter.notifyDataSetChanged();
                                boolShopGet = true;

                            } else {
                                MenuUtils.toast(mContext, Integer.valueOf(R.string.network_error));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches the photo by id. On failure the flag stays false, and confirm uses the
     * restaurant-only branch once the restaurant has loaded.
     */
    public final void queryPhoto(){

        ParseQuery<ParseObject> queryPhoto = ParseQuery.getQuery("Photo");

        queryPhoto.getInBackground(strPhotoID, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, com.parse.ParseException e) {
                if (e == null) {

                    // Once set, confirm uses the photo branch (after the restaurant has loaded).
                    // The flag is never cleared.
                    boolPhotoGet = true;
                    photoObject = object;
                }
            }
        });
    }

}
