package com.obnovo.menu.ui.navigationdrawer;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.explore.ExploreMapFragment;
import com.obnovo.menu.ui.explore.ExplorePhotoFragment;
import com.obnovo.menu.ui.explore.ExploreShopFragment;
import com.obnovo.menu.ui.explore.ExploreShopPromoteSearchRecyclerAdapter;
import com.obnovo.menu.ui.explore.ExploreUserFragment;
import com.obnovo.menu.ui.explore.KeywordSearchRecyclerAdapter;
import com.obnovo.menu.ui.explore.MapScrollRecyclerAdapter;
import com.obnovo.menu.ui.explore.PromoteSearch;
import com.obnovo.menu.ui.explore.SearchItem;
import com.obnovo.menu.ui.follow.Follow;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.photoview.ThumbnailPhoto;
import com.obnovo.menu.ui.shopinfo.Shop;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseUser;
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
 */
public class DrawerExploreFragment extends Fragment {
    public FirebaseAnalytics mFirebaseAnalytics;
    public Context mContext;
    public RelativeLayout searchTextLayout, exploreHeadLayout, broadcastLayout, photoIconLayout, listIconLayout, mapIconLayout, userIconLayout, orderLayout, promoteSearchLayout;
    public View headEmptyView;
    public TextSwitcher tvBroadcast;
    public RelativeLayout keywordSearchLayout;
    public RecyclerView mPromoteRecyclerView, mKeywordRecyclerView;
    public ImageView ivPhotoIcon, ivListIcon, ivMapIcon, ivUserIcon;
    public ExplorePhotoFragment explorePhotoFragment = new ExplorePhotoFragment();
    public ExploreMapFragment exploreMapFragment = new ExploreMapFragment();
    public ExploreShopFragment exploreShopFragment = new ExploreShopFragment();
    public ExploreUserFragment exploreUserFragment = new ExploreUserFragment();

    /**
     * These mode values are compared against searchModeIndex and also select the hint text and the
     * analytics screen name.
     */
    public int SEARCH_MODE_PHOTO = 0;
    public int SEARCH_MODE_LIST = 1;
    public int SEARCH_MODE_MAP = 2;
    public int SEARCH_MODE_USER = 3;

    public int searchModeIndex = 0; //default should equal SEARCH_MODE_PHOTO
    public int listModeOrder = 0;

    public int exploreHeadHeight = 0;
    public String strSearchHint = "";
    public Date headAnimationDate;
    public TextView tvSearchText, tvOrder;
    public ImageView ivSearchClose;
    public View mProgressBarBackground;
    public RecyclerViewPager mViewPager;
    public ProgressBar mProgressbar;
    public List<String> arrayPriceSuggestion;

    public ParseGeoPoint userGeoPoint;
    public int headHeight = 107;
    public int photoSkip = 0;
    public int photoSearchSkip = 0;

    public LinkedList<ThumbnailPhoto> thumbnailList = new LinkedList<>();
    /**
     * Photo IDs already shown, cleared together with the skip counters whenever paging restarts.
     */
    public LinkedList<String> thumbnailIDList = new LinkedList<>(); // for skip function, avoid duplicate photo
    public LinkedList<Shop> shopList = new LinkedList<>();
    public LinkedList<ThumbnailPhoto> mapThumbnailList = new LinkedList<>();
    public LinkedList<ThumbnailPhoto> thumbnailSearchList = new LinkedList<>();
    public LinkedList<Follow> userList = new LinkedList<>();
    public LinkedList<Follow> userTotalList = new LinkedList<>();

    public boolean boolQueryFirstPhoto = false;
    public boolean boolQueryFirstShop = false;
    public boolean boolQueryFirstUser = false;
    public boolean boolBroadCast = false;

    public Date firstQueryPhotoDate, firstQueryShopDate, firstQueryUserDate;

    public ArrayList<String> broadcastArrayList = new ArrayList<>();
    public ArrayList<String> broadcastPhotoIDList = new ArrayList<>();
    public ArrayList<String> broadcastMealIDList = new ArrayList<>();

    /**
     * Shared index into broadcastArrayList, broadcastPhotoIDList and broadcastMealIDList.
     */
    public int broadcastIndex = 0;
    public Handler broadcastHandler;

    public MapScrollRecyclerAdapter mAdapter;

    public FusedLocationProviderClient mFusedLocationClient;

