/*
 * Shows shops near the user in two lists, the first three results as recommendations and the rest
 * as nearby, above a three-page survey pager with a row of page markers. onCreate wires the views,
 * seeds the survey and reads location, shop ids and a survey record id from the Intent before
 * calling queryNearBookmarkShop. That sets boolSameSurvey from stored survey data and leads to
 * queryRecommendBookmarkShop, which loads shops by id or through a cloud function and hands them
 * to handleShopList. The survey panel needs boolQuery plus either boolShowSurvey or a false
 * boolSameSurvey, and while it is visible onStop saves the answers via sendRecommendSurvey.
 */
package com.obnovo.menu.ui.bookmark;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.model.SlideIndex;
import com.obnovo.menu.ui.shopinfo.Shop;
import com.obnovo.menu.ui.shopinfo.ShopPeriods;
import com.obnovo.menu.ui.shopinfo.ShopService;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.parse.CountCallback;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendBookmarkShopActivity extends MenuBaseActivity {

    /**
     * These public fields are assigned and cleared by the generated ButterKnife injector, so they
     * must stay non-private.
     */
    @InjectView(R.id.mToolbar)
    public Toolbar mToolbar;

    @InjectView(R.id.recommendShopRecyclerView)
    public RecyclerView recommendShopRecyclerView;

    @InjectView(R.id.nearShopRecyclerView)
    public RecyclerView nearShopRecyclerView;

    /**
     * Horizontal pager for the survey questions; its page changes drive surveySlidingIndex and the
     * markers in mSlidingIndexRecyclerView.
     */
    @InjectView(R.id.surveyRecyclerView)
    public RecyclerViewPager surveyRecyclerView;

    @InjectView(R.id.surveyLayout)
    public RelativeLayout surveyLayout;

    @InjectView(R.id.mProgressbar)
    public ProgressBar mProgressbar;

    @InjectView(R.id.mSlidingIndexRecyclerView)
    public RecyclerView mSlidingIndexRecyclerView;

    /**
     * Both adapters are the same type over different lists; handleShopList and each bookmark photo
     * query notify both after changing Shop objects.
     */
    public RecommendBookmarkShopRecyclerAdapter recommendShopAdapter, nearShopAdapter;

    /**
     * Holds the shops at result indices 0 to 2; nearShopList gets the rest.
     */
    public LinkedList<Shop> recommendShopList = new LinkedList<Shop>();

    public LinkedList<Shop> nearShopList = new LinkedList<Shop>();

    public RecommendSurveyRecyclerAdapter surveyAdapter;

    /**
     * Exactly three entries are added in onCreate, and sendRecommendSurvey maps index 0, 1 and 2
     * to contentAnswer, timeAnswer and suggestion, so the count and order here must stay in step
     * with it.
     */
    public LinkedList<RecommendSurvey> surveyList = new LinkedList<RecommendSurvey>();

    public CustomLinearLayoutManager wallSlidingIndexManager;

    public SurveyIndexRecyclerAdapter wallSlidingIndexRecyclerAdapter;

    /**
     * One marker per survey page, in the same order as surveyList; only the marker of the current
     * page has its slided flag set.
     */
    public LinkedList<SlideIndex> slidingIndexList = new LinkedList<SlideIndex>();

    public Context mContext;

    /**
     * Replaced in onCreate by the Intent extra, which can be null; a null list may later be filled
     * from the survey record's shopId array. When non-empty, shops are loaded by these ids in this
     * order, otherwise through the cloud function.
     */
    public ArrayList<String> shopIdList = new ArrayList<>();

    /**
     * Zero in both means no location: onCreate then falls back to stored preferences, and
     * sendRecommendSurvey writes a location only when both are non-zero.
     */
    public double userLat = 0, userLong = 0;

    /**
     * boolShowSurvey comes from the Intent, forces the survey to show and marks saves as a click;
     * boolSameSurvey records that this user already answered or already has a record at this
     * location; boolQuery turns true once handleShopList gets non-empty results, and the survey
     * stays hidden until then.
     */
    public boolean boolShowSurvey = false, boolSameSurvey = false, boolQuery = false;

    /**
     * Id of an existing survey record; null or empty makes queryNearBookmarkShop count records by
     * user and location instead.
     */
    public String strSurveyObjectID = "";

    /**
     * Record that sendRecommendSurvey updates; null until it is fetched by id or until the first
     * save creates one.
     */
    public ParseObject surveyObject;

    /**
     * Current survey page, set by the page listener and read by scrollToNextSurveyPage.
     */
    public int surveySlidingIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.inject, which looks up every annotated view
        // and fails if one is missing.
        setContentView(R.layout.activity_recommend_bookmark_shop);

        ButterKnife.inject(this);

        MenuUtils.setStatusBarColor(this);

        // The application context is used for the marker row's layout manager and adapter, while
        // the other adapters get the activity.
        mContext = getApplicationContext();

        // Uses mToolbar, so it must come after the injection above.
        initActionBar();

        recommendShopRecyclerView.setLayoutManager(new CustomLinearLayoutManager(this));

        ((LinearLayoutManager)recommendShopRecyclerView.getLayoutManager()).setOrientation(RecyclerView.VERTICAL);

        recommendShopAdapter = new RecommendBookmarkShopRecyclerAdapter(this, recommendShopList);

        recommendShopRecyclerView.setAdapter(recommendShopAdapter);

        nearShopRecyclerView.setLayoutManager(new CustomLinearLayoutManager(this));

        ((LinearLayoutManager)nearShopRecyclerView.getLayoutManager()).setOrientation(RecyclerView.VERTICAL);

        nearShopAdapter = new RecommendBookmarkShopRecyclerAdapter(this, nearShopList);

        nearShopRecyclerView.setAdapter(nearShopAdapter);

        surveyRecyclerView.setLayoutManager(new CustomLinearLayoutManager(this));

        ((LinearLayoutManager)surveyRecyclerView.getLayoutManager()).setOrientation(RecyclerView.HORIZONTAL);

        surveyAdapter = new RecommendSurveyRecyclerAdapter(this, surveyList);

        surveyRecyclerView.setAdapter(surveyAdapter);

        surveyRecyclerView.setTriggerOffset(0.1f);

        surveyRecyclerView.setSinglePageFling(true);

        wallSlidingIndexManager = new CustomLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mSlidingIndexRecyclerView.setLayoutManager(wallSlidingIndexManager);

        wallSlidingIndexRecyclerAdapter = new SurveyIndexRecyclerAdapter(mContext, slidingIndexList);
        mSlidingIndexRecyclerView.setAdapter(wallSlidingIndexRecyclerAdapter);

        // Seeds three survey pages: the first two show the point layout and the third does not,
        // and only the first marker starts selected, matching the pager's starting page 0.
        for (int i = 0; i < 3; i++) {

            RecommendSurvey temp = new RecommendSurvey();

            if (i == 0) { // question 1

                temp.setBoolShowPointLayout(true);

            }else if (i == 1) { // question 2

                temp.setBoolShowPointLayout(true);

            }else if (i == 2) { // question 3

                temp.setBoolShowPointLayout(false);
            }

            surveyList.add(temp);

            SlideIndex tempIndex = new SlideIndex();

            if (i == 0) {
                tempIndex.setBoolSlided(true);
            }else {
                tempIndex.setBoolSlided(false);
            }

            slidingIndexList.add(tempIndex);
        }

        wallSlidingIndexRecyclerAdapter.notifyDataSetChanged();

        surveyAdapter.notifyDataSetChanged();

        // getDoubleExtra returns 0 when the extra is absent, which the check below treats as no
        // location.
        userLat = getIntent().getDoubleExtra("user_lat", 0);
        userLong = getIntent().getDoubleExtra("user_lng", 0);
        shopIdList = getIntent().getStringArrayListExtra("shop_id_list");

        Log.i("recommandBookmarkShop", "location = " + userLat + "," + userLong);

        strSurveyObjectID = getIntent().getStringExtra("survey_id");

        boolShowSurvey = getIntent().getBooleanExtra("bool_show_survey", false);

        // Falls back only when both coordinates are exactly 0, so a position with just one zero
        // coordinate is kept.
        if (userLat == 0 && userLong == 0) {
            userLat = AppPreferencesHelper.getPrefUserLat();
            userLong = AppPreferencesHelper.getPrefUserLong();
        }

        Log.i("recommandBookmarkShop", "location 1 = " + userLat + "," + userLong);

        // Load the survey record and the shop list
        queryNearBookmarkShop();

        // Keeps the marker row in step with the pager: the code treats the second argument as the
        // page now shown, clears every marker, selects that one and refreshes the row.
        surveyRecyclerView.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int i, int i1) {

                // Ignores positions outside the marker list, such as a negative value, so the get
                // below stays in range.
                if (i1 >= 0 && i1 < slidingIndexList.size()) {

                    surveySlidingIndex = i1;

                    for (int j = 0; j < slidingIndexList.size(); j++) {

                        slidingIndexList.get(j).setBoolSlided(false);
                    }

                    SlideIndex tempIndex = slidingIndexList.get(i1);
                    tempIndex.setBoolSlided(true);

                    wallSlidingIndexRecyclerAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The toolbar's up arrow arrives as android.R.id.home and takes the same path as the
            // back key.
            case android.R.id.home:
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {
        // When this screen is the only activity in its task, the main page is opened in a fresh
        // task instead of simply closing this one.
        if(isTaskRoot()){
            navToMainPage();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Saves each time the activity stops with the survey still visible; passing false leaves
        // the layout visible, so every later stop saves again, updating the same surveyObject once
        // one exists.
        if (surveyLayout.getVisibility() == View.VISIBLE) {
            // send back the recommend survey
            sendRecommendSurvey(false);
        }
    }

    public final void initActionBar() {

        // Shows an empty title and a custom back icon; the up arrow is handled in
        // onOptionsItemSelected.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.menu_back_icon_wg));
    }

    public final void navToMainPage() {
        Intent navFromRecommendBookmarkShopActivityToMainPageActivityIntent = new Intent(RecommendBookmarkShopActivity.this, MainPageActivity.class);
        // CLEAR_TASK together with NEW_TASK removes the current task's activities so the main page
        // starts as the only one, and finish ends this screen as well.
        navFromRecommendBookmarkShopActivityToMainPageActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(navFromRecommendBookmarkShopActivityToMainPageActivityIntent);
        finish();

    }

    public final void queryNearBookmarkShop() {

        // boolSameSurvey is decided in one of two ways: fetch the survey record by its id, or
        // count this user's records at the current location.
        if (strSurveyObjectID != null && strSurveyObjectID.length() > 0) {

            ParseQuery<ParseObject> emptyRecordQuery = ParseQuery.getQuery("RecommendBookmarkShopSurvey");
            emptyRecordQuery.getInBackground(strSurveyObjectID, new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {

                    // On a fetch error the record is not used, surveyObject stays null and
                    // shopIdList keeps its Intent value, but the visibility update and shop
                    // loading below still run.
                    if (e == null) {

                        if (object != null) {

                            // set the same check
                            if (object.containsKey("suggestion") || object.containsKey("contentAnswer") ||
                                    object.containsKey("timeAnswer")) {
                                // Any of the three answer fields already present means this survey
                                // was answered before.
                                boolSameSurvey = true;
                            }

                            surveyObject = object;

                            // Ids from the Intent take precedence; only when none were passed is
                            // the record's shopId array copied in, in its stored order.
                            if (shopIdList == null) {
                                shopIdList = new ArrayList<String>();

                                if (object.containsKey("shopId")) {

                                    List<String> shopIdListTemp = object.getList("shopId");

                                    for (int i = 0; i < shopIdListTemp.size(); i++) {

                                        shopIdList.add(shopIdListTemp.get(i));
                                    }
                                }
                            }
                        }
                    }

                    // show survey questions
                    if (boolQuery && (boolShowSurvey || !boolSameSurvey)) {
                        // When reached from onCreate, boolQuery is still false here because shop
                        // loading starts only after this callback, so the panel is hidden until
                        // handleShopList shows it.
                        surveyLayout.setVisibility(View.VISIBLE);
                    }else {
                        surveyLayout.setVisibility(View.GONE);
                    }

                    // query recommendation shop
                    queryRecommendBookmarkShop();

                }
            });

        }else {
            // Without a record id, this looks for any record of the current user at exactly this
            // geo point; the shop loading below starts at once, without waiting for the count.
            ParseQuery<ParseObject> emptyRecordQuery = ParseQuery.getQuery("RecommendBookmarkShopSurvey");
            emptyRecordQuery.whereEqualTo("user", ParseUser.getCurrentUser());
            emptyRecordQuery.whereEqualTo("location", new ParseGeoPoint(userLat, userLong));
            emptyRecordQuery.countInBackground(new CountCallback() {
                @Override
                public void done(int count, ParseException e) {

                    if (e == null) {
                        // A count error leaves boolSameSurvey false, so the survey can still be
                        // shown.
                        if (count > 0) {
                            // boolean same survey - have created the record at current location
                            // show recommend survey only when user click the button

                            boolSameSurvey = true;
                        }
                    }

                    // show survey questions
                    if (boolQuery && (boolShowSurvey || !boolSameSurvey)) {
                        // This callback and handleShopList can finish in either order, and
                        // whichever runs later sets the final visibility; the boolQuery test keeps
                        // this one from showing the panel before shops exist.
                        surveyLayout.setVisibility(View.VISIBLE);
                    }else {
                        surveyLayout.setVisibility(View.GONE);
                    }
                }
            });

            // query recommendation shop
            queryRecommendBookmarkShop();
        }

    }

    public final void queryRecommendBookmarkShop() {

        // The Handler uses the calling thread's looper, and the whole load begins one second after
        // this call.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Load current location near bookmarked shop list
                if (shopIdList != null && shopIdList.size() > 0) {

                    // With explicit ids, all matching Restaurant rows are fetched in one query.
                    ParseQuery<ParseObject> mainShopQuery = ParseQuery.getQuery("Restaurant");
                    mainShopQuery.whereContainedIn("objectId", shopIdList);
                    mainShopQuery.findInBackground(new FindCallback<ParseObject>() {
                        @Override
                        public void done(List<ParseObject> parseObjects, ParseException e) {

                            if (e == null) {

                                // Results are rearranged to follow shopIdList: for ids [B, A, C]
                                // with rows A and B returned, shopIdTempList is [A, B], the
                                // lookups give 1, 0 and -1, and the result is [B, A], with C
                                // dropped.
                                ArrayList<ParseObject> shopListTemp = new ArrayList<ParseObject>();

                                ArrayList<String> shopIdTempList = new ArrayList<>();

                                for (int i = 0; i < parseObjects.size(); i++) {
                                    shopIdTempList.add(parseObjects.get(i).getObjectId());
                                }

                                for (int i = 0; i < shopIdList.size(); i++) {

                                    // indexOf returns the first match, so an id listed twice in
                                    // shopIdList adds the same row twice.
                                    int shopIndex = shopIdTempList.indexOf(shopIdList.get(i));

                                    if (shopIndex != -1) {

                                        shopListTemp.add(parseObjects.get(shopIndex));
                                    }
                                }

                                handleShopList(shopListTemp);
                            }else {
                                Log.i("MenuDebug", "query error = " + e.getMessage());
                            }

                            // Runs on success and on error alike, so the spinner stops in both
                            // cases.
                            mProgressbar.setVisibility(View.GONE);
                        }
                    });

                }else {

                    // Without ids, the cloud function named by a string resource receives the
                    // user's latitude and longitude and returns the shop rows.
                    Map<String, Object> params = new HashMap<String, Object>();

                    params.put("latitude", userLat);
                    params.put("longitude", userLong);

                    ParseCloud.callFunctionInBackground(getString(R.string.menu_query_bookmark_shop), params, new FunctionCallback<ArrayList<ParseObject>>() {
                        @Override
                        public void done(ArrayList<ParseObject> shopList, ParseException e) {

                            if (e == null) {

                                handleShopList(shopList);

                            }else {

                                Log.i("MenuDebug", "query error = " + e.getMessage());
                            }

                            mProgressbar.setVisibility(View.GONE);

                        }
                    });
                }
            }
        }, 1000);
    }

    /**
     * Each call appends to both lists without clearing them.
     */
    public final void handleShopList(ArrayList<ParseObject> shopList) {

        // An empty list returns without touching the lists or boolQuery, so the survey panel stays
        // hidden.
        if (shopList.size() > 0) {

            for (int i = 0; i < shopList.size(); i++) {

               final ParseObject object = shopList.get(i);

                // Added to a list right away; its photos are filled in later by the bookmark query
                // callback, which captures it.
                final Shop temp = new Shop();

                temp.set_shop_name(object.getString("name"));
                temp.set_shop_branch_name(object.getString("branch"));
                temp.set_shop_object_id(object.getObjectId());
                temp.set_shop_addr(object.getString("address"));

                temp.setLowerRange(object.getInt("lowerRange"));

                temp.setUpperRange(object.getInt("upperRange"));

                // Only an explicit true marks the shop closed; a missing key or false leaves the
                // Shop default.
                if (object.containsKey("permanentlyClosed")) {

                    if (object.getBoolean("permanentlyClosed")) {
                        temp.setBoolPermanentlyClosed(true);
                    }
                }

                // Each service entry needs an objectId; name, nameEn and icon default to empty
                // strings, and a JSONException skips only that entry.
                if (object.containsKey("serviceType")) {

                    JSONArray jsonArray = object.getJSONArray("serviceType");

                    for (int j = 0; j < jsonArray.length(); j++) {

                        try {
                            Log.i("MenuDebug", "json string = " + jsonArray.get(j).toString());

                            if (jsonArray.getJSONObject(j).has("objectId")) {

                                String strServiceTypeId = jsonArray.getJSONObject(j).getString("objectId");
                                String strName = "", strNameEn = "", strIconUrl = "";


                                if (jsonArray.getJSONObject(j).has("name")) {

                                    strName = jsonArray.getJSONObject(j).getString("name");
                                }

                                if (jsonArray.getJSONObject(j).has("nameEn")) {

                                    strNameEn = jsonArray.getJSONObject(j).getString("nameEn");
                                }

                                if (jsonArray.getJSONObject(j).has("androidActionSmallImage")) {

                                    strIconUrl = jsonArray.getJSONObject(j).getString("androidActionSmallImage");
                                }

                                // A service whose id equals the string resource
                                // menu_line_online_order_service is left off the shop.
                                if (!strServiceTypeId.equals(getString(R.string.menu_line_online_order_service))) {
                                    ShopService shopServiceTemp = new ShopService();
                                    shopServiceTemp.setStrName(strName);
                                    shopServiceTemp.setStrServiceTypeId(strServiceTypeId);
                                    shopServiceTemp.setStrIconUrl(strIconUrl);
                                    shopServiceTemp.setStrNameEn(strNameEn);

                                    temp.addShopServiceType(shopServiceTemp);
                                }

                            }

                        } catch (JSONException e) {
                            Log.i("MenuDebug", "parse json error = " + e.getMessage());
                        }

                    }
                }

                if (object.containsKey("periods")) {

                    JSONArray jsonArray = object.getJSONArray("periods");

                    // Any non-empty periods array turns on the opening-hours display, even when
                    // every entry takes the placeholder branch below.
                    if (jsonArray.length() > 0) {
                        temp.setBoolShowOpenCondition(true);
                    }

                    Date date = new Date();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);

                    calendar.get(Calendar.DAY_OF_WEEK);

                    for (int j = 0; j < jsonArray.length(); j++) {

                        try {
                            Log.i("MenuDebug", "json string = " + jsonArray.get(j).toString());

                            // An entry counts as an open/close pair when its JSON text contains
                            // the substring close anywhere; both open and close objects must then
                            // carry day and time, or the JSONException drops the entry.
                            if (jsonArray.getJSONObject(j).toString().contains("close")) {

                                JSONObject object1 = jsonArray.getJSONObject(j).getJSONObject("open");
                                JSONObject object2 = jsonArray.getJSONObject(j).getJSONObject("close");

                                ShopPeriods periodsTemp = new ShopPeriods();

                                periodsTemp.setShopDay(object1.getInt("day"));
                                periodsTemp.setStrOpen(object1.getString("time"));
                                periodsTemp.setStrClose(object2.getString("time"));
                                periodsTemp.setShopCloseDay(object2.getInt("day"));

                                temp.addShopPeriod(periodsTemp);


                            }else {

                                // Other entries become day 0 with 0000 for both opening and
                                // closing, and no close day is set.
                                ShopPeriods periodsTemp = new ShopPeriods();

                                periodsTemp.setShopDay(0);
                                periodsTemp.setStrOpen("0000");
                                periodsTemp.setStrClose("0000");

                                temp.addShopPeriod(periodsTemp);

                            }

                        } catch (JSONException e) {
                            Log.i("MenuDebug", "parse json error = " + e.getMessage());
                        }
                    }
                }

                // Area fields are read only when formattedAddress is present; level one prefers
                // areaLevelOne and otherwise takes areaLevelTwo, while areaLevelThree fills level
                // two.
                if (object.getString("formattedAddress") != null) {

                    if (object.getString("areaLevelOne") != null) {
                        temp.setAreaLevelOne(object.getString("areaLevelOne"));
                    }else if (object.getString("areaLevelTwo") != null){

                        temp.setAreaLevelOne(object.getString("areaLevelTwo"));
                    }

                    if (object.getString("areaLevelThree") != null) {
                        temp.setAreaLevelTwo(object.getString("areaLevelThree"));
                    }

                }

                // Coordinates are copied only when the row has a location.
                if (object.containsKey("location")) {

                    ParseGeoPoint geoPointTemp = object.getParseGeoPoint("location");
                    temp.set_shop_lat(geoPointTemp.getLatitude());
                    temp.set_shop_lng(geoPointTemp.getLongitude());
                }

                // One query per shop for the current user's bookmarks of it; include plus
                // selectKeys fetch only the photo's image and video fields, up to 1000 bookmarks.
                ParseQuery<ParseObject> bookmarkQuery = ParseQuery.getQuery("BookmarkDetail");
                bookmarkQuery.whereEqualTo("user", ParseUser.getCurrentUser());
                bookmarkQuery.whereEqualTo("restaurant", object);
                bookmarkQuery.include("photo");
                bookmarkQuery.selectKeys(Arrays.asList("photo.image", "photo.video"));
                bookmarkQuery.setLimit(1000);
                bookmarkQuery.findInBackground(new FindCallback<ParseObject>() {
                    @Override
                    public void done(List<ParseObject> objects, ParseException e) {

                        if (e == null) {

                            for (int j = 0; j < objects.size(); j++) {

                                if (objects.get(j).containsKey("photo")) {

                                    ParseObject photoObject = objects.get(j).getParseObject("photo");

                                    if (photoObject.containsKey("image")) {

                                        // Several bookmarks can point to the same photo, so photo
                                        // ids are deduplicated; each new photo adds one entry to
                                        // the id, URL and video lists, keeping the three aligned
                                        // by index.
                                        if (!temp.getPhotoIDList().contains(photoObject.getObjectId())) {

                                            ParseFile imageFileTemp = photoObject.getParseFile("image");

                                            temp.addPhotoIDList(photoObject.getObjectId());
                                            temp.addPhotoURLList(imageFileTemp.getUrl());

                                            // The video flag only records whether the photo has a
                                            // video key; no video data is read.
                                            if (photoObject.containsKey("video")) {
                                                temp.addPhotoVideoList(true);
                                            } else {
                                                temp.addPhotoVideoList(false);
                                            }
                                        }
                                    }
                                }

                            }

                            // These callbacks finish after the rows were already added and drawn,
                            // so both adapters are refreshed again to show the photos; on a query
                            // error the shop simply keeps no photos.
                            nearShopAdapter.notifyDataSetChanged();
                            recommendShopAdapter.notifyDataSetChanged();
                        }

                    }
                });


                // Indices 0 to 2 go to the recommended list and the rest to nearby; with five rows
                // that gives three recommended and two nearby.
                if (i <= 2) {

                    // Load first 3 shop record in recommend list
                    recommendShopList.add(temp);

                }else {

                    nearShopList.add(temp);
                }
            }

            nearShopAdapter.notifyDataSetChanged();
            recommendShopAdapter.notifyDataSetChanged();

            // Marks shops as loaded, so the survey-record callback may also show the panel if it
            // finishes later.
            boolQuery = true;

            // show survey questions
            if (boolShowSurvey || !boolSameSurvey) {
                surveyLayout.setVisibility(View.VISIBLE);
            }else {
                surveyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With click true the panel is closed first, while onStop passes false. Updates surveyObject
     * when it exists and otherwise builds a new record; both branches write the same fields and
     * must be changed together.
     */
    public void sendRecommendSurvey(boolean click) {

        if (click) {
            // dismiss the survey layout
            surveyLayout.setVisibility(View.GONE);
        }

        if (surveyObject != null) {

            // set user
            surveyObject.put("user", ParseUser.getCurrentUser());

            for (int i = 0; i < surveyList.size(); i++) {

                if (i == 0) { // question 1

                    // -1 marks an unanswered choice question, which is left out rather than
                    // written.
                    if (surveyList.get(i).getAnswer() != -1) {
                        surveyObject.put("contentAnswer", surveyList.get(i).getAnswer());
                    }

                }else if (i == 1) { // question 2

                    if (surveyList.get(i).getAnswer() != -1) {
                        surveyObject.put("timeAnswer", surveyList.get(i).getAnswer());
                    }

                }else if (i == 2) { // question 3

                    // An empty suggestion is not written.
                    if (surveyList.get(i).getStrSuggestion().length() > 0) {
                        surveyObject.put("suggestion", surveyList.get(i).getStrSuggestion());
                    }
                }
            }

            // set device type
            surveyObject.put("deviceType", "android");

            // The location is written only when both coordinates are non-zero, matching the
            // no-location rule in onCreate.
            if (userLat != 0 && userLong != 0) {
                // set location
                surveyObject.put("location", new ParseGeoPoint(userLat, userLong));
            }

            // click survey button
            if (boolShowSurvey) {
                // Only ever sets click to true, so a false boolShowSurvey leaves any earlier click
                // value on the record.
                surveyObject.put("click",true);
            }

            // No callback is passed, so nothing here reacts to the outcome of the save.
            surveyObject.saveInBackground();

        }else {

            // create new one
            ParseObject object = new ParseObject("RecommendBookmarkShopSurvey");

            // set user
            object.put("user", ParseUser.getCurrentUser());

            for (int i = 0; i < surveyList.size(); i++) {

                if (i == 0) { // question 1

                    // Same -1 rule as the update branch above: unanswered questions are not
                    // written.
                    if (surveyList.get(i).getAnswer() != -1) {
                        object.put("contentAnswer", surveyList.get(i).getAnswer());
                    }

                }else if (i == 1) { // question 2

                    if (surveyList.get(i).getAnswer() != -1) {
                        object.put("timeAnswer", surveyList.get(i).getAnswer());
                    }

                }else if (i == 2) { // question 3

                    if (surveyList.get(i).getStrSuggestion().length() > 0) {
                        object.put("suggestion", surveyList.get(i).getStrSuggestion());
                    }
                }
            }

            // set device type
            object.put("deviceType", "android");

            // Same non-zero rule as the update branch: no location is stored without both
            // coordinates.
            if (userLat != 0 && userLong != 0) {
                // set location
                object.put("location", new ParseGeoPoint(userLat, userLong));
            }

            // click survey button
            if (boolShowSurvey) {
                object.put("click",true);
            }

            object.saveInBackground();

            // later saves update this record
            surveyObject = object;
        }
    }

    /**
     * Moves the survey pager forward one page: with three pages, index 0 goes to 1, 1 goes to 2,
     * and at 2 nothing happens. surveySlidingIndex itself changes only when the page listener
     * reports the new page.
     */
    public void scrollToNextSurveyPage() {

        // scroll the viewpager to the next page
        if (surveySlidingIndex >= 0 && ((surveySlidingIndex + 1) < slidingIndexList.size())) {

            surveyRecyclerView.smoothScrollToPosition(surveySlidingIndex + 1);
        }
    }
}
