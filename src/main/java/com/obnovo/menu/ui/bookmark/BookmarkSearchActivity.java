/*
 * Lets the user search inside one bookmark list. The list id comes from the launching intent,
 * queryBookmarkDetail loads that list's rows from Parse and rebuilds three master lists, and a
 * submitted query copies the matching entries into lists owned by three fragments. The photo, list
 * and map tabs swap which fragment fills the frame, and detailMode records the current tab so a
 * later reload redraws the right fragment. shopList and mapThumbnailList are built in lockstep, so
 * one index names the same shop in both, and both filters depend on that. In map mode a horizontal
 * card pager slides in and out by animating its bottom margin, through mapAdapterNotify,
 * scrollMapList, hideBookmarkMapHead and the two slide methods.
 */
package com.obnovo.menu.ui.bookmark;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.explore.MapScrollRecyclerAdapter;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.photoview.ThumbnailPhoto;
import com.obnovo.menu.ui.shopinfo.Shop;
import com.obnovo.menu.ui.shopinfo.ShopPeriods;
import com.obnovo.menu.ui.shopinfo.ShopService;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The query callback, the search listeners and the tab clicks all read and write the public fields
 * below directly. The master lists and the fragments' lists are the state they share.
 */
public class BookmarkSearchActivity extends MenuBaseActivity {

    @InjectView(R.id.bookmark_search_toolbar)
    public Toolbar mToolbar;

    @InjectView(R.id.photo_layout)
    public RelativeLayout photoIconLayout;

    @InjectView(R.id.list_layout)
    public RelativeLayout listIconLayout;

    @InjectView(R.id.map_layout)
    public RelativeLayout mapIconLayout;

    @InjectView(R.id.bookmark_detail_frame_layout)
    public FrameLayout frameLayout;

    @InjectView(R.id.photo_iv)
    public ImageView ivPhotoIcon;

    @InjectView(R.id.list_iv)
    public ImageView ivListIcon;

    @InjectView(R.id.map_iv)
    public ImageView ivMapIcon;

    //fragment
    public BookmarkDetailThumbnailFragment bookmarkDetailThumbnailFragment;
    /**
     * All three fragments are created once in onCreate and reused on every tab switch, so each
     * keeps its own filtered list while another tab is shown.
     */
    public BookmarkDetailShopFragment bookmarkDetailShopFragment;
    public BookmarkDetailMapFragment bookmarkDetailMapFragment;

    //selected tab: 0 photo, 1 list, 2 map
    public int detailMode = 1;

    /**
     * Master lists rebuilt by queryBookmarkDetail from every fetched row. Searches never change
     * them; a search only copies matching entries into the fragments' lists. thumbnailList has one
     * entry per row with a photo. shopList and mapThumbnailList have one entry per distinct
     * restaurant, plus at most one for rows without a restaurant, appended together so their
     * indexes match.
     */
    public LinkedList<ThumbnailPhoto> thumbnailList = new LinkedList<>();
    public LinkedList<Shop> shopList = new LinkedList<>();
    public LinkedList<ThumbnailPhoto> mapThumbnailList = new LinkedList<>();

    //Search View part
    public SearchView mSearchView;
    /**
     * Set on the first focus of the search field, so the delayed keyboard request runs at most
     * once for this activity instance.
     */
    public boolean boolFirstResume = false;

    public FragmentManager fragmentManager;
    /**
     * Read from the intent extra bookmark_list_id. It is the listId filter of every query and is
     * handed to the fragments, and it is null when the extra is absent.
     */
    public String strBookmarkListID="";
    /**
     * Last submitted query, empty until the first submit. queryBookmarkDetail refilters with it
     * after a reload and skips filtering while it is empty.
     */
    public String strInput = "";

    /**
     * Both colours hold the same value, so the selected tab is told apart only by the icon swaps
     * in the click handlers.
     */
    public String strChooseColor = "#fafafa";
    public String strNotChooseColor = "#fafafa";

    @InjectView(R.id.map_card_view_pager)
    public RecyclerViewPager mViewPager;

    public MapScrollRecyclerAdapter mAdapter;
    /**
     * Guard for the card pager slides. While it is true, hideCardView and showCardView return at
     * once, so a call made during a running slide is dropped rather than queued.
     */
    public boolean boolAnimation = false;
    /**
     * Length in milliseconds of each card pager slide.
     */
    public int animationTime = 200;

    public BookmarkSearchActivity(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_detail);
        // Injection has to follow setContentView because the views are looked up in the inflated
        // layout. Every later step of onCreate uses the injected fields.
        ButterKnife.inject(this);

        MenuUtils.setStatusBarColor(this);

        // initActionBar reads mToolbar, so it can only run once injection has happened.
        initActionBar();

        DisplayMetrics outMetrics = getResources().getDisplayMetrics();

        RelativeLayout.LayoutParams photoIconParams =
                (RelativeLayout.LayoutParams)photoIconLayout.getLayoutParams();
        // Each tab gets a third of the screen width, and integer division drops the remainder. For
        // example, 1080 px and 1081 px both give 360 px per tab.
        photoIconParams.width = outMetrics.widthPixels / 3;
        photoIconLayout.setLayoutParams(photoIconParams);

        RelativeLayout.LayoutParams listIconParams =
                (RelativeLayout.LayoutParams)listIconLayout.getLayoutParams();
        listIconParams.width = outMetrics.widthPixels / 3;
        listIconLayout.setLayoutParams(listIconParams);

        RelativeLayout.LayoutParams mapIconParams =
                (RelativeLayout.LayoutParams)mapIconLayout.getLayoutParams();
        mapIconParams.width = outMetrics.widthPixels / 3;
        mapIconLayout.setLayoutParams(mapIconParams);

