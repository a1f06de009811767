package com.obnovo.menu.ui.navigationdrawer;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.explore.ExploreMapFragment;
import com.obnovo.menu.ui.explore.ExplorePhotoFragment;
import com.obnovo.menu.ui.explore.ExploreShopFragment;
import com.obnovo.menu.ui.explore.ExploreUserFragment;
import com.obnovo.menu.ui.photoview.ThumbnailPhoto;
import com.obnovo.menu.ui.shopinfo.Shop;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Query and search routines that load shops and photos for the explore drawer.
 */
public class DrawerExploreFragment extends Fragment {

    /**
     * Cloud function names are read through this context, so it must be set before any query runs.
     */
    public Context mContext;
    public View mProgressBarBackground;
    public ProgressBar mProgressbar;
    public TextView tvSearchText;

    public ExplorePhotoFragment explorePhotoFragment = new ExplorePhotoFragment();
    public ExploreMapFragment exploreMapFragment = new ExploreMapFragment();
    public ExploreShopFragment exploreShopFragment = new ExploreShopFragment();
    public ExploreUserFragment exploreUserFragment = new ExploreUserFragment();

    public boolean boolTypeIsShop = false;
    public boolean boolShowMap = false;

    //current search photo fragment tab index
    public int SEARCH_MODE_PHOTO = 0;
    //current search shop fragment tab index
    public int SEARCH_MODE_LIST = 1;
    //0 = search photo; 1 = search shop
    public int searchModeIndex = 0;
    //search hint
    public String strSearchHint = "";

    //time of the first successful query
    public Date firstQueryShopDate, firstQueryPhotoDate;

    /**
     * photoSkip is the number of latest photos loaded so far. photoSearchSkip is the number of
     * successful search calls.
     */
    public int photoSkip = 0, photoSearchSkip = 0;
    //latest photos of the default (unfiltered) query
    public LinkedList<ThumbnailPhoto> thumbnailList = new LinkedList<>();

    //shop list
    public LinkedList<Shop> shopList = new LinkedList<>();
    //shop location list for google map
    public LinkedList<ThumbnailPhoto> mapThumbnailList = new LinkedList<>();

    //shop id list, avoid duplicate shops
    public LinkedList<String> shopIDList = new LinkedList<>();

    //current shop query skip index
    public int shopQuerySkip = 0;

    //thumbnail cache of the last photo search
    public LinkedList<ThumbnailPhoto> thumbnailSearchList = new LinkedList<>();

    //flags indicating that the default query has been done
    public boolean boolQueryFirstPhoto = false;
    public boolean boolQueryFirstShop = false;

    /**
     * These are set to true whenever a shop or photo query starts in this class.
     */
    public boolean boolShopQueryOld = true;
    public boolean boolPhotoQueryOld = true;
    /**
     * This gates the shop tab redraw and the progress bar hiding in queryDefaultShopFirst.
     */
    public boolean boolResume = false;

