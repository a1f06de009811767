/*
 * Lets the user pick a shop to check in at by searching as they type, and loads further pages when
 * the scroll view reaches its bottom. queryRunnable polls strInput every second and restarts the
 * search through getShopInfo. getShopInfo calls a Parse cloud function with coordinates when a
 * user location is stored; otherwise it falls back to queryWithoutDistance, a plain Restaurant
 * query ordered by creation date. queryOld fetches the next page through the same two paths.
 * Shared flags (boolIsQuery, boolOldQuery, boolHasQuery) and strQueryShopName coordinate these
 * calls and let callbacks drop replies to an outdated search. The buttons pass the typed text to
 * the Google-search and create-shop screens.
 */
package com.obnovo.menu.ui.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.shopinfo.Shop;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CheckInActivity extends MenuBaseActivity implements ScrollViewListener {

    /**
     * The six view fields below are filled by CheckInActivity$$ViewInjector during
     * ButterKnife.inject in onCreate, and are null before that.
     */
    public Toolbar mToolbar;
    public ListView shopListView;
    public RelativeLayout layoutAddShop;
    public View viewToolbarShadow;
    public Button btnSearchByGoogle;
    public ObservableScrollView mScrollView;

    /**
     * Found inside the toolbar in initActionBar; each text change is copied into strInput, which
     * the polling runnable turns into a search.
     */
    public SearchView mCreate_Shop_Name;

    /**
     * The same instance is handed to ShopListAdapter, so every clear or append must be followed by
     * notifyDataSetChanged. Entries are unique by object id because each load checks for
     * duplicates before adding.
     */
    public LinkedList<Shop> shopList = new LinkedList<>();

    public ShopListAdapter mAdapter;
    /**
     * Paging cursor for the plain-query path: the createdAt of the last object in the latest page.
     * Pages are sorted newest first, so that object is the oldest one loaded.
     */
    public Date shopDate;

    /**
     * Stays null unless both stored coordinates are non-zero; null sends every search down the
     * plain-query path, which has no distance.
     */
    public ParseGeoPoint userGeoPoint;

    public Context mContext;
    public Activity activity;
    /**
     * True while more pages may exist. An empty page sets it false, and only a changed input seen
     * by queryRunnable sets it back to true.
     */
    public boolean boolOldQuery = true;
    /**
     * True while a load is in flight; onScrollChanged will not start another page while it is set.
     */
    public boolean boolIsQuery = false;
    /**
     * False until the first page of the current search arrives; in queryWithoutDistance, true adds
     * the createdAt cursor.
     */
    public boolean boolHasQuery = false;
    /**
     * Lower-cased text of the latest search; every callback compares its own search text against
     * this and returns early on a mismatch.
     */
    public String strQueryShopName = "";
    public String strInput = "";
    public String strPreviousInput = "";

    /**
     * Created with the no-argument constructor on the thread that builds the activity, so
     * queryRunnable runs on that thread's looper and may touch views.
     */
    public Handler handler = new Handler();
    /**
     * Counts successful cloud-function pages for the current search; getShopInfo resets it to 0
     * and queryOld sends it as "skip". Example: the first page makes it 1, so the next scroll
     * sends skip 1 and then raises it to 2.
     */
    public int shopQuerySkip = 0;

    /**
     * Debounces typing. Text typed as "a", "ab", "abc" within one second starts a single search
     * for "abc", because only the value at each tick is compared.
     */
    public Runnable queryRunnable = new Runnable() {
        @Override
        public void run() {
            if (!strInput.equals(strPreviousInput)) {
                boolOldQuery = true;
                boolHasQuery = false;
                // A changed query starts from an empty list so its results are not merged into the
                // old ones.
                shopList.clear();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                    }
                });

                // Lower-cased before it becomes strQueryShopName; the raw text stays in strInput
                // for the exact-name checks and the intents.
                getShopInfo(strInput.toLowerCase());
            }

            // Recorded on every tick, so the same text is searched only once until it changes
            // again.
            strPreviousInput = strInput;

            // Re-posting keeps the loop alive; it runs until onStop removes the callback.
            handler.postDelayed(queryRunnable, 1000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131558441);
        // Must follow setContentView, because the injector looks the views up in the content just
        // set.
        ButterKnife.inject(this);

        mContext = getApplicationContext();

        MenuUtils.setStatusBarColor(this);

        activity = this;

        initActionBar();
        initListView();

        // A coordinate of exactly 0 in either preference counts as no location, which leaves
        // userGeoPoint null.
        if (AppPreferencesHelper.getPrefUserLat() != 0 &&
            AppPreferencesHelper.getPrefUserLong() != 0) {
            userGeoPoint = new ParseGeoPoint(AppPreferencesHelper.getPrefUserLat(), AppPreferencesHelper.getPrefUserLong());
        }

        mScrollView.setScrollViewListener(this);
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // We take the last child in the scrollview
        View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
        // Distance between the bottom of the last child and the bottom of the visible area.
        // Example: child bottom 2000, height 800, scrollY 1200 gives 0, so the end is reached;
        // only an exact 0 triggers paging.
        int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));

        // if diff is zero, then the bottom has been reached
        if (diff == 0) {
            // A page is requested only while more may exist and no other load is running.
            if (boolOldQuery) {
                if (!boolIsQuery) {
                    queryOld();
                }
            }
        }
    }

    public final void initActionBar() {
        mCreate_Shop_Name  = (SearchView) mToolbar.findViewById(R.id.action_create_edit_text);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle("");

        // Typing does not query here; it only updates strInput and the buttons, and the polling
        // runnable does the searching.
        mCreate_Shop_Name.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mCreate_Shop_Name.getWindowToken(), 0);

                // Submit only hides the keyboard; returning true marks the event as handled.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                strInput = newText;

                // Empty text hides both buttons, since there is no name to pass on to either
                // screen.
                if (newText.length() == 0) {
                    btnSearchByGoogle.setVisibility(View.GONE);
                    layoutAddShop.setVisibility(View.GONE);
                } else {
                    btnSearchByGoogle.setVisibility(View.VISIBLE);
                    layoutAddShop.setVisibility(View.VISIBLE);
                }

                return true;
            }
        });

        // Keeps the search field expanded rather than collapsed to an icon.
        mCreate_Shop_Name.setIconifiedByDefault(false);

        mToolbar.setContentInsetsAbsolute(0,0);
        mCreate_Shop_Name.setQueryHint(getString(2131951950));

        InputMethodManager mgr = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(mCreate_Shop_Name, InputMethodManager.SHOW_IMPLICIT);

        layoutAddShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mCreate_Shop_Name.getWindowToken(), 0);

                navToAddShop();
            }
        });

        btnSearchByGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(mCreate_Shop_Name, InputMethodManager.SHOW_IMPLICIT);

                navToGoogleSearch();
            }
        });
    }

    /**
     * The adapter shares shopList, so in-place edits show up after a notify without creating a new
     * adapter.
     */
    public final void initListView() {
        mAdapter = new ShopListAdapter(this, shopList);

        shopListView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The rest of the method still runs after onBackPressed, because there is no return here.
        if (AppPreferencesHelper.getPrefSkipCheckPosition()) {
            onBackPressed();
        }

        if (AppPreferencesHelper.getPrefUserLat() != 0 &&
            AppPreferencesHelper.getPrefUserLong() != 0) {
            userGeoPoint = new ParseGeoPoint(AppPreferencesHelper.getPrefUserLat(),
                                             AppPreferencesHelper.getPrefUserLong());
        }

        // Every resume reloads page one of the current text. boolOldQuery is not reset here, so a
        // search whose pages ran out earlier stays unable to page.
        boolHasQuery = false;
        shopList.clear();
        mAdapter.notifyDataSetChanged();

        String shopQueryName = strInput;

        // Empty text searches with "", which adds no name filter on either path.
        if (!TextUtils.isEmpty(shopQueryName)) {
            getShopInfo(shopQueryName.toLowerCase());
        } else {
            getShopInfo("");
        }

        // Removing first ensures only one polling loop exists; the first tick comes after 500 ms.
        // It finds strInput equal to strPreviousInput unless the text changed in between, so it
        // does not repeat this search.
        if (handler != null) {
            handler.removeCallbacks(queryRunnable);
            handler.postDelayed(queryRunnable,500);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops polling while the screen is hidden; onResume restarts it.
        if (handler != null) {
            handler.removeCallbacks(queryRunnable);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public final void getShopInfo(final String strShopName) {
        // Offline, the method only shows a toast; the list is already cleared by the caller, and
        // strQueryShopName keeps its old value.
        if (!MenuUtils.isOnline(getApplicationContext())) {
            MenuUtils.toast(getApplicationContext(), Integer.valueOf(2131952024));

            return;
        } else {
            // Set before the request is sent, so replies to any earlier search now fail the stale
            // check in their callbacks.
            strQueryShopName = strShopName;

            if (userGeoPoint == null) {
                queryWithoutDistance(strQueryShopName);

                return;
            } else {
                shopQuerySkip = 0;
                // A copy, so that replacing the coordinates with the photo location below leaves
                // userGeoPoint unchanged.
                ParseGeoPoint locationGeoPoint = new ParseGeoPoint(userGeoPoint.getLatitude(), userGeoPoint.getLongitude());

                Map<String, Object> params = new HashMap<>();

                if (AppPreferencesHelper.getPrefBoolPhotoLocation()) {
                    locationGeoPoint.setLatitude(AppPreferencesHelper.getPrefPhotoLat());
                    locationGeoPoint.setLongitude(AppPreferencesHelper.getPrefPhotoLong());
                }

                params.put("latitude", locationGeoPoint.getLatitude());
                params.put("longitude", locationGeoPoint.getLongitude());

                // With a name, the request adds searchString and withoutLocation=true; with an
                // empty name, only the coordinates are sent.
                if (strQueryShopName.length() > 0) {
                    params.put("searchString", strQueryShopName);

                    params.put("withoutLocation", true);
                }

                boolIsQuery = true;

                // The cloud function's name comes from a string resource; the reply is a list of
                // ParseObjects handled in done.
                ParseCloud.callFunctionInBackground(getString(2131951837), params, new FunctionCallback<List<ParseObject>>() {
                    @Override
                    public void done(List<ParseObject> results, ParseException e) {
                        // A response for a search that has since been replaced is dropped.
                        if (!strShopName.equals(strQueryShopName)) {
                            return;
                        }

                        if (e == null) {

                            // Counts only successful pages, so a failed page is requested again
                            // with the same skip.
                            shopQuerySkip++;

                            // An empty page ends paging for this search.
                            if (results.size() == 0) {
                                boolOldQuery = false;
                            }

                            // Uses the current strInput, which may have changed since the request
                            // was sent.
                            if (strInput.length() == 0) {
                                btnSearchByGoogle.setVisibility(View.GONE);
                                layoutAddShop.setVisibility(View.GONE);
                            } else {
                                btnSearchByGoogle.setVisibility(View.VISIBLE);
                                layoutAddShop.setVisibility(View.VISIBLE);
                            }

                            for (int m = 0; m < results.size(); m++) {

                                Shop mShop = new Shop();

                                if (results.get(m).containsKey("name")) {
                                    mShop.set_shop_name(results.get(m).getString("name"));

                                    // An exact, case-sensitive match with the raw input hides the
                                    // add-shop option, because that name already exists.
                                    if (results.get(m).getString("name").equals(strInput)) {
                                        layoutAddShop.setVisibility(View.GONE);
                                    }
                                }

                                if (results.get(m).containsKey("branch")) {
                                    mShop.set_shop_branch_name(results.get(m).getString("branch"));
                                }

                                if (results.get(m).containsKey("address")) {
                                    mShop.set_shop_addr(results.get(m).getString("address"));
                                }

                                if (results.get(m).containsKey("wereHereCount")) {
                                    mShop.setShopPeopleCome(results.get(m).getInt("wereHereCount"));
                                }

                                mShop.set_shop_object_id(results.get(m).getObjectId());

                                // Distance is measured to the photo location when that preference
                                // is on, otherwise to the user's location. When the shop has no
                                // location, Double.MAX_VALUE makes it sort last.
                                if (AppPreferencesHelper.getPrefBoolPhotoLocation() && results.get(m).containsKey("location")) {
                                    if (results.get(m).getParseGeoPoint("location") != null) {
                                        ParseGeoPoint photoPoint = new ParseGeoPoint(AppPreferencesHelper.getPrefPhotoLat(), AppPreferencesHelper.getPrefPhotoLong());

                                        mShop.set_distance(results.get(m).getParseGeoPoint("location").distanceInKilometersTo(photoPoint));
                                    } else {
                                        mShop.set_distance(Double.MAX_VALUE);
                                    }
                                } else if (userGeoPoint != null && results.get(m).containsKey("location")) {
                                    if (results.get(m).getParseGeoPoint("location") != null) {
                                        ParseGeoPoint userPoint = new ParseGeoPoint(userGeoPoint.getLatitude(), userGeoPoint.getLongitude());

                                        mShop.set_distance(results.get(m).getParseGeoPoint("location").distanceInKilometersTo(userPoint));
                                    } else {
                                        mShop.set_distance(Double.MAX_VALUE);
                                    }
                                } else {
                                    mShop.set_distance(Double.MAX_VALUE);
                                }

                                // prevent duplicate shop
                                boolean boolFoundShop = false;

                                // Linear scan by object id, so a result already in the list from
                                // an earlier page is skipped.
                                for (int n = 0; n < shopList.size(); n++) {
                                    if (shopList.get(n).get_shop_object_id().equals(results.get(m).getObjectId())) {
                                        boolFoundShop = true;

                                        break;
                                    }
                                }

                                if (!boolFoundShop) {
                                    shopList.add(mShop);
                                }
                            }

                            // sort by distance, nearest first
                            for (int m = 0; m < shopList.size(); m++) {
                                // Compares each entry with every later one and swaps when the
                                // earlier entry is farther, giving ascending order in O(n²).
                                // Example: [3.2, MAX, 1.5] becomes [1.5, 3.2, MAX].
                                for (int n = m + 1; n < shopList.size(); n++) {
                                    if (shopList.get(m).get_distance() > (shopList.get(n).get_distance())) {
                                        Shop mShop = shopList.get(m);

                                        shopList.set(m, shopList.get(n));
                                        shopList.set(n, mShop);
                                    }
                                }
                            }

                            boolHasQuery = true;
                            boolIsQuery  = false;

                            mAdapter.notifyDataSetChanged();

                            // Converts 90 dp to pixels and rounds by adding 0.5 before the int
                            // cast. Example: density 2.0 gives 180.5, which becomes 180. Five rows
                            // with a 2 px divider then give 5 × 180 + 2 × 4 = 908. Sizing the list
                            // to all of its rows leaves the scrolling to the enclosing scroll
                            // view, which reports the bottom.
                            float shopItemHeight = getResources().getDisplayMetrics().density * (90) + (float) 0.5;
                            ViewGroup.LayoutParams params = shopListView.getLayoutParams();
                            params.height = shopList.size() * (int) shopItemHeight + shopListView.getDividerHeight() *
                                    (shopListView.getAdapter().getCount() - 1);
                            shopListView.setLayoutParams(params);

                            // A new search shows its results from the top.
                            mScrollView.scrollTo(0,0);
                        } else {
                            // On failure the list is kept as it was and boolOldQuery is left
                            // unchanged, so scrolling can retry later.
                            Log.d("MENU", "check-in search failed " + e.getMessage());
                            MenuUtils.toast(getApplicationContext(), getString(R.string.error_query_fail));

                            boolIsQuery = false;

                            layoutAddShop.setVisibility(View.GONE);

                            // listView resize
                            float shopItemHeight = getResources().getDisplayMetrics().density * (90) + (float) 0.5;
                            ViewGroup.LayoutParams params = shopListView.getLayoutParams();
                            params.height = shopList.size() * (int) shopItemHeight + shopListView.getDividerHeight() *
                                    (shopListView.getAdapter().getCount() - 1);
                            shopListView.setLayoutParams(params);

                            mScrollView.scrollTo(0,0);
                        }
                    }
                });
            }
        }
    }

    public final void queryWithoutDistance(final String shopName) {
        if (!MenuUtils.isOnline(getApplicationContext())) {
            MenuUtils.toast(getApplicationContext(), Integer.valueOf(2131952024));

            return;
        } else {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("Restaurant");

            // Substring match on searchName; the caller lower-cases the text.
            if (shopName.length() > 0) {
                query.whereContains("searchName", shopName);

                // Both branches apply the same cursor: once a page has loaded, only objects
                // created before shopDate are fetched.
                if (boolHasQuery) {
                    query.whereLessThan("createdAt", shopDate);
                }
            } else {
                if (boolHasQuery) {
                    query.whereLessThan("createdAt", shopDate);
                }
            }

            // Newest first, so the last object of each page is the oldest and serves as the next
            // cursor.
            query.orderByDescending("createdAt");

            query.setLimit(100);

            // Drops shops whose verified field is false.
            query.whereNotEqualTo("verified", false);

            // Only these fields are fetched and there is no location, so this path sets no
            // distance and keeps the server's creation-date order.
            query.selectKeys(Arrays.asList("name", "branch", "address", "wereHereCount"));

            // Marks a load in flight so scrolling to the bottom does not start another one; both
            // callback branches clear it (a dropped stale response leaves that to the newer search).
            boolIsQuery = true;

            // Captured before the callback sets boolHasQuery, so only the first page scrolls back
            // to the top and later pages keep the user's position.
            final boolean boolFirstPage = !boolHasQuery;

            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(final List<ParseObject> objects, ParseException e) {
                    // A response for a search that has since been replaced is dropped.
                    if (!shopName.equals(strQueryShopName)) {
                        return;
                    }

                    if (e == null) {
                        if (objects.size() == 0) {
                            boolOldQuery = false;
                        }

                        if (strInput.length() == 0) {
                            btnSearchByGoogle.setVisibility(View.GONE);
                            layoutAddShop.setVisibility(View.GONE);
                        } else {
                            btnSearchByGoogle.setVisibility(View.VISIBLE);
                            layoutAddShop.setVisibility(View.VISIBLE);
                        }

                        for (int k = 0; k < objects.size(); k++) {
                            Shop mShop = new Shop();

                            if (objects.get(k).containsKey("name")) {
                                mShop.set_shop_name(objects.get(k).getString("name"));

                                if (objects.get(k).getString("name").equals(strInput)) {
                                    layoutAddShop.setVisibility(View.GONE);
                                }
                            }

                            if (objects.get(k).containsKey("branch")) {
                                mShop.set_shop_branch_name(objects.get(k).getString("branch"));
                            }

                            if (objects.get(k).containsKey("address")) {
                                mShop.set_shop_addr(objects.get(k).getString("address"));
                            }

                            if (objects.get(k).containsKey("wereHereCount")) {
                                mShop.setShopPeopleCome(objects.get(k).getInt("wereHereCount"));
                            }

                            mShop.set_shop_object_id(objects.get(k).getObjectId());

                            // for shop skip load
                            shopDate = objects.get(k).getCreatedAt();

                            // prevent duplicate shop
                            boolean boolFoundShop = false;

                            for (int n = 0; n < shopList.size(); n++) {
                                if (shopList.get(n).get_shop_object_id().equals(objects.get(k).getObjectId())) {
                                    boolFoundShop = true;

                                    break;
                                }
                            }

                            if (!boolFoundShop) {
                                shopList.add(mShop);
                            }
                        }

                        boolHasQuery = true;
                        boolIsQuery = false;

                        mAdapter.notifyDataSetChanged();

                        // listView resize
                        float shopItemHeight = getResources().getDisplayMetrics().density * (90) + (float) 0.5;
                        ViewGroup.LayoutParams params = shopListView.getLayoutParams();
                        params.height = shopList.size() * (int) shopItemHeight + shopListView.getDividerHeight() *
                                (shopListView.getAdapter().getCount() - 1);
                        shopListView.setLayoutParams(params);

                        if (boolFirstPage) {
                            mScrollView.scrollTo(0,0);
                        }
                    } else {
                        Log.d("MENU", "check-in search failed " + e.getMessage());
                        MenuUtils.toast(getApplicationContext(), getString(R.string.error_query_fail));

                        boolIsQuery = false;

                        layoutAddShop.setVisibility(View.GONE);

                        // listView resize
                        float shopItemHeight = getResources().getDisplayMetrics().density * (90) + (float) 0.5;
                        ViewGroup.LayoutParams params = shopListView.getLayoutParams();
                        params.height = shopList.size() * (int) shopItemHeight + shopListView.getDividerHeight() *
                                (shopListView.getAdapter().getCount() - 1);
                        shopListView.setLayoutParams(params);

                        mScrollView.scrollTo(0,0);
                    }
                }
            });
        }
    }

    /**
     * Without a location, the next page comes from queryWithoutDistance, which relies on
     * boolHasQuery and shopDate rather than on a skip count.
     */
    public final void queryOld() {
        if (userGeoPoint == null) {
            queryWithoutDistance(strQueryShopName);

            return;
        } else {
            ParseGeoPoint locationGeoPoint = new ParseGeoPoint(userGeoPoint.getLatitude(), userGeoPoint.getLongitude());

            Map<String, Object> params = new HashMap<>();

            if (AppPreferencesHelper.getPrefBoolPhotoLocation()) {
                locationGeoPoint.setLatitude(AppPreferencesHelper.getPrefPhotoLat());
                locationGeoPoint.setLongitude(AppPreferencesHelper.getPrefPhotoLong());
            }

            params.put("latitude", locationGeoPoint.getLatitude());
            params.put("longitude", locationGeoPoint.getLongitude());

            if (strQueryShopName.length() > 0) {
                params.put("searchString", strQueryShopName);

                params.put("withoutLocation", true);
            }

            // The number of pages already received for this search.
            params.put("skip", shopQuerySkip);

            boolIsQuery = true;

            // Captured so the callback can tell whether a new search replaced this one while the
            // page was loading.
            final String strPageQuery = strQueryShopName;

            ParseCloud.callFunctionInBackground(getString(2131951837), params, new FunctionCallback<List<ParseObject>>() {
                @Override
                public void done(List<ParseObject> results, ParseException e) {
                    // A page for a search that has since been replaced is dropped.
                    if (!strPageQuery.equals(strQueryShopName)) {
                        return;
                    }

                    if (e == null) {

                        shopQuerySkip++;

                        if (results.size() == 0) {
                            boolOldQuery = false;
                        }

                        if (strInput.length() == 0) {
                            btnSearchByGoogle.setVisibility(View.GONE);
                            layoutAddShop.setVisibility(View.GONE);
                        } else {
                            btnSearchByGoogle.setVisibility(View.VISIBLE);
                            layoutAddShop.setVisibility(View.VISIBLE);
                        }

                        for (int m = 0; m < results.size(); m++) {

                            Shop mShop = new Shop();

                            if (results.get(m).containsKey("name")) {
                                mShop.set_shop_name(results.get(m).getString("name"));

                                if (results.get(m).getString("name").equals(strInput)) {
                                    layoutAddShop.setVisibility(View.GONE);
                                }
                            }

                            if (results.get(m).containsKey("branch")) {
                                mShop.set_shop_branch_name(results.get(m).getString("branch"));
                            }

                            if (results.get(m).containsKey("address")) {
                                mShop.set_shop_addr(results.get(m).getString("address"));
                            }

                            if (results.get(m).containsKey("wereHereCount")) {
                                mShop.setShopPeopleCome(results.get(m).getInt("wereHereCount"));
                            }

                            mShop.set_shop_object_id(results.get(m).getObjectId());

                            if (AppPreferencesHelper.getPrefBoolPhotoLocation() && results.get(m).containsKey("location")) {
                                if (results.get(m).getParseGeoPoint("location") != null) {
                                    ParseGeoPoint photoPoint = new ParseGeoPoint(AppPreferencesHelper.getPrefPhotoLat(), AppPreferencesHelper.getPrefPhotoLong());

                                    mShop.set_distance(results.get(m).getParseGeoPoint("location").distanceInKilometersTo(photoPoint));
                                } else {
                                    mShop.set_distance(Double.MAX_VALUE);
                                }
                            } else if (userGeoPoint != null && results.get(m).containsKey("location")) {
                                if (results.get(m).getParseGeoPoint("location") != null) {
                                    ParseGeoPoint userPoint = new ParseGeoPoint(userGeoPoint.getLatitude(), userGeoPoint.getLongitude());

                                    mShop.set_distance(results.get(m).getParseGeoPoint("location").distanceInKilometersTo(userPoint));
                                } else {
                                    mShop.set_distance(Double.MAX_VALUE);
                                }
                            } else {
                                mShop.set_distance(Double.MAX_VALUE);
                            }

                            // prevent duplicate shop
                            boolean boolFoundShop = false;

                            for (int n = 0; n < shopList.size(); n++) {
                                if (shopList.get(n).get_shop_object_id().equals(results.get(m).getObjectId())) {
                                    boolFoundShop = true;

                                    break;
                                }
                            }

                            if (!boolFoundShop) {
                                shopList.add(mShop);
                            }
                        }

                        boolHasQuery = true;
                        boolIsQuery  = false;

                        // Unlike the first page, no scroll to the top follows, so the user stays
                        // at the rows just appended.
                        mAdapter.notifyDataSetChanged();

                        float shopItemHeight = getResources().getDisplayMetrics().density * (90) + (float) 0.5;
                        ViewGroup.LayoutParams params = shopListView.getLayoutParams();
                        params.height = shopList.size() * (int) shopItemHeight + shopListView.getDividerHeight() *
                                (shopListView.getAdapter().getCount() - 1);
                        shopListView.setLayoutParams(params);
                    } else {
                        // The message is read but not shown or logged, so a failed page raises no
                        // toast.
                        e.getMessage();

                        boolIsQuery = false;

                        layoutAddShop.setVisibility(View.GONE);

                        // listView resize
                        float shopItemHeight = getResources().getDisplayMetrics().density * (90) + (float) 0.5;
                        ViewGroup.LayoutParams params = shopListView.getLayoutParams();
                        params.height = shopList.size() * (int) shopItemHeight + shopListView.getDividerHeight() *
                                (shopListView.getAdapter().getCount() - 1);
                        shopListView.setLayoutParams(params);
                    }
                }
            });
        }
    }

    /**
     * Records the chosen shop in preferences, clears the add-shop and add-by-Google flags, and
     * then leaves the screen.
     */
    public void setRestaurantFromList(String strShopName, String strObjectId) {
        AppPreferencesHelper.setPrefAddRestaurant(strShopName);
        AppPreferencesHelper.setPrefAddShop(false);
        AppPreferencesHelper.setPrefAddByGoogle(Boolean.FALSE);
        AppPreferencesHelper.setPrefRestaurantObjectId(strObjectId);

        onBackPressed();
    }

    public final void navToGoogleSearch() {
        Intent googleSearchIntent = new Intent(CheckInActivity.this, GoogleSearchShopV2Activity.class);
        // Passes the raw typed text. Coordinates are added only when userGeoPoint is set; the
        // photo location is not used here.
        googleSearchIntent.putExtra("shop_name", strInput);

        if (userGeoPoint != null) {
            googleSearchIntent.putExtra("location", true);
            googleSearchIntent.putExtra("lat", userGeoPoint.getLatitude());
            googleSearchIntent.putExtra("lng", userGeoPoint.getLongitude());
        }

        startActivity(googleSearchIntent);
    }

    public final void navToAddShop() {
        Intent addShopIntent = new Intent(CheckInActivity.this, CreateShopActivity.class);
        // Passes the raw typed text so the new shop screen starts with that name.
        addShopIntent.putExtra("shop_name", strInput);

        startActivity(addShopIntent);
    }
}
