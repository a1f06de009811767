/*
 * Shows the shops returned by a Parse cloud function and lets the user re-sort them through an
 * order dialog. onCreateView sets up the RecyclerView and its adapter over shopShowList, then
 * starts queryCustomShop with a fixed search string and the saved user coordinates when they are
 * known. The query callback rebuilds shopList from the returned ParseObjects and calls setView.
 * setView copies or sorts shopList into shopShowList according to listModeOrder, using
 * orderByDistance for the distance-based modes, and then notifies the adapter. The order control
 * cannot be clicked until the query callback runs, so no sort can be chosen before data has
 * arrived.
 */
package com.obnovo.menu.ui.Booking;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnovo.menu.ui.base.MenuApplication;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.explore.ExplorePhotoRecyclerView;
import com.obnovo.menu.ui.explore.ExploreShopRecyclerAdapter;
import com.obnovo.menu.ui.shopinfo.Shop;
import com.obnovo.menu.ui.shopinfo.ShopPeriods;
import com.obnovo.menu.ui.shopinfo.ShopService;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.model.Me;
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

public class BookingAvailableShopFragment extends Fragment {

    /**
     * Set in onAttach and later cast to BookingListActivity in onCreateView and in the order click
     * handler, so the fragment must be hosted by that activity or those casts throw
     * ClassCastException.
     */
    private Context mContext;
    private CustomLinearLayoutManager linearLayoutManager;
    private ExplorePhotoRecyclerView shopListView;
    private ProgressBar mProgressbar;
    private ExploreShopRecyclerAdapter mRecyclerAdapter;
    /**
     * The list given to the adapter in onCreateView. setView and orderByDistance clear and refill
     * it in place and never reassign the field, and setView ends with notifyDataSetChanged.
     */
    private LinkedList<Shop> shopShowList = new LinkedList<>();
    /**
     * Every shop parsed from the latest successful cloud response, in server order. Each ordering
     * mode starts from this list. A failed query keeps the previous contents.
     */
    private LinkedList<Shop> shopList = new LinkedList<>();
    /**
     * userGeoPoint stays null unless both saved coordinates are non-zero. searchGeoPoint is copied
     * from it just before orderByDistance, which reads only searchGeoPoint.
     */
    private ParseGeoPoint userGeoPoint,searchGeoPoint;

    private RelativeLayout orderLayout;
    private TextView tvOrder;
    /**
     * The current sort mode: 0 keeps server order, 1 sorts by distance, and 2 sorts by photo count
     * and then by distance. Any other value makes setView leave shopShowList as it is and makes
     * setListOrderText leave the label unchanged.
     */
    private int listModeOrder = 0;

