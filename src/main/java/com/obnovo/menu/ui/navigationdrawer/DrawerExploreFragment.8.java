package com.obnovo.menu.ui.navigationdrawer;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.explore.ExploreMapFragment;
import com.obnovo.menu.ui.explore.ExplorePhotoFragment;
import com.obnovo.menu.ui.explore.ExploreShopFragment;
import com.obnovo.menu.ui.explore.ExploreUserFragment;
import com.obnovo.menu.ui.explore.MapScrollRecyclerAdapter;
import com.obnovo.menu.ui.follow.Follow;
import com.obnovo.menu.ui.model.FollowingUserCache;
import com.obnovo.menu.ui.shopinfo.Shop;
import com.obnovo.menu.ui.shopinfo.ShopPeriods;
import com.obnovo.menu.ui.shopinfo.ShopService;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseUser;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class DrawerExploreFragment extends Fragment{

    public Context mContext;
    public View mProgressBarBackground;
    public ProgressBar mProgressbar;
    public ImageView ivSearchClose;

    public RecyclerViewPager mViewPager;
    public MapScrollRecyclerAdapter mAdapter;
    public RelativeLayout listIconLayout;

    public int searchModeIndex = 0;

    /**
     * The duration in milliseconds shared by the show and hide card animations.
     */
    public int animationTime = 200;

    public void scrollTop(){
        if(searchModeIndex == SEARCH_MODE_LIST) {
            if (exploreShopFragment != null) {
                exploreShopFragment.scrollTop();
            }
        }else if(searchModeIndex == SEARCH_MODE_PHOTO){
            if (explorePhotoFragment != null){
                explorePhotoFragment.scrollTop();
            }
        }else if(searchModeIndex == SEARCH_MODE_USER){
            if(exploreUserFragment != null){
                exploreUserFragment.scrollTop();
            }
        }
    }

    public void queryDefaultUserFirst(){

        // Guards against overlapping loads. The flag is set before the background call starts, so
        // repeat calls return at once while a request is running. The lists are cleared only when
        // a new load starts. An error resets the flag so the next call tries again.
        if(boolQueryFirstUser){
            return;
        }else{
            userTotalList.clear();
            userList.clear();
            boolQueryFirstUser = true;
        }

        Map<String, Object> params = new HashMap<>();
        ParseCloud.callFunctionInBackground(mContext.getString(R.string.parse_discover_default_user), params, new FunctionCallback<List<ParseUser>>() {
            @Override
            public void done(List<ParseUser> parseUsers, ParseException e) {
                if(e == null){
                    int intUserCount =  parseUsers.size();
                    // The ranked list shown to the user holds at most the first 10 results.
                    // userTotalList still receives every returned user.
                    if(intUserCount > 10){
                        intUserCount = 10;
                    }

                    // This first pass builds the full list. It records no avatar URL, no ParseUser
                    // and no following-cache check, so every entry keeps the status "Follow".
                    for(int i = 0 ; i < parseUsers.size(); i++){

                        Follow follow = new Follow();
                        follow.setUserName(parseUsers.get(i).getString("displayName"));
                        follow.setUserObjectID(parseUsers.get(i).getObjectId());
                        follow.setUserStatus("Follow");
                        if(parseUsers.get(i).containsKey("information")){
                            follow.setUserInfo(parseUsers.get(i).getString("information"));
                        }

                        if(parseUsers.get(i).containsKey("targetUser")){
                            follow.setBoolTargetUser(parseUsers.get(i).getBoolean("targetUser"));
                        }

                        // A negative or missing photoCount is stored as 0.
                        int userPhotoCount = parseUsers.get(i).getInt("photoCount");

                        if(userPhotoCount <=0){
                            follow.setUserPhotoNum(0);
                        }else{
                            follow.setUserPhotoNum(parseUsers.get(i).getInt("photoCount"));
                        }

                        userTotalList.add(follow);
                    }

                    // This second pass covers only the first intUserCount users. It adds the
                    // avatar URL, the ParseUser and the Following/Follow status from
                    // FollowingUserCache.
                    for(int i = 0; i < intUserCount; i++){

                        ParseUser user = (ParseUser) parseUsers.get(i);
                        Follow follow = new Follow();

                        follow.setUserName(parseUsers.get(i).getString("displayName"));
                        follow.setUserObjectID(parseUsers.get(i).getObjectId());
                        follow.setUserStatus("Follow");
                        if(parseUsers.get(i).containsKey("information")){
                            follow.setUserInfo(parseUsers.get(i).getString("information"));
                        }
                        // Since this is where we get the avatar photo, we set the url to access later
                        ParseFile imageFile = (ParseFile) parseUsers.get(i).get("profilePictureMedium");
                        if (imageFile != null) {
                            follow.setProfileUrl(imageFile.getUrl());
                        }

                        if(user.containsKey("targetUser")){
                            follow.setBoolTargetUser(user.getBoolean("targetUser"));
                        }

                        int userPhotoCount = parseUsers.get(i).getInt("photoCount");

                        if(userPhotoCount <=0){
                            follow.setUserPhotoNum(0);
                        }else{
                            follow.setUserPhotoNum(parseUsers.get(i).getInt("photoCount"));
                        }

                        follow.setParseUser(user);

                        // Mark users already in the following cache as Following
                        if (FollowingUserCache.get(user.getObjectId()) != null) {
                            follow.setUserStatus("Following");
                        }
                        else {
                            follow.setUserStatus("Follow");
                        }

                        userList.add(follow);
                    }

                    // Clears the child fragment's lists before copying into them, so repeated
                    // loads replace the entries instead of appending duplicates.
                    if(exploreUserFragment != null) {

                        exploreUserFragment.userList.clear();
                        exploreUserFragment.usertotalList.clear();

                        exploreUserFragment.userList.addAll(userList);
                        exploreUserFragment.usertotalList.addAll(userTotalList);
                    }


                    boolQueryFirstUser = true;


                }else{
                    // allow the query to run again on the next call
                    boolQueryFirstUser = false;
                }
            }
        });
    }

    /**
     * strSearch must be non-null. An empty string sends no searchString parameter, so the cloud
     * function runs exactly as in the default load.
     */
    public void queryDefaultUser(final String strSearch){

        Map<String, Object> params = new HashMap<>();

        if(strSearch.length() > 0){
            params.put("searchString", strSearch);
        }

        ParseCloud.callFunctionInBackground(mContext.getString(R.string.parse_discover_default_user), params, new FunctionCallback<List<ParseUser>>() {
            @Override
            public void done(List<ParseUser> parseUsers, ParseException e) {
                if(e == null){
                    int intUserCount =  parseUsers.size();
                    if(intUserCount > 10){
                        intUserCount = 10;
                    }

                    // The child fragment's lists are emptied and its scroll bound is reset before
                    // any results are added. This fragment's own lists are rebuilt from them
                    // afterwards.
                    exploreUserFragment.userList.clear();
                    exploreUserFragment.usertotalList.clear();

                    exploreUserFragment.maxScrollPosition = 0;

                    List<ParseUser> parseUserList = new ArrayList<>();

                    if(strSearch.length() > 0){

                        List<ParseUser> searchParseUserList = new ArrayList<>();

                        List<ParseUser> normalParseUserList = new ArrayList<>();

                        // users whose display name contains the search text come first
                        for(int i = 0 ; i < parseUsers.size(); i++) {
                            String strTempUserName = parseUsers.get(i).getString("displayName");
                            if(strTempUserName != null) {
                                if (strTempUserName.length() > 0) {
                                    // Only the display name is lowercased. strSearch is compared
                                    // as given, so upper-case letters in the search text never
                                    // match here.
                                    if (strTempUserName.toLowerCase().contains(strSearch)) {
                                        searchParseUserList.add(parseUsers.get(i));
                                    }else{
                                        normalParseUserList.add(parseUsers.get(i));
                                    }
                                }else{
                                    normalParseUserList.add(parseUsers.get(i));
                                }
                            }else{
                                normalParseUserList.add(parseUsers.get(i));
                            }
                        }

                        // Matching users come first and the rest follow. Each group keeps the
                        // order the server returned. Users with a null or empty name always go to
                        // the second group.
                        parseUserList.addAll(searchParseUserList);
                        parseUserList.addAll(normalParseUserList);
                    }else{
                        for(int i = 0 ; i < parseUsers.size(); i++){
                            parseUserList.add(parseUsers.get(i));
                        }
                    }

                    for(int i = 0 ; i < parseUserList.size(); i++){

                        Follow follow = new Follow();
                        follow.setUserName(parseUserList.get(i).getString("displayName"));
                        follow.setUserObjectID(parseUserList.get(i).getObjectId());
                        follow.setUserStatus("Follow");
                        if(parseUserList.get(i).containsKey("information")){
                            follow.setUserInfo(parseUserList.get(i).getString("information"));
                        }

                        if(parseUserList.get(i).containsKey("targetUser")){
                            follow.setBoolTargetUser(parseUserList.get(i).getBoolean("targetUser"));
                        }

                        int userPhotoCount = parseUserList.get(i).getInt("photoCount");

                        if(userPhotoCount <=0){
                            follow.setUserPhotoNum(0);
                        }else{
                            follow.setUserPhotoNum(parseUserList.get(i).getInt("photoCount"));
                        }

                        exploreUserFragment.usertotalList.add(follow);
                    }

                    // Every user goes into exactly one group, so parseUserList.size() equals
                    // parseUsers.size(). That keeps the capped count of at most 10 in range.
                    for(int i = 0; i < intUserCount; i++){

                        ParseUser user = (ParseUser) parseUserList.get(i);
                        Follow follow = new Follow();

                        follow.setUserName(parseUserList.get(i).getString("displayName"));
                        follow.setUserObjectID(parseUserList.get(i).getObjectId());
                        follow.setUserStatus("Follow");
                        if(parseUserList.get(i).containsKey("information")){
                            follow.setUserInfo(parseUserList.get(i).getString("information"));
                        }
                        // Since this is where we get the avatar photo, we set the url to access later
                        ParseFile imageFile = (ParseFile) parseUserList.get(i).get("profilePictureMedium");
                        if (imageFile != null) {
                            follow.setProfileUrl(imageFile.getUrl());
                        }

                        if(user.containsKey("targetUser")){
                            follow.setBoolTargetUser(user.getBoolean("targetUser"));
                        }

                        int userPhotoCount = parseUserList.get(i).getInt("photoCount");

                        if(userPhotoCount <=0){
                            follow.setUserPhotoNum(0);
                        }else{
                            follow.setUserPhotoNum(parseUserList.get(i).getInt("photoCount"));
                        }


                        follow.setParseUser(user);

                        // Mark users already in the following cache as Following
                        if (FollowingUserCache.get(user.getObjectId()) != null) {
                            follow.setUserStatus("Following");
                        }
                        else {
                            follow.setUserStatus("Follow");
                        }

                        exploreUserFragment.userList.add(follow);
                    }

                    // After a search, this fragment's lists mirror the child fragment's lists
                    // entry for entry.
                    userList.clear();
                    userList.addAll(exploreUserFragment.userList);

                    userTotalList.clear();
                    userTotalList.addAll(exploreUserFragment.usertotalList);

                    // The view is redrawn and the progress overlay hidden only in user mode. In
                    // other modes the lists change without a redraw.
                    if(searchModeIndex == SEARCH_MODE_USER) {
                        exploreUserFragment.setView();

                        mProgressbar.setVisibility(View.GONE);
                        mProgressBarBackground.setVisibility(View.GONE);
                    }



                }else{


                    // On error both pairs of lists are left empty instead of keeping stale
                    // results.
                    exploreUserFragment.userList.clear();
                    exploreUserFragment.usertotalList.clear();

                    userList.clear();
                    userTotalList.clear();

                    if(searchModeIndex == SEARCH_MODE_USER) {
                        exploreUserFragment.setView();

                        mProgressbar.setVisibility(View.GONE);
                        mProgressBarBackground.setVisibility(View.GONE);
                    }


                }
            }
        });
    }

    public void setBookingSearch(){

        // The list icon's click handler runs before the new search is set.
        listIconLayout.performClick();

        setNewSearch("可預約","",0,true);
    }

    public void mapAdapterNotify(){
        // Has no effect outside map mode. An empty card list hides the pager, and any other size
        // shows it at the first card.
        if(searchModeIndex == SEARCH_MODE_MAP){

            mAdapter.notifyDataSetChanged();

            if(exploreMapFragment.mapScrollList.size() > 0){
                mViewPager.scrollToPosition(0);
            }

            if(exploreMapFragment.mapScrollList.size() == 0){
                mViewPager.setVisibility(View.GONE);
            }else{
                mViewPager.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Scrolls to the first card whose photo shop ID equals the argument. If no card matches,
     * nothing happens. Each card's getPhotoShopID() must be non-null because equals is called on
     * it.
     */
    public void scrollMapList(String strPhotoShopID){
        if(searchModeIndex == SEARCH_MODE_MAP){
            int nPosition = -1;

            for (int i = 0; i < exploreMapFragment.mapScrollList.size(); i++) {
                if (exploreMapFragment.mapScrollList.get(i).getPhotoShopID().equals(strPhotoShopID)) {
                    nPosition = i;
                    break;
                }
            }

            if(nPosition != -1 && nPosition >= 0 && nPosition < exploreMapFragment.mapScrollList.size()) {
                mViewPager.scrollToPosition(nPosition);

                // A hidden pager is always slid back in. A visible one is slid in again unless its
                // bottom margin already equals 4dp converted to pixels.
                if(mViewPager.getVisibility() == View.GONE) {
                    showCardView();
                }else{

                    ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) mViewPager.getLayoutParams();
                    int bottomMargin = p.bottomMargin;

                    int recyclerViewMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,  mContext.getResources().getDisplayMetrics());

                    // the card view is not fully shown yet
                    if(bottomMargin != recyclerViewMargin){
                        showCardView();
                    }

                }
            }
        }
    }

    /**
     * Slides the card pager down out of view. The bottom margin goes from 0 to minus the card
     * height over animationTime. At density 2.0, 135dp is 270 px, so the margin ends at -270. The
     * view is set to GONE only when the animation ends.
     */
    public void hideCardView(){
        final int cardViewTotalHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 135,  mContext.getResources().getDisplayMetrics());


        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mViewPager.getLayoutParams();

                // Each frame forces the left, top and right margins to 0, overwriting any margins
                // set in the layout.
                params.leftMargin = 0;
                params.topMargin = 0;
                params.rightMargin = 0;
                params.bottomMargin = 0-(int)(cardViewTotalHeight * interpolatedTime);

                mViewPager.setLayoutParams(params);
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(animationTime);

        // The listener is attached right after startAnimation in the same call, before any frame
        // of the animation runs.
        mViewPager.startAnimation(a);

        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mViewPager.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Sets the view to VISIBLE first, so it is drawn while it slides up. The bottom margin moves
     * from minus the card height to 0. At density 2.0 that is -270 to 0 px, passing -135 halfway.
     */
    public void showCardView(){
        mViewPager.setVisibility(View.VISIBLE);

        final int cardViewTotalHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 135,  mContext.getResources().getDisplayMetrics());


        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mViewPager.getLayoutParams();

                params.leftMargin = 0;
                params.topMargin = 0;
                params.rightMargin = 0;
                params.bottomMargin = 0 - cardViewTotalHeight + (int) (cardViewTotalHeight * interpolatedTime);

                mViewPager.setLayoutParams(params);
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

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    public void clearExploreSearch(){
        ivSearchClose.performClick();
    }

    /**
     * Copies a shop ParseObject into a Shop. Numeric fields read with getInt have no presence
     * check. Booking, closure, rating, service and period fields are set only when their keys
     * exist.
     */
    public Shop returnShopObject(ParseObject shopObject){

        Shop shop = new Shop();
        shop.set_shop_name(shopObject.getString("name"));
        shop.set_shop_branch_name(shopObject.getString("branch"));
        shop.set_shop_object_id(shopObject.getObjectId());
        shop.set_shop_addr(shopObject.getString("address"));

        shop.setPhotoCount(shopObject.getInt("photoCount"));
        shop.setBoolServiceFee(shopObject.getBoolean("hasServiceFee"));

        shop.setLowerRange(shopObject.getInt("lowerRange"));
        shop.setUpperRange(shopObject.getInt("upperRange"));

        if(shopObject.containsKey("averageRating")){
            double aveRating = shopObject.getDouble("averageRating");
            shop.setShopAverageRating((float) aveRating);
        }

        if(shopObject.containsKey("ratingUserCount")){
            shop.setShopRatingUserCount(shopObject.getInt("ratingUserCount"));
        }


        if(shopObject.containsKey("ms_booking_enable")){
            shop.setBoolReservation(shopObject.getBoolean("ms_booking_enable"));
        }

        if(shopObject.containsKey("permanentlyClosed")){
            boolean boolPermenentlyClosed = shopObject.getBoolean("permanentlyClosed");
            if(boolPermenentlyClosed){
                shop.setBoolPermanentlyClosed(true);
            }
        }

        if(shopObject.containsKey("serviceType")){

            JSONArray jsonArray = shopObject.getJSONArray("serviceType");
            for(int i = 0; i<jsonArray.length(); i++){
                try{

                    if(jsonArray.getJSONObject(i).has("objectId")){
                        String objectID = jsonArray.getJSONObject(i).getString("objectId");

                        String name = "";
                        String engName = "";

                        if(jsonArray.getJSONObject(i).has("name")){
                            name = jsonArray.getJSONObject(i).getString("name");
                        }

                        if(jsonArray.getJSONObject(i).has("nameEn")){
                            engName = jsonArray.getJSONObject(i).getString("nameEn");
                        }

                        String iconUrl = "";

                        if(jsonArray.getJSONObject(i).has("androidActionSmallImage")){
                            iconUrl = jsonArray.getJSONObject(i).getString("androidActionSmallImage");
                        }

                        // The service type whose objectId equals the parse_shop_service_begin_time
                        // resource is never added to the shop's services.
                        if(!objectID.equals(mContext.getString(R.string.parse_shop_service_begin_time))){
                            ShopService shopService = new ShopService();
                            shopService.setStrName(name);
                            shopService.setStrServiceTypeId(objectID);
                            shopService.setStrIconUrl(iconUrl);
                            shopService.setStrNameEn(engName);

                            shop.addShopServiceType(shopService);
                        }
                    }


                }catch (JSONException e) {
                    // a malformed entry is skipped
                }
            }
        }

        if(shopObject.containsKey("periods")){
            JSONArray jsonArray = shopObject.getJSONArray("periods");
            // The open-condition display is enabled whenever at least one period exists, even if
            // every entry later fails to parse.
            if(jsonArray.length() > 0){
                shop.setBoolShowOpenCondition(true);
            }


            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());

            calendar.get(Calendar.DAY_OF_WEEK);

            for (int i = 0; i < jsonArray.length(); i++) {
                try{

                    // This branch is chosen when the entry's JSON text contains "close" anywhere,
                    // not when it has a "close" key. If that key is missing, getJSONObject throws
                    // and the entry is skipped.
                    if(jsonArray.getJSONObject(i).toString().contains("close")){
                        JSONObject open = jsonArray.getJSONObject(i).getJSONObject("open");
                        JSONObject close = jsonArray.getJSONObject(i).getJSONObject("close");

                        ShopPeriods shopPeriods = new ShopPeriods();
                        shopPeriods.setShopDay(open.getInt("day"));
                        shopPeriods.setStrOpen(open.getString("time"));
                        shopPeriods.setStrClose(close.getString("time"));
                        shopPeriods.setShopCloseDay(close.getInt("day"));

                        shop.addShopPeriod(shopPeriods);
                        }else{
                        // a period without a close time
                        ShopPeriods shopPeriods = new ShopPeriods();
                        shopPeriods.setShopDay(0);
                        shopPeriods.setStrOpen("0000");
                        shopPeriods.setStrClose("0000");

                        shop.addShopPeriod(shopPeriods);
                    }


                }catch (JSONException e) {
                    // a malformed entry is skipped
                }
            }

        }

        // The area fields are filled only when formattedAddress is present. The first area uses
        // areaLevelOne and falls back to areaLevelTwo. The second area takes areaLevelThree.
        if(shopObject.getString("formattedAddress") != null){


            if(shopObject.getString("areaLevelOne") != null){
                shop.setAreaLevelOne(shopObject.getString("areaLevelOne"));
            }else if(shopObject.getString("areaLevelTwo") != null){
                shop.setAreaLevelOne(shopObject.getString("areaLevelTwo"));
            }

            if(shopObject.getString("areaLevelThree") != null){
                shop.setAreaLevelTwo(shopObject.getString("areaLevelThree"));
            }
        }


        if(shopObject.containsKey("location")){

            ParseGeoPoint geoPoint = (ParseGeoPoint) shopObject.getParseGeoPoint("location");
            if(geoPoint != null) {

                double latocation = geoPoint.getLatitude();
                double longitude = geoPoint.getLongitude();

                shop.set_shop_lat(latocation);
                shop.set_shop_lng(longitude);

            }

        }

        // The logo URL stays unset when there is no shopLogo file.
        ParseFile imageFile = (ParseFile) shopObject.get("shopLogo");
        if (imageFile != null) {
            shop.set_logo_url(imageFile.getUrl());
        }

        if(shopObject.containsKey("shopPhoto")){
            ParseObject shopPhoto = shopObject.getParseObject("shopPhoto");
            Date photoDate = shopPhoto.getCreatedAt();
            shop.setShopPhotoTime(photoDate);
        }



        shop.setShopObject(shopObject);

        return shop;
    }

    public ExplorePhotoFragment explorePhotoFragment = new ExplorePhotoFragment();
    public ExploreMapFragment exploreMapFragment = new ExploreMapFragment();
    public ExploreShopFragment exploreShopFragment = new ExploreShopFragment();
    public ExploreUserFragment exploreUserFragment = new ExploreUserFragment();


    /**
     * These values index searchModeIndex. It starts at 0, which is photo mode. scrollTop does
     * nothing in map mode.
     */
    public int SEARCH_MODE_PHOTO = 0, SEARCH_MODE_LIST = 1, SEARCH_MODE_MAP = 2, SEARCH_MODE_USER =3;

    /**
     * userList holds the ranked entries shown to the user, at most 10. userTotalList holds every
     * returned user.
     */
    public LinkedList<Follow> userList= new LinkedList<>();
    public LinkedList<Follow> userTotalList= new LinkedList<>();

    public  boolean  boolQueryFirstUser = false;

}
