/*
 * Lets the user pick a restaurant for a check-in by listing shops from the Parse backend, filtered
 * by the typed name; picking one writes it to preferences and closes the screen. A repeating
 * queryRunnable polls the text field and starts a fresh search whenever the input has changed, and
 * scrolling mScrollView to its bottom calls queryOld for the next page. With a known location,
 * getShopInfo and queryOld call a cloud function that returns distances; without one,
 * queryWithoutDistance queries the Restaurant class newest first. Every callback writes into the
 * shopList it shares with the adapter, and drops a response whose search term is no longer
 * current.
 */
package com.obnovo.menu.ui.multipost;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.post.GoogleSearchShopV2Activity;
import com.obnovo.menu.ui.post.ObservableScrollView;
import com.obnovo.menu.ui.post.ScrollViewListener;
import com.obnovo.menu.ui.shopinfo.Shop;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implements ScrollViewListener so that mScrollView reports scroll positions to onScrollChanged,
 * which drives paging.
 */
public class MultiPostCheckInActivity extends MenuBaseActivity implements ScrollViewListener {

    /**
     * Filled by ButterKnife.inject in onCreate; these view fields stay null until that call has
     * run.
     */
    public Toolbar mToolbar;

    public RecyclerView shopListView;

    public RelativeLayout layoutAddShop;

    public View viewToolbarShadow;

    public Button btnSearchByGoogle;

    public ObservableScrollView mScrollView;

    public EditText mCreate_Shop_Name;

    public ImageView ivInputClear;