    private Tracker tracker;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_booking_available_shop, container, false);

        // Also requires the activity's Application to be MenuApplication; otherwise this cast
        // fails.
        tracker = ((MenuApplication) ((BookingListActivity) mContext).getApplication()).getDefaultTracker();

        shopListView = (ExplorePhotoRecyclerView) rootView.findViewById(R.id.shop_list_view);
        mProgressbar = (ProgressBar) rootView.findViewById(R.id.progressbar);

        orderLayout = (RelativeLayout) rootView.findViewById(R.id.list_order_layout);
        tvOrder = (TextView) rootView.findViewById(R.id.order_text);

        linearLayoutManager = new CustomLinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The adapter starts over an empty shopShowList. Rows appear only after the query callback
        // calls setView.
        mRecyclerAdapter = new ExploreShopRecyclerAdapter(mContext,shopShowList,false);

        shopListView.setLayoutManager(linearLayoutManager);
        shopListView.setAdapter(mRecyclerAdapter);

        ((SimpleItemAnimator) shopListView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Reloads preferences so the coordinate getters return stored values. A latitude or
        // longitude of exactly 0 counts as no location, so userGeoPoint stays null and both
        // distance modes fall back to server order.
        Me.restorePrefs(mContext);
        if (Me.getPrefUserLat()!=0 && Me.getPrefUserLong() != 0){
            userGeoPoint = new ParseGeoPoint(Me.getPrefUserLat(),Me.getPrefUserLong());
        }

        // Starts the asynchronous fetch. Because the string is non-empty, it is sent as
        // searchString.
        queryCustomShop("可預約");

        orderLayout.setClickable(false);
        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Receives the mode picked in the dialog. Picking the current mode again does
                // nothing, so the list is neither rebuilt nor scrolled.
                PopUpListOrderDialogFragment.Listener listener = new PopUpListOrderDialogFragment.Listener() {
                    @Override
                    public void returnData(int modeIn) {

                        if (modeIn != listModeOrder){
                            listModeOrder = modeIn;

                            if (listModeOrder == 0){
                                tvOrder.setText(mContext.getString(R.string.explore_list_order_default));
                            }
                            else if (listModeOrder == 1){
                                tvOrder.setText(mContext.getString(R.string.explore_list_order_distance));
                            }
                            else if (listModeOrder == 2){
                                tvOrder.setText(mContext.getString(R.string.explore_list_order_photo));
                            }

                            // Re-sorts from shopList rather than from the list on screen, so each
                            // mode starts from server order. The scroll then jumps to the top
                            // because every row position may have changed.
                            setView();

                            shopListView.scrollToPosition(0);
                        }
                    }
                };

                PopUpListOrderDialogFragment popUpListOrderDialogFragment = new PopUpListOrderDialogFragment();
                popUpListOrderDialogFragment.setListener(listener);
                // The dialog is shown through the host's fragment manager, which again needs
                // BookingListActivity.
                popUpListOrderDialogFragment.show(((BookingListActivity)mContext).getSupportFragmentManager(), "orderDialog");
            }
        });
        // Disabled a second time because View.setOnClickListener makes a non-clickable view
        // clickable. Without this call, the order dialog could open before any shops are loaded.
        // The query callback enables it again.
        orderLayout.setClickable(false);

        setListOrderText();

        return rootView;
    }

    /**
     * Sets the label for the current listModeOrder when the view is built. It uses the same
     * mapping as the dialog listener.
     */
    private void setListOrderText(){

        if (listModeOrder == 0){
            tvOrder.setText(mContext.getString(R.string.explore_list_order_default));
        }
        else if (listModeOrder == 1){
            tvOrder.setText(mContext.getString(R.string.explore_list_order_distance));
        }
        else if (listModeOrder == 2){
            tvOrder.setText(mContext.getString(R.string.explore_list_order_photo));
        }
    }

    /**
     * Calls the cloud function and refills shopList with the parsed shops. An empty string omits
     * searchString, and coordinates are sent only when the user location is known.
     */
    private void queryCustomShop(String strQuery){

        Map<String, Object> params = new HashMap<>();

        // The coordinates sent below come from userGeoPoint, which was captured in onCreateView,
        // not from this reload.
        Me.restorePrefs(mContext);

        if(strQuery.length()>0){
            params.put("searchString", strQuery);
        }

        if (userGeoPoint!= null){
            params.put("latitude",userGeoPoint.getLatitude());
            params.put("longitude",userGeoPoint.getLongitude());
        }

        // Stays visible until the callback runs, and the callback hides it on both success and
        // failure.
        mProgressbar.setVisibility(View.VISIBLE);

        ParseCloud.callFunctionInBackground(mContext.getString(R.string.cloud_function_booking_shop), params, new FunctionCallback<List<ParseObject>>() {
            @Override
            public void done(List<ParseObject> listShop, ParseException e) {

                // All list state changes happen inside this asynchronous callback. The function
                // name itself comes from a string resource.
                mProgressbar.setVisibility(View.GONE);

                // Only a successful response touches shopList. On error, both lists and the screen
                // keep what they had.
                if(e == null){

                    // Cleared first so that a repeated query replaces the list instead of
                    // appending to it.
                    shopList.clear();
                    for (int x =0;x<listShop.size();x++){

                        Shop shop=new Shop();
                        shop.set_shop_name(listShop.get(x).getString("name"));
                        shop.set_shop_branch_name(listShop.get(x).getString("branch"));
                        shop.set_shop_object_id(listShop.get(x).getObjectId());
                        shop.set_shop_addr(listShop.get(x).getString("address"));
                        shop.setPhotoCount(listShop.get(x).getInt("photoCount"));
                        shop.setBoolServiceFee(listShop.get(x).getBoolean("hasServiceFee"));
                        shop.setLowerRange(listShop.get(x).getInt("lowerRange"));
                        shop.setUpperRange(listShop.get(x).getInt("upperRange"));

                        // Set only when the key exists; otherwise the Shop keeps its own default.
                        if (listShop.get(x).containsKey("ms_booking_enable")){
                            shop.setBoolReservation(listShop.get(x).getBoolean("ms_booking_enable"));
                        }

                        if (listShop.get(x).containsKey("permanentlyClosed")){

                            // Only a true value is copied. A false or absent value leaves the
                            // Shop's default in place.
                            if (listShop.get(x).getBoolean("permanentlyClosed")){
                                shop.setBoolPermanentlyClosed(true);
                            }
                        }

                        //service type
                        if(listShop.get(x).containsKey("serviceType")) {
                            // An element counts only if it is a JSON object with objectId. A
                            // JSONException on one element is logged and skips just that element.
                            JSONArray jsonArrayService = listShop.get(x).getJSONArray("serviceType");

                            for (int y = 0; y < jsonArrayService.length(); y++) {

                                try {

                                    Log.d("MENU", "json string = " + jsonArrayService.get(y).toString());

                                    if (jsonArrayService.getJSONObject(y).has("objectId")) {

                                        // Optional fields default to empty strings, so a service
                                        // type that has only an objectId is still added.
                                        String strName = "";
                                        String strNameEn = "";
                                        String strServiceTypeId;
                                        String strIconUrl = "";

                                        strServiceTypeId = jsonArrayService.getJSONObject(y).getString("objectId");

                                        if (jsonArrayService.getJSONObject(y).has("name")) {
                                            strName = jsonArrayService.getJSONObject(y).getString("name");
                                        }

                                        if (jsonArrayService.getJSONObject(y).has("nameEn")) {
                                            strNameEn = jsonArrayService.getJSONObject(y).getString("nameEn");
                                        }

                                        if (jsonArrayService.getJSONObject(y).has("androidActionSmallImage")) {
                                            strIconUrl = jsonArrayService.getJSONObject(y).getString("androidActionSmallImage");
                                        }

                                        // The service type whose id equals the
                                        // shop_info_service_taxi_id resource is left out. All
                                        // other ids are added in array order.
                                        if (!strServiceTypeId.equals(mContext.getString(R.string.shop_info_service_taxi_id))) {

                                            ShopService shopService = new ShopService();
                                            shopService.setStrName(strName);
                                            shopService.setStrServiceTypeId(strServiceTypeId);
                                            shopService.setStrIconUrl(strIconUrl);
                                            shopService.setStrNameEn(strNameEn);
                                            shop.addShopServiceType(shopService);
                                        }
                                    }

                                } catch (JSONException f) {
                                    Log.d("MENU", "parse json error = " + f.getMessage());
                                }
                            }
                        }

                        //shop open hour
                        if(listShop.get(x).containsKey("periods")){

                            JSONArray jsonArrayPeriods = listShop.get(x).getJSONArray("periods");

                            // Any non-empty periods array turns on the open-hours display, even if
                            // every entry later fails to parse.
                            if (jsonArrayPeriods.length()>0){
                                shop.setBoolShowOpenCondition(true);
                            }

                            for (int z = 0;z<jsonArrayPeriods.length();z++){

                                try {

                                    Log.d("MENU", "json string = " + jsonArrayPeriods.get(z).toString());

                                    // Checks for the text close anywhere in the serialized entry.
                                    // A matching entry then needs open and close objects with day
                                    // and time. If any of these lookups throws, the catch logs it
                                    // and that entry is dropped.
                                    if (jsonArrayPeriods.getJSONObject(z).toString().contains("close")){

                                        JSONObject open = jsonArrayPeriods.getJSONObject(z).getJSONObject("open");
                                        JSONObject close = jsonArrayPeriods.getJSONObject(z).getJSONObject("close");

                                        ShopPeriods period = new ShopPeriods();
                                        period.setShopDay(open.getInt("day"));
                                        period.setStrOpen(open.getString("time"));
                                        period.setStrClose(close.getString("time"));
                                        // Open and close days are stored separately, so a period
                                        // can end on a later day than it starts.
                                        period.setShopCloseDay(close.getInt("day"));
                                        shop.addShopPeriod(period);
                                    }
                                    else{

                                        // An entry without close becomes a single day-0 period
                                        // from 0000 to 0000.
                                        ShopPeriods period = new ShopPeriods();
                                        period.setShopDay(0);
                                        period.setStrOpen("0000");
                                        period.setStrClose("0000");
                                        shop.addShopPeriod(period);
                                    }
                                }
                                catch (JSONException f) {
                                    Log.d("MENU", "parse json error = " + f.getMessage());
                                }
                            }
                        }

                        //shop address
                        if (listShop.get(x).getString("formattedAddress")!=null){

                            // Area fields are read only when formattedAddress is present. The
                            // first slot takes areaLevelOne, or areaLevelTwo when that is null.
                            // The second slot always takes areaLevelThree. Example: a shop with
                            // only areaLevelTwo and areaLevelThree gets both slots filled from
                            // those two keys.
                            if (listShop.get(x).getString("areaLevelOne")!=null){
                                shop.setAreaLevelOne(listShop.get(x).getString("areaLevelOne"));
                            }
                            else {
                                if (listShop.get(x).getString("areaLevelTwo")!=null){
                                    shop.setAreaLevelOne(listShop.get(x).getString("areaLevelTwo"));
                                }
                            }

                            if (listShop.get(x).getString("areaLevelThree")!=null){
                                shop.setAreaLevelTwo(listShop.get(x).getString("areaLevelThree"));
                            }
                        }

                        //Set shop lat lng
                        if (listShop.get(x).containsKey("location")){
                            // Coordinates are copied only when location exists. Otherwise the Shop
                            // keeps its defaults, and orderByDistance treats a zero latitude or
                            // longitude as unknown.
                            ParseGeoPoint shopGeoPoint = listShop.get(x).getParseGeoPoint("location");

                            shop.set_shop_lat(shopGeoPoint.getLatitude());
                            shop.set_shop_lng(shopGeoPoint.getLongitude());
                        }

                        //Set shop logo url

                        ParseFile shopLogoFile = (ParseFile)listShop.get(x).get("shopLogo");

                        if (shopLogoFile != null){
                            shop.set_logo_url(shopLogoFile.getUrl());
                        }

                        // The raw ParseObject is kept on the Shop alongside the copied fields.
                        shop.setShopObject(listShop.get(x));
                        shopList.add(shop);
                    }

                    // Applies the current sort mode to the fresh data, so a mode picked before a
                    // reload still applies.
                    setView();
                }
                else {

                    Log.d("MENU","query shop fail = " + e.getMessage());
                }

                // Enabled again after both success and failure, so the order dialog can open even
                // when no shops loaded.
                orderLayout.setClickable(true);
            }
        });
    }

    /**
     * Rebuilds shopShowList from shopList for listModeOrder and redraws the whole list. Modes 1
     * and 2 need userGeoPoint. Without it they copy shopList in server order, and mode 2 then
     * sorts by photo count using whatever distances the Shop objects already hold from an earlier
     * orderByDistance.
     */
    private void setView(){

        if (listModeOrder == 0){

            shopShowList.clear();
            shopShowList.addAll(shopList);
        }
        else if (listModeOrder == 1){

            shopShowList.clear();

            if (userGeoPoint != null){

                searchGeoPoint = new ParseGeoPoint(userGeoPoint.getLatitude(),userGeoPoint.getLongitude());
                orderByDistance();
            }
            else {

                for (int x = 0;x<shopList.size();x++){

                    shopShowList.add(shopList.get(x));
                }
            }
        }
        else if (listModeOrder == 2){

            shopShowList.clear();

            if (userGeoPoint != null){

                searchGeoPoint = new ParseGeoPoint(userGeoPoint.getLatitude(),userGeoPoint.getLongitude());
                orderByDistance();
            }
            else{
                for (int x = 0;x<shopList.size();x++){

                    shopShowList.add(shopList.get(x));
                }
            }

            // Exchange sort by photo count, largest first: each position x is swapped with any
            // later shop that has more photos. The swaps do not keep the distance order among
            // equal counts, so the next pass restores it.
            for (int x =0;x<shopShowList.size();x++){
                for (int y = x + 1;y<shopShowList.size();y++){

                    if (shopShowList.get(x).getPhotoCount() < shopShowList.get(y).getPhotoCount()){

                        Shop temShop = shopShowList.get(x);

                        shopShowList.set(x,shopShowList.get(y));
                        shopShowList.set(y,temShop);
                    }
                }
            }

            // Equal photo counts are adjacent after the previous pass, so this only reorders shops
            // within each group, nearest first. Example: [5 photos 4 km, 5 photos 2 km, 3 photos 1
            // km] becomes [5/2 km, 5/4 km, 3/1 km].
            for (int x =0;x<shopShowList.size();x++){
                for (int y = x + 1;y<shopShowList.size();y++){

                    if (shopShowList.get(x).getPhotoCount() == shopShowList.get(y).getPhotoCount()){

                        if (shopShowList.get(x).get_distance() > shopShowList.get(y).get_distance()){

                            Shop temShop = shopShowList.get(x);

                            shopShowList.set(x,shopShowList.get(y));
                            shopShowList.set(y,temShop);
                        }
                    }
                }
            }
        }

        // Called after every rebuild because rows can move anywhere, so per-item notifications
        // would not fit.
        mRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Computes each shop's distance in kilometres from searchGeoPoint, appends every shop to
     * shopShowList in shopList order, and then sorts ascending. It requires searchGeoPoint to be
     * set and shopShowList to be cleared first, as setView does. Distances are written onto the
     * shared Shop objects, so they persist.
     */
    private void orderByDistance(){

        for (int x=0;x<shopList.size();x++){

            if (shopList.get(x).get_shop_lat()!= 0 && shopList.get(x).get_shop_lng() != 0){

                ParseGeoPoint shopGeo = new ParseGeoPoint(shopList.get(x).get_shop_lat(),shopList.get(x).get_shop_lng());
                double distance = shopGeo.distanceInKilometersTo(new ParseGeoPoint(searchGeoPoint.getLatitude(), searchGeoPoint.getLongitude()));

                shopList.get(x).set_distance(distance);

            }
            else {
                // A shop with latitude or longitude exactly 0 gets Double.MAX_VALUE, so it sorts
                // after every located shop.
                shopList.get(x).set_distance(Double.MAX_VALUE);
            }

            shopShowList.add(shopList.get(x));
        }

        // Exchange sort by distance, nearest first. Example: distances 2.5, MAX_VALUE, 0.8 end up
        // as 0.8, 2.5, MAX_VALUE.
        for (int x =0;x<shopShowList.size();x++){
            for (int y = x + 1;y<shopShowList.size();y++){

                if (shopShowList.get(x).get_distance() > shopShowList.get(y).get_distance()){

                    Shop temShop = shopShowList.get(x);

                    shopShowList.set(x,shopShowList.get(y));
                    shopShowList.set(y,temShop);
                }
            }
        }
    }
}
