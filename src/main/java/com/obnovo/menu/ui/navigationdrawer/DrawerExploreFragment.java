/*
 * Drives the drawer's explore screen. A header holds a search bar, four mode tabs, a rotating
 * broadcast line, keyword and promoted-keyword rows and a map card pager, and below it sits one
 * child fragment for photo, list, map or user mode. Photos, shops and users are fetched through
 * Parse cloud functions; each callback fills the active child's list and mirrors it into this
 * fragment's own lists, which onCreateView copies into the fresh child instances it creates. The
 * current search (keyword, position, price range) lives in AppPreferencesHelper: setNewSearch,
 * queryNewSearch and resetSearch write it, and every query and paging method reads it back.
 * onAttach must run first because mContext feeds the location client, the views and every cloud
 * call, and setModeView must follow any change of searchModeIndex to swap the child and resize the
 * header.
 */
package com.obnovo.menu.ui.navigationdrawer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.explore.ExploreMapFragment;
import com.obnovo.menu.ui.explore.ExplorePhotoFragment;
import com.obnovo.menu.ui.explore.ExploreSearchActivity;
import com.obnovo.menu.ui.explore.ExploreShopFragment;
import com.obnovo.menu.ui.explore.ExploreShopPromoteSearchRecyclerAdapter;
import com.obnovo.menu.ui.explore.ExploreUserFragment;
import com.obnovo.menu.ui.explore.KeywordSearchRecyclerAdapter;
import com.obnovo.menu.ui.explore.MapScrollRecyclerAdapter;
import com.obnovo.menu.ui.explore.PopUpIntroFindTargetUserDialogFragment;
import com.obnovo.menu.ui.explore.PromoteSearch;
import com.obnovo.menu.ui.explore.SearchItem;
import com.obnovo.menu.ui.follow.Follow;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.main.MealScrollViewActivity;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.model.FollowingUserCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.photoview.ThumbnailPhoto;
import com.obnovo.menu.ui.shopinfo.Shop;
import com.obnovo.menu.ui.shopinfo.ShopPeriods;
import com.obnovo.menu.ui.shopinfo.ShopService;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.parse.CountCallback;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseACL;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Explore page of the drawer. It switches between photo, list, map and user modes, each backed by
 * a child fragment. Result lists and query timestamps are fields, so they survive view recreation
 * and are copied into the new child fragments on each onCreateView.
 *
 * Query and search routines that load shops and photos for the explore drawer.
 *
 * Hosts the explore list, map and user children, runs shop searches through a Parse cloud
 * function, and mirrors their results in its own lists.
 *
 * A simple {@link Fragment} subclass.
 *
 * Hosts the drawer's explore screen. It switches between photo, list, map and user modes. All four
 * child fragments are created once and reused, so each keeps its own state across mode switches.
 */
public class DrawerExploreFragment extends Fragment {
    /**
     * Overlay drawn behind the spinner. Its do-nothing click listener in onCreateView consumes
     * taps, so the content below cannot be clicked while it is visible. Several first-load paths
     * show only mProgressbar and leave this GONE, so the list stays usable during those loads.
     */
    public View mProgressBarBackground;
    public ProgressBar mProgressbar;

    /**
     * Set in onAttach and read by onCreate, the view setup and every cloud call, so nothing here
     * works before attachment. The map-tab handler, the order dialog and the intro popup cast it
     * to MainPageActivity, so that activity has to be the host for those paths.
     */
    public Context mContext;
    /**
     * Each of the four tab layouts gets a quarter of the screen width in onCreateView.
     * setSearchTitleClickable turns their clickability off while a query runs, so taps on them are
     * ignored until a query callback turns it back on.
     */
    public RelativeLayout mapIconLayout;
    public RelativeLayout listIconLayout;
    public RelativeLayout photoIconLayout;
    public RelativeLayout userIconLayout;
    /**
     * Holds the sort-order label. setModeView shows it only in list mode, and tapping it opens the
     * order dialog, whose listener stores the chosen index in listModeOrder.
     */
    public RelativeLayout orderLayout;

    /**
     * Row that hosts the broadcast ticker. It is shown only in photo mode while boolBroadCast is
     * true, and a tap opens the photo stored at broadcastIndex in the parallel broadcast lists.
     */
    public RelativeLayout broadcastLayout;
    public RelativeLayout exploreHeadLayout;
    public RelativeLayout keywordSearchLayout;
    public RelativeLayout promoteSearchLayout;
    public RelativeLayout searchTextLayout;
    /**
     * Spacer above the child content. setModeView sets its height to headHeight dp, or hides it in
     * map mode. The FAB animations slide its top margin together with exploreHeadLayout, so the
     * content moves up when the header hides.
     */
    public View headEmptyView;

    public ImageView ivListIcon;
    public ImageView ivMapIcon;
    public ImageView ivPhotoIcon;
    public ImageView ivUserIcon;
    /**
     * Visible only while a real search is shown in the header. Its click listener runs the full
     * reset path, and clearExploreSearch triggers that same path by calling performClick on it.
     */
    public ImageView ivSearchClose;

    public TextView tvOrder;
    public TextView tvSearchText;

    /**
     * Ticker that shows one broadcast message at a time. Its child views come from mFactory, and
     * slide-in and slide-out animations are attached only when more than one message arrives.
     */
    public TextSwitcher tvBroadcast;
    /**
     * Horizontal card pager laid over the map and shown only in map mode. Each page change is
     * forwarded to exploreMapFragment.onPageScroll, and scrollMapList, showCardView and
     * hideCardView move or slide it.
     */
    public RecyclerViewPager mViewPager;
    /**
     * Bound to the mapScrollList of the map fragment instance created in onCreateView.
     * mapAdapterNotify must be called after that list changes for the cards to refresh.
     */
    public MapScrollRecyclerAdapter mAdapter;

    public FragmentManager fragmentManager;

    /**
     * Created in onCreateView. It names the analytics screen in onResume and again after a search
     * is cleared.
     */
    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * The four explore fragments are built together with this fragment, so they exist before any
     * lifecycle callback runs.
     */
    //fragment
    /*Fragment mode settings*/
    public ExplorePhotoFragment explorePhotoFragment = new ExplorePhotoFragment();
    /**
     * onCreateView replaces all four instances with new ones on every view creation, so any
     * reference taken before that points at a fragment no longer shown. The new instances get
     * their data back from the mirror lists kept in this fragment.
     */
    public ExploreMapFragment exploreMapFragment = new ExploreMapFragment();
    public ExploreShopFragment exploreShopFragment = new ExploreShopFragment();
    public ExploreUserFragment exploreUserFragment = new ExploreUserFragment();

    /**
     * Horizontal row of promoted keywords, filled from promoteSearchItemList and visible only in
     * list mode when that list has items.
     */
    public RecyclerView mPromoteRecyclerView;

    /**
     * setModeView sets this true in list mode and false in photo and user mode, and leaves it
     * untouched in map mode. queryResetSearch, queryNewSearch and setNewSearch use it to choose
     * between a shop-first and a photo-first reload.
     */
    public boolean boolTypeIsShop = false;
    /**
     * True only while map mode is active. queryResetSearch and queryNewSearch test it before
     * boolTypeIsShop, so map mode takes the shop-first branch there; hideMapHead and showMapHead
     * act only while it is true.
     */
    public boolean boolShowMap = false;

    //position
    public ParseGeoPoint userGeoPoint;

    /**
     * These mode values are compared against searchModeIndex and also select the hint text and the
     * analytics screen name.
     */
    //search mode
    //current search photo fragment tab index
    public int SEARCH_MODE_PHOTO = 0;
    //current search shop fragment tab index
    public int SEARCH_MODE_LIST = 1;
    public int SEARCH_MODE_MAP = 2;
    public int SEARCH_MODE_USER = 3;

    /**
     * Explore starts in photo mode. The mode values are 0 to 3, as set by the constants above.
     */
    //0 = search photo; 1 = search shop
    public int searchModeIndex = SEARCH_MODE_PHOTO; //default should equal SEARCH_MODE_PHOTO

    /**
     * Shop list sort index, 0 to 5. setListOrderText and the order dialog listener turn it into a
     * label, and it is passed to exploreShopFragment.setOrderIndex. New searches, the close button
     * and setNewSearch put it back to 0.
     */
    public int listModeOrder = 0;

    /**
     * headHeight converted from dp to pixels and recomputed by setModeView for each mode. Example:
     * 107 dp on a screen of density 3.0 gives 321 px.
     */
    public int exploreHeadHeight = 0;
    /**
     * Guard shared by hideExploreFAB, showExploreFAB, hideMapHead and showMapHead. It is set true
     * when one of their animations starts and cleared in onAnimationEnd, so a second slide request
     * during a running one is dropped.
     */
    public boolean boolHeadAnimation = false;
    //head animation
    public Date headAnimationDate;

    //search hint
    public String strSearchHint = "";
    /**
     * setPhotoSearchInfo fills this with the saved position string when position search is on, and
     * with an empty string otherwise. executeSearch passes it on to setNewSearch.
     */
    public String strPhotoSearchPosition = "";

    /**
     * Holds a reference to promoteSearchItemList, so notifyDataSetChanged is needed after that
     * list is filled for the row to redraw.
     */
    public ExploreShopPromoteSearchRecyclerAdapter exploreShopPromoteSearchRecyclerAdapter;

    /**
     * Created in onCreate from mContext. onCreateView and shopRefresh ask it for the last known
     * location, in both cases only when fine-location permission is granted.
     */
    public FusedLocationProviderClient mFusedLocationClient;

    /**
     * Created in onCreateView on the thread that builds the view, so broadcastRunnable runs on
     * that thread. onStop removes its pending callbacks to stop the ticker.
     */
    public Handler broadcastHandler;

    //head height in dp
    public int headHeight = 107;
    /**
     * Base header height in dp. setModeView restarts headHeight from this each time before adding
     * extras, so extras do not pile up across mode switches. Example: list mode with promoted
     * keywords is 107 + 71 + 41 = 219 dp, while map and user mode stay at 107 dp.
     */
    public int headHeightOriginal = 107;

    /**
     * photoSkip is the number of latest photos loaded so far. photoSearchSkip is the number of
     * successful search calls.
     */
    //photo
    public int photoSkip = 0;
    /**
     * photoSkip counts photos, but this counts pages. photoSearchQueryOld sends it as "skip", so
     * after the first search page succeeds it is 1 and the next request asks for page 1.
     */
    public int photoSearchSkip = 0;

    //latest photos of the default (unfiltered) query
    public LinkedList<ThumbnailPhoto> thumbnailList = new LinkedList<>();
    /**
     * Shared by queryDefaultPhotoFirst and handlePhotoObjects, which skip any ID already listed
     * here. Each restart of photo paging clears it first, because otherwise photos seen before
     * would be dropped from the new page.
     */
    public LinkedList<String> thumbnailIDList = new LinkedList<>(); // for skip function, avoid duplicate photo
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

    /**
     * Holds up to ten users with avatar and follow status, which is what the user tab shows.
     */
    public LinkedList<Follow> userList = new LinkedList<>();
    /**
     * Holds every user returned by the last user query, without avatar or follow status. The child
     * fragment's usertotalList receives a copy.
     */
    public LinkedList<Follow> userTotalList = new LinkedList<>();

    /**
     * Time of the last successful default photo load. onCreateView reloads photos once this is
     * more than ten minutes old; a null value is treated as now, so no reload happens.
     */
    public Date firstQueryPhotoDate;
    //time of the first successful query
    public Date firstQueryShopDate;
    /**
     * Time the default user list was loaded. onCreateView sets it when it is missing and when it
     * reloads stale users.
     */
    public Date firstQueryUserDate;
    //flags indicating that the default query has been done
    public boolean boolQueryFirstPhoto = false;
    /**
     * Set true before the first shop request is sent, so a second call returns at once. The
     * request's failure sets it back to false, so the next onCreateView retries.
     */
    public boolean boolQueryFirstShop = false;
    /**
     * Same role for users: queryDefaultUserFirst sets it before its request and clears it on
     * failure.
     */
    public boolean boolQueryFirstUser = false;
    /**
     * Paging flag for shops. Each fresh shop query sets it true, and shopQueryOld sets it false
     * when a page comes back empty; shopQueryOld returns at once while it is false.
     */
    public boolean boolShopQueryOld = true;
    /**
     * Paging flag for photo search. The two photo search methods set it true. photoSearchQueryOld
     * sets it false on an empty page, on an error, or when no keyword, position or price filter is
     * active.
     */
    public boolean boolPhotoQueryOld = true;

    /**
     * True between onResume and onStop. The first-load callbacks for photos and shops update the
     * child fragments' views and hide the spinner only while it is true.
     */
    public boolean boolResume = false;

    /**
     * One-shot switch. shopRefresh sets it false so the next queryNewSearch leaves the spinner
     * hidden, and queryNewSearch then sets it back to true for later searches.
     */
    public boolean boolShowProgressbar = true;

    /**
     * True when the last broadcast fetch in onResume returned at least one item. setModeView then
     * adds 41 dp to the photo-mode header and hides the row in the other modes.
     */
    public boolean boolBroadCast = false;

    /**
     * Messages, photo IDs and meal IDs of the broadcasts are kept in three lists filled in the
     * same loop, so one index addresses all three. A missing key is stored as an empty string,
     * which keeps the lists aligned.
     */
    public ArrayList<String> broadcastArrayList = new ArrayList<>();
    public ArrayList<String> broadcastPhotoIDList = new ArrayList<>();
    public ArrayList<String> broadcastMealIDList = new ArrayList<>();

    /**
     * Index of the message on screen. broadcastRunnable, the photo tab and the broadcast fetch
     * each advance it, and it wraps to 0 at the end of the list. Example with three messages: 0,
     * 1, 2, 0.
     */
    public int broadcastIndex = 0;

    /**
     * Duration in milliseconds of the card pager slide in hideCardView and showCardView.
     */
    public int animationTime = 200;

    // set when a search string has been received
    public boolean hasReceivedSearchContent = false;
    /**
     * setKeywordContent writes the notification fields together, and executeSearch reads them
     * once. onCreateView calls executeSearch only while hasReceivedSearchContent is true.
     */
    public String strNotificationSearchContent = "";
    public String strNotificationSearchLocation = "";
    /**
     * A latitude or longitude of 0 means the notification carried no coordinates; executeSearch
     * then geocodes the location string instead.
     */
    public float notificationSearchLat = 0.0F;
    public float notificationSearchLng = 0.0F;
    /**
     * executeSearch matches these against five fixed lower and upper pairs to pick a price index.
     * Any other pair gives index 0, which means no price filter.
     */
    public int notificationSearchLowerRange = 0;
    public int notificationSearchUpperRange = 0;

    /**
     * Promoted keywords, loaded once per view from the MenuUtils cache or from the
     * ExplorePromoteSearchKeyword class.
     */
    public LinkedList<PromoteSearch> promoteSearchItemList = new LinkedList<>();