    /**
     * Set in onCreate; activity supplies the context for the layout manager and for the scene
     * transition in navToAddShop.
     */
    public Activity activity;
    public Context mContext;
    /**
     * Creation time of the last row handled by queryWithoutDistance; once boolHasQuery is true,
     * the next page asks only for rows older than this.
     */
    public Date shopDate;
    /**
     * Stays null unless both saved coordinates are nonzero; while it is null, every search goes to
     * queryWithoutDistance instead of the cloud function.
     */
    public ParseGeoPoint userGeoPoint = null;
    public LinkedList<Shop> shopList = new LinkedList<>(); // 餐廳 List
    /**
     * Holds the same shopList object, so every edit to the list is followed by
     * notifyDataSetChanged.
     */
    public MultiPostShopListAdapter mAdapter;
    /**
     * True while more pages may exist; an empty response sets it false, and queryRunnable sets it
     * back to true when the input changes.
     */
    public boolean boolOldQuery = true;
    /**
     * True while a paging request is in flight, so onScrollChanged will not start a second one;
     * every callback clears it, whether it succeeds or fails.
     */
    public boolean boolIsQuery = false;
    /**
     * True once a page has loaded; queryWithoutDistance uses it to decide whether to apply the
     * shopDate cursor.
     */
    public boolean boolHasQuery = false;
    /**
     * Term of the latest request; a callback whose captured term differs from this returns without
     * touching the list.
     */
    public String strQueryShopName = ""; // 搜尋條件
    /**
     * Raw text of the search field, updated on every edit; queries send its lowercase form.
     */
    public String strInput = "";
    public String strPreviousInput = ""; // 追蹤使用者輸入
    /**
     * Created with the activity on the main thread, so queryRunnable runs on the same thread as
     * the text watcher and the list callbacks.
     */
    public Handler handler = new Handler();
    /**
     * Page counter for the cloud function: getShopInfo resets it to 0, each successful cloud
     * response adds 1, and queryOld sends it as skip.
     */
    public int shopQuerySkip = 0;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_for_multipost_v2);
        ButterKnife.inject(this);
        mContext = getApplicationContext();
        MenuUtils.setStatusBarColor(this);
        activity = this;
        // Holds the enter transition until the decor view is about to draw its first frame, so the
        // transition runs on laid-out views; the listener removes itself, so it fires only once.
        postponeEnterTransition();
        final View decor = getWindow().getDecorView();
        decor.getViewTreeObserver().addOnPreDrawListener( new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                decor.getViewTreeObserver().removeOnPreDrawListener(this);
                startPostponedEnterTransition();

                return true;
            }
        });

        Transition sharedEnter = TransitionInflater.from(this).inflateTransition(R.transition.shared_element_transition_googlemappin_addshop);
        getWindow().setEnterTransition(sharedEnter);
        initActionBar();
        initListView();

        // A stored 0 for either coordinate is read as having no location.
        if(AppPreferencesHelper.getPrefUserLat() != 0f && AppPreferencesHelper.getPrefUserLong() != 0f){
            userGeoPoint = new ParseGeoPoint(AppPreferencesHelper.getPrefUserLat(), AppPreferencesHelper.getPrefUserLong());
        }

        mScrollView.setScrollViewListener(this);
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // The bottom is reached when the last child's bottom equals the visible height plus the
        // scroll offset; for example, bottom 2000, height 800 and scrollY 1200 give 0, which loads
        // the next page.
        View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
        if ((view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY())) == 0) {
            if(boolOldQuery && !boolIsQuery){
                queryOld();
            }
        }
    }

    public final void initActionBar(){
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationIcon(R.drawable.ic_close_black_24dp);

        // The search key only hides the keyboard and consumes the event; the search itself starts
        // when queryRunnable notices the new text.
        mCreate_Shop_Name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(MultiPostCheckInActivity.this.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mCreate_Shop_Name.getWindowToken(), 0);

                    return true;
                }
                return false;
            }
        });

        mCreate_Shop_Name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the text for the polling runnable, and shows the clear, Google search and
                // add-shop controls only while the field is not empty.
                strInput = s.toString();

                if(s.toString().length() == 0){
                    ivInputClear.setVisibility(View.GONE);
                    btnSearchByGoogle.setVisibility(View.GONE);
                    layoutAddShop.setVisibility(View.GONE);
                } else {
                    ivInputClear.setVisibility(View.VISIBLE);
                    btnSearchByGoogle.setVisibility(View.VISIBLE);
                    layoutAddShop.setVisibility(View.VISIBLE);
                }
            }
        });

        mToolbar.setContentInsetsAbsolute(0, 0);

        InputMethodManager imm = (InputMethodManager) getSystemService(MultiPostCheckInActivity.this.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mCreate_Shop_Name.getWindowToken(), 0);

        layoutAddShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(MultiPostCheckInActivity.this.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mCreate_Shop_Name.getWindowToken(), 0);

                navToAddShop();
            }
        });

        btnSearchByGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(MultiPostCheckInActivity.this.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mCreate_Shop_Name, InputMethodManager.SHOW_IMPLICIT);

                navToGoogleSearch();
            }
        });

        ivInputClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through afterTextChanged, which empties strInput and hides the
                // controls; the next poll then reloads the unfiltered list.
                mCreate_Shop_Name.setText("");
            }
        });
    }

    public final void initListView(){
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter receives the same shopList object that the query callbacks edit.
        mAdapter = new MultiPostShopListAdapter(this, shopList);
        shopListView.setLayoutManager(mLayoutManager);
        shopListView.setAdapter(mAdapter);
    }

    @Override
    public void onResume(){
        super.onResume();

        // When the skip-check-position preference is set, the screen closes itself at once.
        if(AppPreferencesHelper.getPrefSkipCheckPosition()){
            hideSearchKeyboard();
            onBackPressed();
        }

        if(AppPreferencesHelper.getPrefUserLat() != 0f && AppPreferencesHelper.getPrefUserLong() != 0f){
            userGeoPoint = new ParseGeoPoint(AppPreferencesHelper.getPrefUserLat(), AppPreferencesHelper.getPrefUserLong());
        }

        // Each resume starts over: it empties the list and fetches the first page for the current
        // input.
        boolHasQuery = false;
        shopList.clear();
        mAdapter.notifyDataSetChanged();

        String query = strInput;
        if(!TextUtils.isEmpty(query)){
            getShopInfo(query.toLowerCase());
        } else {
            getShopInfo("");
        }

        if(handler != null){
            // Removing pending callbacks first keeps only one polling loop alive across repeated
            // resumes. The first tick comes after 500 ms; because strPreviousInput already equals
            // strInput, that tick does not repeat the fetch just made (on first open both are
            // empty).
            handler.removeCallbacks(queryRunnable);
            handler.postDelayed(queryRunnable, 500);
        }
    }

    @Override
    public void onStop(){
        super.onStop();

        if(handler != null){
            // Stops the polling loop, which would otherwise keep rescheduling itself while the
            // activity is not visible.
            handler.removeCallbacks(queryRunnable);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Hides the keyboard before closing so that it does not stay open over the
                // previous screen.
                hideSearchKeyboard();
                onBackPressed();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the first page for a term. When offline, it only shows a toast and leaves
     * strQueryShopName unchanged. Otherwise it records the term as current, then either hands off
     * to queryWithoutDistance or calls the restaurant cloud function and merges, deduplicates and
     * sorts the result.
     */
    public final void getShopInfo(final String strQueryShopName){

        if (!MenuUtils.isOnline(getApplicationContext())) {
            MenuUtils.toast(getApplicationContext(), R.string.no_internet_connectivity);
            return;
        }

        this.strQueryShopName = strQueryShopName;

        if (userGeoPoint == null) {

            queryWithoutDistance(strQueryShopName);

        } else {

            shopQuerySkip = 0;

            final ParseGeoPoint geoPointCurrentLocation = new ParseGeoPoint(userGeoPoint.getLatitude(), userGeoPoint.getLongitude());

            Map<String, Object> params = new HashMap<String, Object>();

            // With the photo-location preference on, the search centre is the saved photo position
            // instead of the user's position.
            if(AppPreferencesHelper.getPrefBoolPhotoLocation()){
                geoPointCurrentLocation.setLatitude(AppPreferencesHelper.getPrefPhotoLat());
                geoPointCurrentLocation.setLongitude(AppPreferencesHelper.getPrefPhotoLong());
            }

            params.put("latitude", geoPointCurrentLocation.getLatitude());
            params.put("longitude", geoPointCurrentLocation.getLongitude());

            // A name search adds searchString and withoutLocation; an empty term sends only the
            // coordinates and needSelectKey.
            if(strQueryShopName.length() > 0){
                params.put("searchString", strQueryShopName);
                params.put("withoutLocation", true);
            }
            params.put("needSelectKey", true);

            ParseCloud.callFunctionInBackground(getString(R.string.parse_cloud_get_restaurant), params, new FunctionCallback<List<ParseObject>>() {
                public void done(final List<ParseObject> result, ParseException e) {
                    // Drops a late response for an older term. The parameter shadows the field, so
                    // the current term is read through MultiPostCheckInActivity.this, which newer
                    // calls overwrite.
                    if (!strQueryShopName.equals(MultiPostCheckInActivity.this.strQueryShopName)) return;
                    if (e == null) {

                        // Counts this page, so the next queryOld asks for skip 1.
                        shopQuerySkip = shopQuerySkip + 1;

                        // An empty page ends paging for this term.
                        if (result.size() == 0){
                            boolOldQuery = false;
                        }

                        if(strInput.length() == 0){
                            btnSearchByGoogle.setVisibility(View.GONE);
                            layoutAddShop.setVisibility(View.GONE);
                        } else {
                            btnSearchByGoogle.setVisibility(View.VISIBLE);
                            layoutAddShop.setVisibility(View.VISIBLE);
                        }

                        for (int i = 0; i < result.size(); i++) {

                            Shop mOb = new Shop();

                            if(result.get(i).containsKey("name")){
                                mOb.set_shop_name(result.get(i).getString("name"));

                                // An exact, case-sensitive match with the raw input hides
                                // add-shop, because a shop with that name is already listed.
                                if(result.get(i).getString("name").equals(strInput)){
                                    layoutAddShop.setVisibility(View.GONE);
                                }
                            }

                            if(result.get(i).containsKey("branch")){
                                mOb.set_shop_branch_name(result.get(i).getString("branch"));
                            }

                            if(result.get(i).containsKey("address")){
                                mOb.set_shop_addr(result.get(i).getString("address"));
                            }

                            if(result.get(i).containsKey("wereHereCount")){
                                mOb.setShopPeopleCome(result.get(i).getInt("wereHereCount"));
                            }

                            mOb.set_shop_object_id(result.get(i).getObjectId());

                            // Distance is measured from the photo position when that preference is
                            // on, and otherwise from the user position; a row without a usable
                            // location gets Double.MAX_VALUE, so it sorts after every located
                            // shop.
                            if (AppPreferencesHelper.getPrefBoolPhotoLocation() && result.get(i).containsKey("location")) {

                                if(result.get(i).getParseGeoPoint("location") != null){
                                    ParseGeoPoint modifiedGeoPointCurrentLocation = new ParseGeoPoint(AppPreferencesHelper.getPrefPhotoLat(), AppPreferencesHelper.getPrefPhotoLong());
                                    double dis = result.get(i).getParseGeoPoint("location").distanceInKilometersTo(modifiedGeoPointCurrentLocation);
                                    mOb.set_distance(dis);
                                }else{
                                    mOb.set_distance(Double.MAX_VALUE);
                                }

                            } else if (userGeoPoint != null && result.get(i).containsKey("location")) {

                                if(result.get(i).getParseGeoPoint("location") != null){
                                    ParseGeoPoint modifiedGeoPointCurrentLocation = new ParseGeoPoint(userGeoPoint.getLatitude(), userGeoPoint.getLongitude());
                                    double dis = result.get(i).getParseGeoPoint("location").distanceInKilometersTo(modifiedGeoPointCurrentLocation);
                                    mOb.set_distance(dis);
                                }else{
                                    mOb.set_distance(Double.MAX_VALUE);
                                }

                            } else {

                                mOb.set_distance(Double.MAX_VALUE);

                            }

                            // 檢查列表中有無重複
                            boolean boolSameShop = false;
                            // A linear scan by object id; on a duplicate, the entry already in the
                            // list is kept and the new one is dropped.
                            for (int j = 0; j < shopList.size(); j++) {
                                if (shopList.get(j).get_shop_object_id().equals(result.get(i).getObjectId())) {
                                    boolSameShop = true;
                                    break;
                                }
                            }

                            if (!boolSameShop) {
                                shopList.add(mOb);
                            }
                        }

                        // An exchange sort by ascending distance over the whole list; for example,
                        // [5, 2, MAX] swaps at i=0 to [2, 5, MAX] and then stays. It takes
                        // quadratic time and can reorder shops with equal distances.
                        for (int i = 0; i < shopList.size(); i++) {

                            for (int j = i + 1; j < shopList.size(); j++) {
                                if (shopList.get(i).get_distance() > shopList.get(j).get_distance()) {
                                    Shop tmp = shopList.get(i);
                                    shopList.set(i, shopList.get(j));
                                    shopList.set(j, tmp);
                                }
                            }
                        }

                        // Marks a page as loaded and lets onScrollChanged request the next one.
                        boolHasQuery = true;
                        boolIsQuery = false;

                        mAdapter.notifyDataSetChanged();
                    }

                    // Something went wrong.
                    else {
                        e.getMessage();
                        // On failure the in-flight flag is still cleared, so a later scroll can
                        // retry, and add-shop is hidden.
                        boolIsQuery = false;
                        layoutAddShop.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Searches without a location by querying the Restaurant class directly, newest first, 100
     * rows per page, with createdAt as the paging cursor. When offline it only shows a toast.
     * Location is not among the selected keys, so this path sets no distance and does not sort
     * shopList.
     */
    public final void queryWithoutDistance(final String shopNameSearchString){
        if (!MenuUtils.isOnline(getApplicationContext())) {
            MenuUtils.toast(getApplicationContext(), R.string.no_internet_connectivity);
            return;
        }

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Restaurant");

        if(shopNameSearchString.length() > 0){
            // Substring match on searchName; the callers in this class pass lowercase text.
            query.whereContains("searchName", shopNameSearchString);

            // After the first page, only rows older than the last one seen are returned; for
            // example, a page ending at a row created at T makes the next page return rows created
            // before T. This applies whether or not there is a term.
            if (boolHasQuery) {
                query.whereLessThan("createdAt", shopDate);
            }
        } else {
            if (boolHasQuery) {
                query.whereLessThan("createdAt", shopDate);
            }
        }

        query.orderByDescending("createdAt");
        query.setLimit(100);
        // Only rows with verified explicitly false are excluded; rows where it is unset still
        // match.
        query.whereNotEqualTo("verified", false);
        query.selectKeys(Arrays.asList("name", "branch", "address", "wereHereCount"));
        // Set before the request; it stops onScrollChanged from requesting another page until the
        // callback clears it.
        boolIsQuery = true;

        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> result, ParseException e) {
                // The same stale-response check; on the queryOld path the term is strQueryShopName
                // itself, so it passes until the input changes.
                if (!shopNameSearchString.equals(strQueryShopName)) return;
                if (e == null) {

                    if(result.size() == 0){
                        boolOldQuery = false;
                    }

                    if(strInput.length() == 0){
                        btnSearchByGoogle.setVisibility(View.GONE);
                        layoutAddShop.setVisibility(View.GONE);
                    } else {
                        btnSearchByGoogle.setVisibility(View.VISIBLE);
                        layoutAddShop.setVisibility(View.VISIBLE);
                    }

                    for (int i = 0; i < result.size(); i++) {

                        Shop mOb = new Shop();

                        if(result.get(i).containsKey("name")){
                            mOb.set_shop_name(result.get(i).getString("name"));

                            if(result.get(i).getString("name").equals(strInput)){
                                layoutAddShop.setVisibility(View.GONE);
                            }
                        }

                        if(result.get(i).containsKey("branch")){
                            mOb.set_shop_branch_name(result.get(i).getString("branch"));
                        }

                        if(result.get(i).containsKey("address")){
                            mOb.set_shop_addr(result.get(i).getString("address"));
                        }

                        if(result.get(i).containsKey("wereHereCount")){
                            mOb.setShopPeopleCome(result.get(i).getInt("wereHereCount"));
                        }

                        mOb.set_shop_object_id(result.get(i).getObjectId());
                        // Rows arrive newest first, so after the loop this holds the oldest
                        // createdAt of the page, duplicates included, ready for the next cursor.
                        shopDate = result.get(i).getCreatedAt();

                        // 檢查列表中有無重複
                        boolean boolSameShop = false;
                        for (int j = 0; j < shopList.size(); j++) {
                            if (shopList.get(j).get_shop_object_id().equals(result.get(i).getObjectId())) {
                                boolSameShop = true;
                                break;
                            }
                        }

                        if (!boolSameShop) {
                            shopList.add(mOb);
                        }
                    }

                    boolHasQuery = true;
                    boolIsQuery = false;

                    mAdapter.notifyDataSetChanged();
                }

                // Something went wrong.
                else {
                    e.getMessage();
                    boolIsQuery = false;
                    layoutAddShop.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Loads the next page for the current term. Without a location it pages through
     * queryWithoutDistance; otherwise it calls the cloud function with skip set to shopQuerySkip.
     * New rows are appended after the already sorted rows and are not re-sorted.
     */
    public final void queryOld() {
        if (userGeoPoint == null) {

            queryWithoutDistance(strQueryShopName);

        } else {

            final ParseGeoPoint geoPointCurrentLocation = new ParseGeoPoint(userGeoPoint.getLatitude(), userGeoPoint.getLongitude());

            Map<String, Object> params = new HashMap<String, Object>();

            if(AppPreferencesHelper.getPrefBoolPhotoLocation()){
                geoPointCurrentLocation.setLatitude(AppPreferencesHelper.getPrefPhotoLat());
                geoPointCurrentLocation.setLongitude(AppPreferencesHelper.getPrefPhotoLong());
            }

            params.put("latitude", geoPointCurrentLocation.getLatitude());
            params.put("longitude", geoPointCurrentLocation.getLongitude());

            if(strQueryShopName.length() > 0){
                params.put("searchString", strQueryShopName);
                params.put("withoutLocation", true);
            }
            params.put("skip", shopQuerySkip);
            params.put("needSelectKey", true);
            // Captures the term so that a response arriving after the input changed is ignored,
            // and sets the in-flight flag to block further scroll triggers until the callback
            // runs.
            final String strPageQuery = strQueryShopName;
            boolIsQuery = true;

            ParseCloud.callFunctionInBackground(getString(R.string.parse_cloud_get_restaurant), params, new FunctionCallback<List<ParseObject>>() {
                public void done(final List<ParseObject> result, ParseException e) {
                    if (!strPageQuery.equals(strQueryShopName)) return;
                    if (e == null) {

                        shopQuerySkip = shopQuerySkip + 1;

                        if (result.size() == 0){
                            boolOldQuery = false;
                        }

                        if(strInput.length() == 0){
                            btnSearchByGoogle.setVisibility(View.GONE);
                            layoutAddShop.setVisibility(View.GONE);
                        } else {
                            btnSearchByGoogle.setVisibility(View.VISIBLE);
                            layoutAddShop.setVisibility(View.VISIBLE);
                        }

                        for (int i = 0; i < result.size(); i++) {

                            Shop mOb = new Shop();

                            if(result.get(i).containsKey("name")){
                                mOb.set_shop_name(result.get(i).getString("name"));

                                if(result.get(i).getString("name").equals(strInput)){
                                    layoutAddShop.setVisibility(View.GONE);
                                }
                            }

                            if(result.get(i).containsKey("branch")){
                                mOb.set_shop_branch_name(result.get(i).getString("branch"));
                            }

                            if(result.get(i).containsKey("address")){
                                mOb.set_shop_addr(result.get(i).getString("address"));
                            }

                            if(result.get(i).containsKey("wereHereCount")){
                                mOb.setShopPeopleCome(result.get(i).getInt("wereHereCount"));
                            }

                            mOb.set_shop_object_id(result.get(i).getObjectId());

                            if (AppPreferencesHelper.getPrefBoolPhotoLocation() && result.get(i).containsKey("location")) {

                                if(result.get(i).getParseGeoPoint("location") != null){
                                    ParseGeoPoint modifiedGeoPointCurrentLocation = new ParseGeoPoint(AppPreferencesHelper.getPrefPhotoLat(), AppPreferencesHelper.getPrefPhotoLong());
                                    double dis = result.get(i).getParseGeoPoint("location").distanceInKilometersTo(modifiedGeoPointCurrentLocation);
                                    mOb.set_distance(dis);
                                }else{
                                    mOb.set_distance(Double.MAX_VALUE);
                                }

                            } else if (userGeoPoint != null && result.get(i).containsKey("location")) {

                                if(result.get(i).getParseGeoPoint("location") != null){
                                    ParseGeoPoint modifiedGeoPointCurrentLocation = new ParseGeoPoint(userGeoPoint.getLatitude(), userGeoPoint.getLongitude());
                                    double dis = result.get(i).getParseGeoPoint("location").distanceInKilometersTo(modifiedGeoPointCurrentLocation);
                                    mOb.set_distance(dis);
                                }else{
                                    mOb.set_distance(Double.MAX_VALUE);
                                }

                            } else {

                                mOb.set_distance(Double.MAX_VALUE);

                            }

                            // 檢查列表中有無重複
                            boolean boolSameShop = false;
                            for (int j = 0; j < shopList.size(); j++) {
                                if (shopList.get(j).get_shop_object_id().equals(result.get(i).getObjectId())) {
                                    boolSameShop = true;
                                    break;
                                }
                            }

                            if (!boolSameShop) {
                                shopList.add(mOb);
                            }
                        }

                        boolHasQuery = true;
                        boolIsQuery = false;

                        mAdapter.notifyDataSetChanged();
                    }

                    // Something went wrong.
                    else {
                        e.getMessage();
                        boolIsQuery = false;
                        layoutAddShop.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Stores the chosen restaurant's name and object id in preferences and clears the add-shop and
     * added-by-Google flags; all four are written before onBackPressed closes the screen.
     */
    public void setRestaurantFromList(String strShopName, String strShopObjectId){
        hideSearchKeyboard();

        AppPreferencesHelper.setPrefAddRestaurant(strShopName);
        AppPreferencesHelper.setPrefAddShop(false);
        AppPreferencesHelper.setPrefAddByGoogle(false);
        AppPreferencesHelper.setPrefRestaurantObjectId(strShopObjectId);

        onBackPressed();
    }

    public final void navToGoogleSearch(){
        Intent intent = new Intent(this, GoogleSearchShopV2Activity.class);
        // Passes the raw input, not its lowercase form; coordinates are added only for a known
        // location, together with location=true.
        intent.putExtra("shop_name", strInput);
        if (userGeoPoint != null) {
            intent.putExtra("location", true);
            intent.putExtra("lat", userGeoPoint.getLatitude());
            intent.putExtra("lng", userGeoPoint.getLongitude());
        }

        startActivity(intent);
    }

    public final void navToAddShop(){
        Intent intent = new Intent(this, MultiPostCreateShopActivity.class);
        intent.putExtra("shop_name", strInput);

        // The status bar joins the shared-element transition only when its background view is
        // found.
        View statusBar = findViewById(android.R.id.statusBarBackground);
        List<Pair<View, String>> pairs = new ArrayList<>();

        if (statusBar != null) {
            pairs.add(Pair.create(statusBar, Window.STATUS_BAR_BACKGROUND_TRANSITION_NAME));
        }

        @SuppressWarnings("unchecked") ActivityOptions transitionActivityOptions = ActivityOptions.makeSceneTransitionAnimation(activity, pairs.toArray(new Pair[pairs.size()]));

        startActivity(intent, transitionActivityOptions.toBundle());
    }

    /**
     * The polling loop, started in onResume and stopped in onStop, reschedules itself every 1000
     * ms. Each tick compares the input with the value seen last time and, on a change, resets
     * paging and reloads the first page. Edits made between two ticks produce one request; for
     * example, typing "a" then "ab" before the tick fetches only "ab".
     */
    public Runnable queryRunnable = new Runnable() {
        @Override
        public void run() {

            if (!strInput.equals(strPreviousInput)) {
                boolOldQuery = true;
                boolHasQuery = false;
                shopList.clear();
                mAdapter.notifyDataSetChanged();

                getShopInfo(strInput.toLowerCase());
            }

            strPreviousInput = strInput;
            handler.postDelayed(queryRunnable, 1000);
        }
    };

    public final void hideSearchKeyboard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(MultiPostCheckInActivity.this.INPUT_METHOD_SERVICE);
        // Uses the field's window token, so it works whichever view currently has focus in this
        // window.
        imm.hideSoftInputFromWindow(mCreate_Shop_Name.getWindowToken(), 0);
    }
}