    /**
     * Loads the first page of shops around the given point into shopList and mapThumbnailList,
     * then copies them into the shop and map tabs. It runs once until it fails.
     */
    public void queryDefaultShopFirst(double queryLat, double queryLng){
        if (boolQueryFirstShop) {
            return;
        }
        // The flag is set before the call goes out so a repeat call during the request returns
        // early. Only the failure branch clears it, which lets a later call retry.
        boolQueryFirstShop = true;
        boolShopQueryOld = true;

        shopList.clear();
        mapThumbnailList.clear();
        shopIDList.clear();
        shopQuerySkip = 0;

        Map<String, Object> params = new HashMap<>();

        // Coordinates are sent only when both are nonzero. A zero in either one drops both, and
        // the query runs without a location.
        if (queryLat != 0 && queryLng != 0) {
            params.put("latitude", queryLat);
            params.put("longitude", queryLng);
        }

        params.put("needSelectKey", true);

        ParseCloud.callFunctionInBackground(mContext.getString(2131951850), params, new FunctionCallback<List<ParseObject>>() {
            public void done(List<ParseObject> shopObjects, ParseException e) {
                if (e == null) {
                    // shopQuerySkip counts successful pages, not shops. photoSkip, by contrast,
                    // advances by the number of photos returned.
                    shopQuerySkip += 1;
                    for (int i = 0; i < shopObjects.size(); i++){
                        // Ad rows skip the shopIDList check and get no map entry. An ad row
                        // without adUnitId is dropped.
                        if (shopObjects.get(i).getClassName().equals("GoogleAdMobInList")) {
                            if (shopObjects.get(i).containsKey("adUnitId")) {
                                shopList.add(getAdShopObject(shopObjects.get(i).getString("adUnitId")));
                            }
                        } else {
                            // Shops are deduplicated by objectId. A shop that passes adds one
                            // entry to both mapThumbnailList and shopList, so for shops the two
                            // lists stay in step.
                            if (!shopIDList.contains(shopObjects.get(i).getObjectId())) {
                                shopIDList.add(shopObjects.get(i).getObjectId());

                                Shop tempLocShop = returnShopObject(shopObjects.get(i));
                                ThumbnailPhoto shopThumbnailPhoto = returnThumbnailPhoto(shopObjects.get(i));
                                mapThumbnailList.add(shopThumbnailPhoto);
                                shopList.add(tempLocShop);
                            }
                        }
                    }
                    // The tabs get a full copy of the current lists, replacing what they held.
                    if (exploreMapFragment != null) {
                        exploreMapFragment.thumbnailList.clear();
                        exploreMapFragment.thumbnailList.addAll(mapThumbnailList);
                    }

                    if (exploreShopFragment != null) {
                        exploreShopFragment.shopList.clear();
                        exploreShopFragment.shopList.addAll(shopList);
                    }
                    firstQueryShopDate = new Date();
                    if (exploreShopFragment != null) {
                        exploreShopFragment.boolLoadAd = false;
                    }
                    // The shop tab is redrawn only when resumed and in list mode. Otherwise the
                    // data waits in the tab until it is next shown.
                    if (boolResume && searchModeIndex == SEARCH_MODE_LIST) {
                        if (exploreShopFragment != null) {
                            exploreShopFragment.setView();
                        }
                    }
                    new StringBuilder().append("shop default first list size = ").append(shopList.size());
                } else {
                    new StringBuilder().append("query shop fail = ").append(e.getMessage());
                    boolQueryFirstShop = false;
                }
                // This runs on success and failure, but only when resumed and in list mode. In any
                // other case the progress bar and title lock are left as they are.
                if (boolResume && searchModeIndex == SEARCH_MODE_LIST) {
                    mProgressBarBackground.setVisibility(View.GONE);
                    mProgressbar.setVisibility(View.GONE);
                    setSearchTitleClickable(true);
                }
            }
        });
    }

    /**
     * Loads the next page of latest photos, using photoSkip as the offset. A photoSkip of 0 means
     * the first page.
     */
    public final void queryCustomPhoto(final String keyword){
        setSearchTitleClickable(false);
        explorePhotoFragment.boolSearchNoResult = false;
        // On the first page the list and scroll positions start fresh. On later pages results are
        // appended.
        if (photoSkip == 0) {
            explorePhotoFragment.thumbnailList.clear();
            explorePhotoFragment.maxScrollPosition = 0;
            explorePhotoFragment.totalScrollPosition = 0;
        }
        explorePhotoFragment.boolLoading = true;

        Map<String, Object> params = new HashMap<>();
        params.put("skip", photoSkip);

        // This is the same cloud function queryDefaultPhoto calls, with skip as the only
        // parameter.
        ParseCloud.callFunctionInBackground(mContext.getString(2131951848), params, new FunctionCallback<List<ParseObject>>() {
            public void done(List<ParseObject> photoList, ParseException e) {
                if (e == null) {
                    handlePhotoObjects(photoList);
                    explorePhotoFragment.refreshDone();

                    //show FAB on the first page when there is no keyword
                    if (keyword.length() == 0 && photoSkip == 0) {
                        showExploreFAB();
                    }

                    //first page of latest photos, assign to thumbnailList
                    if (photoSkip == 0) {
                        thumbnailList.clear();
                        thumbnailList.addAll(explorePhotoFragment.thumbnailList);
                    }

                    // The offset grows by the number of photos received. For example, pages of 100
                    // then 40 give skips of 0, 100 and 140. An empty page leaves it unchanged.
                    photoSkip += photoList.size();
                    boolQueryFirstPhoto = true;
                    firstQueryPhotoDate = new Date();
                    explorePhotoFragment.boolLoading = false;
                    mProgressBarBackground.setVisibility(View.GONE);
                    mProgressbar.setVisibility(View.GONE);
                } else {
                    new StringBuilder().append("").append(e.getMessage());
                    explorePhotoFragment.boolSearchNoResult = true;
                    if (searchModeIndex == SEARCH_MODE_PHOTO) {
                        explorePhotoFragment.setView();
                    }
                    mProgressBarBackground.setVisibility(View.GONE);
                    mProgressbar.setVisibility(View.GONE);
                    explorePhotoFragment.refreshDone();
                    //show FAB when there is no keyword
                    if (keyword.length() == 0) {
                        showExploreFAB();
                    }
                    explorePhotoFragment.boolLoading = false;
                }
                setSearchTitleClickable(true);

            }
        });
    }


