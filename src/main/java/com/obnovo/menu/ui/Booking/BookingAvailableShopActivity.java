/*
 * Shows a vertical list of shops that a cloud function returns for a fixed booking search string,
 * optionally narrowed by the user's saved coordinates. onCreate binds the views, sets up the
 * toolbar, list layout and adapter, reads the saved location, then starts the query. The views
 * must be bound before queryCustomShop runs because it shows the progress bar. The background
 * callback converts each returned ParseObject into a Shop, appends it to shopShowList, which the
 * adapter was built over, and refreshes the list once at the end. onResume reports a screen view
 * to the analytics tracker each time the screen comes back.
 */
package com.obnovo.menu.ui.Booking;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obnovo.menu.ui.base.MenuApplication;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.explore.ExplorePhotoRecyclerView;
import com.obnovo.menu.ui.explore.ExploreShopRecyclerAdapter;
import com.obnovo.menu.ui.shopinfo.Shop;
import com.obnovo.menu.ui.shopinfo.ShopPeriods;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.model.Me;
import com.obnovo.menu.ui.model.MenuUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingAvailableShopActivity extends MenuBaseActivity{

    @InjectView(R.id.toolbar_default_booking_available_shop)
    Toolbar mToolbar;

    @InjectView(R.id.shop_list_view)
    ExplorePhotoRecyclerView shopListView;

    @InjectView(R.id.progressbar)
    ProgressBar mProgressbar;

    private ExploreShopRecyclerAdapter mRecyclerAdapter;
    private CustomLinearLayoutManager linearLayoutManager;

    /**
     * Backing list for the adapter; the query callback appends to it and never removes entries.
     */
    public LinkedList<Shop> shopShowList = new LinkedList<Shop>();

    private Context mContext;
    /**
     * Stays null unless the saved latitude and longitude are both nonzero, and when null the query
     * omits coordinates.
     */
    private ParseGeoPoint userGeoPoint;

    private Tracker tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_available_shop);

        // Must come before any use of mToolbar, shopListView or mProgressbar, which stay null
        // until injection.
        ButterKnife.inject(this);

        MenuUtils.setStatusBarColor(this);

        // The application context is kept rather than the activity, and it is passed to the layout
        // manager and adapter.
        mContext = getApplicationContext();

        tracker = ((MenuApplication) getApplication()).getDefaultTracker();

        initActionBar();

        linearLayoutManager = new CustomLinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerAdapter = new ExploreShopRecyclerAdapter(mContext, shopShowList, false);
        shopListView.setLayoutManager(linearLayoutManager);
        shopListView.setAdapter(mRecyclerAdapter);
        // Turning off change animations stops rows from cross-fading when they are rebound; the
        // cast relies on the list's animator being a SimpleItemAnimator, which the RecyclerView
        // default is.
        SimpleItemAnimator animator = (SimpleItemAnimator) shopListView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);

        Me.restorePrefs(getApplicationContext());
        // Both coordinates must be nonzero; for example a saved latitude of 25.0 with longitude 0
        // leaves userGeoPoint null, so the search runs without location.
        if(Me.getPrefUserLat() != 0 && Me.getPrefUserLong() != 0){
            userGeoPoint = new ParseGeoPoint(Me.getPrefUserLat(), Me.getPrefUserLong());
        }

        // The search string is hard-coded, so every launch issues the same query.
        queryCustomShop("可預約");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The toolbar's back arrow arrives as android.R.id.home and behaves like the system
            // back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onResume(){
        super.onResume();

        tracker.setScreenName("BookingAvailableShopActivity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void initActionBar(){
        setSupportActionBar(mToolbar);
        // Hides the app icon, shows the up arrow and blanks the title so only the custom back icon
        // appears.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("");
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.img_back_key_black));
    }

    /**
     * Builds the cloud function parameters, shows the progress bar, then fills shopShowList from
     * the result in the background callback. An empty searchString is left out of the map rather
     * than sent.
     */
    private void queryCustomShop(String searchString){

        Map<String, Object> queryParams = new HashMap<>();
        Me.restorePrefs(mContext);

        if(searchString.length() > 0){
            queryParams.put("searchString", searchString);
        }
        // Coordinates are sent as two separate doubles, not as a geo point.
        if(userGeoPoint != null) {
            queryParams.put("latitude", userGeoPoint.getLatitude());
            queryParams.put("longitude", userGeoPoint.getLongitude());
        }

        mProgressbar.setVisibility(View.VISIBLE);

        ParseCloud.callFunctionInBackground(getString(R.string.cloud_function_booking_shop), queryParams, new FunctionCallback<List<ParseObject>>() {
            @Override
            public void done(List<ParseObject> parseObjects, ParseException parseException) {
                // Hidden before the error is checked, so it disappears whether the call succeeded
                // or failed.
                mProgressbar.setVisibility(View.GONE);

                if(parseException == null) {
                    for (int k = 0; k < parseObjects.size(); k++) {
                        Shop shop = new Shop();

                        shop.set_shop_name(parseObjects.get(k).getString("name"));

                        shop.set_shop_branch_name(parseObjects.get(k).getString("branch"));

                        shop.set_shop_object_id(parseObjects.get(k).getObjectId());
                        shop.set_shop_addr(parseObjects.get(k).getString("address"));
                        shop.setPhotoCount(parseObjects.get(k).getInt("photoCount"));

                        shop.setBoolServiceFee(parseObjects.get(k).getBoolean("hasServiceFee"));
                        shop.setLowerRange(parseObjects.get(k).getInt("lowerRange"));
                        shop.setUpperRange(parseObjects.get(k).getInt("upperRange"));

                        // The reservation and closed flags are only set when their key exists;
                        // otherwise the Shop keeps its defaults. permanentlyClosed is only ever
                        // set to true here.
                        if(parseObjects.get(k).containsKey("ms_booking_enable")){
                            shop.setBoolReservation(parseObjects.get(k).getBoolean("ms_booking_enable"));
                        }

                        if (parseObjects.get(k).containsKey("permanentlyClosed")) {
                            if(parseObjects.get(k).getBoolean("permanentlyClosed")){
                                shop.setBoolPermanentlyClosed(true);
                            }
                        }

                        if (parseObjects.get(k).containsKey("periods")) {

                            JSONArray jsonArray = parseObjects.get(k).getJSONArray("periods");

                            // Any non-empty periods array turns on the opening-hours display, even
                            // if every entry then fails to parse.
                            if(jsonArray.length() > 0){
                                shop.setBoolShowOpenCondition(true);
                            }

                            for (int m = 0; m < jsonArray.length(); m++) {

                                try {

                                    Log.d("MENU", "json string = " + jsonArray.get(m).toString());

                                    // The test is a substring search on the whole entry's JSON
                                    // text, not a key lookup; a match goes on to read both the
                                    // open and close objects with their day and time.
                                    if (jsonArray.getJSONObject(m).toString().contains("close")) {
                                        JSONObject open = jsonArray.getJSONObject(m).getJSONObject("open");
                                        JSONObject close = jsonArray.getJSONObject(m).getJSONObject("close");

                                        ShopPeriods shopPeriods = new ShopPeriods();
                                        shopPeriods.setShopDay(open.getInt("day"));
                                        shopPeriods.setStrOpen(open.getString("time"));
                                        shopPeriods.setStrClose(close.getString("time"));

                                        shopPeriods.setShopCloseDay(close.getInt("day"));
                                        shop.addShopPeriod(shopPeriods);

                                    } else {
                                        // a period without a close entry is stored as 0000-0000
                                        ShopPeriods shopPeriods = new ShopPeriods();
                                        shopPeriods.setShopDay(0);
                                        shopPeriods.setStrOpen("0000");
                                        shopPeriods.setStrClose("0000");
                                        shop.addShopPeriod(shopPeriods);
                                    }
                                }catch (JSONException e){
                                    Log.d("MENU", "parse json error = " + e.getMessage());
                                }
                            }
                        }

                        // Area names are read only when formattedAddress is present. areaLevelOne
                        // falls back to areaLevelTwo, and areaLevelThree fills the shop's second
                        // area slot; a record with only areaLevelTwo and areaLevelThree stores
                        // them as area one and area two.
                        if(parseObjects.get(k).getString("formattedAddress") != null){
                            if(parseObjects.get(k).getString("areaLevelOne") != null){
                                shop.setAreaLevelOne(parseObjects.get(k).getString("areaLevelOne"));
                            } else if(parseObjects.get(k).getString("areaLevelTwo") != null){
                                shop.setAreaLevelOne(parseObjects.get(k).getString("areaLevelTwo"));
                            }

                            if(parseObjects.get(k).getString("areaLevelThree") != null){
                                shop.setAreaLevelTwo(parseObjects.get(k).getString("areaLevelThree"));
                            }
                        }
                        if(parseObjects.get(k).containsKey("location")) {
                            ParseGeoPoint parseGeoPoint = parseObjects.get(k).getParseGeoPoint("location");
                            shop.set_shop_lat(parseGeoPoint.getLatitude());
                            shop.set_shop_lng(parseGeoPoint.getLongitude());
                        }

                        // The logo URL is set only when the record holds a shopLogo value, and the
                        // cast relies on that field being a ParseFile.
                        ParseFile logoFile = (ParseFile)parseObjects.get(k).get("shopLogo");
                        if(logoFile != null){
                            shop.set_logo_url(logoFile.getUrl());
                        }

                        // The raw ParseObject is kept on the Shop alongside the copied fields.
                        shop.setShopObject(parseObjects.get(k));
                        shopShowList.add(shop);
                    }
                    // One refresh after the whole batch is appended rather than one per row.
                    mRecyclerAdapter.notifyDataSetChanged();
                }
                else{
                    // On failure the list stays as it was and only a log line is written.
                    Log.d("MENU", "query shop fail = " + parseException.getMessage());
                }
            }
        });
    }
}
