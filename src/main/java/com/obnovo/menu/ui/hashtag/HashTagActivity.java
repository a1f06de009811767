/*
 * Shows a three-column grid with one thumbnail per meal for every "Photo" record tagged with one
 * hashtag, newest first, in pages of 100. setPhoto loads the first page on create. Scrolling down
 * to the end of the grid calls queryOlder, which fetches records created before the oldest one
 * seen so far. Both callbacks fold records into three parallel lists (meal IDs, sort indexes and
 * thumbnails) that share indexes, then ask the "Meals" class for photo counts of the newly added
 * meals. boolIsQuery blocks overlapping page loads, and boolOldQuery stops paging once an older
 * page comes back empty.
 */
package com.obnovo.menu.ui.hashtag;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.photoview.ThumbnailPhoto;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class HashTagActivity extends MenuBaseActivity {
    /**
     * Set by the view injector, as are mToolbar and tvNoPhoto.
     */
    public RecyclerView mGridView;

    /**
     * One entry per distinct meal. The adapter holds this same list object, so additions show
     * after notifyDataSetChanged.
     */
    public LinkedList<ThumbnailPhoto> thumbnailList = new LinkedList<>();
    /**
     * createdAt of every fetched Photo record, including those without a usable mealID. Pages
     * arrive newest first, so the last element is the oldest date and serves as the paging cursor.
     */
    public LinkedList<Date> thumbnailCreateList = new LinkedList<>();
    /**
     * Meal IDs in the order their thumbnails were added. Index i here, in thumbnailSortIndexList
     * and in thumbnailList always refers to the same meal, because all three grow together only
     * for a new non-empty mealID.
     */
    public LinkedList<String> thumbnailIDList = new LinkedList<>();
    /**
     * Lowest sortIndex seen so far for the meal at the same index, or 0 when its first photo had
     * none.
     */
    public LinkedList<Integer> thumbnailSortIndexList = new LinkedList<>();
    public HashTagAdapter mAdapter;

    /**
     * True while a Photo page query is in flight; the scroll listener will not start queryOlder
     * while it is set.
     */
    public boolean boolIsQuery = false;
    /**
     * Cleared when an older page returns no records, which ends paging for this screen.
     */
    public boolean boolOldQuery = true;

    public Toolbar mToolbar;
    public TextView mTitle;
    public TextView tvNoPhoto;

    public String strHashTag;

    /**
     * Kept as a field so the scroll listener can read visible positions.
     */
    public GridLayoutManager gridLayoutManager;

    /**
     * Order matters here: views are injected before use, strHashTag is built before the toolbar
     * title and adapter read it, and the adapter exists before setPhoto's callback notifies it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_hashtag);
        ButterKnife.inject(this);

        MenuUtils.setStatusBarColor(this);

        // Prefixes "#" to the tag passed in the intent; for example, "pasta" becomes "#pasta".
        // Queries match this full string against the "hashtags" field.
        strHashTag = "#"+getIntent().getStringExtra("str_hashTag");

        initActionBar();

        thumbnailCreateList.clear();
        thumbnailList.clear();
        thumbnailIDList.clear();
        thumbnailSortIndexList.clear();

        initListView();

        mGridView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls can trigger paging; upward scrolls and layout passes with
                // dy 0 are ignored.
                if (dy > 0) {

                    int childCount = gridLayoutManager.getChildCount();
                    int itemCount = gridLayoutManager.getItemCount();
                    int firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();

                    // The bottom has been reached when the first visible position plus the visible
                    // children equals the item count. For example, 91 + 9 == 100 triggers a load,
                    // while 90 + 9 does not. An empty grid never triggers a load.
                    if (itemCount != 0 && (firstVisibleItem + childCount) == itemCount) {

                        // Skips loading while a page query is running or after an empty older
                        // page.
                        if (boolOldQuery && !boolIsQuery) {
                            queryOlder();
                        }
                    }
                }

            }

        });



        setPhoto();

    }

    /**
     * The toolbar's up arrow reports android.R.id.home and acts like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Needs mToolbar injected and strHashTag already set.
     */
    public final void initActionBar() {

        mTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title_text);

        setSupportActionBar(mToolbar);

        // The built-in title is blanked and the home icon is hidden, so only the up arrow and the
        // custom title TextView showing the hashtag remain.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        mTitle.setText(strHashTag);
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_ab_back_holo_dark_am));

    }

    /**
     * Builds a vertical grid of 3 spans and an adapter over thumbnailList itself rather than a
     * copy.
     */
    public final void initListView() {

        gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mGridView.setLayoutManager(gridLayoutManager);

        mAdapter = new HashTagAdapter(this,thumbnailList);
        mAdapter.strHashTag = strHashTag;

        mGridView.setAdapter(mAdapter);

    }

    /**
     * Loads the newest 100 tagged Photo records and turns them into meal thumbnails. Only image,
     * video, mealID and sortIndex are fetched.
     */
    public final void setPhoto(){

        ParseQuery query = ParseQuery.getQuery("Photo");
        query.whereEqualTo("hashtags", strHashTag);
        query.setLimit(100);
        query.addDescendingOrder("createdAt");
        query.selectKeys(Arrays.asList("image", "video", "mealID","sortIndex"));
        // Set before the request goes out so the scroll listener cannot start queryOlder
        // meanwhile.
        boolIsQuery = true;
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                // Stored as the sort index of a meal whose first photo has no sortIndex.
                Integer defaultInt = new Integer(0);
                if (e == null) {

                    List<String> listMealID = new ArrayList<>();

                    for (int i = 0; i < objects.size(); i++) {

                        Date createdAt = objects.get(i).getCreatedAt();
                        // Recorded for every record, so the paging cursor moves past records that
                        // add no thumbnail.
                        thumbnailCreateList.add(createdAt);
                        if (objects.get(i).containsKey("mealID")) {
                            String mealID = objects.get(i).getString("mealID");

                            int intFlag = -1;//add  0 or replace 1
                            // A meal ID seen for the first time is registered. An empty ID or a
                            // repeat falls through to the else branch, where indexOf finds no
                            // match for an empty ID, so that record changes nothing.
                            if (mealID.length() > 0 && !thumbnailIDList.contains(mealID)) {
                                thumbnailIDList.add(mealID);
                                if (objects.get(i).containsKey("sortIndex")) {
                                    thumbnailSortIndexList.add(objects.get(i).getInt("sortIndex"));
                                } else {
                                    thumbnailSortIndexList.add(defaultInt);
                                }
                                intFlag = 0;
                            } else {
                                // keep the photo with the lowest sortIndex for each meal
                                if (objects.get(i).containsKey("sortIndex")) {
                                    // The comparison uses the lowest sortIndex recorded so far for
                                    // the meal, which is updated when the thumbnail is replaced.
                                    int mealIDIndex = thumbnailIDList.indexOf(mealID);
                                    // Guards the lookup; the index is valid only because the ID
                                    // and sort-index lists grow in step.
                                    if (mealIDIndex >= 0 && mealIDIndex < thumbnailSortIndexList.size()) {
                                        int originSortIndex = thumbnailSortIndexList.get(mealIDIndex);
                                        // Example: a meal first seen with sortIndex 3 and later
                                        // seen with 1 switches to the later photo and stores 1. A
                                        // third photo with 2 then leaves it unchanged.
                                        if (objects.get(i).getInt("sortIndex") < originSortIndex) {
                                            thumbnailSortIndexList.set(mealIDIndex, objects.get(i).getInt("sortIndex"));
                                            if (objects.get(i).containsKey("image")) {
                                                ParseFile image = (ParseFile) objects.get(i).get("image");
                                                thumbnailList.get(mealIDIndex).set_photo_url(image.getUrl());
                                            } else {
                                                // An empty URL makes the adapter clear the cell's
                                                // image instead of loading one.
                                                thumbnailList.get(mealIDIndex).set_photo_url("");
                                            }

                                            if (objects.get(i).containsKey("video")) {
                                                thumbnailList.get(mealIDIndex).setBoolVideo(true);
                                            } else {
                                                thumbnailList.get(mealIDIndex).setBoolVideo(false);
                                            }
                                        }
                                    }
                                }
                                // Marks the record as handled by the repeat path, so no second
                                // thumbnail is added for the meal.
                                intFlag = 1;
                            }
                            // Appends the new meal's thumbnail at the index just used in
                            // thumbnailIDList, which keeps the three lists aligned.
                            if (intFlag == 0 && mealID.length() > 0) {
                                ThumbnailPhoto photo = new ThumbnailPhoto();

                                if (objects.get(i).containsKey("image")) {
                                    ParseFile image = (ParseFile) objects.get(i).get("image");
                                    photo.set_photo_url(image.getUrl());
                                }

                                if (objects.get(i).containsKey("video")) {
                                    photo.setBoolVideo(true);
                                }
                                photo.setStrMealID(mealID);

                                // Collects only meals that are new in this page, for the Meals
                                // follow-up query.
                                listMealID.add(mealID);

                                thumbnailList.add(photo);

                            }

                        }
                    }
                    // Refreshes the grid before photo counts arrive, so cells appear first and
                    // badges update later.
                    mAdapter.notifyDataSetChanged();

                    //run more
                    if (listMealID.size()>0){
                        // Fetches Meals rows for the new meal IDs that have a photoCount above 0.
                        // Meals with no matching row keep their default count and id.
                        ParseQuery query = ParseQuery.getQuery("Meals");
                        query.whereContainedIn("mealID", listMealID);
                        query.whereGreaterThan("photoCount", 0);
                        query.selectKeys(Arrays.asList("mealID", "photoCount"));
                        query.findInBackground(new FindCallback<ParseObject>() {
                            public void done(List<ParseObject> objects, ParseException e) {
                                if (e == null) {

                                    for (int i =0; i< objects.size();i++){

                                        String strMealID = objects.get(i).getString("mealID");

                                        int intTargetIndex = -1;
                                        // Linear scan that takes the first thumbnail with this
                                        // meal ID; each meal has only one thumbnail.
                                        for (int t = 0; t < thumbnailList.size(); t++) {
                                            if (strMealID.equals(thumbnailList.get(t).getStrMealID())) {
                                                intTargetIndex = t;
                                                break;
                                            }
                                        }

                                        if (intTargetIndex != -1) {
                                            // Stores the Meals object's ID, not a Photo ID, on the
                                            // thumbnail.
                                            thumbnailList.get(intTargetIndex).set_photo_id(objects.get(i).getObjectId());
                                            if (objects.get(i).containsKey("photoCount")) {
                                                thumbnailList.get(intTargetIndex).setMealPhotoCount(objects.get(i).getInt("photoCount"));
                                            }
                                        }

                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }

                    // The empty state is shown only when the first page yields no thumbnails;
                    // queryOlder never toggles it.
                    if (thumbnailList.size() == 0) {
                        tvNoPhoto.setVisibility(View.VISIBLE);
                        mGridView.setVisibility(View.GONE);
                    }
                    // Cleared without waiting for the Meals follow-up, so a scroll can start
                    // queryOlder while counts are still loading.
                    boolIsQuery = false;

                } else {
                    // Also cleared on failure, so a later scroll can retry through queryOlder.
                    boolIsQuery = false;
                }
            }
        });

    }

    /**
     * Loads the next 100 tagged Photo records older than the oldest one seen and merges them by
     * the same per-meal rules as setPhoto. When offline, it shows a toast and changes no flags, so
     * the next downward scroll at the bottom tries again.
     */
    public final void queryOlder(){
        if (!MenuUtils.isOnline(getApplicationContext())) {
            MenuUtils.toast(getApplicationContext(), R.string.remind_connect_network);
        } else {
            // 向後抓取 100 個貼文
            ParseQuery query = ParseQuery.getQuery("Photo");
            // With no dates recorded there is no cursor, and the query returns the newest page
            // again.
            if (thumbnailCreateList.size() > 0) {
                query.whereLessThan("createdAt", thumbnailCreateList.get(thumbnailCreateList.size() - 1));
            }
            query.orderByDescending("createdAt");
            query.whereEqualTo("hashtags", strHashTag);
            query.selectKeys(Arrays.asList("image", "video", "mealID","sortIndex"));
            query.setLimit(100);
            boolIsQuery = true;
            query.findInBackground(new FindCallback<ParseObject>() {
                public void done(List<ParseObject> objects, ParseException e) {
                    Integer defaultInt = new Integer(0);

                    if (e == null) {

                        // An empty older page ends paging for good in this activity.
                        if (objects.size() == 0) {
                            boolOldQuery = false;
                        }

                        List<String> listMealID = new ArrayList<>();

                        for (int i = 0; i < objects.size(); i++) {

                            Date createdAt = objects.get(i).getCreatedAt();
                            // Appends dates in descending order, so the next cursor is the oldest
                            // record of this page.
                            thumbnailCreateList.add(createdAt);
                            if (objects.get(i).containsKey("mealID")) {
                                String mealID = objects.get(i).getString("mealID");

                                int intFlag = -1;//add  0 or replace 1
                                // Merges exactly as setPhoto does: a new meal adds a thumbnail,
                                // and a repeat can only swap in a photo with a lower sortIndex.
                                if (mealID.length() > 0 && !thumbnailIDList.contains(mealID)) {
                                    thumbnailIDList.add(mealID);
                                    if (objects.get(i).containsKey("sortIndex")) {
                                        thumbnailSortIndexList.add(objects.get(i).getInt("sortIndex"));
                                    } else {
                                        thumbnailSortIndexList.add(defaultInt);
                                    }
                                    intFlag = 0;
                                } else {
                                    // keep the photo with the lowest sortIndex for each meal
                                    if (objects.get(i).containsKey("sortIndex")) {
                                        // The replacement updates the existing cell in place, so
                                        // its grid position does not change.
                                        int mealIDIndex = thumbnailIDList.indexOf(mealID);
                                        if (mealIDIndex >= 0 && mealIDIndex < thumbnailSortIndexList.size()) {
                                            int originSortIndex = thumbnailSortIndexList.get(mealIDIndex);
                                            if (objects.get(i).getInt("sortIndex") < originSortIndex) {
                                                thumbnailSortIndexList.set(mealIDIndex, objects.get(i).getInt("sortIndex"));
                                                if (objects.get(i).containsKey("image")) {
                                                    ParseFile image = (ParseFile) objects.get(i).get("image");
                                                    thumbnailList.get(mealIDIndex).set_photo_url(image.getUrl());
                                                } else {
                                                    thumbnailList.get(mealIDIndex).set_photo_url("");
                                                }

                                                if (objects.get(i).containsKey("video")) {
                                                    thumbnailList.get(mealIDIndex).setBoolVideo(true);
                                                } else {
                                                    thumbnailList.get(mealIDIndex).setBoolVideo(false);
                                                }
                                            }
                                        }
                                    }
                                    intFlag = 1;
                                }
                                // New meals from older pages are appended after all existing
                                // cells.
                                if (intFlag == 0 && mealID.length() > 0) {
                                    ThumbnailPhoto photo = new ThumbnailPhoto();

                                    if (objects.get(i).containsKey("image")) {
                                        ParseFile image = (ParseFile) objects.get(i).get("image");
                                        photo.set_photo_url(image.getUrl());
                                    }

                                    if (objects.get(i).containsKey("video")) {
                                        photo.setBoolVideo(true);
                                    }
                                    photo.setStrMealID(mealID);

                                    listMealID.add(mealID);

                                    thumbnailList.add(photo);
                                }
                            }

                        }
                        // Notifies even for an empty page, which is harmless since nothing
                        // changed.
                        mAdapter.notifyDataSetChanged();
                        //run more
                        if (listMealID.size()>0){
                            // Same photo-count lookup as in setPhoto, limited to meals first seen
                            // in this page.
                            ParseQuery query = ParseQuery.getQuery("Meals");
                            query.whereContainedIn("mealID", listMealID);
                            query.whereGreaterThan("photoCount", 0);
                            query.selectKeys(Arrays.asList("mealID", "photoCount"));
                            query.findInBackground(new FindCallback<ParseObject>() {
                                public void done(List<ParseObject> objects, ParseException e) {
                                    if (e == null) {

                                        for (int i =0; i< objects.size();i++){

                                            String strMealID = objects.get(i).getString("mealID");

                                            int intTargetIndex = -1;
                                            for (int t = 0; t < thumbnailList.size(); t++) {
                                                if (strMealID.equals(thumbnailList.get(t).getStrMealID())) {
                                                    intTargetIndex = t;
                                                    break;
                                                }
                                            }

                                            if (intTargetIndex != -1) {
                                                thumbnailList.get(intTargetIndex).set_photo_id(objects.get(i).getObjectId());
                                                if (objects.get(i).containsKey("photoCount")) {
                                                    thumbnailList.get(intTargetIndex).setMealPhotoCount(objects.get(i).getInt("photoCount"));
                                                }
                                            }

                                        }

                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                        // Allows the next scroll to load another page once this page's thumbnails
                        // are merged.
                        boolIsQuery = false;

                    } else {
                        boolIsQuery = false;
                    }
                }
            });
        }
    }

}