        // The starting look marks the list tab as selected, which matches the initial detailMode
        // of 1.
        photoIconLayout.setBackgroundColor(Color.parseColor(strNotChooseColor));
        listIconLayout.setBackgroundColor(Color.parseColor(strChooseColor));
        mapIconLayout.setBackgroundColor(Color.parseColor(strNotChooseColor));

        ivPhotoIcon.setImageResource(R.drawable.ic_square_black_20dp);
        ivListIcon.setImageResource(R.drawable.ic_view_agenda_black_24dp_select);
        ivMapIcon.setImageResource(R.drawable.ic_location_on_black_24dp);

        Intent bookmarkIntent = getIntent();
        // Passed on unchanged to the fragments and the query, so a missing extra travels on as
        // null.
        strBookmarkListID = bookmarkIntent.getStringExtra("bookmark_list_id");

        bookmarkDetailThumbnailFragment = new BookmarkDetailThumbnailFragment();
        bookmarkDetailShopFragment = new BookmarkDetailShopFragment();
        bookmarkDetailMapFragment = new BookmarkDetailMapFragment();

        // All three fragments are configured with the list id and search flags before any of them
        // is attached to the frame.
        bookmarkDetailShopFragment.setBoolBookmarkSearch(true);
        bookmarkDetailShopFragment.setStrBookmarkListID(strBookmarkListID);
        bookmarkDetailMapFragment.setStrBookmarkListID(strBookmarkListID);

        bookmarkDetailThumbnailFragment.setStrBookmarkListID(strBookmarkListID);

        bookmarkDetailThumbnailFragment.setBoolSearch(true);
        bookmarkDetailShopFragment.setBoolSearch(true);
        bookmarkDetailMapFragment.setBoolSearch(true);

        // Tabs and frame stay hidden until a query is submitted, and onQueryTextChange hides them
        // again when the text is cleared.
        frameLayout.setVisibility(View.GONE);
        photoIconLayout.setVisibility(View.GONE);
        listIconLayout.setVisibility(View.GONE);
        mapIconLayout.setVisibility(View.GONE);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float widthDp = metrics.widthPixels / metrics.density;
        // rate is the screen width in dp divided by 360. For example, 1080 px at density 3 is 360
        // dp, giving rate 1.0. 1440 px at density 3.5 is about 411 dp, giving rate about 1.14.
        float rate = widthDp / 360;