    // set when a search string has been received
    public boolean hasReceivedSearchContent = false;
    public ExploreShopPromoteSearchRecyclerAdapter exploreShopPromoteSearchRecyclerAdapter;
    public LinkedList<PromoteSearch> promoteSearchItemList = new LinkedList<>();
    public KeywordSearchRecyclerAdapter keywordSearchRecyclerAdapter;

    public boolean boolFirstQueryBroadcast = true;
    public LinkedList<SearchItem> keywordItemList = new LinkedList<>();
    public boolean boolShowKeywordSearch = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.menu_pg_drawer_explore, container, false);

        // mContext and mFusedLocationClient are used from the first lines on, so both have to be
        // set before the view is created.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        if (getActivity() != null) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mFusedLocationClient.getLastLocation()
                        .addOnSuccessListener(new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                if (getActivity() != null) {
                                    // The callback can arrive after the fragment has detached or
                                    // after permission was revoked, so both are checked again
                                    // before the location is stored.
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
                                // Zeroing the stored coordinates marks the location as unknown for
                                // every later check that requires both values to be non-zero.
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

        tvBroadcast.setFactory(mFactory);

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

        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams photoParam = (RelativeLayout.LayoutParams) photoIconLayout.getLayoutParams();
        // Each of the four mode tabs gets a quarter of the screen width in integer pixels. For
        // example, 1080 gives 270 each; with 1081, 1px is left unused.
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

        arrayPriceSuggestion = Arrays.asList(mContext.getResources().getStringArray(R.array.price_suggestion_explore));

        headAnimationDate = new Date();

        // headHeight is in dp. At density 3, 107dp becomes 321px.
        exploreHeadHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, headHeight, mContext.getResources().getDisplayMetrics());

        // The empty listener consumes taps on the loading overlay so views underneath cannot
        // receive them.
        mProgressBarBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //prevent clicking shop when loading page
            }
        });

        // A stored latitude or longitude of exactly 0 is treated as "no location". The failure
        // listener writes 0 for this reason, so a real position on the equator or prime meridian
        // is ignored here.
        if (AppPreferencesHelper.getPrefUserLat() != 0 && AppPreferencesHelper.getPrefUserLong() != 0) {
            userGeoPoint = new ParseGeoPoint((float) AppPreferencesHelper.getPrefUserLat(), (float) AppPreferencesHelper.getPrefUserLong());
        }

        String strLang = MenuUtils.getCurrentLocale(mContext).getLanguage();
        Map<String, String> params = new HashMap<>();
        // Any locale other than Chinese falls back to "en".
        if (strLang.equals("zh")) {
            params.put("lang", "zh");
        } else {
            params.put("lang", "en");
        }

        Calendar cal = Calendar.getInstance();
        TimeZone tz = TimeZone.getDefault();
        cal.setTimeZone(tz);
        int nowHour = cal.get(Calendar.HOUR_OF_DAY);
        // The current local hour picks the suggestion slot: 4–9 "b", 10–13 "l", 14–16 "a", 17–21
        // "d", and 22–3 "s".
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

        searchTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navToExploreSearch();
            }
        });

        photoIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PhotoMode
                if (searchModeIndex != SEARCH_MODE_PHOTO) {
                    searchModeIndex = SEARCH_MODE_PHOTO;
                    setModeView(true);

                    if (boolBroadCast) {
                        // The first time photo mode is entered, the broadcast stays on index 0;
                        // each later entry advances it. The index wraps to 0 once it passes the
                        // end of broadcastArrayList.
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

                        if (broadcastHandler != null) {
                            // Rotation is scheduled only when there is more than one broadcast
                            // photo. Removing pending callbacks first keeps at most one rotation
                            // queued.
                            if (broadcastPhotoIDList.size() > 1) {
                                broadcastHandler.removeCallbacks(broadcastRunnable);
                                broadcastHandler.postDelayed(broadcastRunnable, 6000);
                            }
                        }
                    }

                    sendSearchModeGA("PhotoView");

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

        mapIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MapMode
                if (searchModeIndex != SEARCH_MODE_MAP) {
                    // The search title stays locked for 2 seconds after entering map mode. The
                    // worker thread sleeps, and the unlock is posted back through the UI thread.
                    // mContext must be a MainPageActivity for the cast.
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

                    // The enterExploreMap flag is written only while it is false, so the user
                    // object is saved at most once for this flag. ParseUser.getCurrentUser() must
                    // be non-null here.
                    if (!ParseUser.getCurrentUser().getBoolean("enterExploreMap")) {
                        ParseUser.getCurrentUser().put("enterExploreMap", true);
                        ParseUser.getCurrentUser().saveInBackground();
                    }

                    // The placeholder hint is restored only when no saved search exists; otherwise
                    // the search text stays as built.
                    if (!AppPreferencesHelper.getPrefBoolHasSearch()) {
                        tvSearchText.setText(strSearchHint);
                        tvSearchText.setTextColor(Color.parseColor("#66333333"));
                    }
                }
            }
        });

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

        // These fresh instances replace the ones created by the field initialisers on every view
        // creation. The restore and copy code below fills these new instances, and the map adapter
        // must be built after this line so it binds to the new mapScrollList.
        exploreMapFragment = new ExploreMapFragment();
        explorePhotoFragment = new ExplorePhotoFragment();
        exploreShopFragment = new ExploreShopFragment();
        exploreUserFragment = new ExploreUserFragment();
        mViewPager = rootView.findViewById(R.id.map_scroll_recycler_view);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // totalDpi is the screen width in dp, and dpi is that width relative to a 360dp baseline;
        // for example, 411dp gives about 1.14.
        final float totalDpi = dm.widthPixels / dm.density;
        float dpi = totalDpi / 360;

        // The map pager is fixed at 135dp high and spans the full screen width.
        int scrollViewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 135, dm);

        RelativeLayout.LayoutParams pagerLayoutParam = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
        pagerLayoutParam.width = dm.widthPixels;
        pagerLayoutParam.height = scrollViewHeight;
        mViewPager.setLayoutParams(pagerLayoutParam);

        LinearLayoutManager pagerLayoutManager = new CustomLinearLayoutManager(mContext);
        pagerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The adapter holds the map fragment's own mapScrollList, so it must be created after
        // exploreMapFragment is reassigned above.
        mAdapter = new MapScrollRecyclerAdapter(mContext, exploreMapFragment.mapScrollList, true);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setLayoutManager(pagerLayoutManager);
        mViewPager.setTriggerOffset(0.1f);
        mViewPager.setSinglePageFling(true);

        float checkpoint = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, dm);
        // Padding is 45dp scaled by (screen width in dp / 360), which reduces to widthPixels / 8
        // on every density. For example, 1080px at density 2.625 gives 118.1px × 1.143 ≈ 135px,
        // which is 1080 / 8. This right inset lets the next map card show beside the current one.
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

        // There are three start paths: a pending search string runs a search now, a saved search
        // restores its results, and otherwise the default feeds are loaded or reused from cache.
        if (hasReceivedSearchContent) {
            executeSearch();
        } else if (AppPreferencesHelper.getPrefBoolHasSearch()) {
            ivSearchClose.setVisibility(View.VISIBLE);

            tvSearchText.setText("");
            String strSearch = AppPreferencesHelper.getPrefSearchString();

            int price = 0;

            if (AppPreferencesHelper.getPrefBoolSearchPrice()) {
                // Only these exact bound pairs map to a label index; any other pair, or no price
                // filter, leaves index 0. For example, lower 101 and upper 300 give index 4, so
                // arrayPriceSuggestion.get(4) is appended.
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

            // The header text joins keyword, position and price label with ", ". The position is
            // added only when its flag is set and its string is non-empty. For example, keyword K
            // with position P and price index 4 gives "K, P, " followed by element 4.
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

            // When there is no keyword, no position and no matched price range, the text equals
            // element 0. In that case the saved search is treated as empty and the mode's hint is
            // shown instead.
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

            // The child fragments are new instances, so the saved search results kept in this
            // fragment's lists are copied into them. An empty result list sets the no-result flag.
            explorePhotoFragment.thumbnailList.clear();
            explorePhotoFragment.thumbnailList.addAll(thumbnailSearchList);
            if (thumbnailSearchList.size() == 0) {
                explorePhotoFragment.boolSearchNoResult = true;
            }
            explorePhotoFragment.isBoolSearch = true;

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

            resetSearch();

            // Photo fragment
            if (boolQueryFirstPhoto) {
                Date checkRefreshDate = new Date();
                // If no first-query time was recorded, it starts now, so the interval is 0 and no
                // refresh happens on this pass.
                if (firstQueryPhotoDate == null) {
                    firstQueryPhotoDate = new Date();
                }
                long timeInterval = checkRefreshDate.getTime() - firstQueryPhotoDate.getTime();

                // refresh after 10 minutes
                if (timeInterval > 60000 * 10) {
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
                    // Reusing the cached list moves photoSkip to its size so the next page
                    // continues after the photos already loaded.
                    photoSkip = thumbnailList.size();
                    photoSearchSkip++;
                    explorePhotoFragment.thumbnailList.clear();
                    explorePhotoFragment.thumbnailList.addAll(thumbnailList);
                } else {
                    // A first query was made but nothing has arrived yet. No new query is issued;
                    // only the spinner is shown and the search title is locked.
                    if (searchModeIndex == SEARCH_MODE_PHOTO) {
                        mProgressBarBackground.setVisibility(View.GONE);
                        mProgressbar.setVisibility(View.VISIBLE);
                        setSearchTitleClickable(false);
                    }
                }
            } else {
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

                if (timeInterval > 60000 * 10) {
                    if (searchModeIndex == SEARCH_MODE_LIST) {
                        mProgressBarBackground.setVisibility(View.VISIBLE);
                        mProgressbar.setVisibility(View.VISIBLE);
                    }

                    // The location is reloaded from preferences before refreshing, so a newer
                    // stored position is used.
                    if (AppPreferencesHelper.getPrefUserLat() != 0 && AppPreferencesHelper.getPrefUserLong() != 0) {
                        userGeoPoint = new ParseGeoPoint((float) AppPreferencesHelper.getPrefUserLat(), (float) AppPreferencesHelper.getPrefUserLong());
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
                    userGeoPoint = new ParseGeoPoint((float) AppPreferencesHelper.getPrefUserLat(), (float) AppPreferencesHelper.getPrefUserLong());
                }

                // Without any known location, the first shop query is sent with 0, 0.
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

                // Users follow the same 10-minute rule. resetQueryStatus is called before the
                // query so the fragment's paging starts fresh.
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
                exploreUserFragment.resetQueryStatus();
                queryDefaultUserFirst();
            }

            exploreShopFragment.setOrderIndex(listModeOrder);
        }

        // Promoted keywords are fetched only while the list is empty. Otherwise the existing items
        // are only redrawn, and only in list mode.
        if (promoteSearchItemList.size() == 0) {
            queryPromoteSearchKeyword();
        } else {
            if (searchModeIndex == SEARCH_MODE_LIST) {
                exploreShopPromoteSearchRecyclerAdapter.notifyDataSetChanged();
            }
        }

        setModeView(true);

        ivSearchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing a search resets photo paging, duplicate tracking and list order to 0
                // before the unfiltered query runs. The spinner covers the screen while it loads.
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

                // The analytics screen name follows the mode that is active when the search is
                // cleared.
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

        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopUpListOrderDialogFragment.Listener listener = new PopUpListOrderDialogFragment.Listener() {
                    @Override
                    public void returnData(int index) {
                        // Nothing happens when the same order is chosen again. Indexes 0–5 each
                        // set a label; any other index leaves the label unchanged but is still
                        // passed to the shop fragment.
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
                                tvOrder.setText("謎之排名");
                            }

                            MenuUtils.getFirebaseAnalyticsBundle(mContext, "ExploreShopOrderModeClick", String.valueOf(listModeOrder), ParseUser.getCurrentUser().getObjectId());

                            //setting to exploreShopFragment
                            exploreShopFragment.setOrderIndex(listModeOrder);
                            // The new order is applied first, then the list is rebuilt and
                            // scrolled to the top so results are read from the start.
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

        setListOrderText();

        broadcastLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // broadcastPhotoIDList and broadcastMealIDList are read at the same index, so the
                // two lists must stay aligned.
                if (broadcastIndex >= 0 && broadcastIndex < broadcastPhotoIDList.size()) {
                    navToBroadcastPhoto(broadcastPhotoIDList.get(broadcastIndex), broadcastMealIDList.get(broadcastIndex));
                }
            }
        });

        // On success, every returned suggestion is appended to keywordItemList, and the keyword
        // row is flagged for display only if at least one exists. On error, nothing changes.
        ParseCloud.callFunctionInBackground(getString(R.string.cloud_get_search_suggestion), params, new FunctionCallback<List<String>>() {
            public void done(List<String> strList, ParseException e) {
                if (e == null) {
                    for (int i = 0; i < strList.size(); i++) {
                        SearchItem searchItem = new SearchItem();
                        searchItem.setStrItemName(strList.get(i));
                        keywordItemList.add(searchItem);
                    }

                    if (keywordItemList.size() > 0) {
                        boolShowKeywordSearch = true;
                    }

                    keywordSearchRecyclerAdapter.notifyDataSetChanged();
                    setModeView(false);
                }
            }
        });

        return rootView;
    }
}
