package com.obnovo.menu.ui.navigationdrawer;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.explore.ExploreMapFragment;
import com.obnovo.menu.ui.explore.ExplorePhotoFragment;
import com.obnovo.menu.ui.explore.ExploreShopFragment;
import com.obnovo.menu.ui.explore.ExploreShopPromoteSearchRecyclerAdapter;
import com.obnovo.menu.ui.explore.ExploreUserFragment;
import com.obnovo.menu.ui.explore.PromoteSearch;
import com.obnovo.menu.ui.explore.SearchItem;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.photoview.ThumbnailPhoto;
import com.obnovo.menu.ui.shopinfo.Shop;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Hosts the drawer's explore screen. It switches between photo, list, map and user modes. All four
 * child fragments are created once and reused, so each keeps its own state across mode switches.
 */
public class DrawerExploreFragment extends Fragment {

    public ExploreShopPromoteSearchRecyclerAdapter exploreShopPromoteSearchRecyclerAdapter;

    public View headEmptyView;

    public ImageView ivPhotoIcon;
    public ImageView ivListIcon;
    public ImageView ivMapIcon;
    public ImageView ivUserIcon;

    public RecyclerViewPager mViewPager;
    public RelativeLayout orderLayout;
    public RelativeLayout promoteSearchLayout;
    public RelativeLayout keywordSearchLayout;
    public RelativeLayout broadcastLayout;

    /*Fragment mode settings*/
    public ExplorePhotoFragment explorePhotoFragment = new ExplorePhotoFragment();
    public ExploreMapFragment exploreMapFragment = new ExploreMapFragment();
    public ExploreShopFragment exploreShopFragment = new ExploreShopFragment();

    public ExploreUserFragment exploreUserFragment = new ExploreUserFragment();

    public FragmentManager fragmentManager;

    public boolean boolTypeIsShop = false;
    public boolean boolShowMap = false;

    /**
     * The mode ids are compared with == against searchModeIndex. Every id must stay distinct and
     * must match a branch in setModeView, or that mode shows nothing.
     */
    public int SEARCH_MODE_PHOTO = 0;
    public int SEARCH_MODE_LIST = 1;
    public int SEARCH_MODE_MAP = 2;
    public int SEARCH_MODE_USER = 3;
    public int searchModeIndex = SEARCH_MODE_PHOTO;

    /**
     * This is in pixels, converted from headHeight in dp. For example, 107 dp at density 2.0 gives
     * 214 px.
     */
    public int exploreHeadHeight = 0;

    public String strSearchHint = "";

    /**
     * Both start at 107 dp. setModeView resets headHeight from headHeightOriginal and adds
     * per-mode extras, so the start value here is always overwritten before use.
     */
    public int headHeight = 140-33;
    public int headHeightOriginal = 80+27;

    public boolean boolBroadCast = false;

    public boolean hasReceivedSearchContent = false;
    public String strNotificationSearchContent = "";
    public String strNotificationSearchLocation = "";
    public float notificationSearchLat = 0;
    public float notificationSearchLng = 0;
    public int notificationSearchLowerRange = 0;
    public int notificationSearchUpperRange = 0;

    public Context mContext;

    /**
     * Only stores the search values and raises hasReceivedSearchContent. Nothing here runs the
     * search, so the caller must act on the flag later.
     */
    public void setKeywordContent(String strContent, String strLoction, float lat, float lng, int lowerRange, int upperRange) {
        hasReceivedSearchContent = true;
        strNotificationSearchContent = strContent;
        strNotificationSearchLocation = strLoction;
        notificationSearchLat = lat;
        notificationSearchLng = lng;
        notificationSearchLowerRange = lowerRange;
        notificationSearchUpperRange = upperRange;
    }
    public LinkedList<PromoteSearch> promoteSearchItemList = new LinkedList<>();


    public LinkedList<SearchItem> keywordItemList = new LinkedList<>();
    public boolean boolShowKeywordSearch = false;