        RelativeLayout.LayoutParams piParams =
                (RelativeLayout.LayoutParams)mViewPager.getLayoutParams();
        piParams.width = metrics.widthPixels;
        // 135 dp is the same height that hideCardView and showCardView slide by, so one slide
        // moves the pager by exactly its own height. At density 3 that is 405 px.
        piParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 135, metrics);
        mViewPager.setLayoutParams(piParams);

        RecyclerView.LayoutManager layoutManager = new CustomLinearLayoutManager(this);
        ((LinearLayoutManager)layoutManager).setOrientation(LinearLayout.HORIZONTAL);
        // The adapter is built on the map fragment's mapScrollList. mapAdapterNotify later
        // refreshes it and reads that list's size to decide whether the pager is shown.
        mAdapter = new MapScrollRecyclerAdapter(this, bookmarkDetailMapFragment.mapScrollList, false);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setLayoutManager(layoutManager);
        // Sets how far a drag must go before the page changes (0.10 of a page) and limits a fling
        // to a single page.
        mViewPager.setTriggerOffset(0.10f);
        mViewPager.setSinglePageFling(true);

        // The right padding is 45 dp scaled by rate. At density 3 and rate 1.0 that is 135 px, and
        // at rate 1.14 it is about 154 px.
        mViewPager.setPadding(0, 0, (int)(rate * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, metrics)), 0);

        // Page changes are forwarded to the map fragment with both the old and the new position,
        // and skipped only if the fragment reference is null.
        mViewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                if(bookmarkDetailMapFragment != null){
                    bookmarkDetailMapFragment.onPageScroll(oldPosition, newPosition);
                }

            }
        });

        // The first load runs before any query exists. strInput is still empty, so its results
        // stay in the master lists until a query is submitted.
        queryBookmarkDetail();

        // Each tab listener does nothing when its tab is already selected, so repeated taps never
        // replace the fragment again.
        photoIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(detailMode != 0){
                    // The photo and list tabs hide the card pager. The map tab leaves the pager's
                    // visibility to mapAdapterNotify and the slide methods.
                    mViewPager.setVisibility(View.GONE);
                    detailMode = 0;
                    photoIconLayout.setBackgroundColor(Color.parseColor(strChooseColor));
                    listIconLayout.setBackgroundColor(Color.parseColor(strNotChooseColor));
                    mapIconLayout.setBackgroundColor(Color.parseColor(strNotChooseColor));

                    ivPhotoIcon.setImageResource(R.drawable.ic_view_module_black_24dp);
                    ivListIcon.setImageResource(R.drawable.ic_view_agenda_black_24dp);
                    ivMapIcon.setImageResource(R.drawable.ic_location_on_black_24dp);

                    fragmentManager = getSupportFragmentManager();
                    // commitAllowingStateLoss lets the replace run even after the activity state
                    // has been saved. If that saved state is later restored, the change is lost.
                    fragmentManager.beginTransaction().replace(R.id.bookmark_detail_frame_layout, bookmarkDetailThumbnailFragment).commitAllowingStateLoss();
                }
            }
        });

        listIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(detailMode != 1){
                    mViewPager.setVisibility(View.GONE);
                    detailMode = 1;

                    photoIconLayout.setBackgroundColor(Color.parseColor(strNotChooseColor));
                    listIconLayout.setBackgroundColor(Color.parseColor(strChooseColor));
                    mapIconLayout.setBackgroundColor(Color.parseColor(strNotChooseColor));

                    ivPhotoIcon.setImageResource(R.drawable.ic_square_black_20dp);
                    ivListIcon.setImageResource(R.drawable.ic_view_agenda_black_24dp_select);
                    ivMapIcon.setImageResource(R.drawable.ic_location_on_black_24dp);

                    fragmentManager = getSupportFragmentManager();
                    // Switching back to the list tab shows the shop fragment with whatever list
                    // the last submit or reload gave it.
                    fragmentManager.beginTransaction().replace(R.id.bookmark_detail_frame_layout, bookmarkDetailShopFragment).commitAllowingStateLoss();
                }
            }
        });

        mapIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(detailMode != 2){
                    detailMode = 2;
                    photoIconLayout.setBackgroundColor(Color.parseColor(strNotChooseColor));
                    listIconLayout.setBackgroundColor(Color.parseColor(strNotChooseColor));
                    mapIconLayout.setBackgroundColor(Color.parseColor(strChooseColor));

                    ivPhotoIcon.setImageResource(R.drawable.ic_square_black_20dp);
                    ivListIcon.setImageResource(R.drawable.ic_view_agenda_black_24dp);
                    ivMapIcon.setImageResource(R.drawable.ic_location_on_black_20dp);

                    // The map fragment is told not to treat the next camera move as a change and
                    // is given an empty first-shop id before it is attached.
                    bookmarkDetailMapFragment.setBoolCameraChange(false);

                    if(bookmarkDetailShopFragment.shopShowList.size() > 0){
                        bookmarkDetailMapFragment.setStrFirstShopID("");

                    }
                    else {
                        bookmarkDetailMapFragment.setStrFirstShopID("");
                    }

                    fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.bookmark_detail_frame_layout, bookmarkDetailMapFragment).commitAllowingStateLoss();
                }

            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item carries the clear icon set in initActionBar and simply acts as back.
        int id = item.getItemId();

        switch (id)
        {
            case android.R.id.home:
                BookmarkSearchActivity.this.onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets mToolbar as the action bar and wires its SearchView. The first focus pops the keyboard
     * once, a submit filters the master lists into the fragments and shows the list tab, and
     * clearing the text hides the tabs and frame again.
     */
    public final void initActionBar(){

        mSearchView = (SearchView)mToolbar.findViewById(R.id.search_bookmark_view);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_clear_new_24dp));

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        mSearchView.setIconifiedByDefault(false);
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        mSearchView.setQueryHint(getString(R.string.search_bookmark_hint));

        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning false leaves closing to the SearchView's default behaviour.
                return false;
            }
        });

        mSearchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
                if (hasFocus) {
                    //show the keyboard only on the first focus
                    if (!boolFirstResume) {
                        boolFirstResume = true;

                        // The keyboard request runs 300 ms later and targets whichever view inside
                        // v holds focus at that moment.
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(v.findFocus(), 0);

                            }
                        }, 300);
                    }

                }
            }
        });

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The keyboard is dismissed and focus is cleared before any result view changes,
                // so the results are not covered.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                mSearchView.clearFocus();

                // The query is stored so that a later reload in queryBookmarkDetail filters with
                // the same text.
                strInput = query;

                photoIconLayout.setVisibility(View.VISIBLE);
                listIconLayout.setVisibility(View.VISIBLE);
                mapIconLayout.setVisibility(View.VISIBLE);
                frameLayout.setVisibility(View.VISIBLE);

                // Fragment lists are emptied first, so each submit replaces earlier results
                // instead of adding to them.
                bookmarkDetailThumbnailFragment.thumbnailList.clear();
                bookmarkDetailShopFragment.shopList.clear();
                bookmarkDetailMapFragment.thumbnailList.clear();

                photoIconLayout.setBackgroundColor(Color.parseColor(strNotChooseColor));
                listIconLayout.setBackgroundColor(Color.parseColor(strChooseColor));
                mapIconLayout.setBackgroundColor(Color.parseColor(strNotChooseColor));

                ivPhotoIcon.setImageResource(R.drawable.ic_square_black_20dp);
                ivListIcon.setImageResource(R.drawable.ic_view_agenda_black_24dp_select);
                ivMapIcon.setImageResource(R.drawable.ic_location_on_black_24dp);

                mViewPager.setVisibility(View.GONE);
                // Every submit returns to the list tab, so detailMode, icons and colours are reset
                // to match the shop fragment shown below.
                detailMode = 1;

                // Matching is a case-sensitive substring test on each entry's search string. For
                // example, "ab" matches "xaby" but not "xAby".
                for(int i = 0 ; i < thumbnailList.size(); i++){
                    if(thumbnailList.get(i).getSearchString().contains(query)){
                        bookmarkDetailThumbnailFragment.thumbnailList.add(thumbnailList.get(i));
                    }
                }

                // The shop index i also picks from mapThumbnailList, so the map fragment gets the
                // thumbnail of each matching shop. This only holds because both master lists are
                // appended together.
                for(int i = 0 ; i < shopList.size(); i++){
                    if(shopList.get(i).getSearchString().contains(query)){
                        bookmarkDetailShopFragment.shopList.add(shopList.get(i));
                        bookmarkDetailMapFragment.thumbnailList.add(mapThumbnailList.get(i));
                    }
                }

                fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.bookmark_detail_frame_layout, bookmarkDetailShopFragment).commitAllowingStateLoss();

                // setView is called right after the replace is committed, with the shop fragment's
                // list already refilled.
                bookmarkDetailShopFragment.setView();

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Only an empty text hides the results. Typing alone never filters; results change
                // only on submit.
                if(newText.length() == 0){

                    photoIconLayout.setVisibility(View.GONE);
                    listIconLayout.setVisibility(View.GONE);
                    mapIconLayout.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.GONE);
                }

                return true;
            }
        });

        // The SearchView's internal text field, search icon and plate are found by their framework
        // id names so they can be restyled.
        int id = getResources().getIdentifier("android:id/search_src_text", null, null);
        EditText textView = (EditText) mSearchView.findViewById(id);
        textView.setTextColor(Color.rgb(26, 26, 26));
        textView.setHintTextColor(Color.parseColor("#4d333333"));
        textView.setBackgroundColor(Color.parseColor("#fafafa"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        // Sets the cursor drawable through a private TextView field by reflection. Any failure is
        // caught and ignored, so the default cursor stays.
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(textView, R.drawable.edittext_cursor);
        }catch (Exception e){

        }

        id = getResources().getIdentifier("android:id/search_mag_icon", null, null);
        ImageView searchMagIcon = (ImageView) mSearchView.findViewById(id);
        searchMagIcon.setImageResource(R.drawable.ic_search_black_24dp);

        id = getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlate = (View)mSearchView.findViewById(id);
        searchPlate.setBackgroundColor(Color.rgb(250, 250, 250));

        // An implicit keyboard request made during setup. This is separate from the one-time
        // delayed request in the focus listener above.
        InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mSearchView, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onResume(){
        super.onResume();

        // A reload runs only when a preference reports a change: a non-empty bookmark detail
        // update string, a non-empty bookmark shop update string, or the photo bookmark flag.
        // Nothing in this class resets them, and on first start this can repeat the load onCreate
        // already began.
        if (AppPreferencesHelper.getPrefStrUpdateBookmarkDetail().length() > 0 ||
                AppPreferencesHelper.getPrefStrUpdateBookmarkShop().length() > 0 ||
                AppPreferencesHelper.getPrefBoolPhotoBookmark() ){
            queryBookmarkDetail();
        }

    }

    /**
     * Fetches the current user's BookmarkDetail rows for strBookmarkListID with the photo and
     * restaurant pointers included and only the listed keys selected. On success the callback
     * rebuilds every master list. If a query has been submitted, it then refilters and redraws the
     * fragment of the current tab.
     */
    public final void queryBookmarkDetail(){

        ParseQuery bookmarkDetailQuery = ParseQuery.getQuery("BookmarkDetail");
        bookmarkDetailQuery.whereEqualTo("user", ParseUser.getCurrentUser());
        bookmarkDetailQuery.whereEqualTo("listId", strBookmarkListID);
        // With newest-first order, a list with more than 1000 rows shows only its 1000 newest.
        bookmarkDetailQuery.setLimit(1000);
        // The order decides each shop's map thumbnail photo. The first row seen for a restaurant
        // creates the shop, so its photo is the newest one.
        bookmarkDetailQuery.orderByDescending("createdAt");
        bookmarkDetailQuery.include("photo");
        bookmarkDetailQuery.include("restaurant");
        bookmarkDetailQuery.selectKeys(Arrays.asList("photo.image", "photo.video", "photo.restaurant", "photo.iOS_photoDescription",
                "restaurant.name", "restaurant.branch", "restaurant.address", "restaurant.formattedAddress", "restaurant.areaLevelOne",
                "restaurant.areaLevelTwo", "restaurant.areaLevelThree", "restaurant.photoCount", "restaurant.hasServiceFee",
                "restaurant.lowerRange" , "restaurant.upperRange", "restaurant.wereHereString_en",
                "restaurant.wereHereString_zh", "restaurant.wereHereCount", "restaurant.location", "restaurant.formattedAddress",
                "restaurant.areaLevelOne", "restaurant.areaLevelTwo", "restaurant.areaLevelThree", "restaurant.periods",
                "restaurant.serviceType", "restaurant.lowerRange", "restaurant.upperRange", "restaurant.permanentlyClosed",
                "restaurant.ratingUserCount", "restaurant.averageRating"));

        bookmarkDetailQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objectList, ParseException e) {

                // On an error, every list keeps its previous contents.
                if(e == null){

                    // Master lists and fragment lists are all cleared before rebuilding, so a
                    // reload never duplicates entries. The fragment lists stay empty unless
                    // strInput is set.
                    thumbnailList.clear();
                    shopList.clear();
                    mapThumbnailList.clear();

                    bookmarkDetailShopFragment.shopList.clear();
                    bookmarkDetailThumbnailFragment.thumbnailList.clear();
                    bookmarkDetailMapFragment.thumbnailList.clear();

                    //contains restaurant object id
                    ArrayList<String> strRestaurantObjectIDList = new ArrayList<String>();

                    // Example, newest first: R1 with photo P1, R2 with P2, R1 with P3, then P4
                    // with no restaurant. thumbnailList becomes P1, P2, P3, P4, and the id list
                    // becomes R1, R2, 1234. shopList holds R1 with P1 and P3, R2 with P2, and the
                    // other-photo group with P4. mapThumbnailList has one entry per shop, with
                    // R1's showing P1.
                    for(int i = 0 ; i < objectList.size(); i++){

                        // A thumbnail is added for every row with a photo, even without an image
                        // file. Its photo URL is set only when an image exists.
                        if(objectList.get(i).containsKey("photo")){

                            //only handle photo exist
                            ParseObject photo = objectList.get(i).getParseObject("photo");

                            //first add to thumbnail list
                            ThumbnailPhoto photoObject = new ThumbnailPhoto();
                            photoObject.set_photo_id(photo.getObjectId());

                            if(photo.containsKey("image")) {
                                ParseFile myImage = photo.getParseFile("image");
                                photoObject.set_photo_url(myImage.getUrl());
                            }

                            if(photo.containsKey("video")){
                                photoObject.setBoolVideo(true);
                            }

                            // Search text is the photo's restaurant value, then the restaurant
                            // address, then the photo description, each later part appended after
                            // a space.
                            if(photo.containsKey("restaurant")){
                                photoObject.setSearchString(photo.getString("restaurant"));
                            }

                            if (objectList.get(i).containsKey("restaurant")) {
                                ParseObject restaurant = objectList.get(i).getParseObject("restaurant");

                                if (restaurant.containsKey("address")) {
                                    photoObject.setSearchString(photoObject.getSearchString() + " " +
                                            restaurant.getString("address"));
                                }

                            }

                            if (photo.containsKey("iOS_photoDescription")) {
                                photoObject.setSearchString(photoObject.getSearchString() + " " +
                                        photo.getString("iOS_photoDescription"));
                            }

                            thumbnailList.add(photoObject);

                        }

                        if (objectList.get(i).containsKey("restaurant")) {
                            ParseObject restaurant = objectList.get(i).getParseObject("restaurant");

                            // This restaurant's position in the id list is also its position in
                            // shopList and mapThumbnailList.
                            if (strRestaurantObjectIDList.contains(restaurant.getObjectId())) {

                                //shop already exists
                                //get existed shop location
                                int shopLocation = strRestaurantObjectIDList.indexOf(restaurant.getObjectId());

                                if(shopLocation != -1){

                                    //check photo
                                    if (objectList.get(i).containsKey("photo")) {
                                        ParseObject photo = objectList.get(i).getParseObject("photo");

                                        // Photo id, URL and video flag are appended together and
                                        // only when an image exists, so a shop's three photo lists
                                        // keep the same length.
                                        if (photo.containsKey("image")) {
                                            ParseFile myImage = photo.getParseFile("image");

                                            //first set photo id, to show photo details
                                            shopList.get(shopLocation).addPhotoIDList(photo.getObjectId());

                                            //add to photo URL list
                                            shopList.get(shopLocation).addPhotoURLList(myImage.getUrl());

                                            if (photo.containsKey("video")) {
                                                shopList.get(shopLocation).addPhotoVideoList(true);
                                            } else {
                                                shopList.get(shopLocation).addPhotoVideoList(false);
                                            }

                                        }

                                        // A later photo of a known shop appends its restaurant
                                        // value and description to the search text of both the
                                        // shop and its map thumbnail. The address is not appended
                                        // here; it is added only by the shop's first row, and only
                                        // when that row has a photo.
                                        ThumbnailPhoto photoObject = new ThumbnailPhoto();

                                        if(photo.containsKey("restaurant")){
                                            photoObject.setSearchString(photo.getString("restaurant"));
                                        }

                                        if (photo.containsKey("iOS_photoDescription")) {
                                            photoObject.setSearchString(photoObject.getSearchString() + " " +
                                                    photo.getString("iOS_photoDescription"));
                                        }

                                        shopList.get(shopLocation).setSearchString(shopList.get(shopLocation).getSearchString() +
                                                " " + photoObject.getSearchString());
                                        mapThumbnailList.get(shopLocation).setSearchString(mapThumbnailList.get(shopLocation).getSearchString() +
                                                " " + photoObject.getSearchString());
                                    }

                                }

                            } else {

                                //shop not in the list
                                //add restaurant id to our list
                                strRestaurantObjectIDList.add(restaurant.getObjectId());

                                //new shop
                                Shop newShop = new Shop();

                                //then set shop map thumbnail
                                ThumbnailPhoto mapThumbnail = new ThumbnailPhoto();

                                // A new shop copies name, branch, id, address and price range
                                // directly. Rating, rating count, closed state, services, periods
                                // and area names are set only when present.
                                newShop.set_shop_name(restaurant.getString("name"));
                                newShop.set_shop_branch_name(restaurant.getString("branch"));
                                newShop.set_shop_object_id(restaurant.getObjectId());
                                newShop.set_shop_addr(restaurant.getString("address"));
                                mapThumbnail.setBranchName(restaurant.getString("branch"));
                                newShop.setLowerRange(restaurant.getInt("lowerRange"));
                                newShop.setUpperRange(restaurant.getInt("upperRange"));

                                if(restaurant.containsKey("averageRating")){
                                    newShop.setShopAverageRating((float) restaurant.getDouble("averageRating"));
                                    mapThumbnail.setAverageRating((float) restaurant.getDouble("averageRating"));
                                }

                                if(restaurant.containsKey("ratingUserCount")){
                                    newShop.setShopRatingUserCount(restaurant.getInt("ratingUserCount"));
                                    mapThumbnail.setRatingUserCount(restaurant.getInt("ratingUserCount"));
                                }

                                if(restaurant.containsKey("permanentlyClosed")){
                                    // Only a true value is copied; false or a missing key leaves
                                    // the Shop as it was built.
                                    if(restaurant.getBoolean("permanentlyClosed")){
                                        newShop.setBoolPermanentlyClosed(true);
                                    }
                                }

                                if(restaurant.containsKey("serviceType")){
                                    // A service is kept only if its entry has an objectId that
                                    // differs from the other_service_object_id string. name,
                                    // nameEn and androidActionSmallImage default to empty, and a
                                    // malformed entry is skipped without stopping the loop.
                                    JSONArray shopServiceJSONArray = restaurant.getJSONArray("serviceType");
                                    for(int j = 0;j < shopServiceJSONArray.length();j++){

                                        try{
                                            if(shopServiceJSONArray.getJSONObject(j).has("objectId")){
                                                String strTempObjectID = shopServiceJSONArray.getJSONObject(j).getString("objectId");
                                                String strServiceName = "";
                                                if(shopServiceJSONArray.getJSONObject(j).has("name")){
                                                    strServiceName = shopServiceJSONArray.getJSONObject(j).getString("name");
                                                }

                                                String strNameEn = "";
                                                if(shopServiceJSONArray.getJSONObject(j).has("nameEn")){
                                                    strNameEn = shopServiceJSONArray.getJSONObject(j).getString("nameEn");
                                                }

                                                String strIconUrl = "";
                                                if(shopServiceJSONArray.getJSONObject(j).has("androidActionSmallImage")){
                                                    strIconUrl = shopServiceJSONArray.getJSONObject(j).getString("androidActionSmallImage");
                                                }

                                                if(!strTempObjectID.equals(getString(R.string.other_service_object_id))){

                                                    ShopService shopService = new ShopService();
                                                    shopService.setStrName(strServiceName);
                                                    shopService.setStrServiceTypeId(strTempObjectID);
                                                    shopService.setStrIconUrl(strIconUrl);
                                                    shopService.setStrNameEn(strNameEn);
                                                    newShop.addShopServiceType(shopService);
                                                }

                                            }
                                        }
                                        catch (JSONException jsonException){
                                        }
                                    }
                                }

                                // Open-hours display is switched on only when periods has at least
                                // one entry.
                                if(restaurant.containsKey("periods")){
                                    JSONArray serviceDayJSONArray = restaurant.getJSONArray("periods");
                                    if(serviceDayJSONArray.length() > 0){
                                        newShop.setBoolShowOpenCondition(true);
                                    }

                                    Calendar calendar = Calendar.getInstance();
                                    Date now = new Date();

                                    calendar.setTime(now);

                                    int currentDay = calendar.get(Calendar.DAY_OF_WEEK);

                                    // A period whose JSON text contains "close" gets its open day
                                    // and time and its close day and time. Any other period gets
                                    // day 0 and 0000 to 0000, the whole-day form. A parse failure
                                    // drops only that entry.
                                    for(int j = 0;j < serviceDayJSONArray.length();j++){

                                        try{
                                            String strJSONDebug = serviceDayJSONArray.getJSONObject(j).toString();
                                            if(strJSONDebug.contains("close")){
                                                JSONObject open = serviceDayJSONArray.getJSONObject(j).getJSONObject("open");
                                                JSONObject close = serviceDayJSONArray.getJSONObject(j).getJSONObject("close");

                                                ShopPeriods shopPeriods = new ShopPeriods();
                                                shopPeriods.setShopDay(open.getInt("day"));
                                                shopPeriods.setStrOpen(open.getString("time"));
                                                shopPeriods.setStrClose(close.getString("time"));
                                                shopPeriods.setShopCloseDay(close.getInt("day"));

                                                newShop.addShopPeriod(shopPeriods);
                                            }
                                            else {

                                                ShopPeriods shopPeriods = new ShopPeriods();
                                                shopPeriods.setShopDay(0);
                                                shopPeriods.setStrOpen("0000");
                                                shopPeriods.setStrClose("0000");
                                                //whole day open

                                                newShop.addShopPeriod(shopPeriods);
                                            }
                                        }
                                        catch (JSONException jsonException){
                                        }
                                    }
                                }

                                //set address level one level two
                                if(restaurant.getString("formattedAddress") != null){
                                    // Area names are set only when formattedAddress exists. Level
                                    // one comes from areaLevelOne, or else from areaLevelTwo, and
                                    // level two comes from areaLevelThree. The map thumbnail below
                                    // uses the same rule.
                                    if(restaurant.getString("areaLevelOne")!=null){
                                        newShop.setAreaLevelOne(restaurant.getString("areaLevelOne"));
                                    }
                                    else if(restaurant.getString("areaLevelTwo") != null){
                                        newShop.setAreaLevelOne(restaurant.getString("areaLevelTwo"));
                                    }

                                    if(restaurant.getString("areaLevelThree") != null){
                                        newShop.setAreaLevelTwo(restaurant.getString("areaLevelThree"));
                                    }
                                }


                                // The creating row's image becomes the map thumbnail's photo and
                                // the first entry of the shop's photo lists. Without an image, the
                                // thumbnail gets no photo id or URL.
                                if (objectList.get(i).containsKey("photo")) {
                                    ParseObject photo = objectList.get(i).getParseObject("photo");
                                    if (photo.containsKey("image")) {
                                        ParseFile myImage = photo.getParseFile("image");

                                        //first set photo id, to show photo details
                                        newShop.addPhotoIDList(photo.getObjectId());

                                        //add to photo URL list
                                        newShop.addPhotoURLList(myImage.getUrl());

                                        mapThumbnail.set_photo_id(photo.getObjectId());
                                        mapThumbnail.set_thumbnail_photo_url(myImage.getUrl());
                                        mapThumbnail.set_photo_url(myImage.getUrl());

                                        if (photo.containsKey("video")) {
                                            newShop.addPhotoVideoList(true);
                                        } else {
                                            newShop.addPhotoVideoList(false);
                                        }
                                    }

                                    ThumbnailPhoto photoObject = new ThumbnailPhoto();

                                    if(photo.containsKey("restaurant")){
                                        photoObject.setSearchString(photo.getString("restaurant"));
                                    }

                                    if (photo.containsKey("iOS_photoDescription")) {
                                        photoObject.setSearchString(photoObject.getSearchString() + " " +
                                                photo.getString("iOS_photoDescription"));
                                    }

                                    if (restaurant.containsKey("address")) {
                                        photoObject.setSearchString(photoObject.getSearchString() + " " +
                                                restaurant.getString("address"));
                                    }

                                    // Shop and map thumbnail start with the same search text, and
                                    // later rows append the same text to both.
                                    mapThumbnail.setSearchString(photoObject.getSearchString());
                                    newShop.setSearchString(photoObject.getSearchString());

                                }

                                //set area level one and level two for the map thumbnail
                                if(restaurant.getString("formattedAddress") != null){
                                    if(restaurant.getString("areaLevelOne")!=null){
                                        mapThumbnail.setAreaLevelOne(restaurant.getString("areaLevelOne"));
                                    }
                                    else if(restaurant.getString("areaLevelTwo") != null){
                                        mapThumbnail.setAreaLevelOne(restaurant.getString("areaLevelTwo"));
                                    }

                                    if(restaurant.getString("areaLevelThree") != null){
                                        mapThumbnail.setAreaLevelTwo(restaurant.getString("areaLevelThree"));
                                    }
                                }

                                mapThumbnail.set_shop_address(restaurant.getString("address"));
                                mapThumbnail.set_shop_name(restaurant.getString("name"));
                                // photoCount, hasServiceFee, wereHereCount and the price range are
                                // read without a presence check, so a missing key yields the
                                // ParseObject getter's default, such as 0 or false.
                                mapThumbnail.setPhotoCount(restaurant.getInt("photoCount"));
                                mapThumbnail.setPhotoShopID(restaurant.getObjectId());
                                mapThumbnail.setBoolServiceFee(restaurant.getBoolean("hasServiceFee"));
                                mapThumbnail.setLowerRange(restaurant.getInt("lowerRange"));
                                mapThumbnail.setUpperRange(restaurant.getInt("upperRange"));

                                //set wereHere strings
                                String str_en = restaurant.getString("wereHereString_en");
                                String str_zh = restaurant.getString("wereHereString_zh");
                                if(str_en != null){
                                    mapThumbnail.setWereHereEN(str_en);
                                }
                                if(str_zh != null){
                                    mapThumbnail.setWereHereZH(str_zh);
                                }

                                mapThumbnail.setPeopleCount(restaurant.getInt("wereHereCount"));


                                // Coordinates are set on both the shop and the thumbnail only when
                                // location exists.
                                if(restaurant.containsKey("location")) {
                                    ParseGeoPoint restaurantLocation = restaurant.getParseGeoPoint("location");
                                    mapThumbnail.set_photo_lat(restaurantLocation.getLatitude());
                                    mapThumbnail.set_photo_lng(restaurantLocation.getLongitude());

                                    newShop.set_shop_lat(restaurantLocation.getLatitude());
                                    newShop.set_shop_lng(restaurantLocation.getLongitude());
                                }

                                // Shop and thumbnail are appended in the same step, which keeps
                                // the index alignment that both filters rely on.
                                shopList.add(newShop);
                                mapThumbnailList.add(mapThumbnail);

                            }

                        }
                        else {

                            //photos without a restaurant are grouped under the shop id "1234"
                            if(strRestaurantObjectIDList.contains("1234")){
                                //check 1234 exists
                                //get existed shop location
                                int shopLocation = strRestaurantObjectIDList.indexOf("1234");

                                if(shopLocation != -1){

                                    //check photo
                                    if (objectList.get(i).containsKey("photo")) {
                                        ParseObject photo = objectList.get(i).getParseObject("photo");

                                        if (photo.containsKey("image")) {
                                            ParseFile myImage = photo.getParseFile("image");

                                            //first set photo id, to show photo details
                                            shopList.get(shopLocation).addPhotoIDList(photo.getObjectId());

                                            //add to photo URL list
                                            shopList.get(shopLocation).addPhotoURLList(myImage.getUrl());

                                            if (photo.containsKey("video")) {
                                                shopList.get(shopLocation).addPhotoVideoList(true);
                                            } else {
                                                shopList.get(shopLocation).addPhotoVideoList(false);
                                            }

                                        }

                                        // Photos in the other-photo group get the
                                        // other_category_photo text plus their description as
                                        // search text, since there is no restaurant address to
                                        // add.
                                        ThumbnailPhoto photoObject = new ThumbnailPhoto();

                                        photoObject.setSearchString(getString(R.string.other_category_photo));

                                        if (photo.containsKey("iOS_photoDescription")) {
                                            photoObject.setSearchString(photoObject.getSearchString() + " " +
                                                    photo.getString("iOS_photoDescription"));
                                        }

                                        shopList.get(shopLocation).setSearchString(shopList.get(shopLocation).getSearchString() +
                                                " " + photoObject.getSearchString());
                                        mapThumbnailList.get(shopLocation).setSearchString(mapThumbnailList.get(shopLocation).getSearchString() +
                                                " " + photoObject.getSearchString());
                                    }
                                }
                            }
                            else {

                                // The group is created by the first row without a restaurant and
                                // is recorded in the id list like a restaurant, so later such rows
                                // find it with indexOf. A row with neither restaurant nor photo
                                // still creates it, with no photos.
                                strRestaurantObjectIDList.add("1234");

                                //process no restaurant photo exists
                                Shop newShop = new Shop();

                                ThumbnailPhoto mapThumbnail = new ThumbnailPhoto();

                                newShop.set_shop_name(getString(R.string.other_category_photo));
                                newShop.set_shop_object_id("1234");
                                mapThumbnail.setPhotoShopID("1234");


                                if (objectList.get(i).containsKey("photo")) {
                                    ParseObject photo = objectList.get(i).getParseObject("photo");
                                    if (photo.containsKey("image")) {
                                        ParseFile myImage = photo.getParseFile("image");

                                        //first set photo id, to show photo details
                                        newShop.addPhotoIDList(photo.getObjectId());

                                        //add to photo URL list
                                        newShop.addPhotoURLList(myImage.getUrl());

                                        mapThumbnail.set_photo_id(photo.getObjectId());
                                        mapThumbnail.set_thumbnail_photo_url(myImage.getUrl());
                                        mapThumbnail.set_photo_url(myImage.getUrl());

                                        if (photo.containsKey("video")) {
                                            newShop.addPhotoVideoList(true);
                                        } else {
                                            newShop.addPhotoVideoList(false);
                                        }
                                    }

                                    ThumbnailPhoto photoObject = new ThumbnailPhoto();

                                    photoObject.setSearchString(getString(R.string.other_category_photo));

                                    if (photo.containsKey("iOS_photoDescription")) {
                                        photoObject.setSearchString(photoObject.getSearchString() + " " +
                                                photo.getString("iOS_photoDescription"));
                                    }

                                    mapThumbnail.setSearchString(photoObject.getSearchString());
                                    newShop.setSearchString(photoObject.getSearchString());
                                }

                                shopList.add(newShop);
                                mapThumbnailList.add(mapThumbnail);
                            }


                        }

                    }

                    // This reapplies the same substring filter as onQueryTextSubmit, and only the
                    // fragment of the current tab is told to redraw.
                    if(strInput.length() > 0){
                        for(int i = 0 ; i < thumbnailList.size(); i++){
                            if(thumbnailList.get(i).getSearchString().contains(strInput)){
                                bookmarkDetailThumbnailFragment.thumbnailList.add(thumbnailList.get(i));
                            }
                        }

                        for(int i = 0 ; i < shopList.size(); i++){
                            if(shopList.get(i).getSearchString().contains(strInput)){
                                bookmarkDetailShopFragment.shopList.add(shopList.get(i));
                                bookmarkDetailMapFragment.thumbnailList.add(mapThumbnailList.get(i));
                            }
                        }

                        if(detailMode == 0){
                            bookmarkDetailThumbnailFragment.setView();
                        }
                        else if (detailMode == 1){
                            bookmarkDetailShopFragment.setView();
                        }
                        else if(detailMode == 2){
                            bookmarkDetailMapFragment.setView(false, false);
                        }
                    }

                }
            }
        });
    }

    /**
     * Acts only in map mode; in other modes the card pager is left untouched.
     */
    public void hideBookmarkMapHead(){
        if(detailMode == 2){
            hideCardView();
        }
    }

    /**
     * In map mode this refreshes the card adapter, jumps to the first card and shows the pager
     * only when mapScrollList has entries. For example, an empty list hides the pager even if it
     * was visible.
     */
    public void mapAdapterNotify(){
        if(detailMode == 2){
            mAdapter.notifyDataSetChanged();
            if(bookmarkDetailMapFragment.mapScrollList.size() > 0){
                mViewPager.scrollToPosition(0);
            }
            if(bookmarkDetailMapFragment.mapScrollList.size() == 0){
                mViewPager.setVisibility(View.GONE);
            }
            else {
                mViewPager.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Finds the first card whose shop id equals strShopID, scrolls to it and makes sure the pager
     * is shown. An unknown id, or any mode other than map, does nothing.
     */
    public void scrollMapList(String strShopID){
        if(detailMode == 2){
            int goToPos = -1;
            for(int i = 0 ; i < bookmarkDetailMapFragment.mapScrollList.size() ; i++){
                if(bookmarkDetailMapFragment.mapScrollList.get(i).getPhotoShopID().equals(strShopID)){
                    goToPos = i;
                    break;
                }
            }

            if(goToPos != -1){
                if(goToPos >= 0 && goToPos < bookmarkDetailMapFragment.mapScrollList.size()){
                    mViewPager.scrollToPosition(goToPos);

                    if(mViewPager.getVisibility() == View.GONE){
                        showCardView();
                    }
                    else {
                        //check if margin is bottom
                        int currentMargin;
                        int toMargin = 0;
                        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) mViewPager.getLayoutParams();

                        currentMargin = p.bottomMargin;
                        // A bottom margin other than 0 counts as a strip that is not fully
                        // shown, so showCardView is called again.
                        if(currentMargin != toMargin ){
                            //card view is not fully shown
                            showCardView();
                        }
                    }
                }
            }

        }

    }

    /**
     * Slides the card pager out by driving its bottom margin from 0 down to minus its 135 dp
     * height over animationTime, then marks it GONE. At density 2 the height is 270 px, so the
     * margin is -135 px halfway and -270 px at the end.
     */
    public void hideCardView(){
        if(boolAnimation){
            return;
        }
        boolAnimation = true;
        final int cardViewTotalHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 135, getResources().getDisplayMetrics());
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                // The layout params are rewritten on every frame, so the pager moves by relayout,
                // and willChangeBounds reports that bounds change.
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) mViewPager.getLayoutParams();
                p.setMargins(0, 0, 0, 0 - (int) (cardViewTotalHeight * interpolatedTime));
                mViewPager.setLayoutParams(p);

            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(animationTime);

        mViewPager.startAnimation(a);

        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mViewPager.setVisibility(View.GONE);
                // GONE is set only after the slide ends, and the guard is released at the same
                // moment so the next show or hide can run.
                boolAnimation = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Reverse of hideCardView. The pager is made visible first, then its bottom margin runs from
     * minus 135 dp to 0. At density 2 that is -270 px at the start, -135 px halfway and 0 at the
     * end, the value scrollMapList treats as fully shown.
     */
    public void showCardView(){
        if(boolAnimation){
            return;
        }

        boolAnimation = true;
        mViewPager.setVisibility(View.VISIBLE);
        final int cardViewTotalHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 135, getResources().getDisplayMetrics());
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) mViewPager.getLayoutParams();
                p.setMargins(0, 0, 0, 0 - cardViewTotalHeight + (int) (cardViewTotalHeight * interpolatedTime));
                mViewPager.setLayoutParams(p);

            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(animationTime);

        mViewPager.startAnimation(a);

        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Visibility stays VISIBLE; only the guard is released so further slides can
                // start.
                boolAnimation = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
