/*
 * Lets the user search meal photos through a Parse cloud function and shows the matches grouped by
 * restaurant, either in the order they were returned or sorted by distance from a stored location.
 * Submitting a query hides the list, shows the progress bar and calls querySearchContent, which
 * rebuilds shopList from the results and then calls setView. setView fills shopShowList, the list
 * the adapter draws, straight from shopList or through orderByDistance, and switches between the
 * list and the no-result text. The order toggle reruns setView over the same shopList without a
 * new query. boolQuering blocks overlapping queries, and boolResume with boolViewPending hold view
 * updates until the activity is resumed.
 */
package com.obnovo.menu.ui.userinfo;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.shopinfo.Shop;
import com.obnovo.menu.ui.shopinfo.ShopPeriods;
import com.obnovo.menu.ui.shopinfo.ShopService;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchUserPhotoActivity extends MenuBaseActivity{

    /**
     * Stays null until onCreateOptionsMenu inflates the search menu and takes the action view from
     * it.
     */
    public SearchView mSearchView;

    /**
     * These fields are filled by ButterKnife.inject in onCreate and are not private, because the
     * injector in this package assigns them directly.
     */
    @InjectView(R.id.toolbar) public Toolbar mToolbar;
    @InjectView(R.id.recycler_view) public RecyclerView recyclerView;
    @InjectView(R.id.order_layout) public RelativeLayout orderLayout;
    @InjectView(R.id.progress_bar) public ProgressBar mProgressbar;
    @InjectView(R.id.tv_no_result) public TextView tvNoResult;
    @InjectView(R.id.tv_order_text) public TextView tvOrderText;

    /**
     * All shops from the last query, in the order the cloud function returned them; empty after a
     * failed one.
     */
    public LinkedList<Shop> shopList = new LinkedList<>();
    /**
     * The adapter receives this exact list object, and setView refills it in place. Replacing the
     * field with a new list would leave the adapter drawing the old one.
     */
    public LinkedList<Shop> shopShowList = new LinkedList<>();

    /**
     * Set when a query is submitted and cleared in the query callback on both success and error.
     * While it is true, a further submit only hides the keyboard.
     */
    public boolean boolQuering = false;

    public SearchUserPhotoRecyclerAdapter mAdapter;

    /**
     * Read once in onCreate. When it is null, distance mode falls back to the returned order.
     */
    public ParseGeoPoint userGeoPoint;

    /**
     * False shows shops in the order the cloud function returned them, and true sorts them by
     * distance. The order layout click flips it.
     */
    public boolean boolOrderByDistance = false;

    /**
     * setView touches views only while true. Results arriving after onStop are kept in shopList
     * and copied into shopShowList when onResume runs setView again.
     */
    public boolean boolResume = false;

    /**
     * Set by setView when the activity is not resumed. onResume clears it and runs setView once.
     */
    private boolean boolViewPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user_photo);
        // Injection must come before initActionBar and the RecyclerView setup, because both use
        // the injected fields.
        ButterKnife.inject(this);
        MenuUtils.setStatusBarColor(this);

        initActionBar();

        LinearLayoutManager mLayoutManager;
        mLayoutManager = new CustomLinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter is given shopShowList and not shopList, so rows appear only after setView
        // copies the query results across.
        mAdapter = new SearchUserPhotoRecyclerAdapter(this, shopShowList);
        recyclerView.setAdapter(mAdapter);

        // Flips the order mode, updates the label and rebuilds the displayed list from the current
        // shopList. No new query is sent.
        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(boolOrderByDistance){
                    boolOrderByDistance = false;
                    tvOrderText.setText(getString(R.string.search_title_order_by_relative));
                    setView();
                }else{
                    boolOrderByDistance = true;
                    tvOrderText.setText(getString(R.string.search_title_order_by_distance));
                    setView();
                }
            }
        });


        // A stored value of exactly 0 in either coordinate counts as unset. For example, latitude
        // 0 with longitude 121.5 leaves userGeoPoint null, so distance ordering is not used.
        if(AppPreferencesHelper.getPrefUserLat()!=0 && AppPreferencesHelper.getPrefUserLong() !=0){
            userGeoPoint = new ParseGeoPoint(AppPreferencesHelper.getPrefUserLat(), AppPreferencesHelper.getPrefUserLong());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The toolbar's up arrow behaves the same as the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Needs mToolbar to be injected already. It hides the title and swaps the up indicator for a
     * custom back arrow.
     */
    public final void initActionBar(){
        this.setSupportActionBar(mToolbar);
        this.getSupportActionBar().setDisplayShowHomeEnabled(false);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setTitle("");
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_view_menu, menu);


        MenuItem menuItem = menu.findItem(R.id.search_button);
        // The SearchView comes from the action view declared for search_button in the menu
        // resource. The later findViewById calls rely on the internal view ids of the appcompat
        // SearchView.
        mSearchView = (SearchView) MenuItemCompat.getActionView(menuItem);

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        mSearchView.setIconifiedByDefault(false);

        mSearchView.setQueryHint(getString(R.string.search_view_hint));

        // Returning true consumes the close event, so SearchView skips its default of clearing the
        // text and collapsing.
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                return true;
            }
        });

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(final String query) {
                // Search onQueryTextSubmit

                // first dismiss the keyboard
                final InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden and focus cleared on every submit, even when a query is
                // already running and this submit is ignored.
                imm2.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                mSearchView.clearFocus();

                if(!boolQuering){
                    boolQuering=true;
                    // The progress bar replaces the list, the order bar and the no-result text
                    // until the callback calls setView, which restores whichever of these applies.
                    mProgressbar.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    orderLayout.setVisibility(View.GONE);
                    tvNoResult.setVisibility(View.GONE);
                    querySearchContent(query);
                }


                // Returning true marks the submit as handled, so SearchView does not launch its
                // own search intent.
                return true;
            }


            @Override
            public boolean onQueryTextChange(String query) {
                // Search onQueryTextChange
                int length = query.length();


                // Typing sends no query; searching happens only on submit.
                return true;
            }

        });

        View searchPlate = mSearchView.findViewById(R.id.search_plate);
        searchPlate.setBackgroundColor(Color.rgb(255, 255, 255));

        ImageView searchViewIcon = (ImageView) mSearchView.findViewById(R.id.search_mag_icon);
        searchViewIcon.setImageResource(R.drawable.ic_searchview_magnify);

        AutoCompleteTextView searchTextView = (AutoCompleteTextView) mSearchView.findViewById(R.id.search_src_text);

        // set a custom cursor drawable through reflection
        try {
            // The field is looked up on TextView because it is declared there and inherited by
            // AutoCompleteTextView. If the lookup or the set fails for any reason, the catch
            // leaves the default cursor.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchTextView, R.drawable.cursor);
        } catch (Exception e) {
            // keep the default cursor
        }

        // The colour string is in ARGB form, so its first byte makes the hint partly transparent.
        searchTextView.setHintTextColor(Color.parseColor("#4d333333"));
        searchTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Sends the query text and the current user's id to the cloud function and builds shopList
     * from the returned rows when the callback runs. Rows are grouped into one Shop per restaurant
     * object id, and rows without a restaurant share a single placeholder Shop.
     */
    public final void querySearchContent(String strQuery){

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("searchString", strQuery);
        // Assumes a user is logged in, because the current user's object id is read with no check.
        params.put("userId", ParseUser.getCurrentUser().getObjectId());

        ParseCloud.callFunctionInBackground(getString(R.string.func_search_content_menu), params, new FunctionCallback<ArrayList<ParseObject>>() {
            public void done(ArrayList<ParseObject> results, ParseException e) {
                if (e == null) {

                    // shopList is cleared on success and on error, so results from an earlier
                    // query are never shown again.
                    shopList.clear();

                    // Kept parallel to shopList: an id is added in the same branch that appends
                    // its Shop, so an id's index here is that Shop's index in shopList. For
                    // example, rows for restaurant A, then B, then A again give ids [A, B], and
                    // the third row's photo is added to shopList.get(0).
                    ArrayList<String> strShopIdArray = new ArrayList<String>();

                    for(int i=0; i<results.size(); i++){

                        if(results.get(i).containsKey("restaurant")){
                            ParseObject parseObjectShop = results.get(i).getParseObject("restaurant");

                            // A restaurant seen before only contributes its photo to the existing
                            // Shop; its shop fields are read from its first row alone.
                            if(strShopIdArray.contains(parseObjectShop.getObjectId())){

                                int intShopPosition = strShopIdArray.indexOf(parseObjectShop.getObjectId());

                                if(intShopPosition !=-1){
                                    // A photo is recorded only when firstPhoto has an image. The
                                    // ID, URL, video and count lists then each grow by one entry
                                    // together, which keeps them aligned by index.
                                    if(results.get(i).containsKey("firstPhoto")){
                                        ParseObject parseObjectFirstPhoto = results.get(i).getParseObject("firstPhoto");

                                        if(parseObjectFirstPhoto.containsKey("image")){
                                            ParseFile imageFile = parseObjectFirstPhoto.getParseFile("image");

                                            shopList.get(intShopPosition).addPhotoIDList(results.get(i).getString("mealID"));
                                            shopList.get(intShopPosition).addPhotoURLList(imageFile.getUrl());

                                            if(parseObjectFirstPhoto.containsKey("video")){
                                                shopList.get(intShopPosition).addPhotoVideoList(true);
                                            }else{
                                                shopList.get(intShopPosition).addPhotoVideoList(false);
                                            }

                                            // A row without photoCount counts as a single photo.
                                            if(results.get(i).containsKey("photoCount")){
                                                shopList.get(intShopPosition).addPhotoCountList(results.get(i).getInt("photoCount"));
                                            }else{
                                                shopList.get(intShopPosition).addPhotoCountList(1);
                                            }
                                        }
                                    }
                                }
                            }else{
                                // The id is recorded before the Shop is built, and the Shop is
                                // appended only at the end of this branch, so the two lists stay
                                // the same length.
                                strShopIdArray.add(parseObjectShop.getObjectId());

                                Shop shop;
                                shop = new Shop();


                                shop.set_shop_name(parseObjectShop.getString("name"));
                                shop.set_shop_branch_name(parseObjectShop.getString("branch"));
                                shop.set_shop_object_id(parseObjectShop.getObjectId());
                                shop.set_shop_addr(parseObjectShop.getString("address"));

                                shop.setLowerRange(parseObjectShop.getInt("lowerRange"));
                                shop.setUpperRange(parseObjectShop.getInt("upperRange"));

                                // The flag is set only to true. A missing or false value leaves
                                // the Shop's own default.
                                if(parseObjectShop.containsKey("permanentlyClosed")){
                                    if(parseObjectShop.getBoolean("permanentlyClosed")){
                                        shop.setBoolPermanentlyClosed(true);
                                    }
                                }

                                // Each service type entry needs an objectId. A missing name,
                                // English name or icon URL becomes an empty string. A
                                // JSONException skips only that entry.
                                if(parseObjectShop.containsKey("serviceType")){
                                    JSONArray shopServiceTypeArray = parseObjectShop.getJSONArray("serviceType");
                                    for(int k=0; k<shopServiceTypeArray.length(); k++){
                                        try {
                                            if(shopServiceTypeArray.getJSONObject(k).has("objectId")){
                                                String strShopServiceTypeObjectId = shopServiceTypeArray.getJSONObject(k).getString("objectId");
                                                String strShopServiceTypeName = (shopServiceTypeArray.getJSONObject(k).has("name"))?
                                                        shopServiceTypeArray.getJSONObject(k).getString("name"):"";
                                                String strShopServiceTypeNameEn = (shopServiceTypeArray.getJSONObject(k).has("nameEn"))?
                                                        shopServiceTypeArray.getJSONObject(k).getString("nameEn"):"";
                                                String strShopServiceTypeIconUrl = (shopServiceTypeArray.getJSONObject(k).has("androidActionSmallImage"))?
                                                        shopServiceTypeArray.getJSONObject(k).getString("androidActionSmallImage"):"";


                                                // The service type whose id equals the
                                                // func_get_no_limit_id_menu string is left off the
                                                // shop.
                                                if(!strShopServiceTypeObjectId.equals(getString(R.string.func_get_no_limit_id_menu))){
                                                    ShopService shopService = new ShopService();
                                                    shopService.setStrName(strShopServiceTypeName);
                                                    shopService.setStrServiceTypeId(strShopServiceTypeObjectId);
                                                    shopService.setStrIconUrl(strShopServiceTypeIconUrl);
                                                    shopService.setStrNameEn(strShopServiceTypeNameEn);
                                                    shop.addShopServiceType(shopService);
                                                }


                                            }


                                        } catch (JSONException err) {
                                            // skip malformed service type entries
                                        }
                                    }
                                }


                                if(parseObjectShop.containsKey("periods")){

                                    JSONArray shopPeriodArray = parseObjectShop.getJSONArray("periods");

                                    // Any non-empty periods array turns on the open-condition
                                    // display, even if every entry later fails to parse.
                                    if(shopPeriodArray.length()>0){
                                        shop.setBoolShowOpenCondition(true);
                                    }


                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(new Date());

                                    int intCurrentDay = calendar.get(Calendar.DAY_OF_WEEK);

                                    for(int k=0; k<shopPeriodArray.length(); k++){
                                        try {
                                            // Entries whose JSON text contains "close" are read as
                                            // open and close pairs. Any other entry becomes a
                                            // day-0 period with both times "0000". A JSONException
                                            // drops just that entry.
                                            if(shopPeriodArray.getJSONObject(k).toString().contains("close")){
                                                JSONObject jsonObjectShopOpen = shopPeriodArray.getJSONObject(k).getJSONObject("open");
                                                JSONObject jsonObjectShopClose = shopPeriodArray.getJSONObject(k).getJSONObject("close");


                                                ShopPeriods shopPeriods = new ShopPeriods();
                                                shopPeriods.setShopDay(jsonObjectShopOpen.getInt("day"));
                                                shopPeriods.setStrOpen(jsonObjectShopOpen.getString("time"));
                                                shopPeriods.setStrClose(jsonObjectShopClose.getString("time"));
                                                shopPeriods.setShopCloseDay(jsonObjectShopClose.getInt("day"));
                                                shop.addShopPeriod(shopPeriods);

                                            }else{
                                                ShopPeriods shopPeriods = new ShopPeriods();
                                                shopPeriods.setShopDay(0);
                                                shopPeriods.setStrOpen("0000");
                                                shopPeriods.setStrClose("0000");
                                                shop.addShopPeriod(shopPeriods);
                                            }

                                        } catch (JSONException err) {
                                            // skip malformed period entries
                                        }
                                    }
                                }

                                // Area names are copied only when formattedAddress is present.
                                if(parseObjectShop.getString("formattedAddress")!=null){
                                    // The first area level takes areaLevelOne, or areaLevelTwo if
                                    // that is missing. The second area level takes areaLevelThree.
                                    // For example, a shop with only areaLevelTwo and
                                    // areaLevelThree gets those as its first and second levels.
                                    if(parseObjectShop.getString("areaLevelOne") !=null){
                                        shop.setAreaLevelOne(parseObjectShop.getString("areaLevelOne"));
                                    }else if(parseObjectShop.getString("areaLevelTwo")!=null){
                                        shop.setAreaLevelOne(parseObjectShop.getString("areaLevelTwo"));
                                    }

                                    if(parseObjectShop.getString("areaLevelThree")!=null){
                                        shop.setAreaLevelTwo(parseObjectShop.getString("areaLevelThree"));
                                    }
                                }

                                // The first row for a shop supplies its first photo in the same
                                // way later rows add theirs.
                                if(results.get(i).containsKey("firstPhoto")){
                                    ParseObject parseObjectFirstPhoto = results.get(i).getParseObject("firstPhoto");

                                    if(parseObjectFirstPhoto.containsKey("image")){
                                        ParseFile imageFile = parseObjectFirstPhoto.getParseFile("image");
                                        shop.addPhotoIDList(results.get(i).getString("mealID"));
                                        shop.addPhotoURLList(imageFile.getUrl());

                                        if(parseObjectFirstPhoto.containsKey("video")){
                                            shop.addPhotoVideoList(true);
                                        }else{
                                            shop.addPhotoVideoList(false);
                                        }

                                        if(results.get(i).containsKey("photoCount")){
                                            shop.addPhotoCountList(results.get(i).getInt("photoCount"));
                                        }else{
                                            shop.addPhotoCountList(1);
                                        }
                                    }
                                }

                                // Without a location, the shop's coordinates are not set here.
                                // orderByDistance treats a zero latitude or longitude as having no
                                // location.
                                if(parseObjectShop.containsKey("location")){
                                    ParseGeoPoint parseGeoPoint = parseObjectShop.getParseGeoPoint("location");
                                    shop.set_shop_lat(parseGeoPoint.getLatitude());
                                    shop.set_shop_lng(parseGeoPoint.getLongitude());
                                }


                                shopList.add(shop);
                            }
                        }else{
                            // photos without a restaurant are grouped under the placeholder id "1234"
                            if(strShopIdArray.contains("1234")){
                                int intShopPosition = strShopIdArray.indexOf("1234");

                                if(intShopPosition !=-1){
                                    if(results.get(i).containsKey("firstPhoto")){
                                        ParseObject parseObjectFirstPhoto = results.get(i).getParseObject("firstPhoto");

                                        if(parseObjectFirstPhoto.containsKey("image")){
                                            ParseFile imageFile = parseObjectFirstPhoto.getParseFile("image");

                                            shopList.get(intShopPosition).addPhotoIDList(results.get(i).getString("mealID"));
                                            shopList.get(intShopPosition).addPhotoURLList(imageFile.getUrl());

                                            if(parseObjectFirstPhoto.containsKey("video")){
                                                shopList.get(intShopPosition).addPhotoVideoList(true);
                                            }else{
                                                shopList.get(intShopPosition).addPhotoVideoList(false);
                                            }

                                            if(results.get(i).containsKey("photoCount")){
                                                shopList.get(intShopPosition).addPhotoCountList(results.get(i).getInt("photoCount"));
                                            }else{
                                                shopList.get(intShopPosition).addPhotoCountList(1);
                                            }
                                        }
                                    }
                                }
                            }else{
                                // The placeholder takes the list slot of the first restaurant-less
                                // row, so in returned order it sits among the real shops at that
                                // position.
                                strShopIdArray.add("1234");

                                Shop shop;
                                shop = new Shop();
                                // The placeholder Shop gets a fixed display name and the
                                // placeholder id, and no address, area or location.
                                shop.set_shop_name("無店家資料");
                                shop.set_shop_object_id("1234");

                                if(results.get(i).containsKey("firstPhoto")){
                                    ParseObject parseObjectFirstPhoto = results.get(i).getParseObject("firstPhoto");

                                    if(parseObjectFirstPhoto.containsKey("image")){
                                        ParseFile imageFile = parseObjectFirstPhoto.getParseFile("image");
                                        shop.addPhotoIDList(results.get(i).getString("mealID"));
                                        shop.addPhotoURLList(imageFile.getUrl());

                                        if(parseObjectFirstPhoto.containsKey("video")){
                                            shop.addPhotoVideoList(true);
                                        }else{
                                            shop.addPhotoVideoList(false);
                                        }

                                        if(results.get(i).containsKey("photoCount")){
                                            shop.addPhotoCountList(results.get(i).getInt("photoCount"));
                                        }else{
                                            shop.addPhotoCountList(1);
                                        }
                                    }
                                }

                                shopList.add(shop);
                            }
                        }



                    }


                    // The adapter's list is untouched at this point. setView below rebuilds
                    // shopShowList and notifies the adapter again.
                    mAdapter.notifyDataSetChanged();
                }else{
                    // With shopList empty, setView shows the no-result text, provided the activity
                    // is resumed.
                    shopList.clear();
                    MenuUtils.toast(SearchUserPhotoActivity.this, getString(R.string.everyhere_error));
                }
                // Cleared on both paths, so a failed query does not block later submits.
                boolQuering=false;
                mProgressbar.setVisibility(View.GONE);
                // Runs after the progress bar is hidden in both paths, and only updates the views
                // if the activity is resumed.
                setView();
            }
        });



    }

    /**
     * Rebuilds shopShowList from shopList in the current order mode and switches between the list
     * and the no-result text. While the activity is not resumed, it only marks the rebuild for
     * onResume.
     */
    public final void setView(){
        if(boolResume){
            // When shopList is empty, shopShowList is not cleared; its old rows stay in the
            // adapter while the list itself is hidden.
            if(shopList.size()>0){

                shopShowList.clear();

                if(boolOrderByDistance){

                    // Distance mode with no stored location shows the returned order, even though
                    // the label shows distance ordering.
                    if(userGeoPoint !=null){
                        orderByDistance();
                    }else{
                        for(int i=0; i<shopList.size(); i++){
                            shopShowList.add(shopList.get(i));
                        }
                    }

                }else{
                    for(int i=0; i<shopList.size(); i++){
                        shopShowList.add(shopList.get(i));
                    }
                }


                mAdapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.VISIBLE);
                orderLayout.setVisibility(View.VISIBLE);
                tvNoResult.setVisibility(View.GONE);
            }else{
                // The order bar is hidden together with the list, so the order can only be toggled
                // while there are results.
                recyclerView.setVisibility(View.GONE);
                orderLayout.setVisibility(View.GONE);
                tvNoResult.setVisibility(View.VISIBLE);
            }
        }else{
            // Only the most recent request matters, because onResume rebuilds from whatever
            // shopList holds at that time.
            boolViewPending = true;
        }
    }

    /**
     * Called by setView only after it has cleared shopShowList and checked that userGeoPoint is
     * not null. It appends every shop to shopShowList and then sorts that list by ascending
     * distance. shopList itself keeps its order, but each Shop's distance is overwritten, because
     * both lists hold the same Shop objects.
     */
    public final void orderByDistance(){

        for(int i=0; i<shopList.size(); i++){
            // A zero latitude or longitude marks a shop with no location. It gets
            // Double.MAX_VALUE, so it sorts after every located shop; the placeholder shop, which
            // never gets a location, ends up there.
            if(shopList.get(i).get_shop_lat()!=0 && shopList.get(i).get_shop_lng()!=0){
                ParseGeoPoint shopGeoPoint = new ParseGeoPoint(shopList.get(i).get_shop_lat(), shopList.get(i).get_shop_lng());
                // The distance is in kilometres, measured from each shop to userGeoPoint.
                double dis = shopGeoPoint.distanceInKilometersTo(new ParseGeoPoint(userGeoPoint.getLatitude(), userGeoPoint.getLongitude()));

                shopList.get(i).set_distance(dis);
            }else{
                shopList.get(i).set_distance(Double.MAX_VALUE);
            }

            shopShowList.add(shopList.get(i));
        }


        // This exchange sort swaps whenever an earlier shop is strictly farther than a later one.
        // For example, distances [5, MAX, 2] become [2, MAX, 5] after the first pass and [2, 5,
        // MAX] after the second. It uses O(n²) comparisons, and the order it gives to shops with
        // equal distances is not specified.
        for(int k=0; k<shopShowList.size(); k++){
            for(int j=k+1; j<shopShowList.size(); j++){
                if(shopShowList.get(k).get_distance() > shopShowList.get(j).get_distance()){
                    Shop temp= shopShowList.get(k);
                    shopShowList.set(k, shopShowList.get(j));
                    shopShowList.set(j, temp);
                }
            }
        }
    }

    /**
     * Marks the activity as resumed before running any deferred setView, so that call updates the
     * views instead of deferring again.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolResume =true;
        if(boolViewPending){
            boolViewPending = false;
            setView();
        }
    }

    /**
     * Updates are deferred from onStop onward. Between onPause and onStop, setView still touches
     * the views.
     */
    @Override
    public void onStop() {
        super.onStop();
        boolResume =false;
    }
}
