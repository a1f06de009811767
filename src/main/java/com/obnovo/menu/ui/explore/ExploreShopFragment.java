/*
 * Shows a list of shops in the explore screen and reorders it according to the sort option chosen.
 * The host activity fills shopList, sets orderIndex and calls setView, which rebuilds
 * shopShowList, the list the adapter draws. Scrolling reports back to the activity to show or hide
 * its floating button and to request the next page through shopQueryOld, and queryDone ends each
 * load. Banner ads inside the list load one at a time, each starting when the previous one
 * finishes. A one-time report button, a survey popup and Firebase events on resume and stop record
 * how users respond to search results.
 */
package com.obnovo.menu.ui.explore;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.shopinfo.Shop;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.GetCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Both lists hold the same Shop objects: shopList is the data in the order it was received, and
 * shopShowList is that data reordered for display. All fields are public so the host activity can
 * read and set them directly.
 */
public class ExploreShopFragment extends Fragment {
    public Context mContext;
    public RelativeLayout emptyReportedLayout;
    public TextView tvEmptyReport, tvEmptyReported, tvSearchNoResult;
    /**
     * The adapter is built around this exact instance, so it must be cleared and refilled in
     * place, never replaced, for notifyDataSetChanged to show the new order.
     */
    public LinkedList<Shop> shopShowList = new LinkedList<>();
    public LinkedList<Shop> shopList = new LinkedList<>();
    public boolean boolSearchNoResult = false;
    public boolean boolDrag = false;
    /**
     * Running sum of vertical scroll deltas in pixels; zero or below means the list is back at or
     * above where it started.
     */
    public long scrollDistance = 0;
    /**
     * maxScrollPosition is the deepest last-visible index reached and is logged on stop;
     * totalScrollPosition adds up every change in the last visible index, in either direction.
     */
    public int maxScrollPosition = 0, scrollPreviousPosition = 0, totalScrollPosition = 0;
    public ExplorePhotoRecyclerView shopListView;
    /**
     * Computed in setView; when the list fits on one screen it is false, so scrolling down does
     * not hide the activity's floating button.
     */
    public boolean boolHideSearchBar = true;
    public ParseGeoPoint userGeoPoint, searchGeoPoint;
    public CustomLinearLayoutManager linearLayoutManager;
    public ExploreShopRecyclerAdapter mRecyclerAdapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    public ScrollView searchNoResultLayout;
    public View viewNoResultBackground;
    public RelativeLayout searchNoResultTextLayout;
    public boolean boolResume = false;
    /**
     * While set, neither the end-of-list loader nor pull-to-refresh starts a request; queryDone
     * clears it.
     */
    public boolean boolLoading = false;
    /**
     * Selects the sort branch in setView, 0 to 5; any other value leaves shopShowList unchanged.
     */
    public int orderIndex = 0;
    public boolean boolScrollTop = false;
    public Date viewStartDate;
    public FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Armed by the first scrollTop tap and cleared by every setView, so a second tap clears the
     * search only if no rebuild happened in between.
     */
    public boolean boolScrollTopAndClean = false;
    /**
     * Makes sure the banner ad chain starts at most once for each fragment instance.
     */
    public boolean boolLoadAd = false;

    public ExploreShopFragment(){
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for later use and cast to MainPageActivity throughout, so this fragment only works
        // inside that activity.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View header = inflater.inflate(R.layout.search_result_list, container, false);
        shopListView = (ExplorePhotoRecyclerView) header.findViewById(R.id.photoRecyclerView);
        viewNoResultBackground = header.findViewById(R.id.viewNoResultBackground);
        swipeRefreshLayout = (SwipeRefreshLayout) header.findViewById(R.id.photo_list_swipe_container);
        searchNoResultLayout = (ScrollView) header.findViewById(R.id.searchNoResultScrollView);
        tvEmptyReport = (TextView) header.findViewById(R.id.tvEmptyReport);
        tvEmptyReported = (TextView) header.findViewById(R.id.tvEmptyReported);
        searchNoResultTextLayout = (RelativeLayout) header.findViewById(R.id.searchNoResultTextLayout);
        emptyReportedLayout = (RelativeLayout) header.findViewById(R.id.emptyReportedLayout);
        tvEmptyReport.setTypeface(FontCache.get(mContext.getString(R.string.fontMainFontSemiBold), mContext));
        tvEmptyReported.setTypeface(FontCache.get(mContext.getString(R.string.fontMainFontSemiBold), mContext));

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);

        // Marks the start of the visible period that onStop measures; onResume resets it on each
        // return.
        viewStartDate = new Date();

