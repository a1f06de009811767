/*
 * Shows the shops in one bookmark list of the current user as a vertical list, grouping that
 * list's BookmarkDetail records by restaurant so each restaurant gets one Shop carrying all of its
 * bookmarked photos. queryBookmarkDetail fills shopList in the background. setView and onResume
 * then copy shopList into shopShowList, the list the adapter renders, either in fetched order or
 * sorted by distance from the user's saved location. Scrolling near the end asks the host
 * BookmarkDetailActivity for more, unless search mode is on. setBoolBookmarkSearch and
 * setStrBookmarkListID must run before onCreateView, because the adapter captures both values when
 * it is built.
 */
package com.obnovo.menu.ui.bookmark;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.explore.ExplorePhotoRecyclerView;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.photoview.ThumbnailPhoto;
import com.obnovo.menu.ui.shopinfo.Shop;
import com.obnovo.menu.ui.shopinfo.ShopPeriods;
import com.obnovo.menu.ui.shopinfo.ShopService;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.FindCallback;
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
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkDetailShopFragment extends Fragment {

    /**
     * Set in onAttach and cast to BookmarkDetailActivity in several places, so the fragment only
     * works when hosted by that activity.
     */
    public Context mContext;
    /**
     * Built in onCreateView and null before then, which is why onResume checks it before
     * rebuilding the list.
     */
    public BookmarkDetailShopAdapter mRecyclerAdapter;
    public ExplorePhotoRecyclerView shopListView;
    /**
     * Becomes true in the first onResume and nothing in this class resets it; setView does nothing
     * while it is false, so query results that arrive earlier wait for onResume.
     */
    public boolean boolResume = false;
    /**
     * Full grouped query result: one Shop per restaurant, plus at most one shared Shop for records
     * without a restaurant. The order is that of each group's first record in the newest-first
     * results.
     */
    public LinkedList<Shop> shopList = new LinkedList<>();
    /**
     * The same list instance is handed to the adapter, so it is always cleared and refilled in
     * place, followed by notifyDataSetChanged; swapping in a new list would leave the adapter
     * showing the old one.
     */
    public LinkedList<Shop> shopShowList = new LinkedList<>();
    public CustomLinearLayoutManager linearLayoutManager;
    /**
     * Only read in onResume; when true, the empty-state layout is hidden and the list is not
     * rebuilt there.
     */
    public boolean boolIsQuery = false;
    public RelativeLayout noBookmarkPhotoLayout, noBookmarkPhotoTextLayout;
    public FirebaseAnalytics mFirebaseAnalytics;
    public RelativeLayout orderLayout;
    /**
     * Toggled by taps on orderLayout; it picks between fetched order and distance order whenever
     * shopShowList is rebuilt.
     */
    public boolean boolOrderByDistance = false;
    public TextView tvOrderText;
    /**
     * Stays null unless both saved coordinates are non-zero; with null, distance order falls back
     * to fetched order and getNearestShop returns the first shop.
     */
    public ParseGeoPoint userGeoPoint;
    /**
     * Passed into the adapter constructor, so a change after onCreateView does not reach the
     * adapter.
     */
    public boolean boolBookmarkSearch = false;
    /**
     * Used both by the adapter, captured at construction, and by queryBookmarkDetail as the listId
     * filter.
     */
    public String strBookmarkListID = "";
    /**
     * When true, scroll paging and the preference-driven refresh in onResume are skipped, and a
     * different analytics screen name is reported.
     */
    public boolean boolSearch = false;

    public BookmarkDetailShopFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for inflating strings, measuring text and reaching the host activity; it is set
        // before onCreateView uses it.
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.bookmark_shop_view, container, false);

        shopListView = (ExplorePhotoRecyclerView) rootView.findViewById(R.id.recycler);
        linearLayoutManager = new CustomLinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter receives the shopShowList reference itself, so later in-place edits to that
        // list plus notifyDataSetChanged are how the display is updated.
        mRecyclerAdapter = new BookmarkDetailShopAdapter(mContext, shopShowList, boolBookmarkSearch, strBookmarkListID);
        shopListView.setLayoutManager(linearLayoutManager);
        shopListView.setAdapter(mRecyclerAdapter);
        noBookmarkPhotoLayout = (RelativeLayout) rootView.findViewById(R.id.bookmark_photo_no_record_layout);
        noBookmarkPhotoTextLayout = (RelativeLayout) rootView.findViewById(R.id.bookmark_photo_no_record_text_layout);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);

        orderLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bookmark_detail_shop_order_layout);
        tvOrderText = (TextView) rootView.findViewById(R.id.tv_bookmark_detail_shop_order_text);

        // Asks the host activity for older records once the last visible row comes within three
        // rows of the end of the adapter's data.
        RecyclerView.OnScrollListener loadMoreScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls count, so scrolling back up never triggers a load.
                if (dy > 0) {
                    int offset = 3;

                    int visibleItemCount = linearLayoutManager.getChildCount();
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                    if (!boolSearch) {
                        // Example: 5 rows visible, first visible at position 10, 18 items in
                        // total; 5 + 10 = 15 >= 18 - 3, so queryOld is called. This repeats on
                        // every scroll event while the condition holds.
                        if ((visibleItemCount + firstVisibleItem) >= (totalItemCount - offset)) {
                            ((BookmarkDetailActivity) mContext).queryOld();
                        }
                    }
                }
            }
        };
        shopListView.addOnScrollListener(loadMoreScrollListener);

        // Each tap flips the order, sets the label to the order now in effect and rebuilds
        // shopShowList through setView.
        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (boolOrderByDistance) {
                    boolOrderByDistance = false;
                    tvOrderText.setText(mContext.getString(R.string.bookmark_detail_shop_order_by_created));
                    setView();
                } else {
                    boolOrderByDistance = true;
                    tvOrderText.setText(mContext.getString(R.string.bookmark_detail_shop_order_by_distance));
                    setView();
                }
            }
        });

        // A zero latitude or a zero longitude is treated as having no saved location, and
        // userGeoPoint stays null.
        if (AppPreferencesHelper.getPrefUserLat() != 0.0f && AppPreferencesHelper.getPrefUserLong() != 0.0f) {
            userGeoPoint = new ParseGeoPoint(AppPreferencesHelper.getPrefUserLat(), AppPreferencesHelper.getPrefUserLong());
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // set empty text layout margin
        // set text
        TextView emptyAddText = new TextView(mContext);
        // Builds an off-screen TextView styled like the empty-state message, solely to measure how
        // tall that message will be.
        String strText = mContext.getString(R.string.no_bookmark_empty_text);
        emptyAddText.setText(strText);
        emptyAddText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        emptyAddText.setIncludeFontPadding(false);
        emptyAddText.setMaxWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 201, mContext.getResources().getDisplayMetrics()));
        emptyAddText.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, mContext.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, mContext.getResources().getDisplayMetrics()));
        emptyAddText.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, mContext.getResources().getDisplayMetrics()), 1);

        // The width is capped at 201dp, the same as the max width, and the height is unspecified,
        // so the measured height is the wrapped text's natural height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 201, mContext.getResources().getDisplayMetrics()), View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        emptyAddText.measure(widthSpec, heightSpec);

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) noBookmarkPhotoTextLayout.getLayoutParams();
        // Moves the text layout up by the text height plus 14dp plus 4.5dp. Example: a measured
        // height of 60px at density 2 gives 60 + 28 + 9 = 97, so topMargin is -97. Each dp value
        // is truncated to int on its own.
        mlp.topMargin = 0 - emptyAddText.getMeasuredHeight() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics()) - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.5f, mContext.getResources().getDisplayMetrics());

        noBookmarkPhotoTextLayout.setLayoutParams(mlp);

        // Set before the rebuild below and before any later setView call, which opens the
        // boolResume gate in setView.
        boolResume = true;

        // Query-in-progress mode only hides the empty layout and leaves shopShowList as it is.
        if (boolIsQuery) {
            noBookmarkPhotoLayout.setVisibility(View.GONE);
        } else {

            if (mRecyclerAdapter != null) {
                // Same rebuild as setView: copy or distance-sort shopList into shopShowList, then
                // show either the list or the empty layout.
                if (shopList.size() > 0) {

                    shopShowList.clear();

                    if (boolOrderByDistance) {
                        // Distance order needs a user location; without one, fetched order is used
                        // while the label may still say distance.
                        if (userGeoPoint != null) {
                            orderByDistance();
                        } else {

                            for (int i = 0; i < shopList.size(); i++) {
                                shopShowList.add(shopList.get(i));
                            }

                        }
                    } else {
                        for (int i = 0; i < shopList.size(); i++) {
                            shopShowList.add(shopList.get(i));
                        }
                    }

                    mRecyclerAdapter.notifyDataSetChanged();

                    noBookmarkPhotoLayout.setVisibility(View.GONE);

                    shopListView.setVisibility(View.VISIBLE);
                } else {
                    noBookmarkPhotoLayout.setVisibility(View.VISIBLE);

                    shopListView.setVisibility(View.GONE);
                }
            }
        }

        // A refetch runs only outside search mode, and only when either update preference string
        // is non-empty or the photo bookmark flag is set.
        if (!boolSearch) {
            if (AppPreferencesHelper.getPrefStrUpdateBookmarkDetail().length() > 0 || AppPreferencesHelper.getPrefStrUpdateBookmarkShop().length() > 0 || AppPreferencesHelper.getPrefBoolPhotoBookmark()) {
                // The fetch is asynchronous, so the list shown right after this still reflects the
                // old shopList until the callback calls setView.
                queryBookmarkDetail();
                ((BookmarkDetailActivity) mContext).updateShopCount();
            }

            // getActivity can be null when the fragment is detached; the analytics call is skipped
            // in that case.
            if (this.getActivity() != null) {
                mFirebaseAnalytics.setCurrentScreen(this.getActivity(), "BookmarkShopFragment", null);
            }
        } else {
            if (this.getActivity() != null) {
                mFirebaseAnalytics.setCurrentScreen(this.getActivity(), "BookmarkShopSearchFragment", null);
            }
        }
    }

    /**
     * Rebuilds shopShowList from shopList in the current order mode and toggles the list and empty
     * views. It is a no-op until the first onResume.
     */
    public void setView() {
        if (boolResume) {
            // An empty shopList shows the empty layout and hides the RecyclerView, without
            // clearing shopShowList or notifying the adapter.
            if (shopList.size() > 0) {

                shopShowList.clear();

                if (boolOrderByDistance) {
                    if (userGeoPoint != null) {
                        orderByDistance();
                    } else {

                        for (int i = 0; i < shopList.size(); i++) {
                            shopShowList.add(shopList.get(i));
                        }

                    }
                } else {
                    for (int i = 0; i < shopList.size(); i++) {
                        shopShowList.add(shopList.get(i));
                    }
                }

                mRecyclerAdapter.notifyDataSetChanged();

                noBookmarkPhotoLayout.setVisibility(View.GONE);

                shopListView.setVisibility(View.VISIBLE);
            } else {
                noBookmarkPhotoLayout.setVisibility(View.VISIBLE);

                shopListView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Precondition: shopShowList is already cleared and userGeoPoint is non-null. Every shop in
     * shopList is appended and gets a stored distance, then shopShowList is sorted by that
     * distance, nearest first.
     */
    public final void orderByDistance() {
        for (int i = 0; i < shopList.size(); i++) {
            // A zero in either coordinate is treated as having no location. Such shops get
            // Double.MAX_VALUE and end up after every shop with a real distance.
            if (shopList.get(i).get_shop_lat() != 0.0 && shopList.get(i).get_shop_lng() != 0.0) {
                ParseGeoPoint shopLocation = new ParseGeoPoint(shopList.get(i).get_shop_lat(), shopList.get(i).get_shop_lng());
                ParseGeoPoint currentLocation = new ParseGeoPoint(userGeoPoint.getLatitude(), userGeoPoint.getLongitude());

                double distanceInKm = shopLocation.distanceInKilometersTo(currentLocation);
                // The distance is written onto the Shop object that shopList also holds, so
                // getNearestShop and this method overwrite each other's values.
                shopList.get(i).set_distance(distanceInKm);
            } else {
                shopList.get(i).set_distance(Double.MAX_VALUE);
            }
            shopShowList.add(shopList.get(i));
        }

        // An O(n^2) exchange sort that is not stable, so shops with equal distances can swap
        // places. Example: distances [5, MAX, 2] become [2, MAX, 5] after i=0 and [2, 5, MAX]
        // after i=1.
        for (int i = 0; i < shopShowList.size(); i++) {
            for (int j = i + 1; j < shopShowList.size(); j++) {
                if (shopShowList.get(i).get_distance() > shopShowList.get(j).get_distance()) {
                    Shop tempShop = shopShowList.get(i);

                    shopShowList.set(i, shopShowList.get(j));
                    shopShowList.set(j, tempShop);
                }
            }
        }
    }

    /**
     * Must be called before onCreateView to affect the adapter.
     */
    public void setBoolBookmarkSearch(boolean boolBookmarkSearch) {
        this.boolBookmarkSearch = boolBookmarkSearch;
    }

    /**
     * Must be called before onCreateView for the adapter, and before queryBookmarkDetail for the
     * listId filter.
     */
    public void setStrBookmarkListID(String strBookmarkListID) {
        this.strBookmarkListID = strBookmarkListID;
    }

    /**
     * Removes the first shop whose object id equals strShopId; with no match, shopList is
     * unchanged.
     */
    public void removeShop(String strShopId) {
        int index = -1;

        for (int i = 0; i < shopList.size(); i++) {
            // A shop with a null object id would throw here; ids come from restaurant object ids
            // or the fixed "1234".
            if (shopList.get(i).get_shop_object_id().equals(strShopId)) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            shopList.remove(index);
        }

        // Only visibility follows the new size. shopShowList still holds the removed shop until
        // the next setView or onResume rebuild.
        if (shopList.size() == 0) {
            noBookmarkPhotoLayout.setVisibility(View.VISIBLE);
            shopListView.setVisibility(View.GONE);
        } else {
            noBookmarkPhotoLayout.setVisibility(View.GONE);
            shopListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Read in the scroll listener and in onResume; setting it after the fragment has resumed takes
     * effect from the next scroll or resume.
     */
    public void setBoolSearch(boolean boolSearch) {
        this.boolSearch = boolSearch;
    }

    /**
     * Fetches up to 1000 BookmarkDetail rows for the current user and this list id, newest first.
     * The include calls bring the linked photo and restaurant objects in the same request, and
     * selectKeys limits which fields of those are returned.
     */
    public final void queryBookmarkDetail() {
        ParseQuery queryBookmarkDetail = ParseQuery.getQuery("BookmarkDetail");
        queryBookmarkDetail.whereEqualTo("user", ParseUser.getCurrentUser());
        queryBookmarkDetail.whereEqualTo("listId", strBookmarkListID);
        queryBookmarkDetail.setLimit(1000);
        queryBookmarkDetail.orderByDescending("createdAt");
        queryBookmarkDetail.include("photo");
        queryBookmarkDetail.include("restaurant");

        queryBookmarkDetail.selectKeys(Arrays.asList("photo.image", "photo.video", "photo.restaurant", "photo.iOS_photoDescription", "restaurant.name", "restaurant.branch", "restaurant.address", "restaurant.location", "restaurant.formattedAddress", "restaurant.areaLevelOne", "restaurant.areaLevelTwo", "restaurant.areaLevelThree", "restaurant.periods", "restaurant.serviceType", "restaurant.lowerRange", "restaurant.upperRange", "restaurant.permanentlyClosed", "restaurant.ratingUserCount", "restaurant.averageRating"));

        // The callback rebuilds shopList from scratch on success, then calls setView.
        queryBookmarkDetail.findInBackground(new FindCallback<ParseObject>() {

            @Override
            public void done(List<ParseObject> parseObjects, ParseException e) {
                // On an error, shopList and the view are left as they were and setView is not
                // called.
                if (e == null) {

                    // Cleared only on success, so the previous result survives a failed query.
                    shopList.clear();

                    if (parseObjects.size() > 0) {

                        // Parallel to shopList: each restaurant id, or "1234", is added at the
                        // same moment its Shop is appended. The indexOf result is therefore also
                        // that Shop's index in shopList.
                        ArrayList<String> arrayList = new ArrayList<String>();

                        for (int i = 0; i < parseObjects.size(); i++) {
                            if (parseObjects.get(i).containsKey("restaurant")) {
                                ParseObject restaurantParseObject = parseObjects.get(i).getParseObject("restaurant");

                                // A later record for an already-seen restaurant only adds its
                                // photo and search text to the existing Shop.
                                if (arrayList.contains(restaurantParseObject.getObjectId())) {
                                    int index = arrayList.indexOf(restaurantParseObject.getObjectId());

                                    if (index != -1) {
                                        if (parseObjects.get(i).containsKey("photo")) {
                                            ParseObject photoParseOject = parseObjects.get(i).getParseObject("photo");

                                            // The photo id, URL and video flag are added together,
                                            // and only when an image exists, so the three per-shop
                                            // lists stay in step.
                                            if (photoParseOject.containsKey("image")) {
                                                ParseFile photoFile = photoParseOject.getParseFile("image");

                                                shopList.get(index).addPhotoIDList(photoParseOject.getObjectId());
                                                shopList.get(index).addPhotoURLList(photoFile.getUrl());
                                                if (photoParseOject.containsKey("video")) {
                                                    shopList.get(index).addPhotoVideoList(true);
                                                } else {
                                                    shopList.get(index).addPhotoVideoList(false);
                                                }
                                            }

                                            // Per-photo search text is the photo's restaurant
                                            // field followed by its description. It is appended
                                            // with a space to the shop's existing search string.
                                            ThumbnailPhoto thumbnailPhoto = new ThumbnailPhoto();

                                            if (photoParseOject.containsKey("restaurant")) {
                                                thumbnailPhoto.setSearchString(photoParseOject.getString("restaurant"));
                                            }

                                            if (photoParseOject.containsKey("iOS_photoDescription")) {
                                                thumbnailPhoto.setSearchString(thumbnailPhoto.getSearchString() + " " + photoParseOject.getString("iOS_photoDescription"));
                                            }

                                            shopList.get(index).setSearchString(shopList.get(index).getSearchString() + " " + thumbnailPhoto.getSearchString());
                                        }
                                    }
                                } else {
                                    // The first record for a restaurant creates the Shop from that
                                    // record's restaurant object.
                                    arrayList.add(restaurantParseObject.getObjectId());

                                    Shop shop = new Shop();
                                    shop.set_shop_name(restaurantParseObject.getString("name"));
                                    shop.set_shop_branch_name(restaurantParseObject.getString("branch"));
                                    shop.set_shop_object_id(restaurantParseObject.getObjectId());
                                    shop.set_shop_addr(restaurantParseObject.getString("address"));

                                    shop.setLowerRange(restaurantParseObject.getInt("lowerRange"));
                                    shop.setUpperRange(restaurantParseObject.getInt("upperRange"));

                                    if (restaurantParseObject.containsKey("averageRating")) {
                                        shop.setShopAverageRating((float) restaurantParseObject.getDouble("averageRating"));
                                    }

                                    if (restaurantParseObject.containsKey("ratingUserCount")) {
                                        shop.setShopRatingUserCount(restaurantParseObject.getInt("ratingUserCount"));
                                    }

                                    // The closed flag is only ever set to true here; a false or
                                    // missing value leaves the Shop's own default.
                                    if (restaurantParseObject.containsKey("permanentlyClosed")) {
                                        if (restaurantParseObject.getBoolean("permanentlyClosed")) {
                                            shop.setBoolPermanentlyClosed(true);
                                        }
                                    }

                                    // Service entries without an objectId are skipped, entries
                                    // whose id equals the delivery string resource are left out,
                                    // and any JSON error drops only that one entry.
                                    if (restaurantParseObject.containsKey("serviceType")) {
                                        JSONArray shopServiceType = restaurantParseObject.getJSONArray("serviceType");

                                        for (int j = 0; j < shopServiceType.length(); j++) {
                                            try {
                                                String shopServiceTypeID;
                                                String shopServiceName = "";
                                                String shopServiceSmallIconUrl = "";
                                                String strShopServiceNameEn = "";

                                                if (shopServiceType.getJSONObject(j).has("objectId")) {
                                                    shopServiceTypeID = shopServiceType.getJSONObject(j).getString("objectId");
                                                } else {
                                                    continue;
                                                }

                                                if (shopServiceType.getJSONObject(j).has("name")) {
                                                    shopServiceName = shopServiceType.getJSONObject(j).getString("name");
                                                }

                                                if (shopServiceType.getJSONObject(j).has("nameEn")) {
                                                    strShopServiceNameEn = shopServiceType.getJSONObject(j).getString("nameEn");
                                                }

                                                JSONObject shopServiceTypeJSONObject = shopServiceType.getJSONObject(j);

                                                if (shopServiceTypeJSONObject.has("androidActionSmallImage")) {
                                                    shopServiceSmallIconUrl = shopServiceType.getJSONObject(j).getString("androidActionSmallImage");
                                                }

                                                if (!shopServiceTypeID.equals(mContext.getString(R.string.shop_info_delivery))) {
                                                    ShopService shopService = new ShopService();
                                                    shopService.setStrName(shopServiceName);
                                                    shopService.setStrServiceTypeId(shopServiceTypeID);
                                                    shopService.setStrIconUrl(shopServiceSmallIconUrl);
                                                    shopService.setStrNameEn(strShopServiceNameEn);
                                                    shop.addShopServiceType(shopService);
                                                }

                                            } catch (JSONException error) {
                                                // skip service entries that fail to parse
                                            }
                                        }
                                    }

                                    if (restaurantParseObject.containsKey("periods")) {
                                        JSONArray shopPeriods = restaurantParseObject.getJSONArray("periods");

                                        // Any non-empty periods array turns on the open-condition
                                        // display, even if every entry later fails to parse.
                                        if (shopPeriods.length() > 0) {
                                            shop.setBoolShowOpenCondition(true);
                                        }

                                        Calendar c = Calendar.getInstance();
                                        c.setTime(new Date());
                                        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

                                        for (int j = 0; j < shopPeriods.length(); j++) {
                                            try {
                                                // Tests the serialized entry text for the substring
                                                // "close". Matching entries copy open day/time and
                                                // close day/time; others become a day-0 period from
                                                // "0000" to "0000". An entry missing "open" throws
                                                // and is skipped.
                                                if (shopPeriods.getJSONObject(j).toString().contains("close")) {
                                                    JSONObject shopOpenJSONObject = shopPeriods.getJSONObject(j).getJSONObject("open");
                                                    JSONObject shopCloseJSONObject = shopPeriods.getJSONObject(j).getJSONObject("close");

                                                    ShopPeriods openPeriod = new ShopPeriods();
                                                    openPeriod.setShopDay(shopOpenJSONObject.getInt("day"));
                                                    openPeriod.setStrOpen(shopOpenJSONObject.getString("time"));
                                                    openPeriod.setStrClose(shopCloseJSONObject.getString("time"));
                                                    openPeriod.setShopCloseDay(shopCloseJSONObject.getInt("day"));

                                                    shop.addShopPeriod(openPeriod);
                                                } else {
                                                    ShopPeriods openPeriod = new ShopPeriods();
                                                    openPeriod.setShopDay(0);
                                                    openPeriod.setStrOpen("0000");
                                                    openPeriod.setStrClose("0000");
                                                    shop.addShopPeriod(openPeriod);
                                                }
                                            } catch (JSONException error) {
                                                // skip period entries that fail to parse
                                            }
                                        }
                                    }

                                    // Area fields are read only when formattedAddress is present.
                                    // areaLevelOne falls back to areaLevelTwo, and areaLevelThree
                                    // fills the Shop's second area level.
                                    if (restaurantParseObject.getString("formattedAddress") != null) {
                                        if (restaurantParseObject.getString("areaLevelOne") != null) {
                                            shop.setAreaLevelOne(restaurantParseObject.getString("areaLevelOne"));
                                        } else if (restaurantParseObject.getString("areaLevelTwo") != null) {
                                            shop.setAreaLevelOne(restaurantParseObject.getString("areaLevelTwo"));
                                        }

                                        if (restaurantParseObject.getString("areaLevelThree") != null) {
                                            shop.setAreaLevelTwo(restaurantParseObject.getString("areaLevelThree"));
                                        }
                                    }

                                    // For a new Shop the search string is set, not appended, so it
                                    // starts from this first photo's text.
                                    if (parseObjects.get(i).containsKey("photo")) {
                                        ParseObject photoParseOject = parseObjects.get(i).getParseObject("photo");

                                        if (photoParseOject.containsKey("image")) {
                                            ParseFile photoFile = photoParseOject.getParseFile("image");

                                            shop.addPhotoIDList(photoParseOject.getObjectId());
                                            shop.addPhotoURLList(photoFile.getUrl());
                                            if (photoParseOject.containsKey("video")) {
                                                shop.addPhotoVideoList(true);
                                            } else {
                                                shop.addPhotoVideoList(false);
                                            }
                                        }

                                        ThumbnailPhoto thumbnailPhoto = new ThumbnailPhoto();

                                        if (photoParseOject.containsKey("restaurant")) {
                                            thumbnailPhoto.setSearchString(photoParseOject.getString("restaurant"));
                                        }

                                        if (photoParseOject.containsKey("iOS_photoDescription")) {
                                            thumbnailPhoto.setSearchString(thumbnailPhoto.getSearchString() + " " + photoParseOject.getString("iOS_photoDescription"));
                                        }

                                        shop.setSearchString(thumbnailPhoto.getSearchString());
                                    }

                                    // Without a location field the coordinates are not set here;
                                    // orderByDistance and getNearestShop treat zero coordinates as
                                    // unknown.
                                    if (restaurantParseObject.containsKey("location")) {
                                        ParseGeoPoint shopLocation = restaurantParseObject.getParseGeoPoint("location");
                                        shop.set_shop_lat(shopLocation.getLatitude());
                                        shop.set_shop_lng(shopLocation.getLongitude());
                                    }

                                    shopList.add(shop);
                                }
                            } else {
                                // Every record without a restaurant joins a single shared Shop
                                // whose id is the literal "1234". That id is kept in arrayList at
                                // the same index as the Shop.
                                if (arrayList.contains("1234")) {
                                    int index = arrayList.indexOf("1234");

                                    if (index != -1) {
                                        if (parseObjects.get(i).containsKey("photo")) {
                                            ParseObject photoParseOject = parseObjects.get(i).getParseObject("photo");

                                            if (photoParseOject.containsKey("image")) {
                                                ParseFile photoFile = photoParseOject.getParseFile("image");

                                                shopList.get(index).addPhotoIDList(photoParseOject.getObjectId());
                                                shopList.get(index).addPhotoURLList(photoFile.getUrl());
                                                if (photoParseOject.containsKey("video")) {
                                                    shopList.get(index).addPhotoVideoList(true);
                                                } else {
                                                    shopList.get(index).addPhotoVideoList(false);
                                                }
                                            }

                                            ThumbnailPhoto thumbnailPhoto = new ThumbnailPhoto();

                                            // The same fixed string is used both as this shared
                                            // Shop's name and as the prefix of each of its photos'
                                            // search text.
                                            thumbnailPhoto.setSearchString("無店家資料");

                                            if (photoParseOject.containsKey("iOS_photoDescription")) {
                                                thumbnailPhoto.setSearchString(thumbnailPhoto.getSearchString() + " " + photoParseOject.getString("iOS_photoDescription"));
                                            }

                                            shopList.get(index).setSearchString(shopList.get(index).getSearchString() + " " + thumbnailPhoto.getSearchString());
                                        }
                                    }
                                } else {
                                    // The first restaurant-less record creates the shared Shop,
                                    // which has only a name, an id and its photos.
                                    arrayList.add("1234");

                                    Shop shop = new Shop();
                                    shop.set_shop_name("無店家資料");
                                    shop.set_shop_object_id("1234");

                                    if (parseObjects.get(i).containsKey("photo")) {
                                        ParseObject photoParseOject = parseObjects.get(i).getParseObject("photo");

                                        if (photoParseOject.containsKey("image")) {
                                            ParseFile photoFile = photoParseOject.getParseFile("image");

                                            shop.addPhotoIDList(photoParseOject.getObjectId());
                                            shop.addPhotoURLList(photoFile.getUrl());
                                            if (photoParseOject.containsKey("video")) {
                                                shop.addPhotoVideoList(true);
                                            } else {
                                                shop.addPhotoVideoList(false);
                                            }
                                        }

                                        ThumbnailPhoto thumbnailPhoto = new ThumbnailPhoto();

                                        thumbnailPhoto.setSearchString("無店家資料");

                                        if (photoParseOject.containsKey("iOS_photoDescription")) {
                                            thumbnailPhoto.setSearchString(thumbnailPhoto.getSearchString() + " " + photoParseOject.getString("iOS_photoDescription"));
                                        }

                                        shop.setSearchString(thumbnailPhoto.getSearchString());
                                    }

                                    shopList.add(shop);
                                }
                            }
                        }
                    }

                    // Runs on every result, but setView does nothing until onResume has
                    // run.
                    setView();
                }
            }
        });

    }

    /**
     * Returns the object id of the closest shop without touching shopShowList. It sorts a separate
     * list, but still writes distances onto the Shop objects shared with shopList.
     */
    public String getNearestShop() {
        if (userGeoPoint != null) {
            LinkedList<Shop> arrayList = new LinkedList<>();

            for (int i = 0; i < shopList.size(); i++) {
                // The same zero-coordinate rule as orderByDistance applies: shops without a
                // location get Double.MAX_VALUE.
                if (shopList.get(i).get_shop_lat() != 0.0 && shopList.get(i).get_shop_lng() != 0.0) {
                    ParseGeoPoint shopLocation = new ParseGeoPoint(shopList.get(i).get_shop_lat(), shopList.get(i).get_shop_lng());
                    ParseGeoPoint currentLocation = new ParseGeoPoint(userGeoPoint.getLatitude(), userGeoPoint.getLongitude());

                    double distanceInKm = shopLocation.distanceInKilometersTo(currentLocation);
                    shopList.get(i).set_distance(distanceInKm);
                } else {
                    shopList.get(i).set_distance(Double.MAX_VALUE);
                }
                arrayList.add(shopList.get(i));
            }

            // Same unstable exchange sort. If every shop lacks coordinates, all distances are
            // equal, nothing swaps, and the first shop in shopList wins.
            for (int i = 0; i < arrayList.size(); i++) {
                for (int j = i + 1; j < arrayList.size(); j++) {
                    if (arrayList.get(i).get_distance() > arrayList.get(j).get_distance()) {
                        Shop tempShop = arrayList.get(i);

                        arrayList.set(i, arrayList.get(j));
                        arrayList.set(j, tempShop);
                    }
                }
            }

            // An empty shopList yields an empty string. The result can be "1234" when the shared
            // restaurant-less Shop is first.
            if (arrayList.size() > 0) {
                return arrayList.get(0).get_shop_object_id();
            } else {
                return "";
            }
        } else {
            // Without a user location, the first shop is returned: the one whose record came first
            // in the newest-first query results.
            if (shopList.size() > 0) {
                return shopList.get(0).get_shop_object_id();
            } else {
                return "";
            }
        }
    }
}
