package com.obnovo.menu.ui.navigationdrawer;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.explore.ExploreMapFragment;
import com.obnovo.menu.ui.explore.ExploreShopFragment;
import com.obnovo.menu.ui.explore.ExploreUserFragment;
import com.obnovo.menu.ui.follow.Follow;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.photoview.ThumbnailPhoto;
import com.obnovo.menu.ui.shopinfo.Shop;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Hosts the explore list, map and user children, runs shop searches through a Parse cloud
 * function, and mirrors their results in its own lists.
 */
public class DrawerExploreFragment extends Fragment {

    public ExploreMapFragment exploreMapFragment = new ExploreMapFragment();
    public ExploreShopFragment exploreShopFragment = new ExploreShopFragment();

    public ExploreUserFragment exploreUserFragment = new ExploreUserFragment();
    public ParseGeoPoint userGeoPoint;
    public Context mContext;

    public boolean boolTypeIsShop = false;
    public boolean boolShowMap = false;

    public int SEARCH_MODE_LIST = 1;
    public int SEARCH_MODE_MAP = 2;
    public int SEARCH_MODE_USER = 3;
    public int searchModeIndex = 0;

    public TextView tvSearchText;

    public ImageView ivSearchClose;

    public int listModeOrder = 0;

    public String strSearchHint = "";

    public int photoSkip = 0;
    public int photoSearchSkip = 0;

    public LinkedList<ThumbnailPhoto> thumbnailList = new LinkedList<>();
    public LinkedList<String> thumbnailIDList = new LinkedList<>();

    public LinkedList<Shop> shopList = new LinkedList<>();
    public LinkedList<ThumbnailPhoto> mapThumbnailList = new LinkedList<>();

    public LinkedList<String> shopIDList = new LinkedList<>();

    public int shopQuerySkip = 0;

    public LinkedList<Follow> userList = new LinkedList<>();
    public LinkedList<Follow> userTotalList = new LinkedList<>();

    public boolean boolQueryFirstShop = false;
    public boolean boolShopQueryOld = true;

    public View mProgressBarBackground;
    public ProgressBar mProgressbar;

    public List<String> arrayPriceSuggestion;

    public boolean boolShowProgressbar = true;