        linearLayoutManager = new CustomLinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        // The adapter gets shopShowList itself, not a copy, so setView's in-place reordering
        // reaches it.
        mRecyclerAdapter = new ExploreShopRecyclerAdapter(mContext, shopShowList, true);

        shopListView.setLayoutManager(linearLayoutManager);
        shopListView.setAdapter(mRecyclerAdapter);

        SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) shopListView.getItemAnimator();
        // Turning off change animations makes notifyDataSetChanged rebind rows in place rather
        // than cross-fading them.
        simpleItemAnimator.setSupportsChangeAnimations(false);

        tvSearchNoResult = (TextView) header.findViewById(R.id.tvSearchNoResult);

        // Requires a 200dp pull before a refresh starts, converted to pixels for the current
        // screen density.
        swipeRefreshLayout.setDistanceToTriggerSync((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, mContext.getResources().getDisplayMetrics()));

        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // dy is positive when content moves up, that is, the user scrolls down the list.
                scrollDistance += dy;

                if (dy > 0){
                    // Only hides the button when the list is taller than the screen, as decided in
                    // setView.
                    if (boolHideSearchBar){
                        ((MainPageActivity)mContext).hideExploreFAB();
                    }

                    // When not dragging, the scroll is a fling, which is stopped while the
                    // activity's header animation runs.
                    if (!boolDrag){
                        if (((MainPageActivity)mContext).isHeadAnimate()){
                            shopListView.stopScroll();
                        }
                    }
                } else if (dy < 0){
                    // The button comes back either at the starting position or on a single upward
                    // step of 40 pixels or more, so slow upward drags in mid-list leave it hidden.
                    if (scrollDistance <= 0 || dy <= -40){
                        ((MainPageActivity)mContext).showExploreFAB();

                        if (!boolDrag){
                            if (((MainPageActivity)mContext).isHeadAnimate()){
                                shopListView.stopScroll();
                            }
                        }
                    }
                }

                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Example: if the last visible index moves 3 to 8 and then back to 5,
                // maxScrollPosition becomes 8 and totalScrollPosition grows by 5 and then by 3.
                if(lastVisibleItem > maxScrollPosition){
                    maxScrollPosition = lastVisibleItem;
                }
                totalScrollPosition = totalScrollPosition + Math.abs(lastVisibleItem - scrollPreviousPosition);
                scrollPreviousPosition = lastVisibleItem;

                if (dy > 0){

                    // getChildCount counts the attached row views, which is about the number on
                    // screen, not the size of the data set.
                    int totalItemCount = linearLayoutManager.getChildCount();
                    int totalCount = linearLayoutManager.getItemCount();
                    int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                    // No paging while a load is running or while the no-result screen is shown.
                    if(!boolLoading && !boolSearchNoResult){
                        // load the next page when within 10 items of the end
                        if((totalItemCount+ firstVisibleItem) >= totalCount-10)
                        {

                            // Example: 5 visible rows starting at index 20 with 35 items total
                            // gives 25 >= 25, so the next page is requested through the activity's
                            // shopQueryOld.
                            if (AppPreferencesHelper.getPrefBoolSearchPosition() && AppPreferencesHelper.getPrefSearchPositionString().length() > 0 || AppPreferencesHelper.getPrefSearchString().length() > 0){
                                ((MainPageActivity)mContext).shopQueryOld();
                            } else {
                                ((MainPageActivity)mContext).shopQueryOld();
                            }

                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                // State 1 is RecyclerView.SCROLL_STATE_DRAGGING; idle and settling both count as
                // not dragging.
                if(scrollState == 1){
                    boolDrag = true;
                } else {
                    boolDrag = false;
                }
            }
        };

        shopListView.addOnScrollListener(scrollListener);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Ignores the pull while a load runs; otherwise it shows the spinner and asks the
                // activity to refresh, and queryDone hides the spinner again.
                if (!boolLoading){
                    swipeRefreshLayout.setRefreshing(true);
                    ((MainPageActivity)mContext).shopRefresh();
                }
            }
        });

        // Both coordinates must be nonzero, so a stored 0,0 counts as having no user location and
        // userGeoPoint stays null.
        if (AppPreferencesHelper.getPrefUserLat() != 0 && AppPreferencesHelper.getPrefUserLong() != 0){
            userGeoPoint = new ParseGeoPoint(AppPreferencesHelper.getPrefUserLat(), AppPreferencesHelper.getPrefUserLong());
        }

        // setView does nothing until onResume has set boolResume.
        setView();

        // The stored flag keeps the report button hidden after a report was sent, including in
        // later views.
        if (AppPreferencesHelper.getPrefBoolReportExploreSearchList()){
            emptyReportedLayout.setVisibility(View.VISIBLE);
            tvEmptyReport.setVisibility(View.GONE);
        } else {
            emptyReportedLayout.setVisibility(View.GONE);
            tvEmptyReport.setVisibility(View.VISIBLE);
        }

        tvEmptyReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preference is checked and set before the save, so repeated taps create at
                // most one survey row from this device.
                if (!AppPreferencesHelper.getPrefBoolReportExploreSearchList()){

                    AppPreferencesHelper.setPrefBoolReportExploreSearchList(true);

                    emptyReportedLayout.setVisibility(View.VISIBLE);
                    tvEmptyReport.setVisibility(View.GONE);

                    // Anyone can read the row, and only the current user can write it.
                    ParseACL acl = new ParseACL();
                    acl.setPublicReadAccess(true);
                    acl.setWriteAccess(ParseUser.getCurrentUser(), true);
                    ParseObject objectSurvey = new ParseObject("ExploreSearchResultSurvey");
                    objectSurvey.put("user", ParseUser.getCurrentUser());
                    objectSurvey.put("mode", "restaurant");
                    // A report from this button is stored as answer 0 with an empty suggestion,
                    // with the active search filters recorded next to it.
                    objectSurvey.put("answer", 0);
                    objectSurvey.put("suggestion", "");
                    objectSurvey.setACL(acl);

                    if (AppPreferencesHelper.getPrefSearchString().length() > 0){
                        objectSurvey.put("keyword", AppPreferencesHelper.getPrefSearchString());
                    } else {
                        objectSurvey.put("keyword", "");
                    }

                    // A location string is recorded only when location search is on and the string
                    // is not empty.
                    if (AppPreferencesHelper.getPrefBoolSearchPosition() && AppPreferencesHelper.getPrefSearchPositionString().length() > 0){
                        objectSurvey.put("location", AppPreferencesHelper.getPrefSearchPositionString());
                    } else {
                        objectSurvey.put("location", "");
                    }

                    // map the selected price range to an index into the range string array
                    int price = 0;
                    if (AppPreferencesHelper.getPrefBoolSearchPrice()){
                        // Example: bounds 101 and 300 give index 4. Bounds that match no pair, or
                        // no price filter at all, leave index 0.
                        if (AppPreferencesHelper.getPrefSearchPriceLowerBound() == 0 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 100){
                            price = 5;
                        } else if (AppPreferencesHelper.getPrefSearchPriceLowerBound() == 101 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 300){
                            price = 4;
                        } else if (AppPreferencesHelper.getPrefSearchPriceLowerBound() == 301 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 500){
                            price = 3;
                        } else if (AppPreferencesHelper.getPrefSearchPriceLowerBound() == 501 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 1000){
                            price = 2;
                        } else if (AppPreferencesHelper.getPrefSearchPriceLowerBound() == 1000 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 2000){
                            price = 1;
                        }
                    }
                    List<String> rangeString = Arrays.asList(mContext.getResources().getStringArray(R.array.explore_range));
                    // The bounds check writes an empty range if the resource array is shorter than
                    // the index.
                    if (price >= 0 && price < rangeString.size()) {
                        objectSurvey.put("range", rangeString.get(price));
                    } else {
                        objectSurvey.put("range", "");
                    }
                    // Saved in the background with no callback, so a failed save is not reported
                    // and the preference stays set.
                    objectSurvey.saveInBackground();
                }
            }
        });

        return header;
    }

    @Override
    public void onResume() {
        super.onResume();
        // setView reads boolResume, so it must be set before setView is called just below.
        boolResume = true;
        viewStartDate = new Date();

        if (mRecyclerAdapter != null){
            mRecyclerAdapter.notifyDataSetChanged();
        }

        setView();

        // A scroll to the top that the activity requested while the fragment was away happens once
        // here, and only when there are rows.
        if (shopShowList.size() > 0 && boolScrollTop){
            boolScrollTop = false;

            shopListView.scrollToPosition(0);
        }

        // A TextView built only to measure how tall the rank text would be at the same size,
        // padding, line spacing and 201dp maximum width; it is never added to a layout.
        TextView tvSearchRank = new TextView(mContext);
        tvSearchRank.setText(mContext.getString(R.string.search_no_result_rank_text));
        tvSearchRank.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvSearchRank.setIncludeFontPadding(false);
        tvSearchRank.setMaxWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 201, mContext.getResources().getDisplayMetrics()));
        tvSearchRank.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, mContext.getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, mContext.getResources().getDisplayMetrics()));
        tvSearchRank.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, mContext.getResources().getDisplayMetrics()), 1);

        // AT_MOST with 201dp lets the text wrap within that width, and UNSPECIFIED height returns
        // its natural wrapped height.
        tvSearchRank.measure(View.MeasureSpec.makeMeasureSpec(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 201, mContext.getResources().getDisplayMetrics()), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) searchNoResultTextLayout.getLayoutParams();
        // Pulls the no-result text block up by the text's height plus 18.5dp. Example at density 2
        // with a measured height of 120 px: -(120 + 28 + 9) = -157 px.
        layoutParams.topMargin = 0 - tvSearchRank.getMeasuredHeight() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics()) - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.5f, mContext.getResources().getDisplayMetrics());
        searchNoResultTextLayout.setLayoutParams(layoutParams);

        // The screen name sent to Firebase depends on whether a search is active.
        if (AppPreferencesHelper.getPrefBoolHasSearch()){
            if (getActivity() != null){
                mFirebaseAnalytics.setCurrentScreen(getActivity(), "ExploreShopListSearchFragment", null);
            }
        } else {
            if (getActivity() != null){
                mFirebaseAnalytics.setCurrentScreen(getActivity(), "ExploreShopListFragment", null);
            }
        }
    }

    /**
     * Rebuilds shopShowList from shopList by the sort in orderIndex and shows either the list or
     * the no-result layout. It must run after shopList or orderIndex change, and it acts only
     * while the fragment is resumed.
     */
    public void setView(){

        // Any rebuild disarms the second tap of scrollTop, so the next tap scrolls to the top
        // again.
        boolScrollTopAndClean = false;
        if (boolResume){
            // With no search results, the list container is hidden and the no-result views are
            // shown; shopShowList is left as it was.
            if (boolSearchNoResult){
                viewNoResultBackground.setVisibility(View.VISIBLE);
                searchNoResultLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
            } else {
                if (mRecyclerAdapter != null){

                    // Ads start loading on the first visible rebuild that has an adapter; later
                    // rebuilds do not start the chain again.
                    if (!boolLoadAd) {
                        boolLoadAd = true;
                        loadBannerAds();
                    }

                    float scale = getResources().getDisplayMetrics().density;
                    int totalSize = 0;

                    // Estimates the list's height: 230dp per shop with photos and 130dp per shop
                    // without. The Bayesian flag is reset on every shop because only sort 5 sets
                    // it again.
                    for (int i = 0; i < shopList.size(); i++){
                        shopList.get(i).setBoolShowBayesianNum(false);
                        int adSize = 0;
                        if (shopList.get(i).getPhotoCount() > 0){
                            adSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230, mContext.getResources().getDisplayMetrics());
                        } else {
                            adSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, mContext.getResources().getDisplayMetrics());
                        }
                        totalSize = totalSize + adSize;
                    }

                    int statusBarHeight = 0;
                    // Reads the platform's status bar height resource by name; if it is missing,
                    // 25dp is used instead.
                    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                    if (resourceId > 0){
                        statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                    } else {
                        // Example: density 3 gives 3 * 25 + 0.5 = 75.5, which becomes 75 px.
                        statusBarHeight = (int) (scale * 25 + 0.5f);
                    }

                    // Example at density 2: three shops with photos need 1380 px, and a 1920 px
                    // screen minus a 50 px status bar and 96 px leaves 1774, so the list fits and
                    // the bar is not hidden.
                    if (totalSize <= getResources().getDisplayMetrics().heightPixels - statusBarHeight -
                            (int)  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, mContext.getResources().getDisplayMetrics())){
                        boolHideSearchBar = false;
                    } else {
                        boolHideSearchBar = true;
                    }

                    // Sort 0 keeps the order in which shops were received.
                    if (orderIndex == 0){
                        shopShowList.clear();
                        shopShowList.addAll(shopList);
                    } else if (orderIndex == 1){
                        shopShowList.clear();

                        // Distance is measured from the search position when location search is
                        // on, otherwise from the user's stored location; with neither, the
                        // received order is kept.
                        if (AppPreferencesHelper.getPrefBoolSearchPosition()){
                            searchGeoPoint = new ParseGeoPoint(AppPreferencesHelper.getPrefSearchPositionLat(), AppPreferencesHelper.getPrefSearchPositionLng());
                            orderByDistance();
                        } else if (userGeoPoint != null){
                            searchGeoPoint = new ParseGeoPoint(userGeoPoint.getLatitude(), userGeoPoint.getLongitude());
                            orderByDistance();
                        } else {
                            shopShowList.addAll(shopList);
                        }



                    } else if (orderIndex == 2){
                        // Sort 2 orders by photo count, most first, and breaks ties by distance,
                        // nearest first.
                        shopShowList.clear();

                        if (AppPreferencesHelper.getPrefBoolSearchPosition()){
                            searchGeoPoint = new ParseGeoPoint(AppPreferencesHelper.getPrefSearchPositionLat(), AppPreferencesHelper.getPrefSearchPositionLng());
                            orderByDistance();
                        } else if (userGeoPoint != null){
                            searchGeoPoint = new ParseGeoPoint(userGeoPoint.getLatitude(), userGeoPoint.getLongitude());
                            orderByDistance();
                        } else {
                            shopShowList.addAll(shopList);
                        }


                        // Exchange sort that moves the shop with more photos forward; it does not
                        // keep the original order of equal items.
                        for (int i = 0; i < shopShowList.size(); i++){
                            for (int j = i+1; j < shopShowList.size(); j++){
                                if (shopShowList.get(i).getPhotoCount() < shopShowList.get(j).getPhotoCount()){
                                    Shop tempShop = shopShowList.get(i);

                                    shopShowList.set(i, shopShowList.get(j));
                                    shopShowList.set(j, tempShop);
                                }
                            }
                        }

                        // Swaps only pairs with equal photo count, so the count grouping from the
                        // previous pass stays and each group ends up ordered by distance.
                        for (int i = 0; i < shopShowList.size(); i++){
                            for (int j = i+1; j < shopShowList.size(); j++){
                                if (shopShowList.get(i).getPhotoCount() == shopShowList.get(j).getPhotoCount()){
                                    if (shopShowList.get(i).get_distance() > shopShowList.get(j).get_distance()){
                                        Shop tempShop = shopShowList.get(i);

                                        shopShowList.set(i, shopShowList.get(j));
                                        shopShowList.set(j, tempShop);
                                    }
                                }
                            }
                        }
                    } else if (orderIndex == 3){
                        {
                            // Sort 3 puts shops within 1 km first, newest shop photo time first,
                            // and then all others by distance, nearest first.
                            shopShowList.clear();

                            LinkedList<Shop> withPhoto = new LinkedList<>();
                            LinkedList<Shop> noPhoto = new LinkedList<>();

                            // searchGeoPoint is a field, so when neither source is available now,
                            // a point set by an earlier rebuild is used again.
                            if (AppPreferencesHelper.getPrefBoolSearchPosition()){
                                searchGeoPoint = new ParseGeoPoint(AppPreferencesHelper.getPrefSearchPositionLat(), AppPreferencesHelper.getPrefSearchPositionLng());
                            } else if (userGeoPoint != null){
                                searchGeoPoint = new ParseGeoPoint(userGeoPoint.getLatitude(), userGeoPoint.getLongitude());
                            }

                            // With no point at all, every shop goes to noPhoto in received order
                            // and no distances are set.
                            if (searchGeoPoint != null){

                                for (int i = 0; i < shopList.size(); i++){
                                    if (shopList.get(i).get_shop_lat() != 0 && shopList.get(i).get_shop_lng() != 0) {
                                        ParseGeoPoint shopGeoPoint = new ParseGeoPoint(shopList.get(i).get_shop_lat(), shopList.get(i).get_shop_lng());
                                        double distance = shopGeoPoint.distanceInKilometersTo(new ParseGeoPoint(searchGeoPoint.getLatitude(), searchGeoPoint.getLongitude()));

                                        shopList.get(i).set_distance(distance);

                                        // withPhoto here holds shops closer than 1 km, whatever
                                        // their photo count.
                                        if (distance < 1){
                                            withPhoto.add(shopList.get(i));
                                        } else {
                                            noPhoto.add(shopList.get(i));
                                        }
                                    } else {
                                        // Shops with a zero coordinate get the largest distance,
                                        // so they sort after every located shop.
                                        shopList.get(i).set_distance(Double.MAX_VALUE);
                                        noPhoto.add(shopList.get(i));
                                    }


                                }

                                // Pairs where either photo time is null are never swapped, so
                                // those shops keep their positions relative to that pair.
                                for (int i = 0; i < withPhoto.size(); i++){
                                    for (int j = i+1; j < withPhoto.size(); j++){

                                        if (withPhoto.get(i).getShopPhotoTime() != null && withPhoto.get(j).getShopPhotoTime() != null) {
                                            if (withPhoto.get(i).getShopPhotoTime().getTime() < withPhoto.get(j).getShopPhotoTime().getTime()) {
                                                Shop tempShop = withPhoto.get(i);
                                                withPhoto.set(i, withPhoto.get(j));
                                                withPhoto.set(j, tempShop);
                                            }
                                        }
                                    }
                                }

                                for (int i = 0; i < noPhoto.size(); i++){
                                    for (int j = i+1; j < noPhoto.size(); j++){

                                        if (noPhoto.get(i).get_distance() > noPhoto.get(j).get_distance()){
                                            Shop tempShop = noPhoto.get(i);

                                            noPhoto.set(i, noPhoto.get(j));
                                            noPhoto.set(j, tempShop);
                                        }
                                    }
                                }
                            } else {
                                // All shops are added in received order after an empty withPhoto
                                // list.
                                noPhoto.addAll(shopList);
                            }

                            shopShowList.addAll(withPhoto);
                            shopShowList.addAll(noPhoto);
                        }

                    } else if (orderIndex == 4){
                        {

                            // Sort 4 ranks shops rated by at least 3 users by average rating, best
                            // first, with ties going to more raters; the rest follow by photo
                            // count, most first.
                            shopShowList.clear();

                            LinkedList<Shop> withPhoto = new LinkedList<>();
                            LinkedList<Shop> noPhoto = new LinkedList<>();


                            // Example: a shop rated by 2 users goes to noPhoto even with a perfect
                            // average.
                            for (int i = 0; i < shopList.size(); i++){
                                if (shopList.get(i).getShopRatingUserCount() >= 3){
                                    withPhoto.add(shopList.get(i));
                                } else {
                                    noPhoto.add(shopList.get(i));
                                }
                            }

                            for (int i = 0; i < withPhoto.size(); i++){
                                for (int j = i+1; j < withPhoto.size(); j++){
                                    // The average ratings are compared with == for ties, so only
                                    // exactly equal values fall back to rater count.
                                    if (withPhoto.get(i).getShopAverageRating() < withPhoto.get(j).getShopAverageRating()){
                                        Shop tempShop = withPhoto.get(i);
                                        withPhoto.set(i, withPhoto.get(j));
                                        withPhoto.set(j, tempShop);
                                    } else if (withPhoto.get(i).getShopAverageRating() == withPhoto.get(j).getShopAverageRating()){
                                        if (withPhoto.get(i).getShopRatingUserCount() < withPhoto.get(j).getShopRatingUserCount()){
                                            Shop tempShop = withPhoto.get(i);
                                            withPhoto.set(i, withPhoto.get(j));
                                            withPhoto.set(j, tempShop);
                                        }
                                    }
                                }
                            }

                            for (int i = 0; i < noPhoto.size(); i++){
                                for (int j = i+1; j < noPhoto.size(); j++){
                                    if (noPhoto.get(i).getPhotoCount() < noPhoto.get(j).getPhotoCount()){
                                        Shop tempShop = noPhoto.get(i);

                                        noPhoto.set(i, noPhoto.get(j));
                                        noPhoto.set(j, tempShop);
                                    }
                                }
                            }

                            shopShowList.addAll(withPhoto);
                            shopShowList.addAll(noPhoto);

                        }
                    } else if (orderIndex == 5){

                        {

                            // Sort 5 ranks every rated shop by Bayesian average, best first, with
                            // ties going to more raters; unrated shops follow by photo count, most
                            // first.
                            shopShowList.clear();

                            LinkedList<Shop> withPhoto = new LinkedList<>();
                            LinkedList<Shop> noPhoto = new LinkedList<>();


                            for (int i = 0; i < shopList.size(); i++){
                                if (shopList.get(i).getShopRatingUserCount() > 0){
                                    // Marks the shops whose Bayesian number should be shown; the
                                    // loop near the top of setView cleared this flag on all shops
                                    // first.
                                    shopList.get(i).setBoolShowBayesianNum(true);

                                    withPhoto.add(shopList.get(i));
                                } else {
                                    noPhoto.add(shopList.get(i));
                                }
                            }

                            for (int i = 0; i < withPhoto.size(); i++){
                                for (int j = i+1; j < withPhoto.size(); j++){
                                    if (withPhoto.get(i).getShopBayesianAverageRating() < withPhoto.get(j).getShopBayesianAverageRating()){
                                        Shop tempShop = withPhoto.get(i);
                                        withPhoto.set(i, withPhoto.get(j));
                                        withPhoto.set(j, tempShop);
                                    } else if (withPhoto.get(i).getShopBayesianAverageRating() == withPhoto.get(j).getShopBayesianAverageRating()){
                                        if (withPhoto.get(i).getShopRatingUserCount() < withPhoto.get(j).getShopRatingUserCount()){
                                            Shop tempShop = withPhoto.get(i);
                                            withPhoto.set(i, withPhoto.get(j));
                                            withPhoto.set(j, tempShop);
                                        }
                                    }
                                }
                            }

                            for (int i = 0; i < noPhoto.size(); i++){
                                for (int j = i+1; j < noPhoto.size(); j++){
                                    if (noPhoto.get(i).getPhotoCount() < noPhoto.get(j).getPhotoCount()){
                                        Shop tempShop = noPhoto.get(i);

                                        noPhoto.set(i, noPhoto.get(j));
                                        noPhoto.set(j, tempShop);
                                    }
                                }
                            }

                            shopShowList.addAll(withPhoto);
                            shopShowList.addAll(noPhoto);

                        }

                    }

                    // Shown for every sort branch, so results replace any earlier no-result
                    // screen.
                    viewNoResultBackground.setVisibility(View.GONE);
                    searchNoResultLayout.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    // Required because shopShowList was changed in place without item-level
                    // notifications.
                    mRecyclerAdapter.notifyDataSetChanged();
                }
            }

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing this makes later setView calls do nothing until the next onResume.
        boolResume = false;
        Date now = new Date();
        Long duration  = now.getTime() - viewStartDate.getTime();
        // toSeconds truncates, so 2999 ms counts as 2 seconds and that visit is not logged as a
        // timed view.
        Long viewTimeSecond = TimeUnit.MILLISECONDS.toSeconds(duration);

        // No events are logged for a no-result screen; otherwise the depth reached is always
        // logged, and the viewing time only at 3 seconds or more.
        if (!boolSearchNoResult){
            if (AppPreferencesHelper.getPrefBoolHasSearch()){
                MenuUtils.getFirebaseAnalyticsBundle(mContext, "ExploreView", "ViewShopSearch", ParseUser.getCurrentUser().getObjectId(), maxScrollPosition);
                if (viewTimeSecond >= 3){
                    MenuUtils.getFirebaseAnalyticsBundle(mContext, "ExploreView", "ViewShopSearchTime", ParseUser.getCurrentUser().getObjectId(), viewTimeSecond.longValue());
                }
            } else {
                MenuUtils.getFirebaseAnalyticsBundle(mContext, "ExploreView", "ViewShop", ParseUser.getCurrentUser().getObjectId(), maxScrollPosition);
                if (viewTimeSecond >= 3){
                    MenuUtils.getFirebaseAnalyticsBundle(mContext, "ExploreView", "ViewShopTime", ParseUser.getCurrentUser().getObjectId(), viewTimeSecond.longValue());
                }
            }
        }
    }

    /**
     * Handles a tap that asks for the top: the first tap scrolls up and shows the button, and a
     * second tap before any rebuild clears the search. An empty list clears it at once.
     */
    public void scrollTop(){
        if (shopList.size() > 0){
            if (boolScrollTopAndClean){
                ((MainPageActivity)mContext).clearExploreSearch();
            } else {

                boolScrollTopAndClean = true;
                ((MainPageActivity)mContext).showExploreFAB();
                shopListView.scrollToPosition(0);
            }
        } else {
            ((MainPageActivity)mContext).clearExploreSearch();
        }
    }

    /**
     * Sets each shop's distance to searchGeoPoint and appends the shops to shopShowList sorted
     * nearest first. searchGeoPoint must be non-null, and the caller clears shopShowList first
     * because this method only appends.
     */
    public final void orderByDistance(){
        for (int i = 0; i < shopList.size(); i++){

            // A shop needs both coordinates nonzero to be measured; otherwise it gets
            // Double.MAX_VALUE and sorts last.
            if (shopList.get(i).get_shop_lat() != 0 && shopList.get(i).get_shop_lng() != 0) {
                ParseGeoPoint shopGeoPoint = new ParseGeoPoint(shopList.get(i).get_shop_lat(), shopList.get(i).get_shop_lng());
                double distance = shopGeoPoint.distanceInKilometersTo(new ParseGeoPoint(searchGeoPoint.getLatitude(), searchGeoPoint.getLongitude()));

                shopList.get(i).set_distance(distance);
            } else {
                shopList.get(i).set_distance(Double.MAX_VALUE);
            }
            shopShowList.add(shopList.get(i));
        }

        // Exchange sort by ascending distance; shops with equal distance may change their relative
        // order.
        for (int i = 0; i < shopShowList.size(); i++){
            for (int j = i+1; j < shopShowList.size(); j++){
                if (shopShowList.get(i).get_distance() > shopShowList.get(j).get_distance()){
                    Shop tempShop = shopShowList.get(i);

                    shopShowList.set(i, shopShowList.get(j));
                    shopShowList.set(j, tempShop);
                }
            }
        }
    }

    public void resetOrderIndex(){
        this.orderIndex = 0;
    }

    public void setOrderIndex(int orderIndex){
        this.orderIndex = orderIndex;
    }

    public void setBoolScrollTop(boolean boolScrollTop){
        this.boolScrollTop = boolScrollTop;
    }

    /**
     * Called when a page or refresh finishes, so that paging and pull-to-refresh can start again
     * and the spinner stops.
     */
    public void queryDone(){
        boolLoading = false;
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Starts the ad chain at the first ad item in shopList; with no ad items nothing loads.
     */
    public final void loadBannerAds(){
        int startIndex = -1;
        for (int i = 0; i < shopList.size(); i++){
            if (shopList.get(i).isBoolAd()){
                startIndex = i;
                break;
            }
        }
        if (startIndex != -1) {
            loadBannerAd(startIndex);
        }
    }

    // loads the ad at index, then chains to the next ad item once it finishes
    public final void loadBannerAd (final int index) {

        // An index past the end ends the chain, for example after shopList shrank.
        if (index >= shopList.size()) {
            return;
        }

        // A non-ad index is ignored; callers pass only indexes found by isBoolAd, which keeps the
        // chain going.
        if (shopList.get(index).isBoolAd()){
            BaseAdView adView = shopList.get(index).getAdView();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Example: with ads at 2 and 7, finishing 2 starts 7, and finishing 7 finds no
                    // further ad, so the chain stops.
                    int startIndex = -1;
                    for (int i = index + 1; i < shopList.size(); i++){
                        if (shopList.get(i).isBoolAd()){
                            startIndex = i;
                            break;
                        }
                    }

                    if (startIndex != -1) {
                        loadBannerAd(startIndex);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // A failed ad moves on the same way as a loaded one, so one failure does not
                    // stop the later ads from loading.
                    int startIndex = -1;
                    for (int i = index + 1; i < shopList.size(); i++){
                        if (shopList.get(i).isBoolAd()){
                            startIndex = i;
                            break;
                        }
                    }

                    if (startIndex != -1) {
                        loadBannerAd(startIndex);
                    }
                }
            });
            // Each ad item keeps its own view, so this request fills the row that already holds
            // that view.
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    // shows the search result survey once if the user has not answered it yet
    public Runnable exploreSearchResultSurvey = new Runnable() {
        // Checks for an existing survey row for this user in restaurant mode and shows the popup
        // only when the lookup fails with the not-found message.
        @Override
        public void run() {
            ParseQuery<ParseObject> exploreSearchResultSurveyQuery = ParseQuery.getQuery("ExploreSearchResultSurvey");
            exploreSearchResultSurveyQuery.whereEqualTo("user", ParseUser.getCurrentUser());
            exploreSearchResultSurveyQuery.whereEqualTo("mode", "restaurant");
            exploreSearchResultSurveyQuery.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {
                    // A found row leaves e null, so users who already answered never see the
                    // popup.
                    if (e != null){
                        // The error is matched by its message text against a string resource, so
                        // any other failure also shows nothing.
                        if (e.getMessage().equals(mContext.getString(R.string.error_parse_object_does_not_exist))){

                            // By the time the lookup returns, the fragment must still be resumed,
                            // a search must be active, the survey must not have been shown, and
                            // the activity's drawer index must be 1.
                            if (boolResume){
                                if (AppPreferencesHelper.getPrefBoolHasSearch() && !AppPreferencesHelper.getPrefBoolHasShowExploreSurvey()){
                                    if (((MainPageActivity)mContext).returnDrawerIndex() == 1){
                                        // The flag is stored before the dialog appears, so the
                                        // popup shows at most once even if it is closed without an
                                        // answer.
                                        AppPreferencesHelper.setPrefBoolHasShowExploreSurvey(true);
                                        PopUpExploreSearchResultDialogFragment dialog = PopUpExploreSearchResultDialogFragment.newInstance("restaurant");
                                        // The dialog cannot be dismissed for its first 2000 ms and
                                        // becomes cancelable after that.
                                        dialog.setCancelable(false);
                                        dialog.show(getFragmentManager(), "explore search result survey");

                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.setCancelable(true);
                                            }
                                        }, 2000);
                                    }
                                }

                            }


                        }
                    }
                }
            });
        }
    };
}
