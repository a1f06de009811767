/*
 * Shows three meal feeds side by side: the posts of followed users, a personalised feed and a
 * trending feed. Only one is visible at a time, and the header tabs switch between them through
 * setHeadIndicator. Each feed is filled by a Parse cloud function whose rows are turned into
 * WallGroupInfo groups of Wallinfo photos. The following feed is paged with a date cursor, while
 * the other two are fetched whole and may include banner ad rows. The popup handlers, scroll
 * listeners and analytics methods all choose their list, adapter and counters from headIndex, so
 * that field must match the visible tab whenever they run. A quick-navigation banner is loaded
 * once from the server, and tapping it routes to a notification, meal, voucher, search or the shop
 * explorer.
 */
package com.obnovo.menu.ui.navigationdrawer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.appevents.AppEventsLogger;
import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.data.remote.parse.MenuParseHelper;
import com.obnovo.menu.data.remote.parse.MenuParseObjectHelper;
import com.obnovo.menu.model.explore.SearchContent;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.main.MealScrollViewActivity;
import com.obnovo.menu.ui.main.ReportActivity;
import com.obnovo.menu.ui.main.viewmodel.MainPageViewModel;
import com.obnovo.menu.ui.mainwall.MainWallRecyclerAdapter;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.multipost.EditMultiPostActivity;
import com.obnovo.menu.ui.navigationdrawer.status.TitleNavType;
import com.obnovo.menu.ui.notification.NotificationSubjectActivity;
import com.obnovo.menu.ui.recommendfollow.RecommendFollowActivity;
import com.obnovo.menu.ui.shopinfo.ShopInfoActivity;
import com.obnovo.menu.ui.voucher.VoucherActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Several methods cast mContext to MainPageActivity to use its fragment manager or to call its
 * new-post and explore methods, so this fragment must be hosted by that activity.
 */
public class DrawerMainWallFragment extends Fragment {

    public RecyclerView mRecyclerView;
    public RelativeLayout followingHeadLayout;
    public RelativeLayout recommendHeadLayout;
    public RelativeLayout trendHeadLayout;

    public TextView tvFollowingHead;
    public TextView tvRecommendHead;
    public TextView tvTrendHead;
    public TextView tvShowBookmark;
    public TextView tvQuickNavTitle;

    public RelativeLayout quickNavLayout;
    public ImageView ivQuickNav;

    public View viewFollowingIndicator;
    public View viewRecommendIndicator;
    public View viewTrendIndicator;

    public ProgressBar mProgressbar;

    public Typeface tfNotoSansMedium;

    //my wall
    public LinearLayoutManager linearLayoutManager;
    public MainWallRecyclerAdapter mainWallRecyclerAdapter;
    /**
     * Selects the active tab: 0 is following, 1 is the personalised feed and 2 is trending. Every
     * per-tab branch in the class reads this value to choose its list, adapter and analytics
     * counters.
     */
    public int headIndex = 0;
    /**
     * Each of these three flags is true only while the request for its tab is in flight. The
     * following flag is what stops the scroll listener from starting a second page request before
     * the first returns.
     */
    public boolean isQueryFollow = false;
    public boolean isQueryTrend = false;
    public boolean isQueryForYou = false;
    /**
     * Set the first time onResume starts the following query. Later resumes see true and skip
     * reloading, and setHeadIndicator only toggles the following empty state once this is true.
     */
    public boolean boolQueryFollowingMeal = false;
    /**
     * Page size sent as "limit". querySkipCount grows by this amount after each successful
     * response, so querySkipCount == queryUnitCount holds only right after the first page since
     * the last refresh. Several branches use that test to mean "first page".
     */
    public int queryUnitCount = 20;
    public int querySkipCount = 0;

    public SwipeRefreshLayout swipeFollowRefreshLayout;
    public SwipeRefreshLayout swipeTrendRefreshLayout;
    public SwipeRefreshLayout swipeForYouRefreshLayout;

    /**
     * The following feed's groups and, in the same order, their meal object IDs. The ID list
     * exists only so a meal already on screen is not added again when a later page overlaps.
     */
    public LinkedList<WallGroupInfo> mWallList = new LinkedList<>();
    public LinkedList<String> mWallIDList = new LinkedList<>();

    //trend
    public RecyclerView mTrendRecyclerView;
    public MainWallRecyclerAdapter trendRecyclerAdapter;
    public LinearLayoutManager trendLinearLayoutManager;
    public LinkedList<WallGroupInfo> mTrendList = new LinkedList<>();

    //for you
    public RecyclerView mForYouRecyclerView;
    public MainWallRecyclerAdapter forYouRecyclerAdapter;
    public LinearLayoutManager forYouLinearLayoutManager;
    public LinkedList<WallGroupInfo> mForYouList = new LinkedList<>();

    public RelativeLayout followingContentLayout;
    public RelativeLayout trendContentLayout;
    public RelativeLayout forYouContentLayout;
    public RelativeLayout noFollowingContentLayout;

    public TextView tvNoTrendContent;
    public TextView tvNoForYouContent;
    public TextView tvNoFollowingTitle;
    public TextView tvNavToRecommendFollow;

    /**
     * Users whose meals count as new posts in checkNewPost, filled by setFollowingList.
     */
    public ArrayList<ParseUser> userFollowingArray = new ArrayList<>();

    /**
     * A refresh flag is set while a pull-to-refresh or programmatic refresh is running for that
     * tab. The matching query callback clears it and stops the swipe spinner.
     */
    public boolean boolFollowRefresh = false;
    public boolean boolTrendRefresh = false;
    public boolean boolForYouRefresh = false;

    /**
     * Set once a tab has been loaded, so switching back to it does not fetch again; only
     * setRefreshMeal reloads those tabs afterwards.
     */
    public boolean boolQueryTrend = false;
    public boolean boolQueryForYou = false;
    /**
     * Starts true and is cleared when a following page comes back empty. The scroll listener
     * checks it before asking for older posts, which stops endless paging at the end of the feed.
     */
    public boolean boolQueryFollowOld = true;

    /**
     * When true, the first request of a load shows the central progress bar. setRefreshMeal sets
     * it from its argument, so swipe refreshes pass false and show only the swipe spinner.
     */
    public boolean boolShowProgressbar = true;

    public PopUpEditPhotoDialog mDialog;
    public PopupFriendPhotoDialog mFriendDialog;

    public Context mContext;

    /**
     * Cursor for the following feed: the lastCreatedAt of the last row in the latest page, sent as
     * oldestPostDate. A null value means the next request is the first page.
     */
    public Date queryOldestDate;

    public PopUpEditPhotoDialogWithoutShop mNoShopDialog;
    public PopupFriendPhotoDialogWithoutShop mFriendNoShopDialog;

    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Scroll analytics per tab. The total count starts at 1 and adds every jump of the first
     * visible position, so revisits count again; the max position is the furthest first-visible
     * index plus visible count reached. Both are reported by sendGAStatic.
     */
    public int followingScrollTotalCount = 1;
    public int followingScrollMaxPosition = 1;
    public int previousFollowingScrollPosition = 0;

    public int forYouScrollTotalCount = 1;
    public int forYouScrollMaxPosition = 1;
    public int previousForYouScrollPosition = 0;

    public int trendScrollTotalCount = 1;
    public int trendScrollMaxPosition = 1;
    public int previousTrendScrollPosition = 0;

    /**
     * Makes the quick-nav icon animation run only once, after the first following response.
     */
    public boolean boolShowQuickNavAnimation = false;
    /**
     * True between onResume and onStop. The delayed quick-nav animation checks it so it does not
     * start on a fragment that is no longer in the foreground.
     */
    public boolean boolResume = false;

    /**
     * Quick-nav type from the server, mapped through TitleNavType. It stays 0 until
     * setupDataOfQuickNav succeeds, and 0 makes setQuickNavTitle show the default explore text.
     */
    public int navType = 0;
    public String quickNavData = "";
    public String quickNavTitle = "";
    public String quickNavTitleEn = "";