    /**
     * Clears all shop and map results and paging state before sending, so the old results are gone
     * even while the request is pending.
     */
    public final void queryDefaultShop(final String shopSearch) {
        exploreShopFragment.boolSearchNoResult = false;

        exploreShopFragment.shopList.clear();
        exploreShopFragment.maxScrollPosition = 0;
        exploreShopFragment.totalScrollPosition = 0;
        exploreMapFragment.thumbnailList.clear();
        shopIDList.clear();

        shopQuerySkip = 0;
        boolShopQueryOld = true;

        HashMap<String, Object> params = new HashMap<>();

        if (shopSearch.length() > 0) {
            params.put("searchString", shopSearch);
        }

        // A saved search position takes precedence over the device location. With neither, no
        // coordinates are sent.
        if (AppPreferencesHelper.getPrefBoolSearchPosition()) {
            params.put("latitude", AppPreferencesHelper.getPrefSearchPositionLat());
            params.put("longitude", AppPreferencesHelper.getPrefSearchPositionLng());
        } else {
            if (userGeoPoint != null) {
                params.put("latitude", userGeoPoint.getLatitude());
                params.put("longitude", userGeoPoint.getLongitude());
            }
        }

        if (AppPreferencesHelper.getPrefBoolSearchPrice()) {
            // The full range 0–2000 counts as no price filter, so lowerRange and upperRange are
            // left out.
            if (AppPreferencesHelper.getPrefSearchPriceLowerBound() == 0 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 2000) {

            } else {
                params.put("lowerRange", AppPreferencesHelper.getPrefSearchPriceLowerBound());
                params.put("upperRange", AppPreferencesHelper.getPrefSearchPriceUpperBound());
            }
        }

        params.put("needSelectKey", true);

        ParseCloud.callFunctionInBackground(mContext.getString(R.string.cloud_shop_query), params, new FunctionCallback<List<ParseObject>>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    // A successful first page moves the skip counter to 1.
                    shopQuerySkip = 1;

                    for (int i = 0; i < objects.size(); i++) {

                        if (objects.get(i).getClassName().equals("GoogleAdMobInList")) {
                            if (objects.get(i).containsKey("adUnitId")) {
                                shopList.add(getAdShopObject(objects.get(i).getString("adUnitId")));
                            }
                        } else {
                            // shopIDList is cleared before each query, so this drops duplicate
                            // shops within one response. Each kept shop adds one map thumbnail and
                            // one list entry, so both lists stay in the same order.
                            if (!shopIDList.contains(objects.get(i).getObjectId())) {
                                shopIDList.add(objects.get(i).getObjectId());

                                Shop shop = returnShopObject(objects.get(i));
                                ThumbnailPhoto thumbnailPhoto = returnThumbnailPhoto(objects.get(i));

                                exploreMapFragment.thumbnailList.add(thumbnailPhoto);

                                exploreShopFragment.shopList.add(shop);
                            }
                        }
                    }

                    if (exploreShopFragment != null) {
                        exploreShopFragment.boolLoadAd = false;
                    }

                    // An empty response marks "no result", but the ad and refresh steps below
                    // still run.
                    if (objects.size() == 0) {
                        exploreShopFragment.boolSearchNoResult = true;
                    }

                    //load list
                    if (searchModeIndex == SEARCH_MODE_LIST) {
                        //refresh the expolreList
                        exploreShopFragment.setView();
                        exploreShopFragment.queryDone();
                    } else if (searchModeIndex == SEARCH_MODE_MAP) {
                        exploreMapFragment.setView();
                    }

                    // This fragment keeps its own copies of the child lists, replaced on every
                    // successful query.
                    shopList.clear();
                    shopList.addAll(exploreShopFragment.shopList);

                    mapThumbnailList.clear();
                    mapThumbnailList.addAll(exploreMapFragment.thumbnailList);

                    // Only the default query sets this flag. queryCustomShop never does.
                    boolQueryFirstShop = true;

                    // shopQueryOld() is only called when the first page had between 1 and 49
                    // objects.
                    if (objects.size() > 0) {
                        if (objects.size() < 50) {
                            shopQueryOld();
                        }
                    }

                    new StringBuilder().append("shop default list size = ").append(shopList.size());

                } else {
                    new StringBuilder().append("query shop fail = ").append(e.getMessage());
                    exploreShopFragment.boolSearchNoResult = true;
                }
            }
        });
    }

    /**
     * Same request as queryDefaultShop, but also locks the search title and hides the progress bar
     * when the response arrives.
     */
    public final void queryCustomShop(final String shopSearch) {
        setSearchTitleClickable(false);

        exploreShopFragment.boolSearchNoResult = false;
        exploreShopFragment.shopList.clear();
        exploreShopFragment.maxScrollPosition = 0;
        exploreShopFragment.totalScrollPosition = 0;
        exploreMapFragment.thumbnailList.clear();
        shopIDList.clear();

        shopQuerySkip = 0;
        boolShopQueryOld = true;

        HashMap<String, Object> params = new HashMap<String, Object>();

        if (shopSearch.length() > 0) {
            params.put("searchString", shopSearch);
        }

        if (AppPreferencesHelper.getPrefBoolSearchPosition()) {
            new StringBuilder().append("search by position = ").append(AppPreferencesHelper.getPrefSearchPositionLat())
                    .append(", ").append(AppPreferencesHelper.getPrefSearchPositionLng());
            params.put("latitude", AppPreferencesHelper.getPrefSearchPositionLat());
            params.put("longitude", AppPreferencesHelper.getPrefSearchPositionLng());

        } else {
            if (userGeoPoint != null) {
                new StringBuilder().append("search by self position = ").append(userGeoPoint.getLatitude())
                        .append(", ").append(userGeoPoint.getLongitude());
                params.put("latitude", userGeoPoint.getLatitude());
                params.put("longitude", userGeoPoint.getLongitude());
            }
        }

        if (AppPreferencesHelper.getPrefBoolSearchPrice()) {
            if (AppPreferencesHelper.getPrefSearchPriceLowerBound() == 0 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 2000) {

            } else {
                params.put("lowerRange", AppPreferencesHelper.getPrefSearchPriceLowerBound());
                params.put("upperRange", AppPreferencesHelper.getPrefSearchPriceUpperBound());
            }
        }

        params.put("needSelectKey", true);

        // The title stays unclickable until this callback runs. Both branches re-enable it at the
        // end.
        ParseCloud.callFunctionInBackground(mContext.getString(R.string.cloud_shop_query), params, new FunctionCallback<List<ParseObject>>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    shopQuerySkip = 1;

                    for (int i = 0; i < objects.size(); i++) {

                        if (objects.get(i).getClassName().equals("GoogleAdMobInList")) {
                            if (objects.get(i).containsKey("adUnitId")) {
                                shopList.add(getAdShopObject(objects.get(i).getString("adUnitId")));
                            }
                        } else {
                            if (!shopIDList.contains(objects.get(i).getObjectId())) {
                                shopIDList.add(objects.get(i).getObjectId());

                                Shop shop = returnShopObject(objects.get(i));
                                ThumbnailPhoto thumbnailPhoto = returnThumbnailPhoto(objects.get(i));

                                exploreMapFragment.thumbnailList.add(thumbnailPhoto);

                                exploreShopFragment.shopList.add(shop);
                            }
                        }
                    }

                    mProgressBarBackground.setVisibility(View.GONE);
                    mProgressbar.setVisibility(View.GONE);

                    if (exploreShopFragment != null) {
                        exploreShopFragment.boolLoadAd = false;
                    }

                    if (objects.size() == 0) {
                        exploreShopFragment.boolSearchNoResult = true;
                    }

                    //load list
                    if (searchModeIndex == SEARCH_MODE_LIST) {
                        //refresh the expolreList
                        exploreShopFragment.setView();
                        exploreShopFragment.queryDone();
                    } else if (searchModeIndex == SEARCH_MODE_MAP) {
                        exploreMapFragment.setView();
                    }

                    //save copy in drawerexplorefragment list
                    shopList.clear();
                    shopList.addAll(exploreShopFragment.shopList);

                    mapThumbnailList.clear();
                    mapThumbnailList.addAll(exploreMapFragment.thumbnailList);

                    if (objects.size() > 0) {
                        if (objects.size() < 50) {
                            shopQueryOld();
                        }
                    }

                    new StringBuilder().append("shop custom list size = ").append(shopList.size());

                } else {
                    new StringBuilder().append("query shop fail = ").append(e.getMessage());
                    exploreShopFragment.boolSearchNoResult = true;

                    // In list mode the failure shows as the empty view. Other modes toast instead.
                    if (searchModeIndex == SEARCH_MODE_LIST) {
                        exploreShopFragment.setView();
                    } else {
                        // getString() needs the fragment to be attached, so the toast is skipped
                        // once it is detached.
                        if (getActivity() != null) {
                            MenuUtils.toast(mContext, getString(R.string.error_query_fail));
                        }
                    }

                    mProgressBarBackground.setVisibility(View.GONE);
                    mProgressbar.setVisibility(View.GONE);
                }

                setSearchTitleClickable(true);
            }
        });
    }

    /**
     * Rebuilds the search title from saved preferences, resets paging, then starts the shop, photo
     * and user queries. boolSetDefault gates the photo and user queries, and boolSendRecord gates
     * sending the search record.
     */
    public void queryNewSearch(boolean boolSendRecord, boolean boolSetDefault) {
        setSearchTitleClickable(false);

        // A false boolShowProgressbar suppresses the spinner for this one search only and is set
        // back to true.
        if (boolShowProgressbar) {
            mProgressBarBackground.setVisibility(View.GONE);
            mProgressbar.setVisibility(View.VISIBLE);
        } else {
            boolShowProgressbar = true;
        }

        String searchString = AppPreferencesHelper.getPrefSearchString();

        // Photo paging and the seen-photo IDs restart with every new search.
        photoSkip = 0;
        photoSearchSkip = 0;
        thumbnailIDList.clear();

        AppPreferencesHelper.setPrefBoolHasShowExploreSurvey(false);

        // Maps the five preset price ranges to indexes 1–5 of arrayPriceSuggestion. Any other
        // range, or no price filter, stays 0. arrayPriceSuggestion therefore needs at least six
        // entries.
        int priceIndex = 0;

        if (AppPreferencesHelper.getPrefBoolSearchPrice()) {
            if (AppPreferencesHelper.getPrefSearchPriceLowerBound() == 0 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 100) {
                priceIndex = 5;
            } else if (AppPreferencesHelper.getPrefSearchPriceLowerBound() == 101 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 300) {
                priceIndex = 4;
            } else if (AppPreferencesHelper.getPrefSearchPriceLowerBound() == 301 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 500) {
                priceIndex = 3;
            } else if (AppPreferencesHelper.getPrefSearchPriceLowerBound() == 501 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 1000) {
                priceIndex = 2;
            } else if (AppPreferencesHelper.getPrefSearchPriceLowerBound() == 1000 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 2000) {
                priceIndex = 1;
            }
        }

        if (AppPreferencesHelper.getPrefBoolHasSearch()) {
            ivSearchClose.setVisibility(View.VISIBLE);

            tvSearchText.setText("");
            tvSearchText.setTextColor(ContextCompat.getColor(mContext, R.color.colorSearchText));

            // The title joins the parts with ", ". For example, "ramen", a position label and the
            // range 101–300 give "ramen, <label>, <entry 4>". With a search string the price entry
            // is appended even when it is entry 0.
            if (searchString.length() > 0) {
                tvSearchText.append(searchString);

                if (AppPreferencesHelper.getPrefBoolSearchPosition()) {
                    if (AppPreferencesHelper.getPrefSearchPositionString().length() > 0) {
                        tvSearchText.append(", " + AppPreferencesHelper.getPrefSearchPositionString());
                        tvSearchText.append(", " + arrayPriceSuggestion.get(priceIndex));
                    } else {
                        tvSearchText.append(", " + arrayPriceSuggestion.get(priceIndex));
                    }
                } else {
                    tvSearchText.append(", " + arrayPriceSuggestion.get(priceIndex));
                }

            } else if (AppPreferencesHelper.getPrefBoolSearchPosition()) {
                if (AppPreferencesHelper.getPrefSearchPositionString().length() > 0) {
                    tvSearchText.append(AppPreferencesHelper.getPrefSearchPositionString());
                    tvSearchText.append(", " + arrayPriceSuggestion.get(priceIndex));
                } else {
                    tvSearchText.append(arrayPriceSuggestion.get(priceIndex));
                }

            } else {
                tvSearchText.append(arrayPriceSuggestion.get(priceIndex));
            }

            //判断tvsearchtext里的内容和默认命名相同, 如果相同就说明有search但搜索是null
            if (tvSearchText.getText().toString().equals(arrayPriceSuggestion.get(0))) {
                tvSearchText.setText(strSearchHint);
                tvSearchText.setTextColor(Color.parseColor("#66333333"));

                ivSearchClose.setVisibility(View.GONE);
            }

        } else {
            ivSearchClose.setVisibility(View.GONE);

            tvSearchText.setText(strSearchHint);
            tvSearchText.setTextColor(Color.parseColor("#66333333"));
        }

        if (boolSendRecord) {
            sendSearchRecord();
        }

        //reset list index
        listModeOrder = 0;
        exploreShopFragment.resetOrderIndex();
        setListOrderText();

        // With the map shown or the shop type selected, the custom shop query drives the progress
        // bar and title lock. Otherwise the photo search is the custom query and shops load
        // through queryDefaultShop.
        if (boolShowMap) {
            exploreShopFragment.setBoolScrollTop(true);
            queryCustomShop(searchString);

            if (boolSetDefault) {
                queryDefaultPhotoSearch(searchString);
            }

            if (searchModeIndex == SEARCH_MODE_LIST) {
                exploreShopFragment.setView();
            }

        } else if (boolTypeIsShop) {
            queryCustomShop(searchString);

            if (boolSetDefault) {
                queryDefaultPhotoSearch(searchString);
            }

            if (searchModeIndex == SEARCH_MODE_LIST) {
                exploreShopFragment.setView();
            }

        } else {
            exploreShopFragment.setBoolScrollTop(true);
            setPhotoSearchInfo();

            if (boolSetDefault) {
                queryCustomPhotoSearch(searchString);
            }

            queryDefaultShop(searchString);
        }

        if (boolSetDefault) {
            if (searchString.length() > 0) {
                exploreUserFragment.resetQueryStatus();
                queryDefaultUser(searchString);

            } else {
                // Users are queried only by search string, or with "" when there is no position
                // and no preset price. Otherwise the user lists are emptied rather than left
                // showing results that ignore those filters.
                if (!AppPreferencesHelper.getPrefBoolSearchPosition() && priceIndex == 0) {
                    exploreUserFragment.resetQueryStatus();
                    queryDefaultUser("");

                } else {
                    //reset user
                    userList.clear();
                    userTotalList.clear();
                    exploreUserFragment.userList.clear();
                    exploreUserFragment.usertotalList.clear();

                    // The progress bar is hidden here only when the user tab is the one showing.
                    if (searchModeIndex == SEARCH_MODE_USER) {
                        exploreUserFragment.setView();

                        mProgressbar.setVisibility(View.GONE);
                        mProgressBarBackground.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