    /**
     * The first broadcast display shows message 0 without advancing. After that, each photo-tab
     * switch or broadcast fetch moves one message on, so returning to the tab shows the next
     * message.
     */
    public boolean boolFirstQueryBroadcast = true;

    /**
     * Price labels from resources, indexed 0 to 5. Index 0 stands for no price filter: when the
     * header text equals that label alone, the header falls back to the hint. Indexes 1 to 5 match
     * the ranges 1000 to 2000, 501 to 1000, 301 to 500, 101 to 300 and 0 to 100.
     */
    public List<String> arrayPriceSuggestion;

    /**
     * Suggestion keywords from the search suggestion cloud call. A non-empty list adds 50 dp to
     * the photo-mode header.
     */
    public LinkedList<SearchItem> keywordItemList = new LinkedList<>();

    /**
     * The suggestion callback sets this true when it returns at least one keyword. setModeView
     * shows the keyword row in photo mode only while it is true.
     */
    public boolean boolShowKeywordSearch = false;

    public RecyclerView mKeywordRecyclerView;
    /**
     * Bound to keywordItemList, so the suggestion callback calls notifyDataSetChanged after
     * refilling that list.
     */
    public KeywordSearchRecyclerAdapter keywordSearchRecyclerAdapter;

    // Builds the single-line white text views shown by the broadcast switcher
    public ViewSwitcher.ViewFactory mFactory = new ViewSwitcher.ViewFactory() {
        // The TextSwitcher calls this when setFactory is applied in onCreateView, to build its two
        // alternating children, so mContext must already be set by onAttach. Text is 12 sp, white,
        // on one line ending in an ellipsis.
        @Override
        public View makeView() {
            TextView textView = new TextView(mContext);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
            return textView;
        }
    };

    // Cycles through the broadcast messages every six seconds
    public Runnable broadcastRunnable = new Runnable() {
        // The photo tab and the broadcast callback schedule this only when at least two broadcasts
        // exist. Example with three messages: 0 becomes 1, then 2, then wraps back to 0.
        @Override
        public void run() {
            broadcastIndex++;
            if (broadcastIndex >= broadcastArrayList.size()) {
                broadcastIndex = 0;
            }
            // The text is posted to the switcher's own queue, so it is applied on the thread that
            // owns the view.
            tvBroadcast.post(new Runnable() {
                @Override
                public void run() {
                    tvBroadcast.setText(broadcastArrayList.get(broadcastIndex));
                }
            });
            // Re-posting itself keeps the cycle going every six seconds until onStop, or a fresh
            // schedule, removes the pending callback.
            broadcastHandler.postDelayed(this, 6000L);
        }
    };