    /**
     * Builds a ThumbnailPhoto from a shop ParseObject. Fields are copied only when present, and
     * absent ones keep the ThumbnailPhoto defaults.
     */
    public final ThumbnailPhoto returnThumbnailPhoto(ParseObject item) {
        ThumbnailPhoto photo = new ThumbnailPhoto();
        photo.setBranchName(item.getString("branch"));

        // The area levels are read only when formattedAddress exists. areaLevelTwo stands in for
        // areaLevelOne when level one is missing, and areaLevelThree always goes into the second
        // area slot.
        if (item.getString("formattedAddress") != null) {
            if (item.getString("areaLevelOne") != null) {
                photo.setAreaLevelOne(item.getString("areaLevelOne"));
            } else if (item.getString("areaLevelTwo") != null) {
                photo.setAreaLevelOne(item.getString("areaLevelTwo"));
            }
            if (item.getString("areaLevelThree") != null) {
                photo.setAreaLevelTwo(item.getString("areaLevelThree"));
            }
        }
        if (item.containsKey("averageRating")) {
            photo.setAverageRating((float)item.getDouble("averageRating"));
        }
        if (item.containsKey("ratingUserCount")) {
            photo.setRatingUserCount(item.getInt("ratingUserCount"));
        }
        photo.set_shop_address(item.getString("address"));
        photo.set_shop_name(item.getString("name"));
        // Parse getInt and getBoolean return 0 and false for a missing key. Shops without these
        // fields therefore get a count of 0 and no service fee.
        photo.setPhotoCount(item.getInt("photoCount"));
        photo.setPhotoShopID(item.getObjectId());
        photo.setBoolServiceFee(item.getBoolean("hasServiceFee"));
        photo.setLowerRange(item.getInt("lowerRange"));
        photo.setUpperRange(item.getInt("upperRange"));

        String tagEN = item.getString("wereHereString_en");
        String tagZH = item.getString("wereHereString_zh");
        if (tagEN != null) {
            photo.setWereHereEN(tagEN);
        }
        if (tagZH != null) {
            photo.setWereHereZH(tagZH);
        }

        photo.setPeopleCount(item.getInt("wereHereCount"));

        // The image URLs are set only if the linked photo object carries the file. A photo with no
        // thumbnail leaves the thumbnail URL unset.
        if (item.containsKey("shopPhoto")) {
            ParseObject photoObject = item.getParseObject("shopPhoto");
            photo.set_photo_id(photoObject.getObjectId());
            if (photoObject.containsKey("thumbnail")) {
                photo.set_thumbnail_photo_url(((ParseFile)photoObject.get("thumbnail")).getUrl());
            }

            if (photoObject.containsKey("image")) {
                photo.set_photo_url(((ParseFile)photoObject.get("image")).getUrl());
            }
        }

        if (item.containsKey("location")) {
            ParseGeoPoint parseGeoPoint = item.getParseGeoPoint("location");
            if (parseGeoPoint != null) {
                photo.set_photo_lat(parseGeoPoint.getLatitude());
                photo.set_photo_lng(parseGeoPoint.getLongitude());
            }
        }

        return photo;

    }