    //query photos matching the keyword and the position/price filters and refresh the photo list
    public final void queryCustomPhotoSearch(final String keyword){
        explorePhotoFragment.thumbnailList.clear();
        explorePhotoFragment.maxScrollPosition = 0;
        explorePhotoFragment.totalScrollPosition = 0;
        explorePhotoFragment.boolSearchNoResult = false;
        setSearchTitleClickable(false);
        if (!boolShowMap && explorePhotoFragment != null && searchModeIndex == SEARCH_MODE_PHOTO) {
            explorePhotoFragment.setView();
        }

        // The search function is used only when there is a keyword or an enabled filter. Otherwise
        // this falls back to the latest-photo list at the current photoSkip.
        if (keyword.length() > 0 || AppPreferencesHelper.getPrefBoolSearchPosition() || AppPreferencesHelper.getPrefBoolSearchPrice()) {
            if (explorePhotoFragment != null) {
                explorePhotoFragment.isBoolSearch = true;
            }
            Map<String, Object> params = new HashMap<>();
            if (keyword.length() > 0) {
                params.put("keywordString", keyword);
            } else {
                // keywordString is always sent, as an empty string when only filters apply.
                params.put("keywordString", "");
            }


            if (AppPreferencesHelper.getPrefBoolSearchPosition()) {
                params.put("latitude", AppPreferencesHelper.getPrefSearchPositionLat());
                params.put("longitude", AppPreferencesHelper.getPrefSearchPositionLng());
            }

            if (AppPreferencesHelper.getPrefBoolSearchPrice()) {
                // The price range is sent only when it differs from 0 to 2000. For example, 0 to
                // 2000 sends nothing, while 100 to 2000 sends both bounds.
                if (AppPreferencesHelper.getPrefSearchPriceLowerBound() != 0 || AppPreferencesHelper.getPrefSearchPriceUpperBound() != 2000) {
                    params.put("lowerRange", AppPreferencesHelper.getPrefSearchPriceLowerBound());
                    params.put("upperRange", AppPreferencesHelper.getPrefSearchPriceUpperBound());
                }
            }
            boolPhotoQueryOld = true;
            params.put("needSelectKey", true);

            ParseCloud.callFunctionInBackground(mContext.getString(2131951849), params, new FunctionCallback<List<ParseObject>>() {
                public void done(List<ParseObject> objects, ParseException e) {
                    // refreshDone runs before the outcome is checked, so it is called on success
                    // and failure alike.
                    explorePhotoFragment.refreshDone();
                    if (e == null) {
                        handlePhotoObjects(objects);

                        // photoSearchSkip counts successful search calls, not photos.
                        photoSearchSkip += 1;
                        // This keeps a copy of the tab's list after the results are added, so the
                        // last search can be shown again.
                        thumbnailSearchList.clear();
                        thumbnailSearchList.addAll(explorePhotoFragment.thumbnailList);
                        new StringBuilder().append("search photo size = ").append(objects.size());
                    } else {
                        new StringBuilder().append("").append(e.getMessage());
                        explorePhotoFragment.boolSearchNoResult = true;
                        if (searchModeIndex == SEARCH_MODE_PHOTO) {
                            explorePhotoFragment.setView();
                        }
                        // In this method only the failure branch hides the progress bar.
                        mProgressBarBackground.setVisibility(View.GONE);
                        mProgressbar.setVisibility(View.GONE);
                    }
                    setSearchTitleClickable(true);
                }
            });
        } else {
            if (explorePhotoFragment != null) {
                explorePhotoFragment.isBoolSearch = false;
            }
            queryCustomPhoto("");
        }
    }

    //reset search default query
    public final void queryResetSearch(){
        // Both offsets go back to 0 so the queries below start from the first page.
        photoSkip = 0;
        photoSearchSkip = 0;
        setSearchTitleClickable(false);
        tvSearchText.setText(strSearchHint);
        // This is the hint colour: #333333 at alpha 0x66, about 40% opacity (102/255).
        tvSearchText.setTextColor(Color.parseColor("#66333333"));
        // Map mode and shop type both reload shops first, then the latest photos. Only the map and
        // photo branches ask the shop tab to scroll to the top.
        if (boolShowMap) {
            exploreShopFragment.setBoolScrollTop(true);
            queryCustomShop("");
            queryDefaultPhoto();
            if (searchModeIndex == SEARCH_MODE_LIST) {
                exploreShopFragment.setView();
            }
        } else if (boolTypeIsShop) {
            queryCustomShop("");
            queryDefaultPhoto();
            if (searchModeIndex == SEARCH_MODE_LIST) {
                exploreShopFragment.setView();
            }
        } else {
            exploreShopFragment.setBoolScrollTop(true);
            setPhotoSearchInfo();

            queryCustomPhoto("");
            queryDefaultShop("");
            if (searchModeIndex == SEARCH_MODE_PHOTO) {
                explorePhotoFragment.setView();
            }
        }

        // The user tab is reset and requeried whatever the current mode.
        exploreUserFragment.resetQueryStatus();
        queryDefaultUser("");

    }


