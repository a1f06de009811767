/*
 * Shows the current user's bookmark lists in a RecyclerView and handles adding, searching,
 * opening, editing and reordering them. onCreateView wires the adapter to the shared bookmarkList,
 * starts queryBookmarkList, and sets click handlers for the add and search rows. queryBookmarkList
 * refills that same list from Parse in sortIndex order and sets boolQueryEnd once it succeeds;
 * onResume runs it again only when preference flags report a change. navToBookmarkDetail and
 * navToSearchBookmark read the list to build intents. The edit and drag methods switch per-item
 * edit state, and performDragDone writes the on-screen order back as sortIndex values.
 */
package com.obnovo.menu.ui.navigationdrawer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appsflyer.AppsFlyerLib;
import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.bookmark.Bookmark;
import com.obnovo.menu.ui.bookmark.BookmarkActivity;
import com.obnovo.menu.ui.bookmark.BookmarkDetailActivity;
import com.obnovo.menu.ui.bookmark.BookmarkListAdapter;
import com.obnovo.menu.ui.bookmark.BookmarkSearchActivity;
import com.obnovo.menu.ui.ItemTouchHelper.SimpleItemVerticalTouchHelperCallback;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.model.MenuUtils;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DrawerBookmarkFragment extends Fragment {
    /**
     * The same instance goes to the adapter and to BookmarkAddCallback, so contents are changed in
     * place (clear, add) rather than replaced; list order is display order.
     */
    public LinkedList<Bookmark> bookmarkList = new LinkedList<Bookmark>();
    public BookmarkListAdapter bookmarkListAdapter;
    public RecyclerView recyclerView;
    public CustomLinearLayoutManager linearLayoutManager;
    public RelativeLayout tvAddList;
    public RelativeLayout searchLayout;
    /**
     * False while a query is running or after one fails; navToSearchBookmark opens search only
     * when this is true.
     */
    public boolean boolQueryEnd = false;
    public PopUpAddBookmarkListDialogFragment popUpAddBookmarkListDialogFragment;
    public ItemTouchHelper mItemTouchHelper;
    public Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Stored here because onCreateView and the Parse callbacks use it after attach.
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_drawer_bookmark, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.bookmark_recycler_view);
        tvAddList = (RelativeLayout) view.findViewById(R.id.bookmark_list_add_layout);
        searchLayout = (RelativeLayout) view.findViewById(R.id.bookmark_search_layout);

        linearLayoutManager = new CustomLinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter keeps this list reference, so later changes become visible once
        // notifyDataSetChanged is called.
        bookmarkListAdapter = new BookmarkListAdapter(mContext, bookmarkList);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(bookmarkListAdapter);

        // The query runs in the background; the list is empty until its callback fills it.
        queryBookmarkList();

        tvAddList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopUpAddBookmarkListDialogFragment.Listener listener =
                        new PopUpAddBookmarkListDialogFragment.Listener() {
                            @Override
                            public void returnData(ParseObject object) {
                                Bookmark newBookmark = new Bookmark();
                                newBookmark.setListId(object.getObjectId());
                                if(object.containsKey("name")) {
                                    newBookmark.setListName(object.getString("name"));
                                }

                                // Same mapping as in the query: four stored names get fixed
                                // Chinese and English labels, and other names are used as both.
                                if(newBookmark.getListName().equals("我的收藏")){
                                    newBookmark.setListNameZh("我的收藏");
                                    newBookmark.setListNameEn("My Bookmarks");
                                }else if(newBookmark.getListName().equals("朋友揪團吃")){
                                    newBookmark.setListNameZh("朋友揪團吃");
                                    newBookmark.setListNameEn("Friends Gathering");
                                }else if(newBookmark.getListName().equals("家人聚餐吃")){
                                    newBookmark.setListNameZh("家人聚餐吃");
                                    newBookmark.setListNameEn("Family Reunion");
                                }else if(newBookmark.getListName().equals("自己獨享吃")){
                                    newBookmark.setListNameZh("自己獨享吃");
                                    newBookmark.setListNameEn("Solo Dining");
                                }else{
                                    newBookmark.setListNameZh(newBookmark.getListName());
                                    newBookmark.setListNameEn(newBookmark.getListName());
                                }

                                if(object.containsKey("thumbnail")){
                                    newBookmark.setStrThumbnailUrl(object.getParseFile("thumbnail").getUrl());
                                }

                                newBookmark.setBookmarkDetailObject(object);
                                bookmarkList.add(newBookmark);
                                bookmarkListAdapter.notifyDataSetChanged();
                                recyclerView.smoothScrollToPosition(bookmarkList.size()-1);
                                ((BookmarkActivity)mContext).performEditDone();
                            }

                        };
                // Passes the current count, which equals the position the new list takes when
                // appended, e.g. 3 lists give 3.
                popUpAddBookmarkListDialogFragment = PopUpAddBookmarkListDialogFragment.newInstance(bookmarkList.size());
                popUpAddBookmarkListDialogFragment.setListener(listener);
                popUpAddBookmarkListDialogFragment.show(getFragmentManager(), "add bookmark list");
            }
        });
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navToSearchBookmark();
            }
        });

        // Clears the update flags so the first onResume after this does not repeat the query that
        // was just started.
        AppPreferencesHelper.setPrefStrUpdateBookmarkDetail("");
        AppPreferencesHelper.setPrefStrUpdateBookmarkShop("");
        AppPreferencesHelper.setPrefBoolPhotoBookmark(false);
        // The touch helper's callback is built on the adapter, so item gestures act on the
        // adapter's list.
        ItemTouchHelper.Callback callback =
                new SimpleItemVerticalTouchHelperCallback(bookmarkListAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-queries when the detail-update string is non-empty or the photo flag is set; with
        // both cleared, the list stays as it is.
        if(AppPreferencesHelper.getPrefStrUpdateBookmarkDetail().length() > 0 || AppPreferencesHelper.getPrefBoolPhotoBookmark()){
            queryBookmarkList();
        }
    }

    public final void queryBookmarkList(){
        // Reset first so a search tap during the query gets the wait message instead of using old
        // or partial data.
        boolQueryEnd = false;
        ParseQuery<ParseObject> bookmarkListQuery = ParseQuery.getQuery("BookmarkList");
        bookmarkListQuery.whereEqualTo("user", ParseUser.getCurrentUser());
        bookmarkListQuery.orderByAscending("sortIndex");
        // At most 1000 lists are fetched, in ascending sortIndex order, which becomes display
        // order.
        bookmarkListQuery.setLimit(1000);
        bookmarkListQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(final List<ParseObject> results, ParseException e) {
                if (e == null) {
                    // Cleared only on success, so a failed query leaves the previous entries on
                    // screen.
                    bookmarkList.clear();
                    if (results.size() > 0) {
                        for (int i = 0; i < results.size(); i++) {

                            Bookmark newBookmark = new Bookmark();
                            newBookmark.setListId(results.get(i).getObjectId());
                            if(results.get(i).containsKey("name")) {
                                newBookmark.setListName(results.get(i).getString("name"));
                            }
                            if(newBookmark.getListName().equals("我的收藏")){
                                newBookmark.setListNameZh("我的收藏");
                                newBookmark.setListNameEn("My Bookmarks");
                            }else if(newBookmark.getListName().equals("朋友揪團吃")){
                                newBookmark.setListNameZh("朋友揪團吃");
                                newBookmark.setListNameEn("Friends Gathering");
                            }else if(newBookmark.getListName().equals("家人聚餐吃")){
                                newBookmark.setListNameZh("家人聚餐吃");
                                newBookmark.setListNameEn("Family Reunion");
                            }else if(newBookmark.getListName().equals("自己獨享吃")){
                                newBookmark.setListNameZh("自己獨享吃");
                                newBookmark.setListNameEn("Solo Dining");
                            }else{
                                newBookmark.setListNameZh(newBookmark.getListName());
                                newBookmark.setListNameEn(newBookmark.getListName());
                            }

                            if(results.get(i).containsKey("thumbnail")){
                                newBookmark.setStrThumbnailUrl(results.get(i).getParseFile("thumbnail").getUrl());
                            }
                            newBookmark.setBookmarkDetailObject(results.get(i));
                            // Parse's getInt returns 0 when "count" is missing, so such a list
                            // reports zero shops.
                            newBookmark.setShopCount(results.get(i).getInt("count"));

                            bookmarkList.add(newBookmark);
                        }
                    }
                    bookmarkListAdapter.notifyDataSetChanged();
                } else {
                    String strError = "error = " + e.getMessage();
                    // Returns before boolQueryEnd is set, so search stays closed after a failure.
                    MenuUtils.toast(mContext, Integer.valueOf(R.string.network_error));
                    return;
                }
                // Set only on success. After an error the user is told, and search stays closed
                // until a later query succeeds.
                boolQueryEnd = true;
            }
        });
    }

    /**
     * Looks up listId in the loaded list. If it is found, the intent gets that entry's stored shop
     * count and a display name; if not (index -1), only the id and the shopCount argument are
     * sent. The name uses the Chinese label when the locale language is "zh" and the English label
     * otherwise, and falls back to the raw name when the chosen label is empty.
     */
    public void navToBookmarkDetail(String listId, int shopCount){
        int currListIndex = -1;

        for(int i=0; i<bookmarkList.size(); i++){
            if(bookmarkList.get(i).getListId().equals(listId)){
                currListIndex = i;
                break;
            }
        }

        // Cleared before launching so that onResume re-queries only if the detail screen sets it
        // again.
        AppPreferencesHelper.setPrefStrUpdateBookmarkDetail("");
        Intent intent = new Intent(mContext, BookmarkDetailActivity.class);
        intent.putExtra("bookmark_list_id", listId);
        if(currListIndex != -1){
            intent.putExtra("shop_count", bookmarkList.get(currListIndex).getShopCount());
            if (MenuUtils.getCurrentLocale(mContext).getLanguage().equals("zh")) {
                if(bookmarkList.get(currListIndex).getListNameZh().length() > 0){
                    intent.putExtra("list_name", bookmarkList.get(currListIndex).getListNameZh());
                }else {
                    intent.putExtra("list_name", bookmarkList.get(currListIndex).getListName());
                }
            }else{
                if(bookmarkList.get(currListIndex).getListNameEn().length() > 0){
                    intent.putExtra("list_name", bookmarkList.get(currListIndex).getListNameEn());
                }else {
                    intent.putExtra("list_name", bookmarkList.get(currListIndex).getListName());
                }
            }
        }

        // This extra comes from the caller's argument and is separate from the "shop_count" value
        // taken from the loaded list.
        intent.putExtra("shopCount", shopCount);
        // Only the first list in sortIndex order counts as my bookmarks; a list that is not found
        // sets false.
        if(currListIndex == 0){
            AppPreferencesHelper.setPrefBoolMyBookmark(true);
        }else {
            AppPreferencesHelper.setPrefBoolMyBookmark(false);
        }
        startActivity(intent);
    }

    public final void navToSearchBookmark(){
        // Three cases: query finished with lists opens search; query finished with none shows the
        // no-lists message; a pending or failed query shows the wait message.
        if(boolQueryEnd && bookmarkList.size() > 0){
            MenuUtils.getFirebaseAnalyticsBundle(mContext, "Bookmark", "MyBookmarkSearch", ParseUser.getCurrentUser().getObjectId());
            Map<String, Object> eventValues = new HashMap<String, Object>();
            eventValues.put("af_content_type", "BookmarkSearch");
            eventValues.put("af_content_id", ParseUser.getCurrentUser().getObjectId());
            AppsFlyerLib.getInstance().trackEvent(mContext,"af_content_view",eventValues);

            // Search is always opened with the first list's id, whichever list the user last
            // viewed.
            String listId = bookmarkList.get(0).getListId();

            AppPreferencesHelper.setPrefStrUpdateBookmarkDetail("");
            Intent intent = new Intent(mContext, BookmarkSearchActivity.class);
            intent.putExtra("bookmark_list_id", listId);
            AppPreferencesHelper.setPrefBoolMyBookmark(false);
            startActivity(intent);
        }else if(boolQueryEnd && bookmarkList.size() == 0){
            MenuUtils.toast(mContext, mContext.getString(R.string.text_bookmarklist_none));
        }else{
            MenuUtils.toast(mContext, mContext.getString(R.string.text_bookmark_search_wait));
        }
    }

    /**
     * Turns on edit mode for every list except those whose Chinese label equals the first built-in
     * name, so that list cannot be edited.
     */
    public void showListEdit(){
        for(int i=0; i<bookmarkList.size(); i++){
            if(bookmarkList.get(i).getListNameZh().equals("我的收藏")){
                bookmarkList.get(i).setBoolEdit(false);
            }else {
                bookmarkList.get(i).setBoolEdit(true);
            }
        }
        bookmarkListAdapter.notifyDataSetChanged();
    }


    /**
     * Leaves edit and drag mode without saving order; any order changed on screen is not written
     * back here.
     */
    public void performDone(){
        bookmarkListAdapter.setBoolStartDrag(false);
        for(int i=0; i<bookmarkList.size(); i++){
            bookmarkList.get(i).setBoolEdit(false);
        }
        bookmarkListAdapter.notifyDataSetChanged();
    }
    /**
     * Each list's position becomes its sortIndex, and only objects whose value is missing or
     * different are saved. E.g. A(0), B(1), C(2) dragged to B, A, C sets B to 0 and A to 1 and
     * skips C. Each Bookmark must hold its Parse object, which the query and both add paths set.
     */
    public void performDragDone(){
        bookmarkListAdapter.setBoolStartDrag(false);
        List<ParseObject> objectList = new ArrayList<>();
        for(int i=0; i<bookmarkList.size(); i++){
            bookmarkList.get(i).setBoolEdit(false);
            ParseObject shopObject = bookmarkList.get(i).getBookmarkDetailObject();
            if(shopObject.containsKey("sortIndex")){
                if(shopObject.getInt("sortIndex") != i){
                    shopObject.put("sortIndex", i);
                    objectList.add(shopObject);
                }
            }else {
                shopObject.put("sortIndex", i);
                objectList.add(shopObject);
            }

        }
        // Skips the network call when the order did not change; the batch save runs in the
        // background with no callback.
        if(objectList.size() > 0){
            ParseObject.saveAllInBackground(objectList);
        }
        bookmarkListAdapter.notifyDataSetChanged();
    }
}