    /**
     * Fills promoteSearchItemList from the cached MenuUtils objects when any exist. Otherwise it
     * queries the server, ordered by "order", and refills the cache in that same order.
     */
    public final void queryPromoteSearchKeyword() {
        if (MenuUtils.getPromoteSearchObject().size() > 0) {
            ArrayList<ParseObject> searchObject = MenuUtils.getPromoteSearchObject();
            // Items are appended to promoteSearchItemList without clearing it first.
            for (int i = 0; i < searchObject.size(); i++) {
                PromoteSearch promoteSearch = new PromoteSearch();
                if (searchObject.get(i).containsKey("name")) {
                    promoteSearch.setStrName(searchObject.get(i).getString("name"));
                }
                if (searchObject.get(i).containsKey("nameEn")) {
                    promoteSearch.setStrNameEn(searchObject.get(i).getString("nameEn"));
                }
                if (searchObject.get(i).containsKey("searchKeyword")) {
                    promoteSearch.setStrSearchKeyword(searchObject.get(i).getString("searchKeyword"));
                }
                if (searchObject.get(i).containsKey("searchKeywordEn")) {
                    promoteSearch.setStrSearchKeywordEn(searchObject.get(i).getString("searchKeywordEn"));
                }

                if (searchObject.get(i).containsKey("backgroundImage")) {
                    ParseFile parseFile = searchObject.get(i).getParseFile("backgroundImage");
                    promoteSearch.setStrIconUrl(parseFile.getUrl());
                }

                promoteSearchItemList.add(promoteSearch);
            }
            // setModeView(false) only recomputes the header height for the new item count. It does
            // not swap the content fragment. The refresh runs only in list mode, because only list
            // mode shows the promote row.
            if (promoteSearchItemList.size() > 0) {
                if (searchModeIndex == SEARCH_MODE_LIST) {
                    exploreShopPromoteSearchRecyclerAdapter.notifyDataSetChanged();
                    setModeView(false);
                }
            } else {
                promoteSearchLayout.setVisibility(View.GONE);

            }

        } else {
            ParseQuery<ParseObject> promoteSearch = ParseQuery.getQuery("ExplorePromoteSearchKeyword");
            promoteSearch.orderByAscending("order");
            promoteSearch.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> list, ParseException e) {
                    // On a query error neither the list nor the cache is cleared. The check below
                    // then works on whatever items were already loaded.
                    if (e == null) {
                        // The list and cache are cleared only on success. A failed query never
                        // wipes items that loaded earlier.
                        promoteSearchItemList.clear();
                        MenuUtils.clearPromoteSearchObject();
                        for (int i = 0; i < list.size(); i++) {
                            PromoteSearch promoteSearch = new PromoteSearch();
                            if (list.get(i).containsKey("name")) {
                                promoteSearch.setStrName(list.get(i).getString("name"));
                            }
                            if (list.get(i).containsKey("nameEn")) {
                                promoteSearch.setStrNameEn(list.get(i).getString("nameEn"));
                            }
                            if (list.get(i).containsKey("searchKeyword")) {
                                promoteSearch.setStrSearchKeyword(list.get(i).getString("searchKeyword"));
                            }
                            if (list.get(i).containsKey("searchKeywordEn")) {
                                promoteSearch.setStrSearchKeywordEn(list.get(i).getString("searchKeywordEn"));
                            }

                            if (list.get(i).containsKey("backgroundImage")) {
                                ParseFile parseFile = list.get(i).getParseFile("backgroundImage");
                                promoteSearch.setStrIconUrl(parseFile.getUrl());
                            }

                            promoteSearchItemList.add(promoteSearch);
                            MenuUtils.addPromoteSearchObject(list.get(i));

                        }
                    }
                    if (promoteSearchItemList.size() > 0) {
                        if (searchModeIndex == SEARCH_MODE_LIST) {
                            exploreShopPromoteSearchRecyclerAdapter.notifyDataSetChanged();
                            setModeView(false);
                        }
                    } else {
                        promoteSearchLayout.setVisibility(View.GONE);

                    }
                }
            });
        }


    }

    /**
     * Only stores the index. The caller must call setModeView afterwards for the views and
     * fragment to follow.
     */
    public void setSearchModeIndex(int type) {
        searchModeIndex = type;

    }

    /**
     * Returns a Shop that acts as an ad slot. mContext must be set first. The banner is a fixed
     * 310 x 50 dp.
     */
    public final Shop getAdShopObject(String strId) {
        Shop shopObject = new Shop();
        shopObject.setBoolAd(true);
        shopObject.setStrAdUnitId(strId);
        AdView adView = new AdView(mContext);
        adView.setAdSize(new AdSize(310, 50));
        adView.setAdUnitId(strId);
        shopObject.setAdView(adView);
        return shopObject;
    }

    /**
     * Applies searchModeIndex to the header views, the icons and the header height. When
     * boolChange is false, the current content fragment stays in place; only the header is
     * refreshed.
     */
    private void setModeView(boolean boolChange) {
        if (searchModeIndex == SEARCH_MODE_LIST) {
            keywordSearchLayout.setVisibility(View.GONE);
            if (promoteSearchItemList.size() > 0) {
                promoteSearchLayout.setVisibility(View.VISIBLE);
            } else {
                promoteSearchLayout.setVisibility(View.GONE);
            }

            orderLayout.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            if (boolBroadCast) {
                broadcastLayout.setVisibility(View.GONE);
            }

            strSearchHint = mContext.getString(R.string.explore_map_tab_explore_search_title);
            // List mode height is 107 dp base, plus 71 dp when promote items exist, plus 41 dp.
            // That gives 219 dp with items and 148 dp without.
            headHeight = headHeightOriginal;

            if (promoteSearchItemList.size() > 0) {
                headHeight = headHeight + 71;

            }
            headHeight = headHeight + 41;
            // The dp value is converted with the current display density, and the float result is
            // truncated by the int cast.
            exploreHeadHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, headHeight, mContext.getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams paramsHead = (RelativeLayout.LayoutParams) headEmptyView.getLayoutParams();
            paramsHead.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, headHeight, mContext.getResources().getDisplayMetrics());
            headEmptyView.setLayoutParams(paramsHead);
            headEmptyView.setVisibility(View.VISIBLE);
            // Called after the new height is applied, so it sees the updated header.
            resetHeadLayoutMargin();

            boolShowMap = false;
            boolTypeIsShop = true;
            ivPhotoIcon.setImageResource(R.drawable.explore_icon_photo_not_selected);
            ivListIcon.setImageResource(R.drawable.explore_icon_list_selected);
            ivMapIcon.setImageResource(R.drawable.explore_icon_map_not_selected);
            ivUserIcon.setImageResource(R.drawable.explore_user_no_select);

            // commitAllowingStateLoss lets the swap run even after the state has been saved. The
            // transaction may then be lost if the activity is restored.
            if (boolChange) {
                fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.explore_content_fragment, exploreShopFragment)
                        .commitAllowingStateLoss();
            }

        } else if (searchModeIndex == SEARCH_MODE_PHOTO) {
            // The keyword row is only ever shown here. It is never hidden in this branch, so a row
            // shown earlier stays visible.
            if (boolShowKeywordSearch) {
                keywordSearchLayout.setVisibility(View.VISIBLE);
            }
            promoteSearchLayout.setVisibility(View.GONE);
            orderLayout.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
            strSearchHint = mContext.getString(R.string.explore_map_tab_explore_photo_title);

            // Photo mode height is 107 dp, plus 50 dp when keywords exist, plus 41 dp when a
            // broadcast is active. The maximum is 198 dp.
            headHeight = headHeightOriginal;
            if (keywordItemList.size() > 0) {
                headHeight = headHeight + 50;
            }
            if (boolBroadCast) {
                headHeight = headHeight + 41;
                exploreHeadHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, headHeight, mContext.getResources().getDisplayMetrics());
                RelativeLayout.LayoutParams paramsHead = (RelativeLayout.LayoutParams) headEmptyView.getLayoutParams();
                paramsHead.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, headHeight, mContext.getResources().getDisplayMetrics());
                headEmptyView.setLayoutParams(paramsHead);
            } else {
                exploreHeadHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, headHeight, mContext.getResources().getDisplayMetrics());
                RelativeLayout.LayoutParams paramsHead = (RelativeLayout.LayoutParams) headEmptyView.getLayoutParams();
                paramsHead.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, headHeight, mContext.getResources().getDisplayMetrics());
                headEmptyView.setLayoutParams(paramsHead);
            }
            headEmptyView.setVisibility(View.VISIBLE);
            resetHeadLayoutMargin();
            boolShowMap = false;
            boolTypeIsShop = false;
            ivPhotoIcon.setImageResource(R.drawable.explore_icon_photo_selected);
            ivListIcon.setImageResource(R.drawable.explore_icon_list_not_selected);
            ivMapIcon.setImageResource(R.drawable.explore_icon_map_not_selected);
            ivUserIcon.setImageResource(R.drawable.explore_user_no_select);
            if (boolChange) {
                fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.explore_content_fragment, explorePhotoFragment)
                        .commitAllowingStateLoss();
            }
        } else if (searchModeIndex == SEARCH_MODE_MAP) {
            promoteSearchLayout.setVisibility(View.GONE);
            keywordSearchLayout.setVisibility(View.GONE);
            orderLayout.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
            if (boolBroadCast) {
                broadcastLayout.setVisibility(View.GONE);
            }
            strSearchHint = mContext.getString(R.string.explore_map_tab_explore_search_title);
            headHeight = headHeightOriginal;
            // The spacer height is still set here even though the spacer is hidden below. That
            // keeps exploreHeadHeight at the base 107 dp for map mode.
            exploreHeadHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, headHeight, mContext.getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams paramsHead = (RelativeLayout.LayoutParams) headEmptyView.getLayoutParams();
            paramsHead.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, headHeight, mContext.getResources().getDisplayMetrics());
            headEmptyView.setLayoutParams(paramsHead);
            headEmptyView.setVisibility(View.GONE);
            resetHeadLayoutMargin();

            ivPhotoIcon.setImageResource(R.drawable.explore_icon_photo_not_selected);
            ivListIcon.setImageResource(R.drawable.explore_icon_list_not_selected);
            ivMapIcon.setImageResource(R.drawable.explore_icon_map_selected);
            ivUserIcon.setImageResource(R.drawable.explore_user_no_select);

            // Needs a logged-in ParseUser. The flag is written and saved only on the user's first
            // entry into map mode.
            if (!ParseUser.getCurrentUser().getBoolean("enterExploreMap")) {
                ParseUser.getCurrentUser().put("enterExploreMap", true);
                ParseUser.getCurrentUser().saveInBackground();
            }

            // boolTypeIsShop is left unchanged in map mode, so it keeps the value from the
            // previous mode.
            boolShowMap = true;
            if (boolChange) {
                fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.explore_content_fragment, exploreMapFragment)
                        .commitAllowingStateLoss();
            }
        } else if (searchModeIndex == SEARCH_MODE_USER) {
            promoteSearchLayout.setVisibility(View.GONE);
            keywordSearchLayout.setVisibility(View.GONE);
            orderLayout.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
            if (boolBroadCast) {
                broadcastLayout.setVisibility(View.GONE);
            }

            strSearchHint = mContext.getString(R.string.explore_map_tab_explore_user_title);
            headHeight = headHeightOriginal;
            exploreHeadHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, headHeight, mContext.getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams paramsHead = (RelativeLayout.LayoutParams) headEmptyView.getLayoutParams();
            paramsHead.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, headHeight, mContext.getResources().getDisplayMetrics());
            headEmptyView.setLayoutParams(paramsHead);
            headEmptyView.setVisibility(View.VISIBLE);
            resetHeadLayoutMargin();
            boolShowMap = false;
            boolTypeIsShop = false;
            ivPhotoIcon.setImageResource(R.drawable.explore_icon_photo_not_selected);
            ivListIcon.setImageResource(R.drawable.explore_icon_list_not_selected);
            ivMapIcon.setImageResource(R.drawable.explore_icon_map_not_selected);
            ivUserIcon.setImageResource(R.drawable.explore_user_selected);
            if (boolChange) {
                fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.explore_content_fragment, exploreUserFragment)
                        .commitAllowingStateLoss();
            }
        }

    }


}