    /**
     * Stores the context first, because onCreate builds the location client from it and every
     * later step reads it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.mContext = context;
    }

    /**
     * onAttach has run by now, so mContext is valid for the location client.
     */
    @Override
    public void onCreate(Bundle savedInstanceSate) {
        super.onCreate(savedInstanceSate);

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);
    }

    @Override
    public void onStart() {
        super.onStart();
    }



    /**
     * Builds and wires the whole header, creates new child fragments, then fills them in one of
     * three ways. A pending notification search runs through executeSearch; a saved search
     * restores the mirrored result lists; otherwise the search is reset and each tab reuses its
     * cached lists, or queries again when they are missing or more than ten minutes old. It ends
     * by committing the child for the current mode and starting the keyword suggestion call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.menu_pg_drawer_explore, container, false);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        if (getActivity() != null) {
            // The last known location arrives asynchronously, so this pass still builds
            // userGeoPoint from the stored preferences further down; the fresh value only affects
            // later queries.
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mFusedLocationClient.getLastLocation()
                        .addOnSuccessListener(new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                if (getActivity() != null) {
                                    // Permission and attachment are checked again because the
                                    // callback can arrive after the fragment has been detached or
                                    // the permission has changed.
                                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                        if (location != null) {
                                            // Got last known location. In some rare situations this can be null.
                                            AppPreferencesHelper.setPrefUserLat((float) location.getLatitude());
                                            AppPreferencesHelper.setPrefUserLong((float) location.getLongitude());
                                            userGeoPoint = new ParseGeoPoint(location.getLatitude(), location.getLongitude());
                                        }
                                    }
                                }
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // Zero in both preferences means "no position": every reader here
                                // builds a geopoint only when both values are non-zero.
                                AppPreferencesHelper.setPrefUserLat(0);
                                AppPreferencesHelper.setPrefUserLong(0);
                            }
                        });
            }
        }

        broadcastHandler = new Handler();

        mProgressbar = rootView.findViewById(R.id.progressbar);

        mProgressBarBackground = rootView.findViewById(R.id.progress_bar_background);

        searchTextLayout = rootView.findViewById(R.id.rl_search_text_layout);

        exploreHeadLayout = rootView.findViewById(R.id.rl_explore_head_layout);

        headEmptyView = rootView.findViewById(R.id.empty_view);

        broadcastLayout = rootView.findViewById(R.id.rl_broadcast_layout);

        tvBroadcast = rootView.findViewById(R.id.tv_broadcast);

        tvSearchText = rootView.findViewById(R.id.tv_search_text);

        ivSearchClose = rootView.findViewById(R.id.iv_search_close_icon);

        photoIconLayout = rootView.findViewById(R.id.rl_photo_icon_layout);
        listIconLayout = rootView.findViewById(R.id.rl_list_icon_layout);
        mapIconLayout = rootView.findViewById(R.id.rl_map_icon_layout);
        userIconLayout = rootView.findViewById(R.id.rl_user_icon_layout);

        ivPhotoIcon = rootView.findViewById(R.id.iv_photo_icon);
        ivListIcon = rootView.findViewById(R.id.iv_list_icon);
        ivMapIcon = rootView.findViewById(R.id.iv_map_icon);
        ivUserIcon = rootView.findViewById(R.id.iv_user_icon);

        orderLayout = rootView.findViewById(R.id.rl_order_layout);
        tvOrder = rootView.findViewById(R.id.tv_order);

        mPromoteRecyclerView = rootView.findViewById(R.id.rv_promote_recyclerview);
        promoteSearchLayout = rootView.findViewById(R.id.rl_promote_keywords_layout);

        keywordSearchLayout = rootView.findViewById(R.id.rl_keyword_search_layout);
        mKeywordRecyclerView = rootView.findViewById(R.id.rv_keyword_recyclerview);

        // The factory has to be set before any setText on the switcher, which happens in the photo
        // tab handler and the broadcast callback.
        tvBroadcast.setFactory(mFactory);

        // Both keyword rows scroll horizontally and are bound to lists that later callbacks refill
        // in place.
        exploreShopPromoteSearchRecyclerAdapter = new ExploreShopPromoteSearchRecyclerAdapter(mContext, promoteSearchItemList);
        LinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mPromoteRecyclerView.setLayoutManager(linearLayoutManager);
        mPromoteRecyclerView.setAdapter(exploreShopPromoteSearchRecyclerAdapter);

        //set keyword search recyclerview
        keywordSearchRecyclerAdapter = new KeywordSearchRecyclerAdapter(mContext, keywordItemList);
        LinearLayoutManager layoutManager = new CustomLinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mKeywordRecyclerView.setLayoutManager(layoutManager);
        mKeywordRecyclerView.setAdapter(keywordSearchRecyclerAdapter);

        // Each tab is a quarter of the screen width. Example: 1080 px gives 270 px per tab; with
        // 1081 px, integer division still gives 270 and leaves one pixel unused.
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams photoParam = (RelativeLayout.LayoutParams) photoIconLayout.getLayoutParams();
        photoParam.width = width/4;
        photoIconLayout.setLayoutParams(photoParam);

        RelativeLayout.LayoutParams listParam = (RelativeLayout.LayoutParams) listIconLayout.getLayoutParams();
        listParam.width = width/4;
        listIconLayout.setLayoutParams(listParam);

        RelativeLayout.LayoutParams mapParam = (RelativeLayout.LayoutParams) mapIconLayout.getLayoutParams();
        mapParam.width = width/4;
        mapIconLayout.setLayoutParams(mapParam);

        RelativeLayout.LayoutParams userParam = (RelativeLayout.LayoutParams) userIconLayout.getLayoutParams();
        userParam.width = width/4;
        userIconLayout.setLayoutParams(userParam);

        // Loaded before any header text is built, since every text path indexes into it.
        arrayPriceSuggestion = Arrays.asList(mContext.getResources().getStringArray(R.array.price_suggestion_explore));

        // Starting the clock now makes hideExploreFAB and showExploreFAB ignore requests in the
        // first 600 ms after the view is built.
        headAnimationDate = new Date();

        exploreHeadHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, headHeight, mContext.getResources().getDisplayMetrics());

        // An empty listener still makes the overlay clickable, so it absorbs taps meant for the
        // child fragment while it is visible.
        mProgressBarBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //prevent clicking shop when loading page
            }
        });

        // Stored coordinates are used only when both are non-zero. Otherwise userGeoPoint keeps
        // its previous value, which is null on a first run.
        if (AppPreferencesHelper.getPrefUserLat() != 0 && AppPreferencesHelper.getPrefUserLong() != 0) {
            userGeoPoint = new ParseGeoPoint(AppPreferencesHelper.getPrefUserLat(), AppPreferencesHelper.getPrefUserLong());
        }

        // Parameters for the search suggestion call at the end of this method: "zh" for a Chinese
        // locale and "en" for every other language.
        String strLang = MenuUtils.getCurrentLocale(mContext).getLanguage();
        Map<String, String> params = new HashMap<>();
        if (strLang.equals("zh")) {
            params.put("lang", "zh");
        } else {
            params.put("lang", "en");
        }

        // The time parameter comes from the local hour: 4 to 9 sends "b", 10 to 13 "l", 14 to 16
        // "a", 17 to 21 "d", and 22 to 3 "s". Example: at 15:30 the hour is 15, so "a" is sent.
        Calendar cal = Calendar.getInstance();
        TimeZone tz = TimeZone.getDefault();
        cal.setTimeZone(tz);
        int nowHour = cal.get(Calendar.HOUR_OF_DAY);
        if (nowHour >= 4 && nowHour < 10) {
            params.put("time", "b");
        } else if (nowHour >= 10 && nowHour < 14) {
            params.put("time", "l");
        } else if (nowHour >= 14 && nowHour < 17) {
            params.put("time", "a");
        } else if (nowHour >= 17 && nowHour < 22) {
            params.put("time", "d");
        } else {
            params.put("time", "s");
        }

        // Opens the search screen with the current mode and the saved filters.
        searchTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navToExploreSearch();
            }
        });

        // Tapping the active tab does nothing. Switching sets the index, and setModeView(true)
        // then swaps in the photo fragment and updates strSearchHint, which the hint text below
        // relies on.
        photoIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PhotoMode
                if (searchModeIndex != SEARCH_MODE_PHOTO) {
                    searchModeIndex = SEARCH_MODE_PHOTO;
                    setModeView(true);

                    // When broadcasts exist the ticker is shown again, and after the first display
                    // each return moves one message on. Example: at index 2 of three messages it
                    // goes to 3 and wraps to 0.
                    if (boolBroadCast) {
                        if (boolFirstQueryBroadcast) {
                            boolFirstQueryBroadcast = false;
                        } else {
                            broadcastIndex++;
                        }

                        if (broadcastIndex >= broadcastArrayList.size()) {
                            broadcastIndex = 0;
                        }

                        tvBroadcast.setText(broadcastArrayList.get(broadcastIndex));
                        broadcastLayout.setVisibility(View.VISIBLE);

                        // The timer is rescheduled only when there are at least two broadcasts.
                        // Removing the pending callback first keeps a single six-second chain.
                        if (broadcastHandler != null) {
                            if (broadcastPhotoIDList.size() > 1) {
                                broadcastHandler.removeCallbacks(broadcastRunnable);
                                broadcastHandler.postDelayed(broadcastRunnable, 6000);
                            }
                        }
                    }

                    sendSearchModeGA("PhotoView");

                    // With no active search, the header shows the hint of the new mode, which
                    // setModeView has just written to strSearchHint.
                    if (!AppPreferencesHelper.getPrefBoolHasSearch()) {
                        tvSearchText.setText(strSearchHint);
                        tvSearchText.setTextColor(Color.parseColor("#66333333"));
                    }
                }
            }
        });

        listIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ListMode
                if (searchModeIndex != SEARCH_MODE_LIST) {
                    searchModeIndex = SEARCH_MODE_LIST;
                    setModeView(true);

                    sendSearchModeGA("ListView");

                    if (!AppPreferencesHelper.getPrefBoolHasSearch()) {
                        tvSearchText.setText(strSearchHint);
                        tvSearchText.setTextColor(Color.parseColor("#66333333"));
                    }
                }
            }
        });

        // Besides switching to map mode, this locks the header for two seconds. A background
        // thread sleeps, then posts back through the handler, which was created here on the main
        // thread, to unlock it.
        mapIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MapMode
                if (searchModeIndex != SEARCH_MODE_MAP) {
                    setSearchTitleClickable(false);
                    final Handler handler = new Handler();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                new StringBuilder().append("").append(e.getMessage());
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ((MainPageActivity) mContext).runOnUiThread(new Runnable() {
                                        public void run() {
                                            setSearchTitleClickable(true);
                                        }
                                    });
                                }
                            });
                        }
                    }).start();

                    searchModeIndex = SEARCH_MODE_MAP;
                    setModeView(true);
                    sendSearchModeGA("MapView");

                    // The first entry into map mode saves enterExploreMap on the current user.
                    // This needs a logged-in ParseUser, since getCurrentUser is dereferenced
                    // directly.
                    if (!ParseUser.getCurrentUser().getBoolean("enterExploreMap")) {
                        ParseUser.getCurrentUser().put("enterExploreMap", true);
                        ParseUser.getCurrentUser().saveInBackground();
                    }

                    if (!AppPreferencesHelper.getPrefBoolHasSearch()) {
                        tvSearchText.setText(strSearchHint);
                        tvSearchText.setTextColor(Color.parseColor("#66333333"));
                    }
                }
            }
        });

        // Same switch for user mode. Unlike the other tabs, it sends no mode analytics event.
        userIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchModeIndex != SEARCH_MODE_USER) {
                    searchModeIndex = SEARCH_MODE_USER;
                    setModeView(true);

                    if (!AppPreferencesHelper.getPrefBoolHasSearch()) {
                        tvSearchText.setText(strSearchHint);
                        tvSearchText.setTextColor(Color.parseColor("#66333333"));
                    }
                }
            }
        });

        // Fresh child instances are created each time the view is built; the branches below copy
        // the mirrored lists into them.
        exploreMapFragment = new ExploreMapFragment();
        explorePhotoFragment = new ExplorePhotoFragment();
        exploreShopFragment = new ExploreShopFragment();
        exploreUserFragment = new ExploreUserFragment();
        mViewPager = rootView.findViewById(R.id.map_scroll_recycler_view);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Scale factor against a 360 dp wide screen. Example: 1080 px at density 3.0 is 360 dp, a
        // factor of 1.0; 1440 px at density 3.5 is about 411 dp, a factor of about 1.14.
        final float totalDpi = dm.widthPixels / dm.density;
        float dpi = totalDpi / 360;

        // The card pager spans the full width and is 135 dp tall, the same height hideCardView and
        // showCardView slide by.
        int scrollViewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 135, dm);

        RelativeLayout.LayoutParams pagerLayoutParam = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
        pagerLayoutParam.width = dm.widthPixels;
        pagerLayoutParam.height = scrollViewHeight;
        mViewPager.setLayoutParams(pagerLayoutParam);

        LinearLayoutManager pagerLayoutManager = new CustomLinearLayoutManager(mContext);
        pagerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The adapter must be built after the new map fragment exists; otherwise it would hold the
        // list of an instance no longer shown.
        mAdapter = new MapScrollRecyclerAdapter(mContext, exploreMapFragment.mapScrollList, true);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setLayoutManager(pagerLayoutManager);
        mViewPager.setTriggerOffset(0.1f);
        // With single-page fling on, one fling moves at most one card.
        mViewPager.setSinglePageFling(true);

        // Right padding of 45 dp, scaled by the width factor. Example: density 3.0 on a 360 dp
        // wide screen gives 135 px times 1.0, so 135 px.
        float checkpoint = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, dm);
        int checkpointFinal = (int) (checkpoint * dpi); // for item view with + offset

        mViewPager.setPadding(0, 0, checkpointFinal, 0);

        mViewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                if (exploreMapFragment != null) {
                    exploreMapFragment.onPageScroll(oldPosition, newPosition);
                }
            }
        });

        // Three cases: a notification search waiting to run, a saved search whose mirrored results
        // are restored without a new query, or no search, which resets the filters and loads
        // defaults.
        if (hasReceivedSearchContent) {
            executeSearch();
        } else if (AppPreferencesHelper.getPrefBoolHasSearch()) {
            ivSearchClose.setVisibility(View.VISIBLE);

            tvSearchText.setText("");
            String strSearch = AppPreferencesHelper.getPrefSearchString();

            // Price index from the saved range, matched as exact pairs: 0–100 gives 5, 101–300
            // gives 4, 301–500 gives 3, 501–1000 gives 2, and 1000–2000 gives 1. Example: 301 to
            // 500 shows label 3. Any other pair, or price search turned off, stays 0.
            int price = 0;

            if (AppPreferencesHelper.getPrefBoolSearchPrice()) {
                if (AppPreferencesHelper.getPrefSearchPriceLowerBound() == 0 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 100) {
                    price = 5;
                } else if (AppPreferencesHelper.getPrefSearchPriceLowerBound() == 101 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 300) {
                    price = 4;
                } else if (AppPreferencesHelper.getPrefSearchPriceLowerBound() == 301 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 500) {
                    price = 3;
                } else if (AppPreferencesHelper.getPrefSearchPriceLowerBound() == 501 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 1000) {
                    price = 2;
                } else if (AppPreferencesHelper.getPrefSearchPriceLowerBound() == 1000 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 2000) {
                    price = 1;
                }
            }

            tvSearchText.setTextColor(ContextCompat.getColor(mContext, R.color.menu_scheme_color));

            // The header text is the keyword, then the position when it is on and named, then the
            // price label, joined by commas. Example: keyword "ramen", position "Downtown" and
            // index 3 give "ramen, Downtown, " followed by label 3; with no keyword the leading
            // part is dropped.
            if (strSearch.length() > 0) {
                tvSearchText.append(strSearch);

                if (AppPreferencesHelper.getPrefBoolSearchPosition()) {
                    if (AppPreferencesHelper.getPrefSearchPositionString().length() > 0) {
                        tvSearchText.append(", " + AppPreferencesHelper.getPrefSearchPositionString());
                        tvSearchText.append(", " + arrayPriceSuggestion.get(price));
                    } else {
                        tvSearchText.append(", " + arrayPriceSuggestion.get(price));
                    }
                } else {
                    tvSearchText.append(", " + arrayPriceSuggestion.get(price));
                }
            } else {
                if (AppPreferencesHelper.getPrefBoolSearchPosition()) {
                    if (AppPreferencesHelper.getPrefSearchPositionString().length() > 0) {
                        tvSearchText.append(AppPreferencesHelper.getPrefSearchPositionString());
                        tvSearchText.append(", " + arrayPriceSuggestion.get(price));
                    } else {
                        tvSearchText.append(arrayPriceSuggestion.get(price));
                    }
                } else {
                    tvSearchText.append(arrayPriceSuggestion.get(price));
                }
            }

            // Text equal to label 0 alone means no keyword, no position name and no price was set,
            // so the header goes back to the grey mode hint and the close icon is hidden.
            if (tvSearchText.getText().toString().equals(arrayPriceSuggestion.get(0))) {
                if (searchModeIndex == SEARCH_MODE_PHOTO) {
                    strSearchHint = mContext.getString(R.string.drawer_search_hint_photo);
                } else if (searchModeIndex == SEARCH_MODE_LIST) {
                    strSearchHint = mContext.getString(R.string.drawer_search_hint_shop);
                } else if (searchModeIndex == SEARCH_MODE_MAP) {
                    strSearchHint = mContext.getString(R.string.drawer_search_hint_shop);
                } else if (searchModeIndex == SEARCH_MODE_USER) {
                    strSearchHint = mContext.getString(R.string.drawer_search_hint_people);
                }

                tvSearchText.setTextColor(Color.parseColor("#66333333"));
                tvSearchText.setText(strSearchHint);
                ivSearchClose.setVisibility(View.GONE);
            }

            // The new children get the results of the saved search. An empty saved list marks the
            // child as having no result, so it shows its empty state.
            explorePhotoFragment.thumbnailList.clear();
            explorePhotoFragment.thumbnailList.addAll(thumbnailSearchList);
            if (thumbnailSearchList.size() == 0) {
                explorePhotoFragment.boolSearchNoResult = true;
            }
            explorePhotoFragment.isBoolSearch = true;

            // The map fragment is cleared here and refilled from mapThumbnailList after the shop
            // copy below.
            exploreMapFragment.thumbnailList.clear();

            //shop fragment setup search view
            exploreShopFragment.shopList.clear();
            exploreShopFragment.shopList.addAll(shopList);
            exploreShopFragment.setOrderIndex(listModeOrder);

            exploreMapFragment.thumbnailList.addAll(mapThumbnailList);
            if (shopList.size() == 0) {
                exploreShopFragment.boolSearchNoResult = true;
            }

            // ExploreUserFragment setup
            exploreUserFragment.userList.clear();
            exploreUserFragment.userList.addAll(userList);
            exploreUserFragment.usertotalList.clear();
            exploreUserFragment.usertotalList.addAll(userTotalList);
        } else {
            // No search: only the hint for the current mode is shown, in grey, without the close
            // icon.
            if (searchModeIndex == SEARCH_MODE_PHOTO) {
                strSearchHint = mContext.getString(R.string.drawer_search_hint_photo);
            } else if (searchModeIndex == SEARCH_MODE_LIST) {
                strSearchHint = mContext.getString(R.string.drawer_search_hint_shop);
            } else if (searchModeIndex == SEARCH_MODE_MAP) {
                strSearchHint = mContext.getString(R.string.drawer_search_hint_shop);
            } else if (searchModeIndex == SEARCH_MODE_USER) {
                strSearchHint = mContext.getString(R.string.drawer_search_hint_people);
            }

            ivSearchClose.setVisibility(View.GONE);
            tvSearchText.setText(strSearchHint);
            tvSearchText.setTextColor(Color.parseColor("#66333333"));

            // Clearing the saved search also sets the search position to the device location when
            // one is known, so later shop and photo searches read that position.
            resetSearch();

            // Photo fragment
            if (boolQueryFirstPhoto) {
                Date checkRefreshDate = new Date();
                // A missing timestamp is taken as now, so the interval is 0 and the cached list is
                // reused.
                if (firstQueryPhotoDate == null) {
                    firstQueryPhotoDate = new Date();
                }
                long timeInterval = checkRefreshDate.getTime() - firstQueryPhotoDate.getTime();

                // refresh after 10 minutes
                if (timeInterval > 60000 * 10) {
                    // Stale data. Example: a load finished 11 minutes ago gives 660,000 ms, over
                    // the 600,000 ms limit, so paging restarts from zero and the latest photos are
                    // fetched again. The overlay is shown only in photo mode.
                    if (searchModeIndex == SEARCH_MODE_PHOTO) {
                        mProgressBarBackground.setVisibility(View.VISIBLE);
                        mProgressbar.setVisibility(View.VISIBLE);
                    }
                    photoSkip = 0;
                    photoSearchSkip = 0;
                    thumbnailIDList.clear();
                    firstQueryPhotoDate = new Date();
                    queryCustomPhoto("");
                } else if (thumbnailList.size() > 0) {
                    photoSkip = thumbnailList.size();
                    photoSearchSkip++;
                    explorePhotoFragment.thumbnailList.clear();
                    explorePhotoFragment.thumbnailList.addAll(thumbnailList);
                } else {
                    if (searchModeIndex == SEARCH_MODE_PHOTO) {
                        mProgressBarBackground.setVisibility(View.GONE);
                        mProgressbar.setVisibility(View.VISIBLE);
                        setSearchTitleClickable(false);
                    }
                }
            } else {
                // First visit: the spinner shows in photo mode while queryDefaultPhotoFirst fills
                // thumbnailList in the background.
                if (searchModeIndex == SEARCH_MODE_PHOTO) {
                    mProgressBarBackground.setVisibility(View.GONE);
                    mProgressbar.setVisibility(View.VISIBLE);
                    setSearchTitleClickable(false);
                }
                queryDefaultPhotoFirst();
            }

            // Shop fragment
            if (boolQueryFirstShop) {
                Date checkRefreshDate = new Date();

                if (firstQueryShopDate == null) {
                    firstQueryShopDate = new Date();
                }

                long timeInterval = checkRefreshDate.getTime() - firstQueryShopDate.getTime();

                // Shop data older than ten minutes is reloaded through shopRefresh, which re-runs
                // the saved search without the spinner. userGeoPoint is rebuilt from preferences
                // first, so the query uses the latest stored position.
                if (timeInterval > 60000 * 10) {
                    if (searchModeIndex == SEARCH_MODE_LIST) {
                        mProgressBarBackground.setVisibility(View.VISIBLE);
                        mProgressbar.setVisibility(View.VISIBLE);
                    }

                    if (AppPreferencesHelper.getPrefUserLat() != 0 && AppPreferencesHelper.getPrefUserLong() != 0) {
                        userGeoPoint = new ParseGeoPoint(AppPreferencesHelper.getPrefUserLat(), AppPreferencesHelper.getPrefUserLong());
                    }

                    firstQueryShopDate = new Date();
                    shopRefresh();
                } else if (shopList.size() > 0) {
                    exploreMapFragment.thumbnailList.clear();

                    exploreShopFragment.shopList.clear();
                    exploreShopFragment.shopList.addAll(shopList);
                    exploreMapFragment.thumbnailList.addAll(mapThumbnailList);
                }
            } else {
                if (searchModeIndex == SEARCH_MODE_LIST) {
                    mProgressBarBackground.setVisibility(View.GONE);
                    mProgressbar.setVisibility(View.VISIBLE);
                    setSearchTitleClickable(false);
                }
                if (AppPreferencesHelper.getPrefUserLat() != 0 && AppPreferencesHelper.getPrefUserLong() != 0) {
                    userGeoPoint = new ParseGeoPoint(AppPreferencesHelper.getPrefUserLat(), AppPreferencesHelper.getPrefUserLong());
                }

                // An unknown position is sent as 0, 0, which queryDefaultShopFirst treats as "no
                // coordinates".
                double lat = 0;
                double lng = 0;

                if (userGeoPoint != null) {
                    lat = userGeoPoint.getLatitude();
                    lng = userGeoPoint.getLongitude();
                }

                queryDefaultShopFirst(lat, lng);
            }

            // User fragment
            if (boolQueryFirstUser) {
                Date checkRefreshDate = new Date();

                if (firstQueryUserDate == null) {
                    firstQueryUserDate = new Date();
                }

                long timeInterval = checkRefreshDate.getTime() - firstQueryUserDate.getTime();

                // Users older than ten minutes are fetched again with an empty search string.
                if (timeInterval > 60000 * 10) {
                    if (searchModeIndex == SEARCH_MODE_USER) {
                        mProgressBarBackground.setVisibility(View.VISIBLE);
                        mProgressbar.setVisibility(View.VISIBLE);
                    }

                    exploreUserFragment.resetQueryStatus();
                    firstQueryUserDate = new Date();
                    queryDefaultUser("");
                } else if (userList.size() > 0) {
                    exploreUserFragment.userList.clear();
                    exploreUserFragment.userList.addAll(userList);
                    exploreUserFragment.usertotalList.clear();
                    exploreUserFragment.usertotalList.addAll(userTotalList);
                }
            } else {
                // First visit: the child's query state is reset and the one-time default user load
                // starts. Its callback fills the child's lists but does not redraw the child.
                exploreUserFragment.resetQueryStatus();
                queryDefaultUserFirst();
            }

            // The list child needs the current order even when no search is active.
            exploreShopFragment.setOrderIndex(listModeOrder);
        }

        // Promoted keywords load once per view. When they are already loaded, only the list-mode
        // row is redrawn.
        if (promoteSearchItemList.size() == 0) {
            queryPromoteSearchKeyword();
        } else {
            if (searchModeIndex == SEARCH_MODE_LIST) {
                exploreShopPromoteSearchRecyclerAdapter.notifyDataSetChanged();
            }
        }

        // Commits the child fragment for the current mode and lays out the header for it. It also
        // overwrites strSearchHint with the mode's title string.
        setModeView(true);

        // Clearing a search: paging, sort order and saved filters are reset, the overlay and
        // spinner are shown, and queryResetSearch reloads photos, shops and users without filters.
        // The analytics screen is then named after the current mode.
        ivSearchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoSkip = 0;
                photoSearchSkip = 0;
                thumbnailIDList.clear();
                ivSearchClose.setVisibility(View.GONE);
                tvSearchText.setText(strSearchHint);
                tvSearchText.setTextColor(Color.parseColor("#66333333"));
                listModeOrder = 0;
                setListOrderText();
                exploreShopFragment.resetOrderIndex();
                resetSearch();
                mProgressBarBackground.setVisibility(View.VISIBLE);
                mProgressbar.setVisibility(View.VISIBLE);
                queryResetSearch();

                if (searchModeIndex == SEARCH_MODE_PHOTO) {
                    if (getActivity() != null) {
                        mFirebaseAnalytics.setCurrentScreen(getActivity(), "ExplorePhotoFragment", null);
                    }
                } else if (searchModeIndex == SEARCH_MODE_LIST) {
                    if (getActivity() != null) {
                        mFirebaseAnalytics.setCurrentScreen(getActivity(), "ExploreShopListFragment", null);
                    }
                } else if (searchModeIndex == SEARCH_MODE_MAP) {
                    if (getActivity() != null) {
                        mFirebaseAnalytics.setCurrentScreen(getActivity(), "ExploreMapFragment", null);
                    }
                } else if (searchModeIndex == SEARCH_MODE_USER) {
                    if (getActivity() != null) {
                        mFirebaseAnalytics.setCurrentScreen(getActivity(), "ExploreUserFragment", null);
                    }
                }
            }
        });

        // Opens the order dialog. Its listener acts only when the index changes: it relabels the
        // button, logs the choice, passes the order to the list child, redraws the child and
        // scrolls it to the top.
        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopUpListOrderDialogFragment.Listener listener = new PopUpListOrderDialogFragment.Listener() {
                    @Override
                    public void returnData(int index) {
                        if (index != listModeOrder) { //if change order
                            listModeOrder = index;

                            if (listModeOrder == 0) {
                                tvOrder.setText(mContext.getString(R.string.list_order_smart));
                            } else if (listModeOrder == 1) {
                                tvOrder.setText(mContext.getString(R.string.list_order_popular));
                            } else if (listModeOrder == 2) {
                                tvOrder.setText(mContext.getString(R.string.list_order_price_lower));
                            } else if (listModeOrder == 3) {
                                tvOrder.setText(mContext.getString(R.string.list_order_price_up));
                            } else if (listModeOrder == 4) {
                                tvOrder.setText(mContext.getString(R.string.list_order_distance));
                            } else if (listModeOrder == 5) {
                                // Index 5 uses a fixed literal label instead of a string resource,
                                // the same one setListOrderText uses.
                                tvOrder.setText("謎之排名");
                            }

                            MenuUtils.getFirebaseAnalyticsBundle(mContext, "ExploreShopOrderModeClick", String.valueOf(listModeOrder), ParseUser.getCurrentUser().getObjectId());

                            //setting to exploreShopFragment
                            exploreShopFragment.setOrderIndex(listModeOrder);
                            exploreShopFragment.setView();
                            exploreShopFragment.scrollTop();
                        }
                    }
                };

                PopUpListOrderDialogFragment dialog = new PopUpListOrderDialogFragment();
                dialog.setListener(listener);
                dialog.show(((MainPageActivity) mContext).getSupportFragmentManager(), "orderDialog");
            }
        });

        // The label is set from listModeOrder, which may be non-zero when the view is rebuilt.
        setListOrderText();

        broadcastLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bounds check uses the photo ID list, which has the same length as the meal
                // ID list because both are filled in the same loop.
                if (broadcastIndex >= 0 && broadcastIndex < broadcastPhotoIDList.size()) {
                    navToBroadcastPhoto(broadcastPhotoIDList.get(broadcastIndex), broadcastMealIDList.get(broadcastIndex));
                }
            }
        });

        // On success, keywordItemList is replaced by the returned suggestions, and the keyword
        // row is flagged for display only if at least one exists. On error, nothing changes.
        ParseCloud.callFunctionInBackground(getString(R.string.cloud_get_search_suggestion), params, new FunctionCallback<List<String>>() {
            public void done(List<String> strList, ParseException e) {
                if (e == null) {
                    keywordItemList.clear();
                    for (int i = 0; i < strList.size(); i++) {
                        SearchItem searchItem = new SearchItem();
                        searchItem.setStrItemName(strList.get(i));
                        keywordItemList.add(searchItem);
                    }

                    if (keywordItemList.size() > 0) {
                        boolShowKeywordSearch = true;
                    }

                    keywordSearchRecyclerAdapter.notifyDataSetChanged();
                    // setModeView(false) only re-lays the header, so the keyword row and its extra
                    // 50 dp can appear in photo mode without swapping the child.
                    setModeView(false);
                }
            }
        });

        return rootView;
    }

    /**
     * Runs a search delivered through setKeywordContent. The flag is cleared first so a later
     * onCreateView does not repeat it. The price pair becomes an index, the location string
     * becomes a saved search position, and setNewSearch then stores the price range and starts the
     * queries. Example: a range of 101 to 300 gives index 4, which setNewSearch turns back into
     * 101 to 300.
     */
    public final void executeSearch(){

        hasReceivedSearchContent = false;

        // Index 0 means no price filter; the five known pairs map to 1 through 5, the same pairs
        // setNewSearch stores for those indexes.
        int rangeIndex = 0;

        if((notificationSearchLowerRange) == 1000 && (notificationSearchUpperRange) == 2000){
            rangeIndex = 1;
        }else if((notificationSearchLowerRange) == 501 && (notificationSearchUpperRange) == 1000){
            rangeIndex = 2;
        }else if((notificationSearchLowerRange) == 301 && (notificationSearchUpperRange) == 500){
            rangeIndex = 3;
        }else if((notificationSearchLowerRange) == 101 && (notificationSearchUpperRange) == 300){
            rangeIndex = 4;
        }else if((notificationSearchLowerRange) == 0 && (notificationSearchUpperRange) == 100){
            rangeIndex = 5;
        }

        // A location equal to the search hint counts as no location, just like null or empty, and
        // turns the position filter off.
        if(strNotificationSearchLocation != null && strNotificationSearchLocation.length() > 0 && !strNotificationSearchLocation.equals(getString(R.string.search_position_hint))){

            AppPreferencesHelper.setPrefBoolSearchPosition(true);
            AppPreferencesHelper.setPrefSearchPositionString(strNotificationSearchLocation);

            // The "my location" label uses the device position, or turns the filter off when no
            // position is known.
            if(strNotificationSearchLocation.equals(mContext.getString(R.string.strMyLocation))){
                if(userGeoPoint != null){
                    AppPreferencesHelper.setPrefSearchPositionString(strNotificationSearchLocation);
                    AppPreferencesHelper.setPrefSearchPositionLat((float) userGeoPoint.getLatitude());
                    AppPreferencesHelper.setPrefSearchPositionLng((float)userGeoPoint.getLongitude());
                }else{
                    AppPreferencesHelper.setPrefBoolSearchPosition(false);
                    AppPreferencesHelper.setPrefSearchPositionString("");
                    AppPreferencesHelper.setPrefSearchPositionLat((float)0);
                    AppPreferencesHelper.setPrefSearchPositionLng((float)0);
                }
            }else if(notificationSearchLat != 0 && notificationSearchLng != 0){

                AppPreferencesHelper.setPrefBoolSearchPosition(true);
                AppPreferencesHelper.setPrefSearchPositionLat(notificationSearchLat);
                AppPreferencesHelper.setPrefSearchPositionLng(notificationSearchLng);
            }else{
                // Otherwise the name is geocoded: up to five matches are requested and the first
                // is used. getFromLocationName runs synchronously on the calling thread, and no
                // match or an IOException turns the filter off.
                Geocoder coder = new Geocoder(mContext);
                List<Address> address;

                try {
                    address = coder.getFromLocationName(strNotificationSearchLocation, 5);

                    if (address != null && address.size() > 0) {
                        Address location = address.get(0);

                        double loc_lat = location.getLatitude();
                        double loc_lng = location.getLongitude();

                        AppPreferencesHelper.setPrefSearchPositionLat((float) loc_lat);
                        AppPreferencesHelper.setPrefSearchPositionLng((float) loc_lng);

                    }else{
                        AppPreferencesHelper.setPrefBoolSearchPosition(false);
                        AppPreferencesHelper.setPrefSearchPositionString("");
                        AppPreferencesHelper.setPrefSearchPositionLat((float)0);
                        AppPreferencesHelper.setPrefSearchPositionLng((float)0);
                    }
                } catch (IOException e) {
                    AppPreferencesHelper.setPrefBoolSearchPosition(false);
                    AppPreferencesHelper.setPrefSearchPositionString("");
                    AppPreferencesHelper.setPrefSearchPositionLat((float)0);
                    AppPreferencesHelper.setPrefSearchPositionLng((float)0);

                    e.printStackTrace();
                }

            }
        }else{
            AppPreferencesHelper.setPrefBoolSearchPosition(false);
            AppPreferencesHelper.setPrefSearchPositionString("");
            AppPreferencesHelper.setPrefSearchPositionLat((float)0);
            AppPreferencesHelper.setPrefSearchPositionLng((float)0);
        }
        // Marked as an active search before setNewSearch runs, so later tab switches keep the
        // search text instead of showing the hint.
        AppPreferencesHelper.setPrefBoolHasSearch(true);

        setNewSearch(strNotificationSearchContent, strPhotoSearchPosition, rangeIndex, false);
    }

    /**
     * Marks the fragment as resumed, refreshes userGeoPoint from preferences, names the analytics
     * screen, fetches the broadcasts again and shows the target-user intro once.
     */
    @Override
    public void onResume(){
        super.onResume();

        boolResume = true;

        if((AppPreferencesHelper.getPrefUserLat() != (float)0) &&
                (AppPreferencesHelper.getPrefUserLong() != (float)0)){
            userGeoPoint = new ParseGeoPoint(AppPreferencesHelper.getPrefUserLat(),AppPreferencesHelper.getPrefUserLong());
        }

        if(getActivity() != null){
            mFirebaseAnalytics.setCurrentScreen(getActivity(),"ExploreFragment", null);
        }
        Map<String, Object> parms = new HashMap<String, Object>();
        parms.put("needSelectKey", true);

        // The broadcast lists are rebuilt on every resume. Each entry adds one item to all three
        // lists, with an empty string for any missing key.
        ParseCloud.callFunctionInBackground(mContext.getString(R.string.service_get_broadcast_from_admin), parms, new FunctionCallback< ArrayList<HashMap<String, Object>> >() {
            public void done(ArrayList<HashMap<String, Object>> broadcastResultArray, ParseException e) {
                if (e == null) {

                    broadcastArrayList.clear();
                    broadcastPhotoIDList.clear();
                    broadcastMealIDList.clear();

                    for(int i = 0; i < broadcastResultArray.size(); i++){

                        HashMap<String,Object> mapTemp = broadcastResultArray.get(i);

                        String mealID = "";

                        if(mapTemp.containsKey("mealId")){

                            mealID = (String) mapTemp.get("mealId");

                        }

                        String photoID = "";

                        if(mapTemp.containsKey("photoId")){

                            photoID = (String) mapTemp.get("photoId");

                        }

                        String strContent = "";

                        if(mapTemp.containsKey("content")){

                            strContent = (String) mapTemp.get("content");

                        }

                        broadcastPhotoIDList.add(photoID);
                        broadcastMealIDList.add(mealID);
                        broadcastArrayList.add(strContent);

                    }

                    // Slide animations are attached only when at least two messages exist; a
                    // single message is shown without them.
                    if(broadcastArrayList.size() > 1){
                        Animation a1 = AnimationUtils.loadAnimation(mContext, R.anim.explore_broadcast_slide_in_top);
                        Animation a2 = AnimationUtils.loadAnimation(mContext, R.anim.explore_broadcast_slide_out_bottom);
                        tvBroadcast.setInAnimation(a1);
                        tvBroadcast.setOutAnimation(a2);
                    }

                    // A non-empty result turns broadcasts on, but the row is shown only in photo
                    // mode. An empty result turns broadcasts off and hides the row.
                    if(broadcastPhotoIDList.size() > 0){

                        boolBroadCast = true;

                        if(searchModeIndex == SEARCH_MODE_PHOTO){

                            // The first display keeps index 0; later resumes move one on and wrap.
                            // Example: index 1 with two messages becomes 2 and wraps to 0.
                            if(boolFirstQueryBroadcast){
                                boolFirstQueryBroadcast = false;
                            }else{
                                broadcastIndex += 1;
                            }

                            if(broadcastIndex >= broadcastArrayList.size()){
                                broadcastIndex = 0;
                            }

                            tvBroadcast.setText(broadcastArrayList.get(broadcastIndex));
                            broadcastLayout.setVisibility(View.VISIBLE);

                            // Re-lays the photo header so its height gains the 41 dp for the
                            // broadcast row, without swapping the child.
                            setModeView(false);

                            if(broadcastHandler != null){
                                if(broadcastPhotoIDList.size() > 1){
                                    broadcastHandler.removeCallbacks(broadcastRunnable);
                                    broadcastHandler.postDelayed(broadcastRunnable, 6000);
                                }
                            }

                        }
                    }else{

                        boolBroadCast = false;

                        broadcastLayout.setVisibility(View.GONE);
                    }

                }
            }
        });

        //pop up intro
        if(AppPreferencesHelper.getPrefBoolPromoteTargetUser()){
            // Shown once: the preference is set before the dialog is shown, so later resumes skip
            // it even if the dialog is dismissed at once.
            if(!AppPreferencesHelper.getPrefBoolHasPromoteTargetUserInExplore()){
                AppPreferencesHelper.setPrefBoolHasPromoteTargetUserInExplore(true);
                PopUpIntroFindTargetUserDialogFragment popupIntroFindTargetDialog = new PopUpIntroFindTargetUserDialogFragment();
                popupIntroFindTargetDialog.show(((MainPageActivity) mContext).getSupportFragmentManager(), "intro find target user");
            }
        }

    }

    /**
     * Opens the meal viewer for a single photo. The second argument is put as photo_object_id and
     * as the only entry of the photo_id list, with currentNumber 0. The first argument is put as
     * index_object_id, and queryMeal and boolScrollToCertainIndex are set.
     */
    public final void navToBroadcastPhoto(String mealID, String photoID){

        ArrayList<String> photoObjectID = new ArrayList<>();
        photoObjectID.add(photoID);

        Intent singlePhotoIntent = new Intent(mContext, MealScrollViewActivity.class);
        singlePhotoIntent.putExtra("photo_object_id", photoID);
        singlePhotoIntent.putExtra("currentNumber", 0);
        singlePhotoIntent.putStringArrayListExtra("photo_id", photoObjectID);
        singlePhotoIntent.putExtra("ga_from", "FromExploreBroadcast");
        singlePhotoIntent.putExtra("queryMeal", true);
        singlePhotoIntent.putExtra("boolScrollToCertainIndex", true);
        singlePhotoIntent.putExtra("index_object_id", mealID);

        mContext.startActivity(singlePhotoIntent);

    }

    /**
     * Stops the ticker and clears boolResume, so first-load callbacks that finish later update
     * only the lists, not the child views or the spinner.
     */
    @Override
    public void onStop(){

        super.onStop();

        boolResume = false;
        if(broadcastHandler != null){
            broadcastHandler.removeCallbacks(broadcastRunnable);
        }
    }

    /**
     * Called when the view is built and after each order reset, so the button names the current
     * listModeOrder.
     */
    public final void setListOrderText(){
        // Uses the same labels as the order dialog listener for indexes 0 to 5. Any other
        // value leaves the label unchanged.
        if(listModeOrder == 0){
            tvOrder.setText(mContext.getString(R.string.list_order_smart));
        }else if(listModeOrder == 1){
            tvOrder.setText(mContext.getString(R.string.list_order_popular));
        }else if(listModeOrder == 2){
            tvOrder.setText(mContext.getString(R.string.list_order_price_lower));
        }else if(listModeOrder == 3){
            tvOrder.setText(mContext.getString(R.string.list_order_price_up));
        }else if(listModeOrder == 4){
            tvOrder.setText(mContext.getString(R.string.list_order_distance));
        }else if(listModeOrder == 5){
            tvOrder.setText("謎之排名");
        }
    }

    /**
     * One-time load of popular photos into thumbnailList. The flag is set before the request so a
     * second call returns at once, and is set back to false on failure so a later onCreateView
     * retries. Photos are converted here rather than by handlePhotoObjects, so the result goes to
     * the mirror list instead of straight into the child, and it has no popularity count or
     * target-user flag.
     */
    public void queryDefaultPhotoFirst(){

        if(boolQueryFirstPhoto){
            return;
        }


        thumbnailList.clear();
        thumbnailIDList.clear();

        boolQueryFirstPhoto = true;

        final Map<String, Object> parms = new HashMap<String, Object>();

        parms.put("skip",photoSkip);

        // The request carries only the skip count; no position or filter is sent for popular
        // photos.
        ParseCloud.callFunctionInBackground(mContext.getString(R.string.service_get_popular_photo), parms, new FunctionCallback<List<ParseObject>>() {
            public void done(List<ParseObject> photoArrayResult, ParseException e) {
                if (e == null) {

                    for(int i = 0; i < photoArrayResult.size(); i++){
                        // Duplicates within the page are dropped using thumbnailIDList, which was
                        // cleared above.
                        if(!thumbnailIDList.contains(photoArrayResult.get(i).getObjectId())){

                            thumbnailIDList.add(photoArrayResult.get(i).getObjectId());

                            ThumbnailPhoto oneThumbnailPhoto = new ThumbnailPhoto();

                            oneThumbnailPhoto.set_photo_id(photoArrayResult.get(i).getObjectId());

                            if(photoArrayResult.get(i).containsKey("mealID")){
                                oneThumbnailPhoto.setStrMealID(photoArrayResult.get(i).getString("mealID"));
                            }
                            
                            if(photoArrayResult.get(i).containsKey("photoCount")){
                                oneThumbnailPhoto.setMealPhotoCount(photoArrayResult.get(i).getInt("photoCount"));
                            }

                            if(photoArrayResult.get(i).containsKey("favorLevel")){

                                // A favorLevel of exactly 4 marks the photo as recommended; other
                                // levels leave the default.
                                if(photoArrayResult.get(i).getInt("favorLevel") == 4){
                                    oneThumbnailPhoto.setBoolRecommend(true);
                                }

                            }

                            if(photoArrayResult.get(i).containsKey("firstPhoto")){

                                ParseObject photoImageObject = photoArrayResult.get(i).getParseObject("firstPhoto");

                                if(photoImageObject.containsKey("thumbnail")){

                                    ParseFile photoFile = (ParseFile) photoImageObject.get("thumbnail");

                                    if(photoFile != null){

                                        oneThumbnailPhoto.set_thumbnail_photo_url(photoFile.getUrl());
                                    }

                                }

                                oneThumbnailPhoto.setStrFirstPhotoID(photoImageObject.getObjectId());

                                oneThumbnailPhoto.setCreateDate(photoImageObject.getCreatedAt());

                                if(photoImageObject.containsKey("image")){

                                    ParseFile photoFile = (ParseFile) photoImageObject.get("image");

                                    oneThumbnailPhoto.set_photo_url(photoFile.getUrl());
                                }

                                if(photoImageObject.containsKey("video")){
                                    oneThumbnailPhoto.setBoolVideo(true);
                                }


                            }

                            if(photoArrayResult.get(i).containsKey("restaurant")){

                                ParseObject shopObject = photoArrayResult.get(i).getParseObject("restaurant");

                                oneThumbnailPhoto.setPhotoShopID(shopObject.getObjectId());

                                if(shopObject.containsKey("name")){
                                    oneThumbnailPhoto.set_shop_name(shopObject.getString("name"));
                                }

                                // A shop without the verified key counts as verified; otherwise
                                // its stored value is used.
                                if(!shopObject.containsKey("verified")){
                                    oneThumbnailPhoto.setBoolPhotoShopVerified(true);
                                }else{
                                    oneThumbnailPhoto.setBoolPhotoShopVerified(shopObject.getBoolean("verified"));
                                }


                            }

                            thumbnailList.add(oneThumbnailPhoto);

                        }
                    }
                    // Only while resumed, photoSkip becomes the raw result size, which counts
                    // dropped duplicates too, so the next default page skips past all of them.
                    // Example: 30 results with 2 repeats give 28 photos but a skip of 30.
                    if(boolResume){
                        photoSkip = photoArrayResult.size();

                        explorePhotoFragment.thumbnailList.clear();
                        explorePhotoFragment.thumbnailList.addAll(thumbnailList);

                        if(searchModeIndex == SEARCH_MODE_PHOTO){
                            explorePhotoFragment.setView();
                        }
                    }

                    boolQueryFirstPhoto = true;
                } else {

                    boolQueryFirstPhoto = false;

                }

                // The spinner is cleared whether the call succeeded or not, but only when the
                // fragment is resumed and in photo mode.
                if(boolResume && searchModeIndex == SEARCH_MODE_PHOTO){
                    mProgressBarBackground.setVisibility(View.GONE);
                    mProgressbar.setVisibility(View.GONE);
                    setSearchTitleClickable(true);
                }
            }
        });
    }

    /**
     * One-time default shop load around the given point. The guard flag is set before the request
     * and cleared on failure, and paging state and the three shop lists are reset first.
     * Coordinates are sent only when both are non-zero. Unlike queryDefaultShop, it does not chain
     * shopQueryOld and does not read the saved search filters.
     */
    public void queryDefaultShopFirst(double queryLat, double queryLng){
        if (boolQueryFirstShop) {
            return;
        }
        boolQueryFirstShop = true;
        boolShopQueryOld = true;

        shopList.clear();
        mapThumbnailList.clear();
        shopIDList.clear();
        shopQuerySkip = 0;

        Map<String, Object> params = new HashMap<>();

        if (queryLat != 0 && queryLng != 0) {
            params.put("latitude", queryLat);
            params.put("longitude", queryLng);
        }

        params.put("needSelectKey", true);

        ParseCloud.callFunctionInBackground(mContext.getString(2131951850), params, new FunctionCallback<List<ParseObject>>() {
            public void done(List<ParseObject> shopObjects, ParseException e) {
                if (e == null) {
                    // After a successful first page shopQuerySkip is 1, so shopQueryOld asks for
                    // page 1 next.
                    shopQuerySkip += 1;
                    for (int i = 0; i < shopObjects.size(); i++){
                        // Entries of class GoogleAdMobInList become ad rows when they carry an
                        // adUnitId; they are not deduplicated and get no map pin. All other
                        // entries are deduplicated by object ID and produce both a list row and a
                        // map pin.
                        if (shopObjects.get(i).getClassName().equals("GoogleAdMobInList")) {
                            if (shopObjects.get(i).containsKey("adUnitId")) {
                                shopList.add(getAdShopObject(shopObjects.get(i).getString("adUnitId")));
                            }
                        } else {
                            if (!shopIDList.contains(shopObjects.get(i).getObjectId())) {
                                shopIDList.add(shopObjects.get(i).getObjectId());

                                Shop tempLocShop = returnShopObject(shopObjects.get(i));
                                ThumbnailPhoto shopThumbnailPhoto = returnThumbnailPhoto(shopObjects.get(i));
                                mapThumbnailList.add(shopThumbnailPhoto);
                                shopList.add(tempLocShop);
                            }
                        }
                    }
                    if (exploreMapFragment != null) {
                        exploreMapFragment.thumbnailList.clear();
                        exploreMapFragment.thumbnailList.addAll(mapThumbnailList);
                    }

                    if (exploreShopFragment != null) {
                        exploreShopFragment.shopList.clear();
                        exploreShopFragment.shopList.addAll(shopList);
                    }
                    // The ten-minute check in onCreateView measures from this time.
                    firstQueryShopDate = new Date();
                    if (exploreShopFragment != null) {
                        exploreShopFragment.boolLoadAd = false;
                    }
                    // The list child redraws only when the fragment is resumed and in list mode;
                    // otherwise only the child's lists are updated.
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
                if (boolResume && searchModeIndex == SEARCH_MODE_LIST) {
                    mProgressBarBackground.setVisibility(View.GONE);
                    mProgressbar.setVisibility(View.GONE);
                    setSearchTitleClickable(true);
                }
            }
        });
    }

    /**
     * Loads the next page of latest photos with no filters, using photoSkip as the number already
     * loaded. When photoSkip is 0, the child's list and scroll counters are cleared first. The FAB
     * check and the thumbnailList snapshot read photoSkip before it is increased, so they fire
     * only for a request that started at 0. Example: a first page of 50 leaves photoSkip at 50,
     * and the next call asks the server to skip 50.
     */
    public final void queryCustomPhoto(final String keyword){
        setSearchTitleClickable(false);
        explorePhotoFragment.boolSearchNoResult = false;
        if (photoSkip == 0) {
            explorePhotoFragment.thumbnailList.clear();
            explorePhotoFragment.maxScrollPosition = 0;
            explorePhotoFragment.totalScrollPosition = 0;
        }
        // The child's loading flag is raised for the request and lowered in both callback
        // branches.
        explorePhotoFragment.boolLoading = true;

        Map<String, Object> params = new HashMap<>();
        params.put("skip", photoSkip);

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

                    photoSkip += photoList.size();
                    boolQueryFirstPhoto = true;
                    // Each successful default load restarts the ten-minute refresh clock used by
                    // onCreateView.
                    firstQueryPhotoDate = new Date();
                    explorePhotoFragment.boolLoading = false;
                    mProgressBarBackground.setVisibility(View.GONE);
                    mProgressbar.setVisibility(View.GONE);
                } else {
                    // On failure the child shows its empty state in photo mode, and the FAB comes
                    // back when no keyword was given; the header is unlocked below in both cases.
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
        // The child is emptied and, in photo mode, redrawn at once so the old results disappear
        // while the search runs. With any keyword, position or price set, the search function is
        // called for its first page; with none, this falls back to the unfiltered
        // queryCustomPhoto. Later pages come from photoSearchQueryOld.
        explorePhotoFragment.thumbnailList.clear();
        explorePhotoFragment.maxScrollPosition = 0;
        explorePhotoFragment.totalScrollPosition = 0;
        explorePhotoFragment.boolSearchNoResult = false;
        setSearchTitleClickable(false);
        if (!boolShowMap && explorePhotoFragment != null && searchModeIndex == SEARCH_MODE_PHOTO) {
            explorePhotoFragment.setView();
        }

        if (keyword.length() > 0 || AppPreferencesHelper.getPrefBoolSearchPosition() || AppPreferencesHelper.getPrefBoolSearchPrice()) {
            if (explorePhotoFragment != null) {
                explorePhotoFragment.isBoolSearch = true;
            }
            Map<String, Object> params = new HashMap<>();
            // keywordString is always sent, and is empty when there is no keyword.
            if (keyword.length() > 0) {
                params.put("keywordString", keyword);
            } else {
                params.put("keywordString", "");
            }


            if (AppPreferencesHelper.getPrefBoolSearchPosition()) {
                params.put("latitude", AppPreferencesHelper.getPrefSearchPositionLat());
                params.put("longitude", AppPreferencesHelper.getPrefSearchPositionLng());
            }

            // The price range is sent only when it differs from the full 0 to 2000. Example: 101
            // to 300 adds both bounds, while 0 to 2000 adds neither.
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
                    explorePhotoFragment.refreshDone();
                    if (e == null) {
                        handlePhotoObjects(objects);

                        // One page is done, so photoSearchSkip becomes 1, and the child's list is
                        // copied into thumbnailSearchList, which onCreateView restores for a saved
                        // search.
                        photoSearchSkip += 1;
                        thumbnailSearchList.clear();
                        thumbnailSearchList.addAll(explorePhotoFragment.thumbnailList);
                        new StringBuilder().append("search photo size = ").append(objects.size());
                        if (searchModeIndex == SEARCH_MODE_PHOTO) {
                            explorePhotoFragment.exploreSearchResultSurvey.run();
                        }
                    } else {
                        new StringBuilder().append("").append(e.getMessage());
                        explorePhotoFragment.boolSearchNoResult = true;
                        if (searchModeIndex == SEARCH_MODE_PHOTO) {
                            explorePhotoFragment.setView();
                        }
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
        // Reloads everything without filters after a search is cleared; resetSearch has already
        // reset the saved filters. Map and list mode load shops with queryCustomShop first and
        // refill the photo tab with queryDefaultPhoto. Photo and user mode load photos with
        // queryCustomPhoto and shops with queryDefaultShop. Users are reloaded in every mode.
        photoSkip = 0;
        photoSearchSkip = 0;
        setSearchTitleClickable(false);
        tvSearchText.setText(strSearchHint);
        tvSearchText.setTextColor(Color.parseColor("#66333333"));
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

        exploreUserFragment.resetQueryStatus();
        queryDefaultUser("");

    }

    /**
     * Refills the photo child with the first page of latest photos, without locking the header or
     * showing the spinner. handlePhotoObjects drops photos already in thumbnailIDList, so callers
     * clear that list first when they want a full page. thumbnailList is replaced only when this
     * page brings photoSkip to exactly 100. Example: 100 results save a snapshot, while 60 results
     * do not.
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
     * Variant of queryCustomPhotoSearch used when shops are the main target. It runs the same
     * filtered photo search in the background without locking the header, hiding the spinner or
     * running the survey. It also sets boolShopQueryOld, and with no filter at all it falls back
     * to queryCustomPhoto.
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
            queryCustomPhoto("");
        }

    }

    /**
     * Fresh filtered shop query that writes straight into the list and map children, then mirrors
     * them into shopList and mapThumbnailList. The search position is used when set, otherwise the
     * device position when known, so a query can go out without coordinates. Unlike
     * queryCustomShop, it neither locks the header nor hides the spinner, and it marks the first
     * shop load as done.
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

        // searchString is sent only when it is non-empty.
        if (shopSearch.length() > 0) {
            params.put("searchString", shopSearch);
        }

        if (AppPreferencesHelper.getPrefBoolSearchPosition()) {
            params.put("latitude", AppPreferencesHelper.getPrefSearchPositionLat());
            params.put("longitude", AppPreferencesHelper.getPrefSearchPositionLng());
        } else {
            if (userGeoPoint != null) {
                params.put("latitude", userGeoPoint.getLatitude());
                params.put("longitude", userGeoPoint.getLongitude());
            }
        }

        // A full range of 0 to 2000 adds no bounds; any other saved range is sent as lowerRange
        // and upperRange.
        if (AppPreferencesHelper.getPrefBoolSearchPrice()) {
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
                    // No skip is sent, so this was page 0 and the next page to ask for is 1.
                    shopQuerySkip = 1;

                    for (int i = 0; i < objects.size(); i++) {

                        if (objects.get(i).getClassName().equals("GoogleAdMobInList")) {
                            if (objects.get(i).containsKey("adUnitId")) {
                                exploreShopFragment.shopList.add(getAdShopObject(objects.get(i).getString("adUnitId")));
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

                    if (exploreShopFragment != null) {
                        exploreShopFragment.boolLoadAd = false;
                    }

                    // The empty state depends on the raw object count, so a page holding only
                    // duplicates, or ad entries without an adUnitId, still counts as a result.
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
                        exploreMapFragment.exploreSearchResultSurvey.run();
                    }

                    shopList.clear();
                    shopList.addAll(exploreShopFragment.shopList);

                    mapThumbnailList.clear();
                    mapThumbnailList.addAll(exploreMapFragment.thumbnailList);

                    boolQueryFirstShop = true;

                    // A page of 1 to 49 objects chains shopQueryOld at once to ask for page 1; an
                    // empty page, or one of 50 or more, does not. Example: 30 objects trigger one
                    // more request with skip 1.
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
     * Same filtered shop query as queryDefaultShop, for user-driven searches. It locks the header
     * while running, hides the overlay and spinner when done, runs the result survey in list mode
     * and, on failure outside list mode, shows an error toast. It does not change
     * boolQueryFirstShop.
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

        ParseCloud.callFunctionInBackground(mContext.getString(R.string.cloud_shop_query), params, new FunctionCallback<List<ParseObject>>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    shopQuerySkip = 1;

                    for (int i = 0; i < objects.size(); i++) {

                        if (objects.get(i).getClassName().equals("GoogleAdMobInList")) {
                            if (objects.get(i).containsKey("adUnitId")) {
                                exploreShopFragment.shopList.add(getAdShopObject(objects.get(i).getString("adUnitId")));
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
                        exploreShopFragment.exploreSearchResultSurvey.run();
                    } else if (searchModeIndex == SEARCH_MODE_MAP) {
                        exploreMapFragment.setView();
                        exploreMapFragment.exploreSearchResultSurvey.run();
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

                    if (searchModeIndex == SEARCH_MODE_LIST) {
                        exploreShopFragment.setView();
                    } else {
                        if (getActivity() != null) {
                            MenuUtils.toast(mContext, getString(R.string.error_query_fail));
                        }
                    }

                    mProgressBarBackground.setVisibility(View.GONE);
                    mProgressbar.setVisibility(View.GONE);
                }

                // The header is unlocked after success and failure alike.
                setSearchTitleClickable(true);
            }
        });
    }

    /**
     * Re-runs the search saved in preferences. It resets photo paging and the survey flag,
     * rebuilds the header text, optionally saves a search record, resets the sort order and then
     * reloads by mode. boolSetDefault decides whether the photo and user tabs are queried too;
     * shopRefresh passes false for both flags, so only shops reload.
     */
    public void queryNewSearch(boolean boolSendRecord, boolean boolSetDefault) {
        setSearchTitleClickable(false);

        // The spinner is shown without the overlay, unless shopRefresh has just asked for a silent
        // reload; that request is used up here.
        if (boolShowProgressbar) {
            mProgressBarBackground.setVisibility(View.GONE);
            mProgressbar.setVisibility(View.VISIBLE);
        } else {
            boolShowProgressbar = true;
        }

        String searchString = AppPreferencesHelper.getPrefSearchString();

        photoSkip = 0;
        photoSearchSkip = 0;
        thumbnailIDList.clear();

        AppPreferencesHelper.setPrefBoolHasShowExploreSurvey(false);

        // Same pair-to-index mapping as in onCreateView; any unmatched range gives 0.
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
        // Each new search starts from order 0 in the child, in the field and in the label.
        exploreShopFragment.resetOrderIndex();
        setListOrderText();

        // Map mode reloads shops with the scroll-to-top flag, and list mode reloads them without
        // it; both fill the photo tab in the background only when boolSetDefault is true. Photo
        // and user mode run the photo search only with boolSetDefault, but run the shop query in
        // every case.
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

        // queryDefaultUser takes only a search string. A keyword search reloads users with that
        // keyword, an unfiltered search reloads the default list, and a search by position or
        // price alone clears the user tab instead.
        if (boolSetDefault) {
            if (searchString.length() > 0) {
                exploreUserFragment.resetQueryStatus();
                queryDefaultUser(searchString);

            } else {
                if (!AppPreferencesHelper.getPrefBoolSearchPosition() && priceIndex == 0) {
                    exploreUserFragment.resetQueryStatus();
                    queryDefaultUser("");

                } else {
                    //reset user
                    userList.clear();
                    userTotalList.clear();
                    exploreUserFragment.userList.clear();
                    exploreUserFragment.usertotalList.clear();

                    if (searchModeIndex == SEARCH_MODE_USER) {
                        exploreUserFragment.setView();

                        mProgressbar.setVisibility(View.GONE);
                        mProgressBarBackground.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Converts a page of photo objects and appends them to the photo child's list, skipping any ID
     * already in thumbnailIDList; every photo query except queryDefaultPhotoFirst uses it. The
     * no-result flag is decided from the child's whole list, not the page, so appending an empty
     * page to 40 photos keeps it false. In photo mode the child redraws and the spinner and
     * overlay are hidden.
     */
    public final void handlePhotoObjects(List<ParseObject> photoObjects) {
        for (int i = 0; i < photoObjects.size(); i++) {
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

                   if (!shopObject.containsKey("verified")) {
                       photo.setBoolPhotoShopVerified(true);
                   } else {
                       photo.setBoolPhotoShopVerified(shopObject.getBoolean("verified"));
                   }
                }

                // The target-user flag is copied only when the author object carries it.
                if (photoObjects.get(i).containsKey("user")) {
                    ParseObject user = photoObjects.get(i).getParseUser("user");

                    if (user.containsKey("targetUser")) {
                        photo.setBoolTargetUser(user.getBoolean("targetUser"));
                    }
                }

                explorePhotoFragment.thumbnailList.add(photo);
            }
        }

        if (explorePhotoFragment.thumbnailList.size() == 0) {
            explorePhotoFragment.boolSearchNoResult = true;
        } else {
            explorePhotoFragment.boolSearchNoResult = false;
        }

        if (searchModeIndex == SEARCH_MODE_PHOTO) {
            explorePhotoFragment.setView();
            mProgressBarBackground.setVisibility(View.GONE);
            mProgressbar.setVisibility(View.GONE);
        }
    }

    /**
     * Returns every saved search preference to its unfiltered state and resets photo paging; no
     * query starts here. When userGeoPoint is known, the search position becomes the device
     * location with an empty label, so afterwards getPrefBoolSearchPosition is true and shop
     * queries are centred on the user. Without a known position, the position filter is turned
     * off.
     */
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
        // Price search is turned off and the range goes back to the full 0 to 2000, which every
        // query treats as no price filter.
        AppPreferencesHelper.setPrefSearchPriceUpperBound(2000);

        // Without an active search, the tab handlers show the mode hint instead of the search
        // text.
        AppPreferencesHelper.setPrefBoolHasSearch(false);
    }

    /**
     * Slides the header and its spacer up by headHeight dp over 500 ms, then hides both. Requests
     * are dropped while any header animation runs, when the spacer is already hidden, or within
     * 600 ms of the last accepted request.
     */
    public void hideExploreFAB() {
        Date currentDate = new Date();

        Calendar currentCal = Calendar.getInstance();
        currentCal.setTime(currentDate);

        Calendar headCal = Calendar.getInstance();
        headCal.setTime(headAnimationDate);

        // Milliseconds since the last accepted request, or since the view was built.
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
                    // The top margin runs from 0 to minus headHeight in pixels, rounded by adding
                    // 0.5 before the cast. Example: 107 dp at density 2.0, halfway through, gives
                    // -107 + 0.5 = -106.5, which casts to -106.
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

            // The animation runs on the spacer, but each frame moves both views, so they stay
            // aligned.
            headEmptyView.startAnimation(a);

            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Both views end up GONE, which is what showExploreFAB's visibility check
                    // looks for.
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

    /**
     * Reverse of hideExploreFAB: makes the header and spacer visible, then slides both from minus
     * headHeight dp back to 0 over 500 ms. The guards are the same, except that it acts only when
     * the spacer is GONE. Example: 107 dp at density 2.0 starts at -213 px after the 0.5 rounding
     * term and ends at 0.
     */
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

            exploreHeadLayout.setVisibility(View.VISIBLE);
            headEmptyView.setVisibility(View.VISIBLE);

            final Animation a = new Animation() {
                @Override
                public void applyTransformation(float interpolatedTime, Transformation transformation) {
                    ViewGroup.MarginLayoutParams headEmptyViewParams =
                            (ViewGroup.MarginLayoutParams) headEmptyView.getLayoutParams();
                    headEmptyViewParams.leftMargin = 0;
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

    /**
     * Next page of unfiltered latest photos, continuing from the current photoSkip.
     */
    public void photoQueryOld() {
        queryCustomPhoto("");
    }

    /**
     * Loads the next page of the filtered photo search. photoSearchSkip counts the pages and grows
     * by one on every successful call, even an empty one. An empty page or an error stops paging
     * by clearing boolPhotoQueryOld; so does a call with no filter, which sends no request. The
     * child's loading flag is set for the request and cleared when it ends.
     */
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

            if (queryString.length() > 0) {
                params.put("keywordString", savedString);
            } else {
                params.put("keywordString", "");
            }

            if (AppPreferencesHelper.getPrefBoolSearchPosition()) {
                final double latitude = AppPreferencesHelper.getPrefSearchPositionLat();
                final double longitude = AppPreferencesHelper.getPrefSearchPositionLng();

                params.put("latitude", latitude);
                params.put("longitude", longitude);
            }

            if (AppPreferencesHelper.getPrefBoolSearchPrice()) {

                if (!(AppPreferencesHelper.getPrefSearchPriceLowerBound() == 0 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 2000)) {
                    params.put("lowerRange", AppPreferencesHelper.getPrefSearchPriceLowerBound());
                    params.put("upperRange", AppPreferencesHelper.getPrefSearchPriceUpperBound());
                }
            }

            // The skip value here is a page count, unlike the photo count that queryCustomPhoto
            // sends.
            params.put("skip", photoSearchSkip);
            params.put("needSelectKey", true);


            ParseCloud.callFunctionInBackground(mContext.getString(2131951849), params, new FunctionCallback<List<ParseObject>>() {
                @Override
                public void done(List<ParseObject> objects, ParseException e) {
                    if (e == null) {
                        if (objects.size() == 0) {
                            boolPhotoQueryOld = false;
                        } else {
                            handlePhotoObjects(objects);
                        }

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

    /**
     * Loads the next page of shops for the saved search, appends it to the list and map children,
     * then mirrors both. It returns early once paging has stopped or the mirror list holds 10,000
     * entries, and reads its filters from preferences the same way queryCustomShop builds them. An
     * empty page stops paging, and a failure redraws the list child in list mode or shows a toast
     * in other modes. The header is unlocked and the loading flag cleared in every outcome.
     */
    public void shopQueryOld() {
        if (!boolShopQueryOld) {
            return;
        }

        if (shopList.size() >= 10000) {
            return;
        }


        Map<String, Object> params = new HashMap<>();

        String queryString = AppPreferencesHelper.getPrefSearchString();

        if (queryString.length() > 0) {
            params.put("searchString", queryString);
        }

        if (AppPreferencesHelper.getPrefBoolSearchPosition()) {
            final double latitude = AppPreferencesHelper.getPrefSearchPositionLat();
            final double longitude = AppPreferencesHelper.getPrefSearchPositionLng();

            params.put("latitude", latitude);
            params.put("longitude", longitude);
        } else {
            if (userGeoPoint != null) {
                params.put("latitude", userGeoPoint.getLatitude());
                params.put("longitude", userGeoPoint.getLongitude());
            }
        }

        if (AppPreferencesHelper.getPrefBoolSearchPrice()) {
            if (!(AppPreferencesHelper.getPrefSearchPriceLowerBound() == 0 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 2000)) {
                params.put("lowerRange", AppPreferencesHelper.getPrefSearchPriceLowerBound());
                params.put("upperRange", AppPreferencesHelper.getPrefSearchPriceUpperBound());
            }
        }


        exploreShopFragment.boolLoading = true;

        // The skip value counts pages: 1 after the first page, 2 after the next.
        params.put("skip", shopQuerySkip);
        params.put("needSelectKey", true);

        ParseCloud.callFunctionInBackground(mContext.getString(2131951850), params, new FunctionCallback<List<ParseObject>>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {

                    // Incremented before the empty check, so even an empty last page advances the
                    // count.
                    shopQuerySkip++;

                    if (objects.size() == 0) {
                        boolShopQueryOld = false;
                    }

                    for (int i = 0; i < objects.size(); i++) {

                        if (objects.get(i).getClassName().equals("GoogleAdMobInList")) {
                            if (objects.get(i).containsKey("adUnitId")) {
                                exploreShopFragment.shopList.add(getAdShopObject(objects.get(i).getString("adUnitId")));
                            }
                        } else {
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

                    shopList.clear();
                    shopList.addAll(exploreShopFragment.shopList);

                    mapThumbnailList.clear();
                    mapThumbnailList.addAll(exploreMapFragment.thumbnailList);

                } else {
                    if (searchModeIndex == SEARCH_MODE_LIST) {
                        exploreShopFragment.setView();
                    } else {
                        if (getActivity() != null) {
                            MenuUtils.toast(mContext, getString(2131952450));
                        }
                    }
                }
                setSearchTitleClickable(true);
                exploreShopFragment.boolLoading = false;
            }
        });
    }

    /**
     * Restarts unfiltered photos from the first page; clearing thumbnailIDList lets photos already
     * seen appear again.
     */
    public void photoRefresh() {
        photoSkip = 0;
        photoSearchSkip = 0;
        thumbnailIDList.clear();
        queryCustomPhoto("");
    }

    /**
     * Restarts the saved search from its first page. photoSkip is left as it is, since the search
     * path pages by photoSearchSkip.
     */
    public void photoSearchRefresh() {
        photoSearchSkip = 0;
        thumbnailIDList.clear();

        final String queryString = AppPreferencesHelper.getPrefSearchString();

        queryCustomPhotoSearch(queryString);
    }

    /**
     * Asks for a new last-known location, then re-runs the saved search for shops only, without
     * the spinner. The location result arrives asynchronously, so this query still uses the
     * previous userGeoPoint and only later queries see the new one.
     */
    public void shopRefresh() {
        if (getActivity() != null) {
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mFusedLocationClient.getLastLocation()
                        .addOnSuccessListener(new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                // Got last known location. In some rare situations this can be null.
                                if (getActivity() != null) {
                                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                        if (location != null) {
                                            AppPreferencesHelper.setPrefUserLat((float) location.getLatitude());
                                            AppPreferencesHelper.setPrefUserLong((float) location.getLongitude());
                                            userGeoPoint = new ParseGeoPoint(location.getLatitude(), location.getLongitude());
                                        }
                                    }
                                }
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                AppPreferencesHelper.setPrefUserLat((float) 0);
                                AppPreferencesHelper.setPrefUserLong((float) 0);
                            }
                        });
            }
        }

        boolShowProgressbar = false;

        queryNewSearch(false, false);
    }

    /**
     * Opens the search screen with the mode name, the saved keyword and position when present, and
     * a price index matched with the same pairs as elsewhere; the index is 0 when price search is
     * off or the pair does not match. The activity starts it with request code 101, so the result
     * goes to the activity's onActivityResult.
     */
    public final void navToExploreSearch() {
        if (getActivity()!= null) {
            Intent singleUserSearch = new Intent(mContext, ExploreSearchActivity.class);

            if (searchModeIndex == SEARCH_MODE_PHOTO) {
                singleUserSearch.putExtra("mode", "photo");
            } else if (searchModeIndex == SEARCH_MODE_LIST) {
                singleUserSearch.putExtra("mode", "list");
            } else if (searchModeIndex == SEARCH_MODE_MAP) {
                singleUserSearch.putExtra("mode", "map");
            } else if (searchModeIndex == SEARCH_MODE_USER)
                singleUserSearch.putExtra("mode", "user");

            if (AppPreferencesHelper.getPrefSearchString().length() > 0)
                singleUserSearch.putExtra("search_content", AppPreferencesHelper.getPrefSearchString());

            if (AppPreferencesHelper.getPrefBoolSearchPosition())
                singleUserSearch.putExtra("search_position", AppPreferencesHelper.getPrefSearchPositionString());
            if (AppPreferencesHelper.getPrefBoolSearchPrice()) {
                if (AppPreferencesHelper.getPrefSearchPriceLowerBound() == 0 &&
                        AppPreferencesHelper.getPrefSearchPriceUpperBound() == 100)
                    singleUserSearch.putExtra("search_price", 5);
                else if (AppPreferencesHelper.getPrefSearchPriceLowerBound() == 101 &&
                        AppPreferencesHelper.getPrefSearchPriceUpperBound() == 300)
                    singleUserSearch.putExtra("search_price", 4);
                else if (AppPreferencesHelper.getPrefSearchPriceLowerBound() == 301 &&
                        AppPreferencesHelper.getPrefSearchPriceUpperBound() == 500)
                    singleUserSearch.putExtra("search_price", 3);
                else if (AppPreferencesHelper.getPrefSearchPriceLowerBound() == 501 &&
                        AppPreferencesHelper.getPrefSearchPriceUpperBound() == 1000)
                    singleUserSearch.putExtra("search_price", 2);
                else if (AppPreferencesHelper.getPrefSearchPriceLowerBound() == 1000 &&
                        AppPreferencesHelper.getPrefSearchPriceUpperBound() == 2000)
                    singleUserSearch.putExtra("search_price", 1);
                else
                    singleUserSearch.putExtra("search_price", 0);
            } else
                singleUserSearch.putExtra("search_price", 0);

            getActivity().startActivityForResult(singleUserSearch, 101);
        }
    }

    /**
     * Starts a new search from a keyword and a price index from 0 to 5. It logs the search event
     * and the daily mission, resets photo paging, saves the keyword, builds the header text and
     * stores the price range for the index. It then optionally records the search, resets the
     * order, and queries by mode and for users. The price preferences are written before the
     * queries because every query reads them back.
     */
    public void setNewSearch(final String strTempSearchContent, String strPlace, final int index, boolean boolRecord) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, "Search");
        eventValue.put(AFInAppEventParameterName.CONTENT_ID, ParseUser.getCurrentUser().getObjectId());
        AppsFlyerLib.getInstance().trackEvent(mContext, AFInAppEventType.SEARCH, eventValue);

        MenuUtils.completeDailyMission(mContext, "search");

        photoSkip = 0;
        photoSearchSkip = 0;
        thumbnailIDList.clear();

        ivSearchClose.setVisibility(View.VISIBLE);

        mProgressBarBackground.setVisibility(View.GONE);
        mProgressbar.setVisibility(View.VISIBLE);

        // The keyword is saved first. The query methods below receive it directly, while the
        // paging methods read it back from preferences.
        AppPreferencesHelper.setPrefSearchString(strTempSearchContent);
        AppPreferencesHelper.setPrefBoolHasShowExploreSurvey(false);

        tvSearchText.setText("");
        tvSearchText.setTextColor(ContextCompat.getColor(mContext, 2131099802));

        new StringBuilder().append("tvSearchText price = ").append(arrayPriceSuggestion.get(index)).append(", ").append(index);

        if (!strTempSearchContent.isEmpty()) {
            tvSearchText.append(strTempSearchContent);
            if (AppPreferencesHelper.getPrefBoolSearchPosition()) {
                if (AppPreferencesHelper.getPrefSearchPositionString().length() > 0) {
                    new StringBuilder().append("tvSearchText has search position length > 0 , ")
                            .append(AppPreferencesHelper.getPrefSearchPositionString());
                    tvSearchText.append(", " + AppPreferencesHelper.getPrefSearchPositionString());
                    tvSearchText.append(", " + arrayPriceSuggestion.get(index));
                } else
                    tvSearchText.append(", " + arrayPriceSuggestion.get(index));
            } else {
                tvSearchText.append(", " + arrayPriceSuggestion.get(index));
            }

            // The newbie search mission is checked until its flag is stored. A count of 0
            // completed records completes the mission with this keyword; any other count stores
            // the flag, so later searches skip the query. Only keyword searches reach this check.
            if (!AppPreferencesHelper.getPrefBoolCompleteNewbieSearchMission()) {
                ParseQuery<ParseObject> countNewbieSearchMission = ParseQuery.getQuery("CompleteMission");
                countNewbieSearchMission.whereEqualTo("user", ParseUser.getCurrentUser());
                countNewbieSearchMission.whereEqualTo("category", "newbie");
                countNewbieSearchMission.whereEqualTo("type", "search");
                countNewbieSearchMission.whereEqualTo("completed", true);

                countNewbieSearchMission.countInBackground(new CountCallback() {
                    @Override
                    public void done(int count, ParseException e) {
                        if (e == null) {
                            if (count == 0) {
                                MenuUtils.completeNewbieMission(mContext, "search", strTempSearchContent);
                            } else
                                AppPreferencesHelper.setPrefBoolCompleteNewbieSearchMission(true);
                        }
                    }
                });
            }
        } else {
            if (AppPreferencesHelper.getPrefBoolSearchPosition()) {
                if (AppPreferencesHelper.getPrefSearchPositionString().length() > 0) {
                    tvSearchText.append(AppPreferencesHelper.getPrefSearchPositionString());
                    tvSearchText.append(", " + arrayPriceSuggestion.get(index));
                } else
                    tvSearchText.append(arrayPriceSuggestion.get(index));
            } else
                tvSearchText.append(arrayPriceSuggestion.get(index));
        }

        if (tvSearchText.getText().toString().equals(arrayPriceSuggestion.get(0))) {
            tvSearchText.setText(strSearchHint);
            tvSearchText.setTextColor(Color.parseColor("#66333333"));

            ivSearchClose.setVisibility(View.GONE);
        }

        // Inverse of the pair matching: index 4 stores 101 to 300, index 1 stores 1000 to 2000,
        // and index 0 turns price search off with the full range. An index above 5 turns price
        // search on but leaves the previous bounds.
        if (index == 0) {
            AppPreferencesHelper.setPrefBoolSearchPrice(false);
            AppPreferencesHelper.setPrefSearchPriceLowerBound(0);
            AppPreferencesHelper.setPrefSearchPriceUpperBound(2000);
        } else {
            AppPreferencesHelper.setPrefBoolSearchPrice(true);
            if (index == 1) {
                AppPreferencesHelper.setPrefSearchPriceLowerBound(1000);
                AppPreferencesHelper.setPrefSearchPriceUpperBound(2000);
            } else if (index == 2) {
                AppPreferencesHelper.setPrefSearchPriceLowerBound(501);
                AppPreferencesHelper.setPrefSearchPriceUpperBound(1000);
            } else if (index == 3) {
                AppPreferencesHelper.setPrefSearchPriceLowerBound(301);
                AppPreferencesHelper.setPrefSearchPriceUpperBound(500);
            } else if (index == 4) {
                AppPreferencesHelper.setPrefSearchPriceLowerBound(101);
                AppPreferencesHelper.setPrefSearchPriceUpperBound(300);
            } else if (index == 5) {
                AppPreferencesHelper.setPrefSearchPriceLowerBound(0);
                AppPreferencesHelper.setPrefSearchPriceUpperBound(100);
            }
        }

        if (boolRecord)
            sendSearchRecord();

        listModeOrder = 0;
        exploreShopFragment.resetOrderIndex();
        setListOrderText();

        // In map mode this follows whatever value boolTypeIsShop had after the previous mode,
        // since the map branch of setModeView does not change it.
        if (boolTypeIsShop) {
            queryCustomShop(strTempSearchContent);
            queryDefaultPhotoSearch(strTempSearchContent);
            if (searchModeIndex == SEARCH_MODE_LIST)
                exploreShopFragment.setView();
        } else {
            exploreShopFragment.setBoolScrollTop(true);
            setPhotoSearchInfo();
            queryCustomPhotoSearch(strTempSearchContent);
            queryDefaultShop(strTempSearchContent);
        }

        // Users follow the same rule as in queryNewSearch: a keyword searches users, no keyword
        // and no filter reloads the default list, and a position or price filter alone clears the
        // tab.
        if (strTempSearchContent.length() > 0) {
            exploreUserFragment.resetQueryStatus();
            queryDefaultUser(strTempSearchContent);
        } else {
            if (AppPreferencesHelper.getPrefBoolSearchPosition() || index != 0) {
                userList.clear();
                userTotalList.clear();
                exploreUserFragment.userList.clear();
                exploreUserFragment.usertotalList.clear();
                if (searchModeIndex == SEARCH_MODE_USER) {
                    exploreUserFragment.setView();
                    mProgressbar.setVisibility(View.GONE);
                    mProgressBarBackground.setVisibility(View.GONE);
                }
            } else {
                exploreUserFragment.resetQueryStatus();
                queryDefaultUser("");
            }
        }

    }

    /**
     * Locks or unlocks the search bar, the four tabs and the order button together. There is no
     * counter, so when several queries overlap, the first one to finish unlocks the header.
     */
    private void setSearchTitleClickable(boolean boolClickable) {
        searchTextLayout.setClickable(boolClickable);
        photoIconLayout.setClickable(boolClickable);
        listIconLayout.setClickable(boolClickable);
        mapIconLayout.setClickable(boolClickable);
        userIconLayout.setClickable(boolClickable);
        orderLayout.setClickable(boolClickable);
    }

    public boolean isHeadAnimate() {
        return boolHeadAnimation;
    }

    /**
     * In map mode it first calls setUserLocation(false) and setShowNewsearch on the map fragment.
     * Then, when the map has pins, the header is visible and no slide is running, it hides the
     * card pager, moves the map's search button up and slides the header up by headHeight dp over
     * 500 ms before hiding it. Only the header moves, since map mode keeps the spacer hidden.
     */
    public void hideMapHead() {
        if (boolShowMap) {
            exploreMapFragment.setUserLocation(false);
            exploreMapFragment.setShowNewsearch();
        }
        if (exploreMapFragment != null) {
            if (exploreMapFragment.thumbnailList.size() > 0) {

                if (boolShowMap && !boolHeadAnimation && exploreHeadLayout.getVisibility() == View.VISIBLE) {
                    hideCardView();

                    boolHeadAnimation = true;
                    exploreMapFragment.moveUpSearchBtnMargin();

                    Animation animation = null;
                    animation = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            int newMargin = headHeight;
                            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) exploreHeadLayout.getLayoutParams();
                            p.leftMargin = 0;
                            p.topMargin = (int) (-newMargin * interpolatedTime * mContext.getResources().getDisplayMetrics
                                    ().density + 0.5f);
                            p.rightMargin = 0;
                            p.bottomMargin = 0;
                            exploreHeadLayout.setLayoutParams(p);
                        }

                        @Override
                        public boolean willChangeBounds() {
                            return true;
                        }
                    };

                    animation.setDuration(500);
                    exploreHeadLayout.startAnimation(animation);


                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            exploreHeadLayout.setVisibility(View.GONE);
                            boolHeadAnimation = false;
                        }
                    });
                }
            }
        }
    }

    /**
     * Reverse of hideMapHead, run when the map has pins, map mode is on, no slide is running and
     * the header is hidden. It shows the header, resets the search button margin and slides the
     * header from minus headHeight dp to 0. The card pager is not brought back here.
     */
    public void showMapHead() {
        if (exploreMapFragment != null) {
            if (exploreMapFragment.thumbnailList.size() > 0) {

                if (boolShowMap && !boolHeadAnimation && exploreHeadLayout.getVisibility() == View.GONE) {

                    boolHeadAnimation = true;
                    exploreHeadLayout.setVisibility(View.VISIBLE);
                    exploreMapFragment.resetSearchBtnMargin();

                    Animation animation = null;
                    animation = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            int newMargin = headHeight;
                            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) exploreHeadLayout.getLayoutParams();
                            p.leftMargin = 0;
                            p.topMargin = (int) ((-newMargin + newMargin * interpolatedTime) * mContext.getResources().getDisplayMetrics
                                    ().density + 0.5f);
                            p.rightMargin = 0;
                            p.bottomMargin = 0;
                            exploreHeadLayout.setLayoutParams(p);
                        }

                        @Override
                        public boolean willChangeBounds() {
                            return true;
                        }
                    };

                    animation.setDuration(500);
                    exploreHeadLayout.startAnimation(animation);

                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            boolHeadAnimation = false;
                        }
                    });
                }
            }
        }
    }

    /**
     * Zeroes the header's margins, undoing any offset left by a slide, so a mode switch starts
     * with the header in place.
     */
    public final void resetHeadLayoutMargin() {
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) exploreHeadLayout.getLayoutParams();
        p.leftMargin = 0;
        p.topMargin = 0;
        p.rightMargin = 0;
        p.bottomMargin = 0;
        exploreHeadLayout.setLayoutParams(p);

    }

    /**
     * Updates the field only while attached; otherwise the previous value stays.
     */
    public final void setPhotoSearchInfo() {
        if (getActivity() != null) {
            if (AppPreferencesHelper.getPrefBoolSearchPosition())
                strPhotoSearchPosition = AppPreferencesHelper.getPrefSearchPositionString();
            else
                strPhotoSearchPosition = "";
        }
    }

    /**
     * Saves an exploreSearchRecord for the current user only when a keyword, position or price
     * filter is active. The keyword, position label, device GPS point, mode name and any price
     * range other than the full one are added when present. List mode is stored as "restaurant".
     */
    public final void sendSearchRecord() {
        if (getActivity() != null) {
            if (AppPreferencesHelper.getPrefSearchString().length() > 0 || AppPreferencesHelper.getPrefBoolSearchPosition() || AppPreferencesHelper.getPrefBoolSearchPrice()) {
                ParseObject exploreSearchRecord = new ParseObject("exploreSearchRecord");
                exploreSearchRecord.put("user", ParseUser.getCurrentUser());

                if (AppPreferencesHelper.getPrefSearchString().length() > 0) {
                    exploreSearchRecord.put("keyword", AppPreferencesHelper.getPrefSearchString());
                }

                if (AppPreferencesHelper.getPrefBoolSearchPosition()) {
                    if (AppPreferencesHelper.getPrefSearchPositionString().length() > 0) {
                        exploreSearchRecord.put("location", AppPreferencesHelper.getPrefSearchPositionString());
                    }
                }

                if (userGeoPoint != null) {
                    exploreSearchRecord.put("locationGPS", new ParseGeoPoint(userGeoPoint.getLatitude(), userGeoPoint.getLongitude()));
                }


                if (searchModeIndex == SEARCH_MODE_PHOTO) {
                    exploreSearchRecord.put("mode", "photo");
                } else if (searchModeIndex == SEARCH_MODE_LIST) {
                    exploreSearchRecord.put("mode", "restaurant");
                } else if (searchModeIndex == SEARCH_MODE_MAP) {
                    exploreSearchRecord.put("mode", "map");
                } else if (searchModeIndex == SEARCH_MODE_USER) {
                    exploreSearchRecord.put("mode", "user");
                } else {
                    exploreSearchRecord.put("mode", "error");
                }

                if (AppPreferencesHelper.getPrefBoolSearchPrice()) {
                    if (AppPreferencesHelper.getPrefSearchPriceLowerBound() == 0 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 2000) {

                    } else {
                        exploreSearchRecord.put("lowerRange", AppPreferencesHelper.getPrefSearchPriceLowerBound());
                        exploreSearchRecord.put("upperRange", AppPreferencesHelper.getPrefSearchPriceUpperBound());
                    }

                }

                // Only the current user can read and write the record.
                ParseACL acl = new ParseACL();
                acl.setReadAccess(ParseUser.getCurrentUser(), true);
                acl.setWriteAccess(ParseUser.getCurrentUser(), true);
                exploreSearchRecord.setACL(acl);

                exploreSearchRecord.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e != null) {
                            new StringBuilder().append("error = ").append(e.getMessage());
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns false only in photo mode; setBackPressed switches to photo mode by clicking its tab.
     */
    public boolean boolCanBack() {
        if (searchModeIndex == SEARCH_MODE_PHOTO) {
            return false;
        } else
            return true;
    }

    public void setBackPressed() {
        photoIconLayout.performClick();
    }

    /**
     * The special value "Search Mode" logs a click event; any other value is logged as the name of
     * the mode switched to.
     */
    public final void sendSearchModeGA(String strMode) {
        if (strMode.equals("Search Mode")) {
            MenuUtils.getFirebaseAnalyticsBundle(mContext, "SwitchModeClick", "click", ParseUser.getCurrentUser().getObjectId());
        } else
            MenuUtils.getFirebaseAnalyticsBundle(mContext, "SwitchMode", strMode, ParseUser.getCurrentUser().getObjectId());
    }

    /**
     * Map mode has no list to scroll, so nothing happens there.
     */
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

    /**
     * One-time load of the default users. The guard flag is set before the request and cleared on
     * failure. Every result goes to userTotalList. The first ten also get an avatar URL, the
     * ParseUser and a Following status when found in FollowingUserCache, and go to userList. Both
     * lists are copied into the child, which is not redrawn here. Example: 25 users give 25 and 10
     * entries.
     */
    public void queryDefaultUserFirst(){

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
                    if(intUserCount > 10){
                        intUserCount = 10;
                    }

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

                        int userPhotoCount = parseUsers.get(i).getInt("photoCount");

                        // A missing or negative photo count is shown as 0.
                        if(userPhotoCount <=0){
                            follow.setUserPhotoNum(0);
                        }else{
                            follow.setUserPhotoNum(parseUsers.get(i).getInt("photoCount"));
                        }

                        userTotalList.add(follow);
                    }

                    for(int i = 0; i < intUserCount; i++){

                        ParseUser user = parseUsers.get(i);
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
     * Loads users for an optional search string, writes them straight into the user child, then
     * mirrors them. With a search string, users whose display name contains it come first, keeping
     * server order inside each group. Example: searching "an" over Bob, Anna, Dan gives Anna, Dan,
     * Bob. The first ten of the reordered list get full details, and a failure clears both the tab
     * and the mirror lists.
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

                    exploreUserFragment.userList.clear();
                    exploreUserFragment.usertotalList.clear();

                    // The child's scroll tracking restarts at 0 for the new list.
                    exploreUserFragment.maxScrollPosition = 0;

                    List<ParseUser> parseUserList = new ArrayList<>();

                    if(strSearch.length() > 0){

                        List<ParseUser> searchParseUserList = new ArrayList<>();

                        List<ParseUser> normalParseUserList = new ArrayList<>();

                        // users whose display name contains the search text come first
                        for(int i = 0 ; i < parseUsers.size(); i++) {
                            String strTempUserName = parseUsers.get(i).getString("displayName");
                            // Names that are null or empty go to the non-matching group.
                            if(strTempUserName != null) {
                                if (strTempUserName.length() > 0) {
                                    // Both the display name and the search text are
                                    // lowercased, so the match ignores case.
                                    if (strTempUserName.toLowerCase().contains(strSearch.toLowerCase())) {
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

                    // The loop bound is the result size capped at ten, so it stays inside the
                    // reordered list, which has the same length as the result.
                    for(int i = 0; i < intUserCount; i++){

                        ParseUser user = parseUserList.get(i);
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

                    userList.clear();
                    userList.addAll(exploreUserFragment.userList);

                    userTotalList.clear();
                    userTotalList.addAll(exploreUserFragment.usertotalList);

                    if(searchModeIndex == SEARCH_MODE_USER) {
                        exploreUserFragment.setView();

                        mProgressbar.setVisibility(View.GONE);
                        mProgressBarBackground.setVisibility(View.GONE);
                    }



                }else{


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

    /**
     * Switches to list mode by clicking its tab, which runs synchronously, then starts a recorded
     * search for a fixed keyword with no price filter. Because the tab switch has set
     * boolTypeIsShop, setNewSearch takes the shop-first branch.
     */
    public void setBookingSearch(){

        listIconLayout.performClick();

        setNewSearch("可預約","",0,true);
    }

    /**
     * Only in map mode: refreshes the card pager from the map fragment's scroll list, jumps to the
     * first card when there is one, and hides the pager when the list is empty.
     */
    public void mapAdapterNotify(){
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
     * Only in map mode: finds the first card whose shop ID matches and scrolls to it; no match
     * leaves the pager as it is. A hidden pager is slid in, and a visible one whose bottom margin
     * differs from 4 dp is slid in again.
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

    public void hideCardView(){
        // The card pager is 135 dp tall, so it slides by that height. Example: at density 2.0 that
        // is 270 px, and halfway through the bottom margin is -135 px.
        final int cardViewTotalHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 135,  mContext.getResources().getDisplayMetrics());


        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mViewPager.getLayoutParams();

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

        mViewPager.startAnimation(a);

        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The pager ends up GONE, which scrollMapList checks before sliding it back.
                mViewPager.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Makes the pager visible first, then moves its bottom margin from minus the card height back
     * to 0 over animationTime.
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

    /**
     * Runs the close icon's listener, so clearing from outside resets exactly as a tap on the icon
     * would.
     */
    public void clearExploreSearch(){
        ivSearchClose.performClick();
    }

    /**
     * Copies a shop object's list-row data into a Shop. Optional keys are read only when present,
     * so a shop without averageRating or ratingUserCount keeps the Shop defaults. The ParseObject
     * itself is attached at the end.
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

                    // Service entries need an objectId, and the one matching the begin-time
                    // service ID resource is left out.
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
            // Any period at all turns on the open-condition display, even if every entry later
            // fails to parse.
            if(jsonArray.length() > 0){
                shop.setBoolShowOpenCondition(true);
            }


            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());

            calendar.get(Calendar.DAY_OF_WEEK);

            for (int i = 0; i < jsonArray.length(); i++) {
                try{

                    // An entry counts as having a close time when its JSON text contains "close"
                    // anywhere. Otherwise a placeholder period of day 0, from "0000" to "0000", is
                    // added.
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

        // Area names are read only when formattedAddress exists: level one falls back to level
        // two, and level three fills the second area slot.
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

            ParseGeoPoint geoPoint = shopObject.getParseGeoPoint("location");
            if(geoPoint != null) {

                double latocation = geoPoint.getLatitude();
                double longitude = geoPoint.getLongitude();

                shop.set_shop_lat(latocation);
                shop.set_shop_lng(longitude);

            }

        }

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

    /**
     * Only stores the search and raises hasReceivedSearchContent. Nothing runs until onCreateView
     * calls executeSearch, so a search set while the view already exists waits for the next view
     * creation.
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

    /**
     * Builds the map pin and card data for a shop object. Its photo ID is the shop photo's object
     * ID, while PhotoShopID is the shop's own ID. Area names follow the same fallback as
     * returnShopObject, and the position is set only when the location key holds a point.
     */
    public final ThumbnailPhoto returnThumbnailPhoto(ParseObject item) {
        ThumbnailPhoto photo = new ThumbnailPhoto();
        photo.setBranchName(item.getString("branch"));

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
     * Loads promoted keywords once per view. When MenuUtils already caches the objects, they are
     * converted without a network call. Otherwise the ExplorePromoteSearchKeyword class is queried
     * in ascending order, and the results replace both the list and the cache. The row is
     * refreshed in list mode when items exist and hidden when none do, which includes a failed
     * query.
     */
    public final void queryPromoteSearchKeyword() {
        if (MenuUtils.getPromoteSearchObject().size() > 0) {
            ArrayList<ParseObject> searchObject = MenuUtils.getPromoteSearchObject();
            // Items are appended without clearing; onCreateView calls this only while
            // promoteSearchItemList is empty.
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
                    if (e == null) {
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
     * Changes only the index. The header, icons and child fragment follow when setModeView next
     * runs, as it does in onCreateView.
     */
    public void setSearchModeIndex(int type) {
        searchModeIndex = type;

    }

    /**
     * Builds an ad row: a Shop flagged as an ad, with its unit ID and a new AdView of 310 by 50
     * dp. No ad request is made here.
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
     * Lays out the header for searchModeIndex: row visibility, the hint in strSearchHint,
     * headHeight and its pixel form, spacer height, selected icons and the mode flags. With
     * boolChange true the child fragment is replaced, using commitAllowingStateLoss so a call
     * after the state is saved does not throw; with false only the header is re-laid. An index
     * outside 0 to 3 changes nothing.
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
            headHeight = headHeightOriginal;

            // List header: 107 dp, plus 71 when promoted keywords exist, plus 41 in every case.
            // Example: with promoted keywords it is 219 dp, which is 657 px at density 3.0.
            if (promoteSearchItemList.size() > 0) {
                headHeight = headHeight + 71;

            }
            headHeight = headHeight + 41;
            exploreHeadHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, headHeight, mContext.getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams paramsHead = (RelativeLayout.LayoutParams) headEmptyView.getLayoutParams();
            paramsHead.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, headHeight, mContext.getResources().getDisplayMetrics());
            headEmptyView.setLayoutParams(paramsHead);
            headEmptyView.setVisibility(View.VISIBLE);
            resetHeadLayoutMargin();

            boolShowMap = false;
            boolTypeIsShop = true;
            ivPhotoIcon.setImageResource(R.drawable.explore_icon_photo_not_selected);
            ivListIcon.setImageResource(R.drawable.explore_icon_list_selected);
            ivMapIcon.setImageResource(R.drawable.explore_icon_map_not_selected);
            ivUserIcon.setImageResource(R.drawable.explore_user_no_select);

            if (boolChange) {
                fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.explore_content_fragment, exploreShopFragment)
                        .commitAllowingStateLoss();
            }

        } else if (searchModeIndex == SEARCH_MODE_PHOTO) {
            if (boolShowKeywordSearch) {
                keywordSearchLayout.setVisibility(View.VISIBLE);
            }
            promoteSearchLayout.setVisibility(View.GONE);
            orderLayout.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
            strSearchHint = mContext.getString(R.string.explore_map_tab_explore_photo_title);

            // Photo header: 107 dp, plus 50 with suggestion keywords, plus 41 with broadcasts.
            // Example: with both present it is 198 dp.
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
            exploreHeadHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, headHeight, mContext.getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams paramsHead = (RelativeLayout.LayoutParams) headEmptyView.getLayoutParams();
            paramsHead.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, headHeight, mContext.getResources().getDisplayMetrics());
            headEmptyView.setLayoutParams(paramsHead);
            // Map mode hides the spacer and keeps headHeight at the base 107 dp, the distance
            // hideMapHead and showMapHead slide the header.
            headEmptyView.setVisibility(View.GONE);
            resetHeadLayoutMargin();

            ivPhotoIcon.setImageResource(R.drawable.explore_icon_photo_not_selected);
            ivListIcon.setImageResource(R.drawable.explore_icon_list_not_selected);
            ivMapIcon.setImageResource(R.drawable.explore_icon_map_selected);
            ivUserIcon.setImageResource(R.drawable.explore_user_no_select);

            // Sets enterExploreMap on the current user only when it is not already true.
            if (!ParseUser.getCurrentUser().getBoolean("enterExploreMap")) {
                ParseUser.getCurrentUser().put("enterExploreMap", true);
                ParseUser.getCurrentUser().saveInBackground();
            }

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
            // The user header stays at the base 107 dp with no extra rows.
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