    /**
     * Always reloads the first page of latest photos. It does not touch the progress bar or the
     * title lock.
     */
    public final void queryDefaultPhoto(){
        explorePhotoFragment.boolSearchNoResult = false;
        explorePhotoFragment.thumbnailList.clear();
        explorePhotoFragment.maxScrollPosition = 0;
        explorePhotoFragment.totalScrollPosition = 0;
        explorePhotoFragment.boolLoading = true;
        photoSkip = 0;

        Map<String, Object> params = new HashMap<>();
        params.put("skip", photoSkip);

        ParseCloud.callFunctionInBackground(mContext.getString(2131951848), params, new FunctionCallback<List<ParseObject>>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    // photoSkip was reset to 0 before the call and grows before the check below.
                    // So the check holds only when the first page returned exactly 100 photos, and
                    // any other count leaves thumbnailList unchanged.
                    photoSkip += objects.size();
                    handlePhotoObjects(objects);
                    explorePhotoFragment.refreshDone();

                    explorePhotoFragment.boolLoading = false;

                    //first page of latest photos, assign to thumbnailList
                    if (photoSkip == 100) {
                        thumbnailList.clear();
                        thumbnailList.addAll(explorePhotoFragment.thumbnailList);
                    }
                } else {
                    new StringBuilder().append("").append(e.getMessage());
                    explorePhotoFragment.boolSearchNoResult = true;
                    explorePhotoFragment.refreshDone();
                    explorePhotoFragment.boolLoading = false;
                }
            }
        });
    }

    /**
     * Works like queryCustomPhotoSearch, but does not lock the search title, call refreshDone or
     * hide the progress bar. It also marks the shop query as old.
     */
    public final void queryDefaultPhotoSearch(final String keyword){
        explorePhotoFragment.thumbnailList.clear();
        explorePhotoFragment.maxScrollPosition = 0;
        explorePhotoFragment.totalScrollPosition = 0;
        explorePhotoFragment.boolSearchNoResult = false;
        boolShopQueryOld = true;

        if (!boolShowMap && explorePhotoFragment != null && searchModeIndex == SEARCH_MODE_PHOTO) {
            explorePhotoFragment.setView();
        }

        if (keyword.length() > 0 || AppPreferencesHelper.getPrefBoolSearchPosition() || AppPreferencesHelper.getPrefBoolSearchPrice()) {
            if (explorePhotoFragment != null) {
                explorePhotoFragment.isBoolSearch = true;
            }
            Map<String, Object> params = new HashMap<>();
            if (keyword.length() > 0) {
                params.put("keywordString", keyword);
            } else {
                params.put("keywordString", "");
            }


            if (AppPreferencesHelper.getPrefBoolSearchPosition()) {
                params.put("latitude", AppPreferencesHelper.getPrefSearchPositionLat());
                params.put("longitude", AppPreferencesHelper.getPrefSearchPositionLng());
            }

            if (AppPreferencesHelper.getPrefBoolSearchPrice()) {
                if (AppPreferencesHelper.getPrefSearchPriceLowerBound() != 0 || AppPreferencesHelper.getPrefSearchPriceUpperBound() != 2000) {
                    params.put("lowerRange", AppPreferencesHelper.getPrefSearchPriceLowerBound());
                    params.put("upperRange", AppPreferencesHelper.getPrefSearchPriceUpperBound());
                }
            }
            boolPhotoQueryOld = true;
            params.put("needSelectKey", true);

            ParseCloud.callFunctionInBackground(mContext.getString(2131951849), params, new FunctionCallback<List<ParseObject>>() {
                public void done(List<ParseObject> objects, ParseException e) {
                    if (e == null) {
                        handlePhotoObjects(objects);

                        photoSearchSkip += 1;
                        thumbnailSearchList.clear();
                        thumbnailSearchList.addAll(explorePhotoFragment.thumbnailList);
                    } else {
                        new StringBuilder().append("").append(e.getMessage());
                        explorePhotoFragment.boolSearchNoResult = true;
                        if (searchModeIndex == SEARCH_MODE_PHOTO) {
                            explorePhotoFragment.setView();
                        }
                    }
                }
            });
        } else {
            if (explorePhotoFragment != null) {
                explorePhotoFragment.isBoolSearch = false;
            }
            // This fallback goes through queryCustomPhoto, which does lock and unlock the search
            // title.
            queryCustomPhoto("");
        }

    }


}