    /**
     * Activity-scoped view model, so the same instance is shared with the host activity and used
     * here to hand search keywords over.
     */
    public MainPageViewModel sharedMainPageViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept for the whole attachment and used by nearly every method for resources, toasts,
        // intents and casts to the host activity.
        mContext = context;

    }

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_main_wall, container, false);
        // The view model must exist before any quick-nav tap can reach navToSearch, so it is
        // obtained before the views are wired.
        setupViewModel();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);

        tfNotoSansMedium = FontCache.get(mContext.getString(R.string.robotomedium), mContext);

        followingHeadLayout = rootView.findViewById(R.id.following_head_layout);
        recommendHeadLayout = rootView.findViewById(R.id.recommend_head_layout);
        trendHeadLayout = rootView.findViewById(R.id.trend_head_layout);

        tvFollowingHead = rootView.findViewById(R.id.tv_following_head);
        tvRecommendHead = rootView.findViewById(R.id.tv_recommend_head);
        tvTrendHead = rootView.findViewById(R.id.tv_trend_head);
        viewFollowingIndicator = rootView.findViewById(R.id.view_following_indicator);
        viewRecommendIndicator = rootView.findViewById(R.id.view_recommend_indicator);
        viewTrendIndicator = rootView.findViewById(R.id.view_trend_indicator);
        tvShowBookmark = rootView.findViewById(R.id.tv_show_bookmark);
        tvQuickNavTitle = rootView.findViewById(R.id.tv_quick_nav_title);
        quickNavLayout = rootView.findViewById(R.id.quick_nav_layout);
        ivQuickNav = rootView.findViewById(R.id.iv_quick_nav);

        mProgressbar = rootView.findViewById(R.id.progressbar);

        // The three header tabs share the screen width after a 28dp margin. For example, a
        // 1080px-wide screen at density 3 gives 28dp = 84px, so each tab is (1080 - 84) / 3 =
        // 332px wide.
        Resources r = mContext.getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28,
                r.getDisplayMetrics());

        int mainHeadWidth = (r.getDisplayMetrics().widthPixels - px)/3;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) followingHeadLayout.getLayoutParams();
        layoutParams.width = mainHeadWidth;

        followingHeadLayout.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParamsRecommend = (RelativeLayout.LayoutParams) recommendHeadLayout.getLayoutParams();
        layoutParamsRecommend.width = mainHeadWidth;

        recommendHeadLayout.setLayoutParams(layoutParamsRecommend);

        RelativeLayout.LayoutParams layoutParamsTrend = (RelativeLayout.LayoutParams) trendHeadLayout.getLayoutParams();
        layoutParamsTrend.width = mainHeadWidth;

        trendHeadLayout.setLayoutParams(layoutParamsTrend);

        mRecyclerView = rootView.findViewById(R.id.recycler_view);

        swipeFollowRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
        swipeTrendRefreshLayout = rootView.findViewById(R.id.trend_swipe_refresh);

        mTrendRecyclerView = rootView.findViewById(R.id.trend_recycler_view);

        swipeForYouRefreshLayout = rootView.findViewById(R.id.for_you_swipe_refresh_layout);
        mForYouRecyclerView = rootView.findViewById(R.id.for_you_recycler_view);

        followingContentLayout = rootView.findViewById(R.id.following_content_layout);
        forYouContentLayout = rootView.findViewById(R.id.for_you_content_layout);
        trendContentLayout = rootView.findViewById(R.id.trend_content_layout);
        noFollowingContentLayout = rootView.findViewById(R.id.no_following_content_layout);

        tvNoForYouContent = rootView.findViewById(R.id.tv_no_for_you_content);
        tvNoTrendContent = rootView.findViewById(R.id.tv_no_trend_content);
        tvNoFollowingTitle = rootView.findViewById(R.id.no_following_title);
        tvNavToRecommendFollow = rootView.findViewById(R.id.tv_nav_to_recommend);
        tvNavToRecommendFollow.setTypeface(tfNotoSansMedium);

        //set follow no content title
        tvNoFollowingTitle.setTypeface(tfNotoSansMedium);
        tvQuickNavTitle.setTypeface(tfNotoSansMedium);

        // Reads the current Parse user directly, so this view can only be created while a user is
        // logged in.
        String strTitle = "Hi, " + ParseUser.getCurrentUser().getString("displayName");

        tvNoFollowingTitle.setText(strTitle);

        trendLinearLayoutManager = new LinearLayoutManager(mContext);
        trendLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mTrendRecyclerView.setLayoutManager(trendLinearLayoutManager);

        // Each adapter is built over the list field that the matching query callback later clears
        // and refills, followed by notifyDataSetChanged.
        trendRecyclerAdapter = new MainWallRecyclerAdapter(mContext, mTrendList, requireActivity().getSupportFragmentManager(), true);

        mTrendRecyclerView.setAdapter(trendRecyclerAdapter);

        // Turning off change animations makes notifyItemChanged redraw a row in place instead of
        // cross-fading it. Rows are updated this way after likes, comments, ratings and deletions.
        RecyclerView.ItemAnimator trendItemAnimator =  mTrendRecyclerView .getItemAnimator();
        if (trendItemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) trendItemAnimator).setSupportsChangeAnimations(false);
        }

        // Each swipe layout calls setRefreshMeal, which refreshes the tab chosen by headIndex.
        // Only the visible tab's layout can be pulled, so that is the tab the user pulled.
        swipeTrendRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                swipeTrendRefreshLayout.setRefreshing(true);
                // False keeps the central progress bar hidden, because the swipe spinner already
                // shows progress.
                setRefreshMeal(false);

            }
        });

        forYouLinearLayoutManager = new LinearLayoutManager(mContext);
        forYouLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mForYouRecyclerView.setLayoutManager(forYouLinearLayoutManager);

        forYouRecyclerAdapter = new MainWallRecyclerAdapter(mContext, mForYouList, requireActivity().getSupportFragmentManager(), true);

        mForYouRecyclerView.setAdapter(forYouRecyclerAdapter);

        RecyclerView.ItemAnimator forYouItemAnimator =  mForYouRecyclerView.getItemAnimator();
        if (forYouItemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) forYouItemAnimator).setSupportsChangeAnimations(false);
        }

        swipeForYouRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                swipeForYouRefreshLayout.setRefreshing(true);
                setRefreshMeal(false);

            }
        });

        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(linearLayoutManager);

        mainWallRecyclerAdapter = new MainWallRecyclerAdapter(mContext, mWallList, requireActivity().getSupportFragmentManager(), true);

        mRecyclerView.setAdapter(mainWallRecyclerAdapter);

        RecyclerView.ItemAnimator followingItemAnimator =  mRecyclerView.getItemAnimator();
        if (followingItemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) followingItemAnimator).setSupportsChangeAnimations(false);
        }

        swipeFollowRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                swipeFollowRefreshLayout.setRefreshing(true);
                setRefreshMeal(false);

            }
        });

        // A 160dp pull is needed before a refresh fires, the same distance for all three feeds.
        int pxDistanceToTriggerSync = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160,
                getResources().getDisplayMetrics());
        swipeFollowRefreshLayout.setDistanceToTriggerSync(pxDistanceToTriggerSync);
        swipeTrendRefreshLayout.setDistanceToTriggerSync(pxDistanceToTriggerSync);
        swipeForYouRefreshLayout.setDistanceToTriggerSync(pxDistanceToTriggerSync);

        // Both updates the following tab's scroll analytics and triggers loading of older pages
        // when the user nears the bottom.
        RecyclerView.OnScrollListener scrollFollowingListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);

                final int visibleItemCount = linearLayoutManager.getChildCount();
                final int totalItemCount = linearLayoutManager.getItemCount();
                final int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

                if (firstVisibleItemPosition != previousFollowingScrollPosition){

                    // Adds the size of each jump of the first visible row. For example, scrolling
                    // from 0 to 3 adds 3, and scrolling back to 1 adds 2 more, giving 1 + 3 + 2 =
                    // 6.
                    followingScrollTotalCount += Math.abs(previousFollowingScrollPosition - firstVisibleItemPosition);

                    previousFollowingScrollPosition = firstVisibleItemPosition;

                    // Keeps the furthest visible extent. With first visible 7 and 4 rows visible,
                    // the max becomes 11 if it was lower.
                    if ((visibleItemCount + firstVisibleItemPosition) > followingScrollMaxPosition){

                        followingScrollMaxPosition = visibleItemCount + firstVisibleItemPosition;

                    }

                }

                // Paging is considered only while scrolling down, and only when no request is
                // running and the last page was not empty.
                if (dy > 0) {

                    if (!isQueryFollow) {

                        if (boolQueryFollowOld){

                            // Fires when the last visible row is within five of the end. With 20
                            // rows loaded, 4 visible and the first visible at 11, 11 + 4 = 15 >=
                            // 15 triggers the next page.
                            if (visibleItemCount + firstVisibleItemPosition >= totalItemCount-5) {

                                queryOld();

                            }

                        }

                    }

                }

            }
        };

        mRecyclerView.addOnScrollListener(scrollFollowingListener);

        // The personalised and trending feeds arrive in a single response, so their listeners only
        // track analytics and never request more rows.
        RecyclerView.OnScrollListener scrollForYouListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);

                final int visibleItemCount = forYouLinearLayoutManager.getChildCount();
                final int firstVisibleItemPosition = forYouLinearLayoutManager.findFirstVisibleItemPosition();

                if (firstVisibleItemPosition != previousForYouScrollPosition){

                    forYouScrollTotalCount += Math.abs(previousForYouScrollPosition - firstVisibleItemPosition);

                    previousForYouScrollPosition = firstVisibleItemPosition;

                    if ((visibleItemCount + firstVisibleItemPosition) > forYouScrollMaxPosition){

                        forYouScrollMaxPosition = visibleItemCount + firstVisibleItemPosition;

                    }

                }

            }
        };

        mForYouRecyclerView.addOnScrollListener(scrollForYouListener);

        RecyclerView.OnScrollListener scrollTrendListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);

                final int visibleItemCount = trendLinearLayoutManager.getChildCount();
                final int firstVisibleItemPosition = trendLinearLayoutManager.findFirstVisibleItemPosition();

                if (firstVisibleItemPosition != previousTrendScrollPosition){

                    trendScrollTotalCount += Math.abs(previousTrendScrollPosition - firstVisibleItemPosition);

                    previousTrendScrollPosition = firstVisibleItemPosition;

                    if ((visibleItemCount + firstVisibleItemPosition) > trendScrollMaxPosition){

                        trendScrollMaxPosition = visibleItemCount + firstVisibleItemPosition;

                    }

                }

            }
        };

        mTrendRecyclerView.addOnScrollListener(scrollTrendListener);

        // Applies the initial tab without flushing analytics, since nothing has been measured yet.
        setHeadIndicator(headIndex, false);

        followingHeadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the tab that is already selected does nothing. Otherwise the screen name
                // is reported and setHeadIndicator flushes the old tab's stats before switching.
                if (headIndex != 0){

                    if (getActivity() != null){

                        mFirebaseAnalytics.setCurrentScreen(getActivity(),"MainPageFollowingFragment", null);

                    }

                    setHeadIndicator(0, true);

                }

            }
        });

        recommendHeadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (headIndex != 1){

                    if (getActivity() != null){

                        mFirebaseAnalytics.setCurrentScreen(getActivity(),"MainPageForYouFragment", null);

                    }

                    setHeadIndicator(1, true);

                }

            }
        });

        trendHeadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (headIndex != 2){

                    if (getActivity() != null){

                        mFirebaseAnalytics.setCurrentScreen(getActivity(),"MainPageTrendingFragment", null);

                    }

                    setHeadIndicator(2, true);

                }

            }
        });

        tvNavToRecommendFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                navToRecommendFollow();
            }
        });

        // The banner's destination depends on navType and quickNavData, which are filled
        // asynchronously by setupDataOfQuickNav. A tap before that response arrives uses the
        // default navType 0.
        quickNavLayout.setOnClickListener(v -> {
            setupOnClickOnQuickNavAndLogEvent();
        });

        // Fires the quick-nav cloud call. The banner title is set when the response arrives and
        // again in every onResume.
        setupDataOfQuickNav();

        return rootView;

    }

    /**
     * Scoped to the activity, so the instance outlives this fragment's view and is shared with the
     * host.
     */
    public final void setupViewModel(){

        sharedMainPageViewModel = new ViewModelProvider(requireActivity()).get(MainPageViewModel.class);

    }

    /**
     * Routes the banner tap by the enum found for navType. Any type other than notification, meal,
     * voucher or keyword falls to the shop explorer. The analytics event is logged after
     * navigation starts, labelled with the enum's label.
     */
    public final void setupOnClickOnQuickNavAndLogEvent(){

        TitleNavType titleNavType = TitleNavType.findByValue(navType);
        switch (titleNavType){

            case NOTIFICATION:
                navToNotification();
                break;
            case MEAL:
                navToMeal();
                break;
            case VOUCHER:
                navToVoucher();
                break;
            case KEYWORD:
                navToSearch();
                break;
            default:
                navToExploreShop();
                break;
        }

        MenuUtils.getFirebaseAnalyticsBundle(requireContext(),
                "MainPageView",
                "TapTopBanner",
                titleNavType.toLabel());

    }

    public final void navToNotification(){

        Intent intent = new Intent(mContext, NotificationSubjectActivity.class);
        // quickNavData holds the subject string when the type is notification.
        intent.putExtra("str_subject", quickNavData);
        mContext.startActivity(intent);

    }

    public final void navToMeal(){

        // The same meal ID goes out both as a single extra and as a one-element list, plus flags
        // telling the meal viewer to query the meal and where the visit came from.
        ArrayList<String> photoIDList = new ArrayList<>();
        photoIDList.add(quickNavData);

        Intent intent = new Intent(mContext,MealScrollViewActivity.class);
        intent.putExtra("photo_object_id", quickNavData);
        intent.putStringArrayListExtra("photo_id", photoIDList);
        intent.putExtra("ga_from", "From MENU Quick Nav");
        intent.putExtra("queryMeal", true);
        mContext.startActivity(intent);

    }

    /**
     * quickNavData must be a decimal integer for a voucher. Any other value is caught, its stack
     * trace printed, and no screen opens.
     */
    public final void navToVoucher(){

        int voucherID;
        try {

            voucherID = Integer.parseInt(quickNavData);
            VoucherActivity.startAsIntent(requireContext(), voucherID);

        } catch (NumberFormatException e){

            e.printStackTrace();
        }

    }

    public final void navToSearch(){

        String queryStr = quickNavData;

        // Nothing happens for an empty keyword; otherwise the search is handed to the shared view
        // model as a SearchContent.
        if (TextUtils.isEmpty(queryStr)){
            return;
        }

        SearchContent searchContent = new SearchContent(queryStr);

        sharedMainPageViewModel.executeSearchInExploreByContent(searchContent);

    }

    /**
     * Delegates to the host activity, which requires the context to be a MainPageActivity.
     */
    public final void navToExploreShop(){

        ((MainPageActivity) mContext).navToExploreShop();

    }

    /**
     * Asks the server for the current banner with no parameters. On error the defaults stay, so
     * the banner keeps the explore-shops title and route.
     */
    public final void setupDataOfQuickNav(){

        HashMap<String, String> params = new HashMap<>();

        ParseCloud.<Map<String, Object>>callFunctionInBackground(getString(R.string.getMenuQuickNav), params, (response, e) -> {

            if (MenuParseHelper.withException(e)){
                return;
            }

            // navType is stored before the key lookup. A type with no matching key returns early
            // but still changes which branch setupOnClickOnQuickNavAndLogEvent takes, while the
            // title stays as it was.
            navType = MenuParseHelper.getIntegerValueByKey(response, "type");
            String key = "";
            TitleNavType titleNavType = TitleNavType.findByValue(navType);
            // Each type keeps its target in a different field of the banner object: a subject,
            // meal ID, voucher ID or search string. That field is copied into quickNavData.
            switch (titleNavType){

                case NOTIFICATION:
                    key = "subject";
                    break;
                case MEAL:
                    key = "mealID";
                    break;
                case VOUCHER:
                    key = "voucherID";
                    break;
                case KEYWORD:
                    key = "searchString";
                    break;
                default:
                    break;
            }

            if (TextUtils.isEmpty(key)){
                return;
            }

            // The titles in both languages are read from the same object, and setQuickNavTitle
            // picks one by locale.
            ParseObject menuQuickNavObject = (ParseObject) MenuParseHelper.getValueByKey(response, "menuQuickNavObject");

            quickNavData = MenuParseObjectHelper.getStringByKey(menuQuickNavObject, key);
            quickNavTitle = MenuParseObjectHelper.getStringByKey(menuQuickNavObject, "title");
            quickNavTitleEn = MenuParseObjectHelper.getStringByKey(menuQuickNavObject, "titleEn");

            setQuickNavTitle();

        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // Marks the fragment as in the foreground for the delayed quick-nav animation.
        boolResume = true;

        // Each visit starts the repeated-view counts again at 1, so sendGAStatic on the next stop
        // reports only this visit. The max positions are not reset here.
        followingScrollTotalCount = 1;
        forYouScrollTotalCount = 1;
        trendScrollTotalCount = 1;

        // The screen name reported matches the tab that was open when the fragment resumed.
        if (headIndex == 0){

            if (getActivity() != null){

                mFirebaseAnalytics.setCurrentScreen(getActivity(),"MainPageFollowingFragment", null);

            }

        } else if (headIndex == 1){

            if (getActivity() != null){

                mFirebaseAnalytics.setCurrentScreen(getActivity(),"MainPageForYouFragment", null);

            }

        } else if (headIndex == 2){

            if (getActivity() != null){

                mFirebaseAnalytics.setCurrentScreen(getActivity(),"MainPageTrendingFragment", null);

            }

        }

        // Reapplied on each resume so a locale change made while away picks the matching title.
        setQuickNavTitle();

        // The following feed is first loaded here rather than in onCreateView.
        // boolQueryFollowingMeal makes this happen only once, and the list is cleared with its
        // scroll counters so the first page starts clean.
        if (!isQueryFollow) {

            if (!boolQueryFollowingMeal){

                boolQueryFollowingMeal = true;

                mWallList.clear();
                mWallIDList.clear();

                resetFollowingScrollValue();

                queryMainWallFollowingMeal();

            }

        }

    }

    /**
     * Type 0 shows the built-in explore text. Any other type shows the server title, the Chinese
     * one when the locale language is "zh" and the English one otherwise.
     */
    public final void setQuickNavTitle(){

        if (navType == 0){

            tvQuickNavTitle.setText(mContext.getString(R.string.explore_find_new_shops));

        } else {

            if (MenuUtils.getCurrentLocale(mContext).getLanguage().equals("zh")){

                tvQuickNavTitle.setText(quickNavTitle);

            } else {

                tvQuickNavTitle.setText(quickNavTitleEn);

            }

        }

    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops a pending quick-nav animation from starting after the fragment leaves the
        // foreground.
        boolResume = false;

        // Flushes the current tab's scroll and expand stats each time the fragment stops.
        sendGAStatic();

    }

    /**
     * Reports three numbers for the current tab: how many groups are expanded, the repeated-view
     * count and the furthest position reached. For example, 30 groups with 4 expanded, a total
     * count of 12 and a max of 9 send 4, 12 and 9, each with the current user's object ID.
     */
    public final void sendGAStatic(){

        if (headIndex == 0) {

            int expandCount = 0;

            for (int i = 0; i < mWallList.size(); i++){

                if (mWallList.get(i).isBoolExpand()){

                    expandCount = expandCount + 1;

                }

            }

            MenuUtils.getFirebaseAnalyticsBundle(mContext, "MainPageFollowing", "Expand", ParseUser.getCurrentUser().getObjectId(), expandCount);
            MenuUtils.getFirebaseAnalyticsBundle(mContext, "MainPageFollowing", "ViewPhotoRepeated", ParseUser.getCurrentUser().getObjectId(), followingScrollTotalCount);
            MenuUtils.getFirebaseAnalyticsBundle(mContext, "MainPageFollowing", "ViewPhoto", ParseUser.getCurrentUser().getObjectId(), followingScrollMaxPosition);

        } else if (headIndex == 1){

            int expandCount = 0;

            for (int i = 0; i < mForYouList.size(); i++){

                if (mForYouList.get(i).isBoolExpand()){

                    expandCount = expandCount + 1;

                }

            }

            MenuUtils.getFirebaseAnalyticsBundle(mContext, "MainPageForYou", "Expand", ParseUser.getCurrentUser().getObjectId(), expandCount);
            MenuUtils.getFirebaseAnalyticsBundle(mContext, "MainPageForYou", "ViewPhotoRepeated", ParseUser.getCurrentUser().getObjectId(), forYouScrollTotalCount);
            MenuUtils.getFirebaseAnalyticsBundle(mContext, "MainPageForYou", "ViewPhoto", ParseUser.getCurrentUser().getObjectId(), forYouScrollMaxPosition);

        } else if (headIndex == 2){

            int expandCount = 0;

            for (int i = 0; i < mTrendList.size(); i++){

                if (mTrendList.get(i).isBoolExpand()){

                    expandCount = expandCount + 1;

                }

            }

            MenuUtils.getFirebaseAnalyticsBundle(mContext, "MainPageTrend", "Expand", ParseUser.getCurrentUser().getObjectId(), expandCount);
            MenuUtils.getFirebaseAnalyticsBundle(mContext, "MainPageTrend", "ViewPhotoRepeated", ParseUser.getCurrentUser().getObjectId(), trendScrollTotalCount);
            MenuUtils.getFirebaseAnalyticsBundle(mContext, "MainPageTrend", "ViewPhoto", ParseUser.getCurrentUser().getObjectId(), trendScrollMaxPosition);

        }

    }

    /**
     * The flush must run before headIndex changes, because sendGAStatic reads headIndex to choose
     * which tab's stats to send.
     */
    public final void setHeadIndicator(int index, boolean boolFirebase){

        if (boolFirebase){

            sendGAStatic();

        }

        headIndex = index;

        if (index == 0){

            // Only the repeated-view count of the newly shown tab is reset, so stats for the new
            // visit start at 1.
            followingScrollTotalCount = 1;

            tvFollowingHead.setTypeface(tfNotoSansMedium);
            tvRecommendHead.setTypeface(Typeface.DEFAULT);
            tvTrendHead.setTypeface(Typeface.DEFAULT);

            viewFollowingIndicator.setVisibility(View.VISIBLE);
            viewRecommendIndicator.setVisibility(View.GONE);
            viewTrendIndicator.setVisibility(View.GONE);

            followingContentLayout.setVisibility(View.VISIBLE);
            trendContentLayout.setVisibility(View.GONE);
            forYouContentLayout.setVisibility(View.GONE);

            // The empty-state panel is chosen only once a following load has been started, so the
            // first switch does not hide the list before any data has been requested.
            if (boolQueryFollowingMeal){

                if (mWallList.size() == 0){

                    mRecyclerView.setVisibility(View.GONE);
                    noFollowingContentLayout.setVisibility(View.VISIBLE);

                } else {

                    mRecyclerView.setVisibility(View.VISIBLE);
                    noFollowingContentLayout.setVisibility(View.GONE);

                }

            }

        } else if (index == 1){

            forYouScrollTotalCount = 1;

            tvFollowingHead.setTypeface(Typeface.DEFAULT);
            tvRecommendHead.setTypeface(tfNotoSansMedium);
            tvTrendHead.setTypeface(Typeface.DEFAULT);

            viewFollowingIndicator.setVisibility(View.GONE);
            viewRecommendIndicator.setVisibility(View.VISIBLE);
            viewTrendIndicator.setVisibility(View.GONE);

            followingContentLayout.setVisibility(View.GONE);
            trendContentLayout.setVisibility(View.GONE);
            forYouContentLayout.setVisibility(View.VISIBLE);

            // The personalised and trending tabs load lazily on their first selection. The flag
            // then stays true, so later switches show the existing rows without fetching again.
            if (!boolQueryForYou){

                boolShowProgressbar = true;

                boolQueryForYou = true;
                queryMainWallForYouMeal();

            }

        } else if (index == 2){

            trendScrollTotalCount = 1;

            tvFollowingHead.setTypeface(Typeface.DEFAULT);
            tvRecommendHead.setTypeface(Typeface.DEFAULT);
            tvTrendHead.setTypeface(tfNotoSansMedium);

            viewFollowingIndicator.setVisibility(View.GONE);
            viewRecommendIndicator.setVisibility(View.GONE);
            viewTrendIndicator.setVisibility(View.VISIBLE);

            followingContentLayout.setVisibility(View.GONE);
            trendContentLayout.setVisibility(View.VISIBLE);
            forYouContentLayout.setVisibility(View.GONE);

            if (!boolQueryTrend){
                boolShowProgressbar = true;
                boolQueryTrend = true;
                queryMainWallTrendMeal();
            }


        }

    }

    /**
     * Fetches one page of meals from followed users and appends it to mWallList. The first page is
     * fetched with queryOldestDate null; later pages pass the cursor set by the previous response.
     */
    public final void queryMainWallFollowingMeal(){

        // A detached fragment has no activity, and the callback would touch views and mContext, so
        // the request is skipped.
        if (getActivity() == null){

            return;

        }

        // When offline, the refresh state is cleared so the spinner stops. isQueryFollow is not
        // set, so scrolling can try again later.
        if (!MenuUtils.isOnline(mContext)) {

            MenuUtils.toast(mContext, mContext.getString(R.string.cannot_find_internet));

            boolFollowRefresh = false;
            swipeFollowRefreshLayout.setRefreshing(false);

            return;

        }

        // Set before the request so the scroll listener cannot start a second page request in
        // parallel.
        isQueryFollow = true;

        Map<String, Object> params = new HashMap<>();
        params.put("limit", queryUnitCount);

        if (queryOldestDate != null){

            params.put("oldestPostDate", queryOldestDate);

        }

        // The central progress bar appears only for a first page, never while appending older
        // pages.
        if (queryOldestDate == null && boolShowProgressbar){

            mProgressbar.setVisibility(View.VISIBLE);
        }

        params.put("platform", "android");

        ParseCloud.callFunctionInBackground(this.mContext.getString(R.string.getFollowingMeals), params, new FunctionCallback<ArrayList<HashMap<String, Object>>>() {
            @Override
            public void done(ArrayList<HashMap<String, Object>> object, ParseException e) {
                if (e == null) {

                    // An empty page marks the end of the feed and stops further paging from the
                    // scroll listener.
                    if (object.size() == 0){

                        boolQueryFollowOld = false;

                    }

                    ParseGeoPoint currentPoint = null;

                    // Distances are computed only when both stored coordinates are non-zero; a
                    // zero on either axis is treated as no location.
                    if (AppPreferencesHelper.getPrefUserLat() != 0 && AppPreferencesHelper.getPrefUserLong() != 0){

                            currentPoint = new ParseGeoPoint(AppPreferencesHelper.getPrefUserLat(), AppPreferencesHelper.getPrefUserLong());

                    }

                    // Grows even when rows are later skipped as duplicates. For example, after the
                    // first page 0 + 20 = 20 equals queryUnitCount, and after the second it is 40,
                    // so the first-page checks below fail.
                    querySkipCount = querySkipCount + queryUnitCount;

                    for (int i = 0; i < object.size(); i++) {

                        // Rows missing either the meal or its photo list are skipped entirely and
                        // do not update the cursor.
                        if (object.get(i).containsKey("meal") && object.get(i).containsKey("mealPhotos")) {

                            ParseObject mMeal = (ParseObject) object.get(i).get("meal");
                            ArrayList<ParseObject> mPhotos = (ArrayList<ParseObject>) object.get(i).get("mealPhotos");

                            // The cursor is taken from the last row of the response before the
                            // duplicate check, so even a duplicate last row moves paging forward.
                            if (i == object.size() - 1) {

                                queryOldestDate = mMeal.getDate("lastCreatedAt");

                            }

                            // A meal is added only when it is not already listed and has at least
                            // one photo, which prevents repeats when pages overlap.
                            if (!mWallIDList.contains(mMeal.getObjectId()) && mPhotos != null && mPhotos.size() > 0) {

                                WallGroupInfo wallgroupinfo = new WallGroupInfo();

                                String strShopID = "";
                                String strShopName = "";

                                String strMealID = "";

                                boolean boolShopVerify = false;

                                ParseObject objectShop = null;

                                ParseObject objectUser = null;

                                String strUserID = "";
                                String strUserName = "";
                                String strUserProfileUrl = "";

                                if (mMeal.containsKey("user")){

                                    objectUser = mMeal.getParseUser("user");

                                    strUserID = objectUser.getObjectId();

                                    if (objectUser.containsKey("displayName")){

                                        strUserName = objectUser.getString("displayName");

                                    }

                                    if (objectUser.containsKey("profilePictureMedium")){

                                        ParseFile file = (ParseFile) objectUser.get("profilePictureMedium");
                                        strUserProfileUrl = file.getUrl();

                                    }

                                }

                                if (mMeal.containsKey("restaurant")) {

                                    objectShop = mMeal.getParseObject("restaurant");

                                    strShopID = objectShop.getObjectId();

                                    if (objectShop.containsKey("name")) {

                                        strShopName = objectShop.getString("name");

                                    }

                                    // A shop without a "verified" key counts as verified. The
                                    // friend popup opens shop info only for verified shops.
                                    if (objectShop.containsKey("verified")) {

                                        boolShopVerify = objectShop.getBoolean("verified");

                                    } else {

                                        boolShopVerify = true;

                                    }

                                    // Shop distance in kilometres from the stored user location,
                                    // set only when both a location and the shop's point exist.
                                    if (currentPoint != null && objectShop.containsKey("location")) {

                                        double dDistance = objectShop.getParseGeoPoint("location").distanceInKilometersTo(currentPoint);

                                        wallgroupinfo.setShopDistance(dDistance);

                                    }

                                }

                                wallgroupinfo.setStrObjectID(mMeal.getObjectId());
                                wallgroupinfo.setMealObject(mMeal);

                                // Optional fields are set only when non-empty, so the
                                // WallGroupInfo keeps its own defaults for missing values.
                                if (strUserID != null && strUserID.length() > 0){

                                    wallgroupinfo.setStrUserId(strUserID);

                                }

                                if (strUserName != null && strUserName.length() > 0){

                                    wallgroupinfo.setStrUserName(strUserName);

                                }

                                if (strUserProfileUrl != null && strUserProfileUrl.length() > 0){

                                    wallgroupinfo.setStrUserProfileUrl(strUserProfileUrl);

                                }

                                if (objectShop != null){

                                    wallgroupinfo.setShopObject(objectShop);

                                }

                                if (strShopName != null && strShopName.length() > 0) {

                                    wallgroupinfo.setStrShopName(strShopName);

                                }

                                if (strShopID != null && strShopID.length() > 0) {

                                    wallgroupinfo.setStrShopId(strShopID);

                                }

                                if (mMeal.containsKey("mealID")){

                                    strMealID = mMeal.getString("mealID");
                                    wallgroupinfo.setStrMealId(mMeal.getString("mealID"));

                                }

                                wallgroupinfo.setBoolShopVerify(boolShopVerify);

                                if (mMeal.containsKey("lastCreatedAt")) {

                                    wallgroupinfo.setCreateDate(mMeal.getDate("lastCreatedAt"));

                                }

                                if (mMeal.containsKey("photoCount")) {

                                    wallgroupinfo.setPhotoCount(mMeal.getInt("photoCount"));

                                }

                                if (mMeal.containsKey("user")) {

                                    wallgroupinfo.setParseUser(mMeal.getParseUser("user"));

                                }

                                if (mMeal.containsKey("favorLevel")){

                                    wallgroupinfo.setRatingIndex(mMeal.getInt("favorLevel"));

                                }

                                // Each group starts on its first photo, and only that photo is
                                // marked read.
                                wallgroupinfo.setCurrentPage(0);

                                for (int j = 0; j < mPhotos.size(); j++) {

                                    ParseObject object_photo = mPhotos.get(j);

                                    Wallinfo wallinfo = createContentView(object_photo, strMealID);

                                    if (j == 0) {

                                        wallinfo.setBoolRead(true);

                                    }

                                    if (mMeal.containsKey("user")) {

                                        wallinfo.set_user_object_id(mMeal.getParseUser("user").getObjectId());

                                    }

                                    wallgroupinfo.addWallInfo(wallinfo);

                                }

                                // The group and its meal ID are appended together, keeping
                                // mWallList and mWallIDList in the same order.
                                mWallList.add(wallgroupinfo);

                                mWallIDList.add(mMeal.getObjectId());

                            }

                        }

                    }

                    mainWallRecyclerAdapter.notifyDataSetChanged();

                    // On a normal, non-refresh first page with content, the activity starts
                    // checking for new posts.
                    if (!boolFollowRefresh){

                        if (mWallList.size() > 0){

                            if (querySkipCount == queryUnitCount){

                                ((MainPageActivity) mContext).startCheckNewPost();

                            }

                        }

                    }

                }

                // Cleared on failure too, so a failed page does not block later paging.
                isQueryFollow = false;

                if (mProgressbar.getVisibility() == View.VISIBLE) {

                    mProgressbar.setVisibility(View.GONE);

                }

                // The empty-state panel is decided only on the first page, so an empty later page
                // leaves the list visible.
                if (querySkipCount == queryUnitCount){

                    if (mWallList.size() == 0){

                        mRecyclerView.setVisibility(View.GONE);
                        noFollowingContentLayout.setVisibility(View.VISIBLE);

                    } else {

                        mRecyclerView.setVisibility(View.VISIBLE);
                        noFollowingContentLayout.setVisibility(View.GONE);

                    }

                }

                if (boolFollowRefresh) {

                    boolFollowRefresh = false;
                    swipeFollowRefreshLayout.setRefreshing(boolFollowRefresh);

                }

                // Runs once per fragment instance, one second after the first following response.
                // The animation is skipped if the fragment has stopped by then.
                if (!boolShowQuickNavAnimation){

                    boolShowQuickNavAnimation = true;

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {

                            if (boolResume){

                                Animation animation = AnimationUtils.loadAnimation(mContext,
                                        R.anim.main_page_tab_indicator_anim);
                                ivQuickNav.startAnimation(animation);

                            }

                        }
                    }, 1000);

                }

            }
        });

    }

    /**
     * Loads the whole trending feed in one request and replaces mTrendList. Rows may be meals or
     * banner ad slots.
     */
    public final void queryMainWallTrendMeal(){

        if (getActivity() == null){

            return;

        }

        if (!MenuUtils.isOnline(mContext)) {

            MenuUtils.toast(mContext, mContext.getString(R.string.cannot_find_internet));

            boolTrendRefresh = false;
            swipeTrendRefreshLayout.setRefreshing(false);

            return;

        }

        isQueryTrend = true;

        Map<String, Object> params = new HashMap<>();

        if (boolShowProgressbar){

            mProgressbar.setVisibility(View.VISIBLE);
        }

        // The trending scroll counters restart with each fresh list, since old positions no longer
        // match the new rows.
        trendScrollTotalCount = 1;
        trendScrollMaxPosition = 1;
        previousTrendScrollPosition = 0;

        params.put("platform", "android");

        ParseCloud.callFunctionInBackground(this.mContext.getString(R.string.getTrendingTabMeals), params, new FunctionCallback<ArrayList<HashMap<String, Object>>>() {
            @Override
            public void done(ArrayList<HashMap<String, Object>> object, ParseException e) {
                // The list is cleared only on success, so a failed request keeps whatever was
                // shown.
                if (e == null && object != null) {

                    mTrendList.clear();

                    ParseGeoPoint currentPoint = null;

                    if (AppPreferencesHelper.getPrefUserLat() != 0 && AppPreferencesHelper.getPrefUserLong() != 0){

                        currentPoint = new ParseGeoPoint(AppPreferencesHelper.getPrefUserLat(), AppPreferencesHelper.getPrefUserLong());

                    }

                    for (int i = 0; i < object.size(); i++) {

                        if (object.get(i).containsKey("meal") && object.get(i).containsKey("mealPhotos")) {

                            ParseObject mMeal = (ParseObject) object.get(i).get("meal");
                            ArrayList<ParseObject> mPhotos = (ArrayList<ParseObject>) object.get(i).get("mealPhotos");

                            WallGroupInfo wallgroupinfo = new WallGroupInfo();

                            String strShopID = "";
                            String strShopName = "";

                            String strMealID = "";

                            boolean boolShopVerify = false;

                            ParseObject objectShop = null;

                            ParseObject objectUser = null;

                            String strUserID = "";
                            String strUserName = "";
                            String strUserProfileUrl = "";

                            // Unlike the following feed, the user and restaurant come from the
                            // response row itself rather than from fields of the meal object.
                            if (object.get(i).containsKey("user")){

                                objectUser = (ParseObject) object.get(i).get("user");
                                wallgroupinfo.setParseUser((ParseUser) objectUser);

                                strUserID = objectUser.getObjectId();

                                if (objectUser.containsKey("displayName")){

                                    strUserName = objectUser.getString("displayName");

                                }

                                if (objectUser.containsKey("profilePictureMedium")){

                                    ParseFile file = (ParseFile) objectUser.get("profilePictureMedium");
                                    strUserProfileUrl = file.getUrl();

                                }

                            }

                            if (object.get(i).containsKey("restaurant")) {

                                objectShop = (ParseObject) object.get(i).get("restaurant");

                                strShopID = objectShop.getObjectId();

                                if (objectShop.containsKey("name")) {

                                    strShopName = objectShop.getString("name");

                                }

                                if (objectShop.containsKey("verified")) {

                                    boolShopVerify = objectShop.getBoolean("verified");

                                } else {

                                    boolShopVerify = true;

                                }

                                if (currentPoint != null && objectShop.containsKey("location")) {

                                    double dDistance = objectShop.getParseGeoPoint("location").distanceInKilometersTo(currentPoint);

                                    wallgroupinfo.setShopDistance(dDistance);

                                }

                            }

                            wallgroupinfo.setStrObjectID(mMeal.getObjectId());
                            wallgroupinfo.setMealObject(mMeal);

                            if (strUserID != null && strUserID.length() > 0){

                                wallgroupinfo.setStrUserId(strUserID);

                            }

                            if (strUserName != null && strUserName.length() > 0){

                                wallgroupinfo.setStrUserName(strUserName);

                            }

                            if (strUserProfileUrl != null && strUserProfileUrl.length() > 0){

                                wallgroupinfo.setStrUserProfileUrl(strUserProfileUrl);

                            }

                            if (objectShop != null){

                                wallgroupinfo.setShopObject(objectShop);

                            }

                            if (strShopName != null && strShopName.length() > 0) {

                                wallgroupinfo.setStrShopName(strShopName);

                            }

                            if (strShopID != null && strShopID.length() > 0) {

                                wallgroupinfo.setStrShopId(strShopID);

                            }

                            if (mMeal.containsKey("mealID")){

                                strMealID = mMeal.getString("mealID");
                                wallgroupinfo.setStrMealId(mMeal.getString("mealID"));

                            }

                            wallgroupinfo.setBoolShopVerify(boolShopVerify);

                            if (mMeal.containsKey("lastCreatedAt")) {

                                wallgroupinfo.setCreateDate(mMeal.getDate("lastCreatedAt"));

                            }

                            if (mMeal.containsKey("photoCount")) {

                                wallgroupinfo.setPhotoCount(mMeal.getInt("photoCount"));

                            }

                            if (mMeal.containsKey("favorLevel")){

                                wallgroupinfo.setRatingIndex(mMeal.getInt("favorLevel"));

                            }

                            wallgroupinfo.setCurrentPage(0);

                            for (int j = 0; j < mPhotos.size(); j++) {

                                ParseObject object_photo = mPhotos.get(j);

                                Wallinfo wallinfo = createContentView(object_photo, strMealID);

                                if (j == 0) {

                                    wallinfo.setBoolRead(true);

                                }

                                // Each photo is tagged with the author's ID only when the row
                                // carried a user.
                                if (objectUser != null) {

                                    wallinfo.set_user_object_id(objectUser.getObjectId());

                                }

                                wallgroupinfo.addWallInfo(wallinfo);

                            }

                            mTrendList.add(wallgroupinfo);

                        } else if (object.get(i).containsKey("googleAdObject")){

                            ParseObject googleAdObject = (ParseObject) object.get(i).get("googleAdObject");

                            if (googleAdObject.containsKey("adUnitId")){

                                WallGroupInfo wallgroupinfo = new WallGroupInfo();

                                wallgroupinfo.setBoolAd(true);
                                wallgroupinfo.setStrAdUnitId(googleAdObject.getString("adUnitId"));

                                AdView adView = new AdView(mContext);
                                adView.setAdSize(AdSize.BANNER);
                                adView.setAdUnitId(googleAdObject.getString("adUnitId"));

                                wallgroupinfo.setAdView(adView);

                                mTrendList.add(wallgroupinfo);

                            }

                        }

                    }

                    trendRecyclerAdapter.notifyDataSetChanged();

                    // Type 2 makes loadBannerAds walk mTrendList.
                    loadBannerAds(2);

                }

                isQueryTrend = false;

                if (mProgressbar.getVisibility() == View.VISIBLE) {

                    mProgressbar.setVisibility(View.GONE);

                }

                // The empty text is also shown after a failed request when nothing had been loaded
                // yet.
                if (mTrendList.size() == 0){

                    mTrendRecyclerView.setVisibility(View.GONE);
                    tvNoTrendContent.setVisibility(View.VISIBLE);

                } else {

                    mTrendRecyclerView.setVisibility(View.VISIBLE);
                    tvNoTrendContent.setVisibility(View.GONE);

                }

                if (boolTrendRefresh) {

                    boolTrendRefresh = false;
                    swipeTrendRefreshLayout.setRefreshing(boolTrendRefresh);

                }

            }
        });

    }

    /**
     * Loads the whole personalised feed in one request and replaces mForYouList. The request
     * carries the stored location when one is known.
     */
    public final void queryMainWallForYouMeal(){

        if (getActivity() == null){

            return;

        }

        if (!MenuUtils.isOnline(mContext)) {

            MenuUtils.toast(mContext, mContext.getString(R.string.cannot_find_internet));

            boolForYouRefresh = false;
            swipeForYouRefreshLayout.setRefreshing(false);

            return;

        }

        isQueryForYou = true;

        Map<String, Object> params = new HashMap<>();

        if (boolShowProgressbar){

            mProgressbar.setVisibility(View.VISIBLE);
        }

        float lat = AppPreferencesHelper.getPrefUserLat();
        float lon = AppPreferencesHelper.getPrefUserLong();

        forYouScrollTotalCount = 1;
        forYouScrollMaxPosition = 1;
        previousForYouScrollPosition = 0;

        params.put("platform", "android");

        // Latitude and longitude are sent only when both are non-zero, matching the rule used for
        // distances.
        if (lat != 0.0f && lon != 0.0f) {

            params.put("latitude", lat);
            params.put("longitude", lon);

        }

        ParseCloud.callFunctionInBackground(this.mContext.getString(R.string.getExploreTabMeals), params, new FunctionCallback<ArrayList<HashMap<String, Object>>>() {
            @Override
            public void done(ArrayList<HashMap<String, Object>> object, ParseException e) {
                if (e == null) {

                    mForYouList.clear();

                    ParseGeoPoint currentPoint = null;

                    if (AppPreferencesHelper.getPrefUserLat() != 0 && AppPreferencesHelper.getPrefUserLong() != 0){

                        currentPoint = new ParseGeoPoint(AppPreferencesHelper.getPrefUserLat(), AppPreferencesHelper.getPrefUserLong());

                    }

                    for (int i = 0; i < object.size(); i++) {

                        if (object.get(i).containsKey("meal") && object.get(i).containsKey("mealPhotos")) {

                            ParseObject mMeal = (ParseObject) object.get(i).get("meal");
                            ArrayList<ParseObject> mPhotos = (ArrayList<ParseObject>) object.get(i).get("mealPhotos");

                            WallGroupInfo wallgroupinfo = new WallGroupInfo();

                            String strShopID = "";
                            String strShopName = "";

                            String strMealID = "";

                            boolean boolShopVerify = false;

                            ParseObject objectShop = null;

                            ParseObject objectUser = null;

                            String strUserID = "";
                            String strUserName = "";
                            String strUserProfileUrl = "";

                            if (object.get(i).containsKey("user")){

                                objectUser = (ParseObject) object.get(i).get("user");
                                wallgroupinfo.setParseUser((ParseUser) objectUser);

                                strUserID = objectUser.getObjectId();

                                if (objectUser.containsKey("displayName")){

                                    strUserName = objectUser.getString("displayName");

                                }

                                if (objectUser.containsKey("profilePictureMedium")){

                                    ParseFile file = (ParseFile) objectUser.get("profilePictureMedium");
                                    strUserProfileUrl = file.getUrl();

                                }

                            }

                            if (object.get(i).containsKey("restaurant")) {

                                objectShop = (ParseObject) object.get(i).get("restaurant");

                                strShopID = objectShop.getObjectId();

                                if (objectShop.containsKey("name")) {

                                    strShopName = objectShop.getString("name");

                                }

                                if (objectShop.containsKey("verified")) {

                                    boolShopVerify = objectShop.getBoolean("verified");

                                } else {

                                    boolShopVerify = true;

                                }

                                if (currentPoint != null && objectShop.containsKey("location")) {

                                    double dDistance = objectShop.getParseGeoPoint("location").distanceInKilometersTo(currentPoint);

                                    wallgroupinfo.setShopDistance(dDistance);

                                }

                            }

                            wallgroupinfo.setStrObjectID(mMeal.getObjectId());
                            wallgroupinfo.setMealObject(mMeal);

                            if (strUserID != null && strUserID.length() > 0){

                                wallgroupinfo.setStrUserId(strUserID);

                            }

                            if (strUserName != null && strUserName.length() > 0){

                                wallgroupinfo.setStrUserName(strUserName);

                            }

                            if (strUserProfileUrl != null && strUserProfileUrl.length() > 0){

                                wallgroupinfo.setStrUserProfileUrl(strUserProfileUrl);

                            }

                            if (objectShop != null){

                                wallgroupinfo.setShopObject(objectShop);

                            }

                            if (strShopName != null && strShopName.length() > 0) {

                                wallgroupinfo.setStrShopName(strShopName);

                            }

                            if (strShopID != null && strShopID.length() > 0) {

                                wallgroupinfo.setStrShopId(strShopID);

                            }

                            if (mMeal.containsKey("mealID")){

                                strMealID = mMeal.getString("mealID");
                                wallgroupinfo.setStrMealId(mMeal.getString("mealID"));

                            }

                            wallgroupinfo.setBoolShopVerify(boolShopVerify);

                            if (mMeal.containsKey("lastCreatedAt")) {

                                wallgroupinfo.setCreateDate(mMeal.getDate("lastCreatedAt"));

                            }

                            if (mMeal.containsKey("photoCount")) {

                                wallgroupinfo.setPhotoCount(mMeal.getInt("photoCount"));

                            }

                            if (mMeal.containsKey("favorLevel")){

                                wallgroupinfo.setRatingIndex(mMeal.getInt("favorLevel"));

                            }

                            wallgroupinfo.setCurrentPage(0);

                            for (int j = 0; j < mPhotos.size(); j++) {

                                ParseObject object_photo = mPhotos.get(j);

                                Wallinfo wallinfo = createContentView(object_photo, strMealID);

                                if (j == 0) {

                                    wallinfo.setBoolRead(true);

                                }

                                if (objectUser != null) {

                                    wallinfo.set_user_object_id(objectUser.getObjectId());

                                }

                                wallgroupinfo.addWallInfo(wallinfo);

                            }

                            mForYouList.add(wallgroupinfo);

                        } else if (object.get(i).containsKey("googleAdObject")){

                            ParseObject googleAdObject = (ParseObject) object.get(i).get("googleAdObject");

                            if (googleAdObject.containsKey("adUnitId")){

                                WallGroupInfo wallgroupinfo = new WallGroupInfo();

                                wallgroupinfo.setBoolAd(true);
                                wallgroupinfo.setStrAdUnitId(googleAdObject.getString("adUnitId"));

                                AdView adView = new AdView(mContext);
                                adView.setAdSize(AdSize.BANNER);
                                adView.setAdUnitId(googleAdObject.getString("adUnitId"));

                                wallgroupinfo.setAdView(adView);

                                mForYouList.add(wallgroupinfo);

                            }

                        }

                    }

                    forYouRecyclerAdapter.notifyDataSetChanged();

                    // Type 1 makes loadBannerAds walk mForYouList.
                    loadBannerAds(1);

                }

                isQueryForYou = false;

                if (mProgressbar.getVisibility() == View.VISIBLE) {

                    mProgressbar.setVisibility(View.GONE);

                }

                if (mForYouList.size() == 0){

                    mForYouRecyclerView.setVisibility(View.GONE);
                    tvNoForYouContent.setVisibility(View.VISIBLE);

                } else {

                    mForYouRecyclerView.setVisibility(View.VISIBLE);
                    tvNoForYouContent.setVisibility(View.GONE);

                }

                if (boolForYouRefresh) {

                    boolForYouRefresh = false;
                    swipeForYouRefreshLayout.setRefreshing(boolForYouRefresh);

                }

            }
        });

    }

    /**
     * Builds one photo entry for the feeds from a Photo object. The work covers its category line,
     * display time, media URLs, counts and a caption rewritten for display.
     */
    public final Wallinfo createContentView(ParseObject mObject, String mealID){

        Wallinfo wallinfo = new Wallinfo();

        wallinfo.setStrMealID(mealID);

        String strCategory = "";

        // Joins the built-in and user categories with one slash, then splits on slashes and drops
        // empty parts. For example, "Noodles/Soup" plus "spicy" becomes "Noodles/Soup/spicy" and
        // then "Noodles  |  Soup  |  spicy". A user category that already starts with "/" gets no
        // extra slash.
        if (mObject.containsKey("categoryString")){

            strCategory = strCategory + mObject.getString("categoryString");

        }

        if (mObject.containsKey("userCreatedCategoryString")) {

            String strUserCategory = mObject.getString("userCreatedCategoryString");

            if (strUserCategory.length() > 0) {

                if (strUserCategory.charAt(0) == '/') {

                    strCategory += mObject.getString("userCreatedCategoryString");

                } else {

                    strCategory += ("/" + mObject.getString("userCreatedCategoryString"));

                }

            }

        }

        if (strCategory.length() > 0) {

            String[] strSplitArray = strCategory.split("/");

            String strResult = "";

            for (int k = 0; k < strSplitArray.length; k++) {

                if (strSplitArray[k].length() > 0) {

                    if (strResult.length() == 0) {

                        strResult = strResult + strSplitArray[k];

                    } else {

                        strResult = strResult + "  |  " + strSplitArray[k];

                    }

                }

            }

            wallinfo.setStrCategory(strResult);

        }

        wallinfo.set_photo_created_date(mObject.getCreatedAt());

        Date date = new Date();

        // Only the year decides the format. A photo from the current year shows MM.dd HH:mm; any
        // other year gets the year and a dot in front. The year comparison is done in local time.
        Calendar calendarCurrent = Calendar.getInstance();
        Calendar calendarPhoto = Calendar.getInstance();

        calendarCurrent.setTime(date);
        calendarPhoto.setTime(mObject.getCreatedAt());

        int currentYear = calendarCurrent.get(Calendar.YEAR);
        int photoYear = calendarPhoto.get(Calendar.YEAR);

        // The pattern uses the default time zone, so the time shown is local. A photo from an
        // earlier year Y is shown as "Y." followed by this month, day, hour and minute string.
        String strDate = new SimpleDateFormat("MM.dd HH:mm").format(mObject.getCreatedAt());

        if (photoYear == currentYear){

            wallinfo.setStrPhotoCreateTime(strDate);

        } else {

            wallinfo.setStrPhotoCreateTime(photoYear + "." + strDate);

        }

        // A non-empty subject marks the photo as linked to a subject and stores the text.
        if (mObject.containsKey("subject")){

            String strSubject = mObject.getString("subject");

            if (strSubject != null && strSubject.length() > 0){

                wallinfo.setBoolToSubject(true);
                wallinfo.setStrSubject(strSubject);
            }

        }

        if (mObject.containsKey("image")) {

            ParseFile photoFile = (ParseFile) mObject.get("image");
            wallinfo.set_photo_uri(photoFile.getUrl());

        }

        // A photo can carry both an image and a video. The video URL is stored next to the image
        // URL and flags the entry as a video.
        if (mObject.containsKey("video")) {

            ParseFile videoFile = (ParseFile) mObject.get("video");

            wallinfo.setBoolVideo(true);
            wallinfo.setVideoUrl(videoFile.getUrl());

        }

        if (mObject.containsKey("photoDescription")){

            wallinfo.set_caption_msg(mObject.getString("photoDescription"));

        }

        // Negative counts from the server are clamped to zero before being stored.
        int likeCount = mObject.getInt("likeCount");
        int commentCount = mObject.getInt("commentCount");
        int bookMarkCount = mObject.getInt("favoriteCount");

        if (likeCount < 0){

            likeCount = 0;

        }

        if (commentCount < 0){

            commentCount = 0;

        }

        if (bookMarkCount < 0){

            bookMarkCount = 0;

        }

        wallinfo.set_like_num(likeCount);
        wallinfo.set_comment_num(commentCount);
        wallinfo.set_bookmark_num(bookMarkCount);

        // Zero likes turn on both like query flags, and zero bookmarks turns on the bookmark flag.
        if (likeCount <= 0){

            wallinfo.setBoolQueryLike(true);
            wallinfo.setBoolQueryLikeList(true);

        }

        if (bookMarkCount <= 0){

            wallinfo.setBoolQueryBookmark(true);

        }

        wallinfo.set_photo_object(mObject);

        // When present, the iOS caption replaces the photoDescription caption set above. The
        // extended caption is stored separately.
        if (mObject.containsKey("iOS_photoDescription")){

            wallinfo.set_caption_msg(mObject.getString("iOS_photoDescription"));

        }

        if (mObject.containsKey("photoDescriptionExt")){

            wallinfo.setStrCaptionMsgExt(mObject.getString("photoDescriptionExt"));

        }

        if (wallinfo.get_caption_msg() != null){

            String sonResult = "";

            String strMsg = wallinfo.get_caption_msg();

            // A caption longer than two characters that starts with two newlines only loses those
            // two newlines; the line rewriting below is skipped.
            if (strMsg.length() > 2 && strMsg.charAt(0) == '\n' && strMsg.charAt(1) == '\n'){

                wallinfo.set_caption_msg(strMsg.substring(2, strMsg.length()));

            } else {

                // Until the first empty line, each line of the form "name/unit" is rewritten.
                // "dish" drops the unit, while "table" and "person" get a localized suffix when
                // the locale is Chinese. The empty line itself is dropped, later lines are copied
                // unchanged, and each line ends with a newline.
                String[] splitStringArray = strMsg.split("\\n");
                int emptyRow = 0;

                for (int i = 0; i < splitStringArray.length; i++){

                    String strLine = splitStringArray[i];

                    if (emptyRow >= 1){

                        sonResult = sonResult + strLine + "\n";

                    } else {

                        if (strLine.equals("")){

                            emptyRow ++;

                        } else {

                            String[] strSpit = strLine.split("/");

                            // Only exactly two slash parts are rewritten. For example,
                            // "Tea/person" becomes "Tea" plus the per-person suffix in Chinese,
                            // while "a/b/c" and lines without a slash are copied as they are.
                            if (strSpit.length == 2){

                                if (strSpit[1].equals("dish")){

                                    sonResult = sonResult + strSpit[0] + "\n";

                                } else if (strSpit[1].equals("table")){

                                    if (MenuUtils.getCurrentLocale(mContext).getLanguage().equals("zh")){

                                        sonResult = sonResult + strSpit[0] + " /每桌" + "\n";

                                    } else {

                                        sonResult = sonResult + strLine + "\n";

                                    }

                                } else if (strSpit[1].equals("person")){

                                    if (MenuUtils.getCurrentLocale(mContext).getLanguage().equals("zh")){

                                        sonResult = sonResult + strSpit[0] + " /每人" + "\n";

                                    } else {

                                        sonResult = sonResult + strLine + "\n";

                                    }

                                } else {

                                    sonResult = sonResult + strLine + "\n";

                                }

                            } else {

                                sonResult = sonResult + strLine + "\n";

                            }

                        }

                    }

                }

                wallinfo.set_caption_msg(sonResult);

            }

        }

        return wallinfo;

    }

    /**
     * Opens the owner's photo menu against the list of the visible tab, passing headIndex so later
     * actions refresh the right adapter.
     */
    public void showSelfPhotoPopUpDialog(Wallinfo wallinfo, int index){

        if (getActivity() == null){

            return;

        }

        if (headIndex == 0){

            showSelfPhotoPopUpDialogWithTabIndex(wallinfo, index, mWallList, headIndex);

        } else if (headIndex == 1){

            showSelfPhotoPopUpDialogWithTabIndex(wallinfo, index, mForYouList, headIndex);

        } else if (headIndex == 2){

            showSelfPhotoPopUpDialogWithTabIndex(wallinfo, index, mTrendList, headIndex);

        }

    }

    /**
     * The index is the meal group's position in the given list, and an out-of-range index shows
     * nothing. The listener maps the dialog's choice codes: 0 edit, 2 delete, 3 share link, 5 copy
     * link, 6 shop info and 7 rating. The dialog is dismissed after any choice.
     */
    public final void showSelfPhotoPopUpDialogWithTabIndex(Wallinfo wallinfo, int index, LinkedList<WallGroupInfo> wallGroupInfoLinkedList, int tabIndex){

        if (index >= 0 && index < wallGroupInfoLinkedList.size()){

            PopUpEditPhotoDialog.Listener listener = new PopUpEditPhotoDialog.Listener() {

                @Override
                public void returnData(int intSelect) {

                    if (intSelect == 0){

                        navToEditPost(wallinfo);

                    } else if (intSelect == 2){

                        deletePhoto(wallinfo, wallGroupInfoLinkedList, tabIndex);

                    } else if (intSelect == 3){

                        sharePhotoUrl(wallinfo);

                    } else if (intSelect == 5){

                        copyToClipboard(wallinfo);

                    } else if (intSelect == 6){

                        // Shop info opens only for a group with a non-empty object ID, using that
                        // group's shop object.
                        if (!wallGroupInfoLinkedList.get(index).getStrObjectID().equals("")){

                            navToShopInfo(wallinfo, wallGroupInfoLinkedList.get(index).getShopObject());

                        }

                    } else if (intSelect == 7){

                        modifyMealRating(index, wallGroupInfoLinkedList, tabIndex);

                    }

                    if (mDialog != null){

                        mDialog.dismiss();

                    }

                }

            };

            // The video flag is passed so the dialog can differ for video posts.
            mDialog = PopUpEditPhotoDialog.newInstance(wallinfo.getBoolVideo());
            mDialog.setListener(listener);

            mDialog.show(((MainPageActivity) mContext).getSupportFragmentManager(), "editDialog");

        }

    }

    /**
     * Same menu for posts without a shop: it has no shop or rating choices and so needs no group
     * position.
     */
    public void showSelfPhotoWithoutShopPopUpDialog(Wallinfo wallinfo, int index){

        if (getActivity() == null){

            return;

        }

        if (headIndex == 0){

            showSelfPhotoWithoutShopPopUpDialogWithTabIndex(wallinfo, mWallList, headIndex);

        } else if (headIndex == 1){

            showSelfPhotoWithoutShopPopUpDialogWithTabIndex(wallinfo, mForYouList, headIndex);

        } else if (headIndex == 2){

            showSelfPhotoWithoutShopPopUpDialogWithTabIndex(wallinfo, mTrendList, headIndex);

        }

    }

    public final void showSelfPhotoWithoutShopPopUpDialogWithTabIndex(Wallinfo wallinfo, LinkedList<WallGroupInfo> wallGroupInfoLinkedList, int tabIndex){

        PopUpEditPhotoDialogWithoutShop.Listener listener = new PopUpEditPhotoDialogWithoutShop.Listener() {

            @Override
            public void returnData(int intSelect) {

                if (intSelect == 0){

                    navToEditPost(wallinfo);

                } else if (intSelect == 2){

                    deletePhoto(wallinfo, wallGroupInfoLinkedList, tabIndex);

                } else if (intSelect == 3){

                    sharePhotoUrl(wallinfo);

                } else if (intSelect == 5){

                    copyToClipboard(wallinfo);

                }

                if (mNoShopDialog != null){

                    mNoShopDialog.dismiss();

                }

            }

        };

        mNoShopDialog = PopUpEditPhotoDialogWithoutShop.newInstance(wallinfo.getBoolVideo());
        mNoShopDialog.setListener(listener);

        mNoShopDialog.show(((MainPageActivity) mContext).getSupportFragmentManager(), "editDialog");

    }

    /**
     * Opens the menu shown for another user's photo, using the visible tab's list.
     */
    public void showFriendPhotoPopUpDialog(Wallinfo wallinfo, int index){

        if (getActivity() == null){

            return;

        }

        if (headIndex == 0){

            showFriendPhotoPopUpDialogWithTabIndex(wallinfo, index, mWallList);

        } else if (headIndex == 1){

            showFriendPhotoPopUpDialogWithTabIndex(wallinfo, index, mForYouList);

        } else if (headIndex == 2){

            showFriendPhotoPopUpDialogWithTabIndex(wallinfo, index, mTrendList);

        }

    }

    /**
     * Choice codes: 0 opens the shop if the group has a shop name and the shop is verified,
     * otherwise it shows a toast. 1 reports, 4 copies the link, 5 unsubscribes, 8 shares the link,
     * 9 and 10 disable the photo with status 1 or 2, and 11 marks it high quality.
     */
    public final void showFriendPhotoPopUpDialogWithTabIndex(Wallinfo wallinfo, int index, LinkedList<WallGroupInfo> wallGroupInfoLinkedList){

        if (index >= 0 && index < wallGroupInfoLinkedList.size()) {

            PopupFriendPhotoDialog.Listener listener = new PopupFriendPhotoDialog.Listener() {

                @Override
                public void returnData(int intSelect) {

                    if (intSelect == 0){

                        if (!wallGroupInfoLinkedList.get(index).getStrShopName().equals("")){

                            if (wallGroupInfoLinkedList.get(index).isBoolShopVerify()){

                                navToShopInfo(wallinfo, wallGroupInfoLinkedList.get(index).getShopObject());

                            } else {

                                MenuUtils.toast(mContext, mContext.getString(R.string.shop_locked));

                            }

                        } else {

                            MenuUtils.toast(mContext, mContext.getString(R.string.no_shop_to_navigate));

                        }

                    } else if (intSelect == 1){

                        navToReport(wallinfo);

                    } else if (intSelect == 4){

                        copyToClipboard(wallinfo);

                    } else if (intSelect == 5){

                        if (ParseUser.getCurrentUser() != null){

                            if (wallinfo.get_photo_object() != null){

                                // Finds every Subscribe row linking the current user to this photo
                                // and deletes each in the background, so duplicate subscriptions
                                // are all removed. A failed lookup is ignored.
                                ParseQuery query = ParseQuery.getQuery("Subscribe");
                                query.whereEqualTo("subscriber", ParseUser.getCurrentUser());
                                query.whereEqualTo("picSubscribed", wallinfo.get_photo_object());
                                query.findInBackground(new FindCallback<ParseObject>() {
                                    @Override
                                    public void done(List<ParseObject> objects, ParseException e) {

                                        if (e == null){

                                            for (int i = 0; i < objects.size(); i++){

                                                objects.get(i).deleteInBackground();

                                            }

                                        }

                                    }
                                });

                            }

                        }

                    } else if (intSelect == 8) {

                        sharePhotoUrl(wallinfo);

                    } else if (intSelect == 9) {

                        disablePhoto(wallinfo, 1);

                    } else if (intSelect == 10) {

                        disablePhoto(wallinfo, 2);

                    } else if (intSelect == 11) {

                        highQualityPhoto(wallinfo);

                    }

                }

            };

            mFriendDialog = new PopupFriendPhotoDialog();
            mFriendDialog.setListener(listener);

            mFriendDialog.show(((MainPageActivity) mContext).getSupportFragmentManager(), "editDialog");

        }

    }

    /**
     * Same choices as the friend menu minus the shop entry, with no list or index needed.
     */
    public void showFriendPhotoWithoutShopPopUpDialog(final Wallinfo wallinfo){

        if (getActivity() == null){

            return;

        }

        PopupFriendPhotoDialogWithoutShop.Listener listener = new PopupFriendPhotoDialogWithoutShop.Listener() {

            @Override
            public void returnData(int intSelect) {

                if (intSelect == 1){

                    navToReport(wallinfo);

                } else if (intSelect == 4){

                    copyToClipboard(wallinfo);

                } else if (intSelect == 5){

                    if (ParseUser.getCurrentUser() != null){

                        if (wallinfo.get_photo_object() != null){

                            ParseQuery query = ParseQuery.getQuery("Subscribe");
                            query.whereEqualTo("subscriber", ParseUser.getCurrentUser());
                            query.whereEqualTo("picSubscribed", wallinfo.get_photo_object());
                            query.findInBackground(new FindCallback<ParseObject>() {
                                @Override
                                public void done(List<ParseObject> objects, ParseException e) {

                                    if (e == null) {

                                        for (int i = 0; i < objects.size(); i++) {

                                            objects.get(i).deleteInBackground();

                                        }

                                    }

                                }
                            });

                        }

                    }

                } else if (intSelect == 8) {

                    sharePhotoUrl(wallinfo);

                } else if (intSelect == 9) {

                    disablePhoto(wallinfo, 1);

                } else if (intSelect == 10) {

                    disablePhoto(wallinfo, 2);

                } else if (intSelect == 11) {

                    highQualityPhoto(wallinfo);

                }

            }

        };

        mFriendNoShopDialog = new PopupFriendPhotoDialogWithoutShop();
        mFriendNoShopDialog.setListener(listener);

        mFriendNoShopDialog.show(((MainPageActivity) mContext).getSupportFragmentManager(), "editDialog");

    }

    /**
     * Removes a photo from both the server and the given list. The group is dropped when its photo
     * count reaches zero; otherwise the group is kept on a neighbouring photo.
     */
    public final void deletePhoto(Wallinfo wallinfo, LinkedList<WallGroupInfo> wallGroupInfoLinkedList, int tabIndex){

        // The preference flag is set before anything else, even if the photo is not found in the
        // list.
        AppPreferencesHelper.setPrefBoolDeletePhoto(true);

        //find corresponding meal
        int mealPosition = -1;
        int photoPosition = -1;

        for (int i = 0; i < wallGroupInfoLinkedList.size(); i++){

            // Intro groups are skipped. The first photo whose object ID matches gives both the
            // photo index and its group index.
            if (!wallGroupInfoLinkedList.get(i).isBoolIntro()){

                for (int j = 0; j < wallGroupInfoLinkedList.get(i).getWallInfoListSize(); j++){

                    if (wallGroupInfoLinkedList.get(i).getWallinfoLinkedList().get(j).get_photo_object() != null
                            && wallGroupInfoLinkedList.get(i).getWallinfoLinkedList().get(j).get_photo_object().getObjectId().equals(wallinfo.get_photo_object().getObjectId())){

                        photoPosition = j;

                        break;

                    }

                }

                if (photoPosition != -1){

                    mealPosition = i;

                    break;

                }

            }

        }

        if (photoPosition != -1){

            // The server delete runs in the background, and the local list changes at once without
            // waiting for it.
            wallinfo.get_photo_object().deleteInBackground();

            //remove info
            wallGroupInfoLinkedList.get(mealPosition).getWallinfoLinkedList().remove(photoPosition);
            // The group's photoCount is decremented, and removal of the whole group depends on
            // that count, not on the size of its photo list.
            wallGroupInfoLinkedList.get(mealPosition).setPhotoCount(wallGroupInfoLinkedList.get(mealPosition).getPhotoCount() - 1);

            if (wallGroupInfoLinkedList.get(mealPosition).getPhotoCount() == 0){

                wallGroupInfoLinkedList.remove(mealPosition);

                if (tabIndex == 0){

                    mainWallRecyclerAdapter.notifyDataSetChanged();

                } else if (tabIndex == 1){

                    forYouRecyclerAdapter.notifyDataSetChanged();

                } else if (tabIndex == 2){

                    trendRecyclerAdapter.notifyDataSetChanged();

                }

            } else {

                // If the last photo was deleted, the position moves back by one. For example,
                // deleting index 2 of 3 photos leaves 2 photos and position 1.
                if (photoPosition >= wallGroupInfoLinkedList.get(mealPosition).getWallInfoListSize()){

                    photoPosition = photoPosition - 1;

                }


                // Together the two loops clear the read flag on every remaining photo, so only the
                // one chosen next is marked read.
                for (int j = 0; j < photoPosition; j++) {

                    if (j < wallGroupInfoLinkedList.get(mealPosition).getWallInfoListSize()) {

                        wallGroupInfoLinkedList.get(mealPosition).getWallinfoLinkedList().get(j).setBoolRead(false);

                    }

                }

                for (int k = photoPosition; k < wallGroupInfoLinkedList.get(mealPosition).getWallInfoListSize(); k++){

                    if (k < wallGroupInfoLinkedList.get(mealPosition).getWallInfoListSize()) {

                        wallGroupInfoLinkedList.get(mealPosition).getWallinfoLinkedList().get(k).setBoolRead(false);

                    }

                }

                if (wallGroupInfoLinkedList.get(mealPosition).photoIndicatorRecyclerAdapter != null) {

                    wallGroupInfoLinkedList.get(mealPosition).photoIndicatorRecyclerAdapter.notifyDataSetChanged();

                }

                // The neighbouring photo becomes read and the current page, then only this group's
                // row is redrawn.
                if (photoPosition < wallGroupInfoLinkedList.get(mealPosition).getWallInfoListSize()) {

                    wallGroupInfoLinkedList.get(mealPosition).getWallinfoLinkedList().get(photoPosition).setBoolRead(true);
                    wallGroupInfoLinkedList.get(mealPosition).setCurrentPage(photoPosition);

                }

                if (tabIndex == 0) {

                    mainWallRecyclerAdapter.notifyItemChanged(mealPosition);

                } else if (tabIndex == 1) {

                    forYouRecyclerAdapter.notifyItemChanged(mealPosition);

                } else if (tabIndex == 2) {

                    trendRecyclerAdapter.notifyItemChanged(mealPosition);

                }

            }

        }

    }

    /**
     * Opens shop info with the shop ID, the photo ID and a flag to show the bookmark tutorial. It
     * only shows an error toast when the photo or shop object is missing.
     */
    public final void navToShopInfo(Wallinfo wallinfo, ParseObject objectShop){

        if (wallinfo.get_photo_object() != null && objectShop != null){

            MenuUtils.getFirebaseAnalyticsBundle(mContext, "To Shop info", "From Main Page", ParseUser.getCurrentUser().getObjectId());

            Intent intent = new Intent(mContext,ShopInfoActivity.class);
            intent.putExtra("shop_id",objectShop.getObjectId());
            intent.putExtra("str_photo_id",wallinfo.get_photo_object().getObjectId());
            intent.putExtra("show_bookmark_tutorial", true);
            mContext.startActivity(intent);

        } else {

            MenuUtils.toast(mContext, mContext.getString(R.string.error));

        }

    }

    public final void navToEditPost(Wallinfo wallinfo){

        // While a meal upload is still running, editing is refused with a toast.
        if (AppPreferencesHelper.getPrefBoolUploadMeal()){

            MenuUtils.toast(mContext, mContext.getString(R.string.menu_waiting_pic));

        } else {

            if (wallinfo.get_photo_object() != null){

                // Resets the add-shop preferences and the pending photo deletions before the
                // editor opens, so it starts from a clean state.
                AppPreferencesHelper.setPrefAddRestaurant("");
                AppPreferencesHelper.setPrefBoolShopAddPhoto(false);
                AppPreferencesHelper.setPrefAddShop(false);
                AppPreferencesHelper.setPrefAddRestaurant("");
                AppPreferencesHelper.setPrefAddByGoogle(false);
                MenuUtils.clearDeletePhotoObjects();

                Intent intnet = new Intent(mContext, EditMultiPostActivity.class);
                intnet.putExtra("photo_object_id", wallinfo.get_photo_object().getObjectId());

                // The meal ID is added only when known.
                if (wallinfo.getStrMealID() != null && wallinfo.getStrMealID().length() > 0){

                    intnet.putExtra("meal_id", wallinfo.getStrMealID());

                }

                mContext.startActivity(intnet);

            }

        }

    }

    public final void navToReport(Wallinfo wallinfo){

        if (wallinfo.get_photo_object() != null){

            Intent intent = new Intent(mContext, ReportActivity.class);
            intent.putExtra("photo_object_id",wallinfo.get_photo_object().getObjectId());
            mContext.startActivity(intent);

        }

    }

    /**
     * Logs a "share" event with method "copylink" through the Facebook app-events logger. It then
     * puts the public link for this photo, built from its object ID, on the clipboard.
     */
    public final void copyToClipboard(Wallinfo wallinfo){

        if (wallinfo.get_photo_object() != null){

            AppEventsLogger logger = AppEventsLogger.newLogger(mContext);
            Bundle params = new Bundle();
            params.putString( "method", "copylink");
            logger.logEvent("share",params);

            ClipboardManager clipboard = null;
            ClipData clip;

            clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

            String strToCopy = "https://share.example/photos/" + wallinfo.get_photo_object().getObjectId();

            clip = ClipData.newPlainText("Copied Text",strToCopy);

            clipboard.setPrimaryClip(clip);

            MenuUtils.toast(mContext, mContext.getString(R.string.copied_to_clipboard));

        }

    }

    /**
     * Offers the same public photo link as plain text through the system chooser, then logs the
     * share with the photo ID.
     */
    public final void sharePhotoUrl(Wallinfo wallinfo) {

        ParseObject object = wallinfo.get_photo_object();

        if (object != null) {

            String photoId = object.getObjectId();

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, "https://share.example/photos/"+photoId);

            startActivity(Intent.createChooser(share, getString(R.string.photo_action_share_to_other_apps)));

            MenuUtils.getFirebaseAnalyticsBundle(
                    requireContext(),
                    "PhotoPage",
                    "ShareToOther",
                    photoId
            );
        }
    }

    /**
     * Loads the photo with Glide, draws it into an ARGB bitmap at its intrinsic size, and copies a
     * non-empty caption to the clipboard. It then writes a JPEG to the public pictures file and
     * shares that file through FileProvider with read permission granted.
     */
    public final void shareToOtherApps(Wallinfo wallinfo) {

        if (wallinfo != null && wallinfo.get_photo_uri() != null && wallinfo.get_photo_uri().length() > 0) {

            Glide.with(mContext)
                    .load(wallinfo.get_photo_uri())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                            Bitmap mBitmap;

                            // A drawable with no intrinsic size is drawn into a 1x1 bitmap
                            // instead.
                            if (resource.getIntrinsicWidth() > 0 && resource.getIntrinsicHeight() > 0){

                                mBitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

                            } else {

                                mBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap will be created of 1x1 pixel
                            }

                            Canvas canvas = new Canvas(mBitmap);
                            resource.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                            resource.draw(canvas);

                            FileOutputStream outputStream = null;
                            try {
                                // A private copy is also written to app storage under a fixed
                                // name. Its failures are caught and ignored.
                                outputStream = mContext.openFileOutput("photo_share.jpg", Context.MODE_PRIVATE);
                            } catch (FileNotFoundException e) {
                            }

                            try {

                                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

                                outputStream.close();

                            } catch (Exception e) {

                            } catch (OutOfMemoryError o) {


                            }

                            if (wallinfo.get_caption_msg() != null && wallinfo.get_caption_msg().length() > 0){

                                ClipboardManager clipboard = null;
                                ClipData clip;

                                clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

                                String strToCopy = wallinfo.get_caption_msg();

                                clip = ClipData.newPlainText("Copied Text",strToCopy);

                                clipboard.setPrimaryClip(clip);

                                MenuUtils.toast(mContext, mContext.getString(R.string.copied_caption));

                            }

                            try {
                                Uri uri;
                                // A null file, when the folder cannot be created, skips sharing.
                                // I/O errors are swallowed, so the user sees no chooser.
                                File outputFile = getOutputMediaFile();
                                if (outputFile != null) {
                                    FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                                    fileOutputStream.close();
                                    uri = FileProvider.getUriForFile(mContext, "com.example.android.fileprovider", outputFile);
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_SEND);
                                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                                    intent.setType("image/jpeg");
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(Intent.createChooser(intent, mContext.getString(R.string.share_this_photo)));
                                }
                            } catch (FileNotFoundException fnfe) {
                            } catch (IOException ioe) {
                            }
                        }
                    });

        }

    }

    /**
     * Returns a file with a fixed name inside a subfolder of the public Pictures directory, so
     * each share overwrites the last. It returns null only when the folder is missing and cannot
     * be created.
     */
    private static File getOutputMediaFile(){

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MENU");

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){

            if (! mediaStorageDir.mkdirs()){

                return null;

            }

        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "share_photo.jpg");

        return mediaFile;
    }

    /**
     * Only the author of the meal group can change its rating. The dialog starts from the group's
     * meal ID and current rating, and the chosen value is stored on the group before its row is
     * redrawn.
     */
    public final void modifyMealRating(int index, LinkedList<WallGroupInfo> wallGroupInfoLinkedList, int tabIndex){

        if (index >= 0 && index < wallGroupInfoLinkedList.size()){

            if (wallGroupInfoLinkedList.get(index).getParseUser().getObjectId().equals(ParseUser.getCurrentUser().getObjectId())){

                PopUpEditMealRatingDialogFragment.Listener listener = new PopUpEditMealRatingDialogFragment.Listener() {
                    @Override
                    public void returnData(int intSelect) {

                        wallGroupInfoLinkedList.get(index).setRatingIndex(intSelect);

                        if (tabIndex == 0){

                            mainWallRecyclerAdapter.notifyItemChanged(index);

                        } else if (tabIndex == 1){

                            forYouRecyclerAdapter.notifyItemChanged(index);

                        } else if (tabIndex == 2){

                            trendRecyclerAdapter.notifyItemChanged(index);

                        }

                    }
                };

                PopUpEditMealRatingDialogFragment popUpEditMealRatingDialogFragment = PopUpEditMealRatingDialogFragment.newInstance(wallGroupInfoLinkedList.get(index).getStrMealId(), wallGroupInfoLinkedList.get(index).getRatingIndex());
                popUpEditMealRatingDialogFragment.setListener(listener);
                popUpEditMealRatingDialogFragment.show(((MainPageActivity) mContext).getSupportFragmentManager(), "edit meal rating");
                popUpEditMealRatingDialogFragment.setCancelable(true);

            }

        }

    }

    /**
     * Sends the disable request without waiting for its result. The toast depends only on the
     * status code: 1 and 2 each have their own message.
     */
    public final void disablePhoto(Wallinfo wallinfo, int disableStatus){

        ParseObject object = wallinfo.get_photo_object();

        if (object != null) {

            Map<String, Object> params = new HashMap<>();
            params.put("photoID", object.getObjectId());
            params.put("disableStatus", disableStatus);

            ParseCloud.callFunctionInBackground(mContext.getString(R.string.disablePhoto), params);

            if (disableStatus == 1) {

                MenuUtils.toast(mContext, mContext.getString(R.string.photo_disabled));

            } else if (disableStatus == 2){

                MenuUtils.toast(mContext, mContext.getString(R.string.not_appropriate_photo));

            }

        }

    }

    /**
     * Sends the high-quality flag request in the background and shows its toast at once, without
     * waiting for the server.
     */
    public final void highQualityPhoto(Wallinfo wallinfo){

        ParseObject object = wallinfo.get_photo_object();

        if (object != null){

            Map<String, Object> params = new HashMap<>();
            params.put("photoID", object.getObjectId());

            ParseCloud.callFunctionInBackground(mContext.getString(R.string.highQualityPhoto), params);

            MenuUtils.toast(mContext, mContext.getString(R.string.high_quality_photo));

        }

    }

    /**
     * Shows the bookmark-added text for the length of the animation. The listener hides it again
     * when the animation ends.
     */
    public void showTextBookmark(){

        Animation animation = AnimationUtils.loadAnimation(mContext,
                R.anim.bookmark_text_anim);
        tvShowBookmark.setVisibility(View.VISIBLE);
        tvShowBookmark.setText(mContext.getString(R.string.bookmark_added));
        tvShowBookmark.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                tvShowBookmark.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Redraws the first group in the visible tab whose meal ID matches. The other tabs are left
     * untouched.
     */
    public void updateMealPhotoLike(String mealID) {

        if (headIndex == 0) {

            for (int i = 0; i < mWallList.size(); i++) {

                if (mWallList.get(i).getStrMealId().equals(mealID)) {

                    mainWallRecyclerAdapter.notifyItemChanged(i);

                    break;

                }

            }

        } else if (headIndex == 1) {

            for (int i = 0; i < mForYouList.size(); i++) {

                if (mForYouList.get(i).getStrMealId().equals(mealID)) {

                    forYouRecyclerAdapter.notifyItemChanged(i);

                    break;

                }

            }

        } else if (headIndex == 2) {

            for (int i = 0; i < mTrendList.size(); i++) {

                if (mTrendList.get(i).getStrMealId().equals(mealID)) {

                    trendRecyclerAdapter.notifyItemChanged(i);

                    break;

                }

            }

        }

    }

    /**
     * Older pages exist only for the following tab; on the other tabs this does nothing.
     */
    public void queryOld(){

        if (headIndex == 0){

            queryMainWallFollowingMeal();

        }

    }

    /**
     * True only when the visible tab's first visible row is position 0. An empty list reports no
     * position and gives false, as does an unknown tab.
     */
    public boolean isBoolScrollTop(){

        if (headIndex == 0){

            if (linearLayoutManager != null){

                return (linearLayoutManager.findFirstVisibleItemPosition() == 0);

            }

        }

        if (headIndex == 1){

            if (forYouLinearLayoutManager != null){

                return (forYouLinearLayoutManager.findFirstVisibleItemPosition() == 0);

            }

        }

        if (headIndex == 2){

            if (trendLinearLayoutManager != null){

                return (trendLinearLayoutManager.findFirstVisibleItemPosition() == 0);

            }

        }

        return false;

    }

    public void scrollTop(){

        if (headIndex == 0){

            if (mRecyclerView != null){

                mRecyclerView.scrollToPosition(0);

            }

        } else if (headIndex == 1){

            if (mForYouRecyclerView != null){

                mForYouRecyclerView.scrollToPosition(0);

            }

        } else if (headIndex == 2){

            if (mTrendRecyclerView != null){

                mTrendRecyclerView.scrollToPosition(0);

            }

        }

    }

    /**
     * Asks for the earliest meal with photos by any followed user, the current user included,
     * created after the newest group on the following wall. A match shows the activity's new-post
     * notice; no match or an error hides it.
     */
    public void checkNewPost(){

        if (mWallList.size() > 0 && userFollowingArray.size() > 0) {

            ParseQuery query = ParseQuery.getQuery("Meals");
            // The first group is the newest, so its create date serves as the "since" bound.
            query.whereGreaterThan("lastCreatedAt", mWallList.get(0).getCreateDate());
            query.whereGreaterThan("photoCount", 0);
            query.whereContainedIn("user", userFollowingArray);
            query.orderByAscending("createdAt");

            // Only photoCount is fetched, since the result is used purely as a yes or no.
            query.selectKeys(Collections.singletonList("photoCount"));

            query.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {

                    if (e == null && object != null) {

                        ((MainPageActivity) mContext).showNewPostNotification();

                    } else {

                        ((MainPageActivity) mContext).hideNewPostNotification();

                    }

                }
            });

        }

    }

    /**
     * Adds the given users and then the current user, so the user's own new meals also count in
     * checkNewPost.
     */
    public void setFollowingList(List<ParseUser> array) {

        userFollowingArray.addAll(array);

        if (ParseUser.getCurrentUser() != null) {

            userFollowingArray.add(ParseUser.getCurrentUser());

        }

    }

    /**
     * Reloads the visible tab from scratch. For following, the cursor and skip count are reset so
     * the first-page logic runs again, and the lists are cleared before querying.
     */
    public void setRefreshMeal(boolean boolProgressbar){

        boolShowProgressbar = boolProgressbar;

        if (headIndex == 0){

            if (!boolFollowRefresh) {

                // Stats are sent before the list is cleared, so they describe the rows the user
                // actually saw.
                sendGAStatic();

                boolFollowRefresh = true;

                querySkipCount = 0;
                queryOldestDate = null;
                mWallList.clear();
                mWallIDList.clear();
                mainWallRecyclerAdapter.notifyDataSetChanged();

                resetFollowingScrollValue();

                queryMainWallFollowingMeal();

            }

        } else if (headIndex == 1){

            if (!boolForYouRefresh){

                // The personalised and trending tabs also refuse to refresh while their own
                // request is still running.
                if (!isQueryForYou){

                    sendGAStatic();

                    boolForYouRefresh = true;

                    mForYouList.clear();
                    forYouRecyclerAdapter.notifyDataSetChanged();

                    resetForYouScrollValue();

                    queryMainWallForYouMeal();

                }

            }

        } else if (headIndex == 2){

            if (!boolTrendRefresh){

                if (!isQueryTrend){

                    sendGAStatic();

                    boolTrendRefresh = true;

                    mTrendList.clear();
                    trendRecyclerAdapter.notifyDataSetChanged();

                    resetTrendScrollValue();

                    queryMainWallTrendMeal();

                }

            }

        }

    }

    /**
     * Refreshes one photo's comment count in the visible tab's list.
     */
    public void updateCommentCount(String strPhotoID, int mealPosition){

        if (headIndex == 0){

            updateCommentCountWithTabIndex(strPhotoID, mealPosition, mWallList, headIndex);

        } else if (headIndex == 1){

            updateCommentCountWithTabIndex(strPhotoID, mealPosition, mForYouList, headIndex);

        } else if (headIndex == 2){

            updateCommentCountWithTabIndex(strPhotoID, mealPosition, mTrendList, headIndex);

        }

    }

    /**
     * Fetches only commentCount for the photo and searches the suggested group first. If the photo
     * is not there, it scans every group for it.
     */
    public final void updateCommentCountWithTabIndex(String strPhotoID, int mealPosition, LinkedList<WallGroupInfo> wallGroupInfoLinkedList, int tabIndex){

        ParseQuery query = ParseQuery.getQuery("Photo");
        query.selectKeys(Collections.singletonList("commentCount"));
        query.getInBackground(strPhotoID, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {

                if (e == null) {

                    int commentCount = object.getInt("commentCount");

                    //check mealPosition
                    int photoPosition = -1;
                    int targetMealPosition = -1;

                    if (mealPosition >= 0 && mealPosition < wallGroupInfoLinkedList.size()){

                        for (int j = 0; j < wallGroupInfoLinkedList.get(mealPosition).getWallinfoLinkedList().size(); j++){

                            if (wallGroupInfoLinkedList.get(mealPosition).getWallinfoLinkedList().get(j).get_photo_object().getObjectId().equals(strPhotoID)){

                                photoPosition = j;

                                break;

                            }

                        }

                        if (photoPosition != -1){

                            targetMealPosition = mealPosition;

                        }

                    }

                    // fall back to searching every meal for the photo
                    if (photoPosition == -1){

                        for (int i = 0; i < wallGroupInfoLinkedList.size(); i++){

                            for (int j = 0; j < wallGroupInfoLinkedList.get(i).getWallinfoLinkedList().size(); j++){

                                if (wallGroupInfoLinkedList.get(i).getWallinfoLinkedList().get(j).get_photo_object().getObjectId().equals(strPhotoID)){

                                    photoPosition = j;
                                    targetMealPosition = i;

                                    break;

                                }

                            }

                        }

                    }

                    // Nothing changes when the photo is no longer in the list. Otherwise the new
                    // count is stored and the row redrawn.
                    if (targetMealPosition != -1){

                        wallGroupInfoLinkedList.get(targetMealPosition).getWallinfoLinkedList().get(photoPosition).set_comment_num(commentCount);

                        if (tabIndex == 0){

                            mainWallRecyclerAdapter.notifyItemChanged(targetMealPosition);

                        } else if (tabIndex == 2){

                            trendRecyclerAdapter.notifyItemChanged(targetMealPosition);

                        }

                    }

                }

            }
        });

    }

    public final void navToRecommendFollow(){

        Intent intent = new Intent(mContext, RecommendFollowActivity.class);
        mContext.startActivity(intent);

    }

    /**
     * The three reset methods set each tab's counters back to their starting values, and they run
     * whenever that tab's list is rebuilt.
     */
    public final void resetFollowingScrollValue(){

        followingScrollTotalCount = 1;
        followingScrollMaxPosition = 1;
        previousFollowingScrollPosition = 0;

    }

    public final void resetForYouScrollValue(){

        forYouScrollTotalCount = 1;
        forYouScrollMaxPosition = 1;
        previousForYouScrollPosition = 0;

    }

    public final void resetTrendScrollValue(){

        trendScrollTotalCount = 1;
        trendScrollMaxPosition = 1;
        previousTrendScrollPosition = 0;

    }

    /**
     * Logs a view event for a group in the visible tab. "currentMeal" sends the group's object ID
     * and "currentUser" sends the current user's ID, while other types send nothing. Groups
     * without an object ID, such as ad rows, are skipped.
     */
    public void sendMealViewGA(String strFirebaseTitle, int mealPosition, String strType){

        if (headIndex == 0){

            if (mealPosition >= 0 && mealPosition < mWallList.size()){

                if (mWallList.get(mealPosition).getStrObjectID() != null && mWallList.get(mealPosition).getStrObjectID().length() > 0){

                    if (strType.equals("currentMeal")){

                        MenuUtils.getFirebaseAnalyticsBundle(mContext, strFirebaseTitle, "FromMainPageFollowing", mWallList.get(mealPosition).getStrObjectID());

                    } else if (strType.equals("currentUser")){

                        MenuUtils.getFirebaseAnalyticsBundle(mContext, strFirebaseTitle, "FromMainPageFollowing", ParseUser.getCurrentUser().getObjectId());

                    }

                }

            }

        } else if (headIndex == 1){

            if (mealPosition >= 0 && mealPosition < mForYouList.size()){

                if (mForYouList.get(mealPosition).getStrObjectID() != null && mForYouList.get(mealPosition).getStrObjectID().length() > 0){

                    if (strType.equals("currentMeal")){

                        MenuUtils.getFirebaseAnalyticsBundle(mContext, strFirebaseTitle, "FromMainPageForYou", mForYouList.get(mealPosition).getStrObjectID());

                    } else if (strType.equals("currentUser")){

                        MenuUtils.getFirebaseAnalyticsBundle(mContext, strFirebaseTitle, "FromMainPageForYou", ParseUser.getCurrentUser().getObjectId());

                    }

                }

            }

        } else if (headIndex == 2){

            if (mealPosition >= 0 && mealPosition < mTrendList.size()){

                if (mTrendList.get(mealPosition).getStrObjectID() != null && mTrendList.get(mealPosition).getStrObjectID().length() > 0){

                    if (strType.equals("currentMeal")){

                        MenuUtils.getFirebaseAnalyticsBundle(mContext, strFirebaseTitle, "FromMainPageTrend", mTrendList.get(mealPosition).getStrObjectID());

                    } else if (strType.equals("currentUser")){

                        MenuUtils.getFirebaseAnalyticsBundle(mContext, strFirebaseTitle, "FromMainPageTrend", ParseUser.getCurrentUser().getObjectId());

                    }

                }

            }

        }

    }

    /**
     * Starts loading banners at the first ad row of the personalised list (type 1) or the trending
     * list (type 2). Nothing happens if the list has no ads.
     */
    public final void loadBannerAds(int type){

        if (type == 1){

            int firstPosition = -1;

            for (int i = 0; i < mForYouList.size(); i++){

                if (mForYouList.get(i).isBoolAd()){

                    firstPosition = i;
                    break;

                }

            }

            if (firstPosition != -1){

                loadBannerAd(firstPosition, type);

            }

        } else if (type == 2){

            int firstPosition = -1;

            for (int i = 0; i < mTrendList.size(); i++){

                if (mTrendList.get(i).isBoolAd()){

                    firstPosition = i;
                    break;

                }

            }

            if (firstPosition != -1){

                loadBannerAd(firstPosition, type);

            }

        }

    }

    /**
     * Loads one banner and, on success or failure, moves on to the next ad row after it, so ads
     * load one at a time in list order. An index past the end of the list stops the chain, which
     * happens when a refresh has shrunk the list.
     */
    public final void loadBannerAd(int index, int type){

        if (type == 1){

            if (index >= mForYouList.size()){

                return;

            }

            if (mForYouList.get(index).isBoolAd()){

                BaseAdView baseAdView = mForYouList.get(index).getAdView();
                baseAdView.setAdListener(new AdListener(){
                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.

                        super.onAdLoaded();

                        int nextPosition = -1;

                        // The search starts just after the current ad. The chain ends when no
                        // later ad row remains.
                        for (int i = index + 1; i < mForYouList.size(); i++){

                            if (mForYouList.get(i).isBoolAd()){

                                nextPosition = i;
                                break;

                            }

                        }

                        if (nextPosition != -1){

                            loadBannerAd(nextPosition, type);

                        }

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Code to be executed when an ad request fails.

                        int nextPosition = -1;

                        for (int i = index + 1; i < mForYouList.size(); i++){

                            if (mForYouList.get(i).isBoolAd()){

                                nextPosition = i;
                                break;

                            }

                        }

                        if (nextPosition != -1){

                            loadBannerAd(nextPosition, type);

                        }

                    }
                });

                // A default ad request with no targeting is used for every banner.
                AdRequest adRequest = new AdRequest.Builder().build();
                baseAdView.loadAd(adRequest);

            }

        } else if (type == 2){

            if (index >= mTrendList.size()){

                return;

            }

            if (mTrendList.get(index).isBoolAd()){

                BaseAdView baseAdView = mTrendList.get(index).getAdView();
                baseAdView.setAdListener(new AdListener(){
                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.

                        super.onAdLoaded();

                        int nextPosition = -1;

                        // Same forward search as the personalised branch, over mTrendList.
                        for (int i = index + 1; i < mTrendList.size(); i++){

                            if (mTrendList.get(i).isBoolAd()){

                                nextPosition = i;
                                break;

                            }

                        }

                        if (nextPosition != -1){

                            loadBannerAd(nextPosition, type);

                        }

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Code to be executed when an ad request fails.

                        int nextPosition = -1;

                        for (int i = index + 1; i < mTrendList.size(); i++){

                            if (mTrendList.get(i).isBoolAd()){

                                nextPosition = i;
                                break;

                            }

                        }

                        if (nextPosition != -1){

                            loadBannerAd(nextPosition, type);

                        }

                    }
                });

                // Starts the load whose completion continues the chain through the listener above.
                AdRequest adRequest = new AdRequest.Builder().build();
                baseAdView.loadAd(adRequest);

            }

        }

    }

}
