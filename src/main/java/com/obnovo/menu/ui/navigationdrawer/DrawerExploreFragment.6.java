package com.obnovo.menu.ui.navigationdrawer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.explore.ExploreMapFragment;
import com.obnovo.menu.ui.explore.ExplorePhotoFragment;
import com.obnovo.menu.ui.explore.ExploreShopFragment;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.photoview.ThumbnailPhoto;
import com.obnovo.menu.ui.shopinfo.Shop;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DrawerExploreFragment extends Fragment {

    public Context mContext;

    //fragment
    public ExplorePhotoFragment explorePhotoFragment = new ExplorePhotoFragment();
    public ExploreMapFragment exploreMapFragment = new ExploreMapFragment();
    public ExploreShopFragment exploreShopFragment = new ExploreShopFragment();

    //position
    public ParseGeoPoint userGeoPoint;

    //head animation
    public Date headAnimationDate;
    public boolean boolHeadAnimation = false;

    //search mode
    public int SEARCH_MODE_PHOTO = 0;
    public int SEARCH_MODE_LIST = 1;
    public int SEARCH_MODE_MAP = 2;
    /**
     * Must equal one of the three SEARCH_MODE values. It decides which child view is redrawn when
     * query results arrive.
     */
    public int searchModeIndex = 0;

    //head height in dp
    public int headHeight = 107;

    //photo
    public int photoSkip = 0;
    public int photoSearchSkip = 0;

    public LinkedList<ThumbnailPhoto> thumbnailList = new LinkedList<>();
    public LinkedList<String> thumbnailIDList = new LinkedList<>();

    public ProgressBar mProgressbar;

    public LinkedList<Shop> shopList = new LinkedList<>();
    public LinkedList<ThumbnailPhoto> mapThumbnailList = new LinkedList<>();
    public LinkedList<String> shopIDList = new LinkedList<>();

    public int shopQuerySkip = 0;

    public LinkedList<ThumbnailPhoto> thumbnailSearchList = new LinkedList<>();

    public boolean boolShopQueryOld = true;
    public boolean boolPhotoQueryOld = true;

    public RelativeLayout exploreHeadLayout;
    public View mProgressBarBackground;
    public View headEmptyView;

    /**
     * Converts a page of server records into ThumbnailPhoto entries and appends them to the photo
     * fragment's list.
     */
    public final void handlePhotoObjects(List<ParseObject> photoObjects) {
        for (int i = 0; i < photoObjects.size(); i++) {
            // thumbnailIDList keeps the same photo from being added twice across pages. It must be
            // cleared for a refresh to show earlier photos again.
            if (!thumbnailIDList.contains(photoObjects.get(i).getObjectId())) {
                thumbnailIDList.add(photoObjects.get(i).getObjectId());

                ThumbnailPhoto photo = new ThumbnailPhoto();

                photo.set_photo_id(photoObjects.get(i).getObjectId());

                if (photoObjects.get(i).containsKey("mealID")) {
                    photo.setStrMealID(photoObjects.get(i).getString("mealID"));
                }

                if (photoObjects.get(i).containsKey("photoCount")) {
                    photo.setMealPhotoCount(photoObjects.get(i).getInt("photoCount"));
                }

                if (photoObjects.get(i).containsKey("favorLevel")) {
                    // Only favorLevel 4 marks a photo as recommended. Any other level leaves the
                    // flag at its default.
                    if (photoObjects.get(i).getInt("favorLevel") == 4) {
                        photo.setBoolRecommend(true);
                    }
                }

                if (photoObjects.get(i).containsKey("firstPhoto")) {
                    ParseObject firstPhotoObject = photoObjects.get(i).getParseObject("firstPhoto");

                    if (firstPhotoObject.containsKey("thumbnail")) {
                        ParseFile thumbnail = (ParseFile) firstPhotoObject.get("thumbnail");
                        if (thumbnail != null) {
                            photo.set_thumbnail_photo_url(thumbnail.getUrl());
                        }
                    }

                    photo.setStrFirstPhotoID(firstPhotoObject.getObjectId());

                    //time
                    photo.setCreateDate(firstPhotoObject.getCreatedAt());

                    //popularity
                    photo.setPopularCount(firstPhotoObject.getInt("views") + firstPhotoObject.getInt("likeCount"));

                    if (firstPhotoObject.containsKey("image")) {
                        photo.set_photo_url(((ParseFile) firstPhotoObject.get("image")).getUrl());
                    }

                    if (firstPhotoObject.containsKey("video")) {
                        photo.setBoolVideo(true);
                    }
                }

                if (photoObjects.get(i).containsKey("restaurant")) {
                    ParseObject shopObject = photoObjects.get(i).getParseObject("restaurant");

                    photo.setPhotoShopID(shopObject.getObjectId());

                    if (shopObject.containsKey("name")) {
                        photo.set_shop_name(shopObject.getString("name"));
                    }

                   // A restaurant without a "verified" key counts as verified. Only an explicit
                   // false marks the photo's shop as unverified.
                   if (!shopObject.containsKey("verified")) {
                       photo.setBoolPhotoShopVerified(true);
                   } else {
                       photo.setBoolPhotoShopVerified(shopObject.getBoolean("verified"));
                   }
                }

                if (photoObjects.get(i).containsKey("user")) {
                    ParseObject user = photoObjects.get(i).getParseUser("user");

                    if (user.containsKey("targetUser")) {
                        photo.setBoolTargetUser(user.getBoolean("targetUser"));
                    }
                }

                explorePhotoFragment.thumbnailList.add(photo);
            }
        }

        // Checks the whole accumulated list, not this page, so a later empty page does not turn an
        // earlier result into "no result".
        if (explorePhotoFragment.thumbnailList.size() == 0) {
            explorePhotoFragment.boolSearchNoResult = true;
        } else {
            explorePhotoFragment.boolSearchNoResult = false;
        }

        // In other modes the photos are still stored, but the view and the progress bar are left
        // untouched.
        if (searchModeIndex == SEARCH_MODE_PHOTO) {
            explorePhotoFragment.setView();
            mProgressBarBackground.setVisibility(View.GONE);
            mProgressbar.setVisibility(View.GONE);
        }
    }

    public final void resetSearch() {

        //report
        AppPreferencesHelper.setPrefBoolReportExploreSearchPhoto(false);
        AppPreferencesHelper.setPrefBoolReportExploreSearchList(false);
        AppPreferencesHelper.setPrefBoolReportExploreSearchMap(false);
        AppPreferencesHelper.setPrefBoolReportExploreSearchUser(false);

        photoSkip = 0;
        photoSearchSkip = 0;

        if (explorePhotoFragment != null) {
            explorePhotoFragment.isBoolSearch = false;
        }

        // Without a device location, the position filter is switched off and the coordinates
        // stored as 0.
        if (userGeoPoint != null) {
            AppPreferencesHelper.setPrefBoolSearchPosition(true);
            AppPreferencesHelper.setPrefSearchPositionLat((float) userGeoPoint.getLatitude());
            AppPreferencesHelper.setPrefSearchPositionLng((float) userGeoPoint.getLongitude());
            AppPreferencesHelper.setPrefSearchPositionString("");
        } else {
            AppPreferencesHelper.setPrefBoolSearchPosition(false);
            AppPreferencesHelper.setPrefSearchPositionLat(0);
            AppPreferencesHelper.setPrefSearchPositionLng(0);
            AppPreferencesHelper.setPrefSearchPositionString("");
        }

        AppPreferencesHelper.setPrefSearchString("");

        AppPreferencesHelper.setPrefBoolSearchPrice(false);
        AppPreferencesHelper.setPrefSearchPriceLowerBound(0);
        // These bounds are the "no price filter" values that both queries check for.
        AppPreferencesHelper.setPrefSearchPriceUpperBound(2000);

        AppPreferencesHelper.setPrefBoolHasSearch(false);
    }

    public void hideExploreFAB() {
        Date currentDate = new Date();

        Calendar currentCal = Calendar.getInstance();
        currentCal.setTime(currentDate);

        Calendar headCal = Calendar.getInstance();
        // headAnimationDate must be set before the first call. Calendar.setTime throws on a null
        // Date.
        headCal.setTime(headAnimationDate);

        int diff = (int)(currentCal.getTimeInMillis() - headCal.getTimeInMillis());

        // ignore requests while animating or within 600 ms of the last one
        if (!boolHeadAnimation && headEmptyView.getVisibility() == View.VISIBLE && diff > 600) {

            boolHeadAnimation = true;
            headAnimationDate = currentDate;

            final Animation a = new Animation() {
                @Override
                public void applyTransformation(float interpolatedTime, Transformation transformation) {
                    ViewGroup.MarginLayoutParams headEmptyViewParams =
                            (ViewGroup.MarginLayoutParams) headEmptyView.getLayoutParams();
                    headEmptyViewParams.leftMargin = 0;
                    // Slides the top margin from 0 to -headHeight dp. For example, at density 3
                    // and full progress, -107 * 3 + 0.5 = -320.5, and the int cast truncates it to
                    // -320.
                    headEmptyViewParams.topMargin = (int) ((-headHeight * interpolatedTime * mContext.getResources().getDisplayMetrics().density) + 0.5f);
                    headEmptyViewParams.rightMargin = 0;
                    headEmptyViewParams.bottomMargin = 0;
                    headEmptyView.setLayoutParams(headEmptyViewParams);

                    ViewGroup.MarginLayoutParams mapViewParams =
                            (ViewGroup.MarginLayoutParams) exploreHeadLayout.getLayoutParams();
                    mapViewParams.leftMargin = 0;
                    mapViewParams.topMargin = (int) ((-headHeight * interpolatedTime * mContext.getResources().getDisplayMetrics().density) + 0.5f);
                    mapViewParams.rightMargin = 0;
                    mapViewParams.bottomMargin = 0;
                    exploreHeadLayout.setLayoutParams(mapViewParams);
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            float density = mContext.getResources().getDisplayMetrics().density;

            a.setDuration(500);

            headEmptyView.startAnimation(a);

            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The views are hidden only after the slide, so they stay visible while moving
                    // up.
                    headEmptyView.setVisibility(View.GONE);
                    exploreHeadLayout.setVisibility(View.GONE);
                    boolHeadAnimation = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    public void showExploreFAB() {
        Date currentDate = new Date();

        Calendar currentCal = Calendar.getInstance();
        currentCal.setTime(currentDate);

        Calendar headCal = Calendar.getInstance();
        headCal.setTime(headAnimationDate);

        int diff = (int)(currentCal.getTimeInMillis() - headCal.getTimeInMillis());

        // ignore requests while animating or within 600 ms of the last one
        if (!boolHeadAnimation && headEmptyView.getVisibility() == View.GONE && diff > 600) {

            boolHeadAnimation = true;
            headAnimationDate = currentDate;

            // Both views are made visible before animating, because a GONE view is not drawn and
            // would not show the slide.
            exploreHeadLayout.setVisibility(View.VISIBLE);
            headEmptyView.setVisibility(View.VISIBLE);

            final Animation a = new Animation() {
                @Override
                public void applyTransformation(float interpolatedTime, Transformation transformation) {
                    ViewGroup.MarginLayoutParams headEmptyViewParams =
                            (ViewGroup.MarginLayoutParams) headEmptyView.getLayoutParams();
                    headEmptyViewParams.leftMargin = 0;
                    // Moves the margin from -headHeight dp back to 0. At half progress and density
                    // 3, this gives (-107 + 53.5) * 3 + 0.5 = -160, the view's position halfway
                    // back.
                    headEmptyViewParams.topMargin = (int) (((-headHeight + (headHeight * interpolatedTime)) * mContext.getResources().getDisplayMetrics().density) + 0.5f);
                    headEmptyViewParams.rightMargin = 0;
                    headEmptyViewParams.bottomMargin = 0;
                    headEmptyView.setLayoutParams(headEmptyViewParams);

                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) exploreHeadLayout.getLayoutParams();
                    params.leftMargin = 0;
                    params.topMargin = (int) (((-headHeight + (headHeight * interpolatedTime)) * mContext.getResources().getDisplayMetrics().density) + 0.5f);
                    params.rightMargin = 0;
                    params.bottomMargin = 0;
                    exploreHeadLayout.setLayoutParams(params);
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            float density = mContext.getResources().getDisplayMetrics().density;

            a.setDuration(500);

            headEmptyView.startAnimation(a);

            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    boolHeadAnimation = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    public void photoQueryOld() {
        queryCustomPhoto("");
    }

    public void photoSearchQueryOld() {
        if (!boolPhotoQueryOld) {
            return;
        }

        explorePhotoFragment.boolLoading = true;

        final String queryString;
        final String savedString = AppPreferencesHelper.getPrefSearchString();
        if (savedString.length() > 0) {
            queryString = savedString;
        } else {
            queryString = "";
        }

        if (queryString.length() > 0 || AppPreferencesHelper.getPrefBoolSearchPosition() || AppPreferencesHelper.getPrefBoolSearchPrice()) {
            final Map<String, Object> params = new HashMap<>();

            // The keyword is always sent, as an empty string when there is none.
            if (queryString.length() > 0) {
                params.put("keywordString", savedString);
            } else {
                params.put("keywordString", "");
            }

            if (AppPreferencesHelper.getPrefBoolSearchPosition()) {
                final float latitude = AppPreferencesHelper.getPrefSearchPositionLat();
                final float longitude = AppPreferencesHelper.getPrefSearchPositionLng();

                params.put("latitude", latitude);
                params.put("longitude", longitude);
            }

            if (AppPreferencesHelper.getPrefBoolSearchPrice()) {

                // Bounds of 0 and 2000 are the defaults written by resetSearch, so that pair sends
                // no price range even when the price flag is on.
                if (!(AppPreferencesHelper.getPrefSearchPriceLowerBound() == 0 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 2000)) {
                    params.put("lowerRange", AppPreferencesHelper.getPrefSearchPriceLowerBound());
                    params.put("upperRange", AppPreferencesHelper.getPrefSearchPriceUpperBound());
                }
            }

            params.put("skip", photoSearchSkip);
            params.put("needSelectKey", true);


            ParseCloud.callFunctionInBackground(mContext.getString(2131951849), params, new FunctionCallback<List<ParseObject>>() {
                @Override
                public void done(List<ParseObject> objects, ParseException e) {
                    if (e == null) {
                        if (objects.size() == 0) {
                            // An empty page, a failed call, or having no keyword, position or
                            // price all stop further paging until boolPhotoQueryOld is set true
                            // again.
                            boolPhotoQueryOld = false;
                        } else {
                            handlePhotoObjects(objects);
                        }

                        // Advances even when the page is empty, because that result has already
                        // switched paging off.
                        photoSearchSkip++;

                        thumbnailSearchList.clear();
                        thumbnailSearchList.addAll(explorePhotoFragment.thumbnailList);

                    } else {
                        boolPhotoQueryOld = false;
                    }

                    explorePhotoFragment.boolLoading = false;
                }
            });
        } else {
            boolPhotoQueryOld = false;
            explorePhotoFragment.boolLoading = false;
        }
    }

    public void shopQueryOld() {
        if (!boolShopQueryOld) {
            return;
        }

        // Paging stops once 10000 entries are held, even if the server has more.
        if (shopList.size() >= 10000) {
            return;
        }


        Map<String, Object> params = new HashMap<>();

        String queryString = AppPreferencesHelper.getPrefSearchString();

        if (queryString.length() > 0) {
            params.put("searchString", queryString);
        }

        // A saved search position takes precedence over the device location. With neither, the
        // request carries no coordinates.
        if (AppPreferencesHelper.getPrefBoolSearchPosition()) {
            final float latitude = AppPreferencesHelper.getPrefSearchPositionLat();
            final float longitude = AppPreferencesHelper.getPrefSearchPositionLng();

            params.put("latitude", latitude);
            params.put("longitude", longitude);
        } else {
            if (userGeoPoint != null) {
                params.put("latitude", userGeoPoint.getLatitude());
                params.put("longitude", userGeoPoint.getLongitude());
            }
        }

        if (AppPreferencesHelper.getPrefBoolSearchPrice()) {
            // Same rule as the photo search: the default range 0 to 2000 is treated as no price
            // filter.
            if (!(AppPreferencesHelper.getPrefSearchPriceLowerBound() == 0 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 2000)) {
                params.put("lowerRange", AppPreferencesHelper.getPrefSearchPriceLowerBound());
                params.put("upperRange", AppPreferencesHelper.getPrefSearchPriceUpperBound());
            }
        }


        exploreShopFragment.boolLoading = true;

        params.put("skip", shopQuerySkip);
        params.put("needSelectKey", true);

        ParseCloud.callFunctionInBackground(mContext.getString(2131951850), params, new FunctionCallback<List<ParseObject>>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {

                    // The skip counter advances once per successful call, so it counts pages
                    // rather than rows. A failed call leaves it unchanged so the same page is
                    // asked for again.
                    shopQuerySkip++;

                    if (objects.size() == 0) {
                        boolShopQueryOld = false;
                    }

                    for (int i = 0; i < objects.size(); i++) {

                        // Rows of class GoogleAdMobInList are added only when they carry adUnitId.
                        // They bypass the shopIDList check, so the same ad row can be added more
                        // than once.
                        if (objects.get(i).getClassName().equals("GoogleAdMobInList")) {
                            if (objects.get(i).containsKey("adUnitId")) {
                                shopList.add(getAdShopObject(objects.get(i).getString("adUnitId")));
                            }
                        } else {
                            // Shops are deduplicated by objectId across pages, so a shop returned
                            // on two pages is listed once in both the list and the map.
                            if (!shopIDList.contains(objects.get(i).getObjectId())) {
                                shopIDList.add(objects.get(i).getObjectId());

                                final Shop shop = returnShopObject(objects.get(i));
                                final ThumbnailPhoto photo = returnThumbnailPhoto(objects.get(i));

                                exploreMapFragment.thumbnailList.add(photo);
                                exploreShopFragment.shopList.add(shop);
                            }
                        }
                    }

                    if (exploreShopFragment != null) {
                        exploreShopFragment.boolLoadAd = false;
                    }

                    if (searchModeIndex == SEARCH_MODE_LIST) {
                        exploreShopFragment.setView();
                    } else if (searchModeIndex == SEARCH_MODE_MAP) {
                        exploreMapFragment.setView();
                    }

                    // The local lists are rebuilt as copies of the child fragments' lists after
                    // each page, replacing their earlier contents.
                    shopList.clear();
                    shopList.addAll(exploreShopFragment.shopList);

                    mapThumbnailList.clear();
                    mapThumbnailList.addAll(exploreMapFragment.thumbnailList);

                } else {
                    if (searchModeIndex == SEARCH_MODE_LIST) {
                        exploreShopFragment.setView();
                    } else {
                        // getString needs the fragment to be attached, so the toast is skipped
                        // once the fragment has left its activity.
                        if (getActivity() != null) {
                            MenuUtils.toast(mContext, getString(2131952450));
                        }
                    }
                }
                // Runs on success and on failure, so the search title is always clickable again
                // after a reply.
                setSearchTitleClickable(true);
                exploreShopFragment.boolLoading = false;
            }
        });
    }

    public void photoRefresh() {
        // Both photo counters are reset, so paging starts from the first page on the next scroll.
        photoSkip = 0;
        photoSearchSkip = 0;
        thumbnailIDList.clear();
        queryCustomPhoto("");
    }

    public void photoSearchRefresh() {
        // Resets only the search counter. photoSkip keeps its value.
        photoSearchSkip = 0;
        thumbnailIDList.clear();

        final String queryString = AppPreferencesHelper.getPrefSearchString();

        queryCustomPhotoSearch(queryString);
    }
}
