package com.obnovo.menu.ui.shopinfo;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;
import com.obnovo.menu.ui.base.MenuApplication;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.achievement.PopUpGetShopServiceBadgeDialogFragment;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.google.GoogleAdMob;
import com.obnovo.menu.ui.tagview.OnTagClickListener;
import com.obnovo.menu.ui.tagview.ShopServiceTagView;
import com.obnovo.menu.ui.tagview.Tag;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.Me;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.post.ObservableScrollView;
import com.obnovo.menu.ui.post.ScrollViewListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.makeramen.roundedimageview.RoundedImageView;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseUser;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Shop detail screen covering the photo pager, dishes, menu, opening periods, services, map and
 * ads. A toolbar slides in once the photo area scrolls past the top bars.
 */
public class ShopInfoActivity extends MenuBaseActivity implements OnMapReadyCallback {

    private Typeface tfNotoSansMedium;
    private Typeface tfNotoSansLight;
    private Typeface tfRobotoMedium;
    private Typeface tfRobotoLight;
    @InjectView(R.id.shop_scroll_view) ObservableScrollView shopScrollView;
    @InjectView(R.id.shop_info_logo) RoundedImageView ivShopLogo;
    @InjectView(R.id.back_arrow) ImageView ivBackArrow;
    @InjectView(R.id.back_animate_arrow) ImageView ivBackAnimateArrow;
    @InjectView(R.id.ic_share) ImageView ivShareIcon;
    @InjectView(R.id.ic_share_animate) ImageView ivShareAnimateIcon;
    @InjectView(R.id.ic_report) ImageView ivReportIcon;
    @InjectView(R.id.ic_report_animate) ImageView ivReportAnimateIcon;
    @InjectView(R.id.shop_new_photo_title_layout) RelativeLayout newPhotoTitleLayout;
    @InjectView(R.id.shop_dish_title_layout) RelativeLayout shopDishTitleLayout;
    @InjectView(R.id.range_fee_expand_icon) ImageView ivRangeFeeExpandIcon;
    @InjectView(R.id.shop_range_fee_layout) RelativeLayout shopRangeFeeLayout;
    @InjectView(R.id.period_expand_icon) ImageView ivPeriodExpand;
    @InjectView(R.id.periods_all_open_layout) RelativeLayout shopOpenAllTimeLayout;
    @InjectView(R.id.shop_website_layout) RelativeLayout shopWebsiteLayout;
    @InjectView(R.id.shop_contact_layout) RelativeLayout shopContactLayout;
    @InjectView(R.id.bookmark_tutorial) RelativeLayout bookmarkTutorialLayout;
    @InjectView(R.id.bookmark_tutorial_icon_layout) RelativeLayout bookmarkIconTutorialLayout;
    @InjectView(R.id.shop_collect_btn) RelativeLayout btnBookmark;
    @InjectView(R.id.taxi_layout) RelativeLayout shopTaxiLayout;
    @InjectView(R.id.shop_photo_horizontallistview) RecyclerViewPager mViewPager;
    @InjectView(R.id.add_photo_layout) RelativeLayout addPhotoLayout;
    @InjectView(R.id.shop_dish_recyclerview) RecyclerView dishRecyclerView;
    @InjectView(R.id.shop_menu_recyclerview) RecyclerView menuRecyclerView;
    @InjectView(R.id.shop_periods_recyclerview) RecyclerView periodsRecyclerView;
    @InjectView(R.id.google_ad_recyclerview) RecyclerView googleAdMobRecyclerView;
    @InjectView(R.id.shop_detail_info_layout) RelativeLayout shopInfoDetailLayout;
    @InjectView(R.id.shop_service_tagview) ShopServiceTagView shopServiceTagView;
    @InjectView(R.id.service_recyclerview) RecyclerView serviceRecyclerView;
    @InjectView(R.id.shop_map) MapView mapView;
    @InjectView(R.id.shop_phone_layout) RelativeLayout phoneLayout;
    @InjectView(R.id.shop_reservation_btn) RelativeLayout shopReservationLayout;
    @InjectView(R.id.map_view) View mapTouchView;
    @InjectView(R.id.shop_photo_viewpager) AutoScrollViewPager photoPager;

    private Activity activity;
    private String strShopID;
    private ParseObject restaurantObject;
    private List<ShopPhotoUnit> imageList;
    private ShopNewPhotoPagerAdapter shopNewPhotoPagerAdapter;
    private ShopDishHorizontalRecyclerAdapter shopDishRecyclerAdapter;
    private ShopPeriodsRecyclerAdapter shopPeriodsRecyclerAdapter;
    private ShopMenuRecyclerAdapter shopMenuRecyclerAdapter;
    private ShopGoogleAdMobRecyclerAdapter shopGoogleAdMobRecyclerAdapter;
    private ShopServiceRecyclerAdapter shopServiceRecyclerAdapter;
    private Tracker tracker;

    /**
     * Sizes layouts from screen width and density, wires adapters and listeners, and fires two
     * cloud calls keyed by the shop_id extra.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_info);
        // Injection needs the layout to be set first, and must run before any injected view is
        // touched below.
        ButterKnife.inject(this);
        MenuUtils.setStatusBarColor(this);
        activity = this;

        // The ads SDK is initialised before the ad adapter further down receives unit ids.
        MobileAds.initialize(this, getString(R.string.google_admob_appid));

        // Measures one line of sample text at 30sp, capped to screen width, so the loading text
        // can be placed by its own height further down. Only the measured height is used; this
        // TextView is a local that is never added to the layout.
        TextView textView = new TextView(activity);
        textView.setText("測試");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);

        int widthMeasure = getResources().getDisplayMetrics().widthPixels;

        textView.measure(View.MeasureSpec.makeMeasureSpec(widthMeasure, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int heightMeasure = textView.getMeasuredHeight();

        strDeliverId = getString(R.string.shop_info_service_deliver_id);
        strReserveId = getString(R.string.shop_info_service_reserve_id);
        strCouponId = getString(R.string.shop_info_service_coupon_id);
        strTaxiId = getString(R.string.shop_info_service_taxi_id);

        // Section heights in dp, used only to split scroll positions into areas. They are
        // converted by density alone, not multiplied by ratio like the photo area above.
        int NEW_PHOTO_DEFAULT_HEIGHT = 210; // dp
        int NEW_PHOTO_HEIGHT = 210; // dp
        int DISH_HEIGHT = 260; // dp
        int MENU_HEIGHT = 140 + 20; // dp
        int INFO_HEIGHT = 250; // dp
        int BOTTOM_HEIGHT = 40 + 30; // dp

        topHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, NEW_PHOTO_DEFAULT_HEIGHT, getResources().getDisplayMetrics());
        newPhotoHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, NEW_PHOTO_HEIGHT, getResources().getDisplayMetrics());
        dishHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DISH_HEIGHT, getResources().getDisplayMetrics());
        menuHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MENU_HEIGHT, getResources().getDisplayMetrics());
        infoHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, INFO_HEIGHT, getResources().getDisplayMetrics());
        bottomHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BOTTOM_HEIGHT, getResources().getDisplayMetrics());

        int widthPx = getResources().getDisplayMetrics().widthPixels;
        float dpWidth = widthPx / getResources().getDisplayMetrics().density;

        // Scale factor against a 360dp-wide reference screen. Multiplying a density-converted
        // height by it cancels density, so the pixel result is simply height/360 of the screen
        // width. For example, 210dp on a 1440px screen at density 3.5 is 735px × 1.1429 ≈ 840px,
        // the same as 1440 × 210 / 360.
        float ratio = dpWidth / 360;

        // set height ratio
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) photoPager.getLayoutParams();
        float top = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210, getResources().getDisplayMetrics());
        // The top photo area keeps a fixed 210-per-360 proportion to screen width. The tap overlay
        // and the add-photo layout below get the identical height so they stack exactly over the
        // pager.
        params.height = (int) (top * ratio);
        photoPager.setLayoutParams(params);

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) viewShopPhotoViewPager.getLayoutParams();
        float top2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210, getResources().getDisplayMetrics());
        params2.height = (int) (top2 * ratio);
        viewShopPhotoViewPager.setLayoutParams(params2);

        // set height ratio
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) addPhotoLayout.getLayoutParams();
        float top3 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210, getResources().getDisplayMetrics());
        params3.height = (int) (top3 * ratio);
        addPhotoLayout.setLayoutParams(params3);

        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) shopInfoDetailLayout.getLayoutParams();
        float marginTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210, getResources().getDisplayMetrics());
        int marginTop2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        // The detail layout overlaps the bottom of the photo area by 15dp. Each dp term is
        // converted and truncated to int separately, so results can differ by a pixel from a
        // single combined conversion.
        marginParams.topMargin = (int) (marginTop * ratio) - marginTop2;
        shopInfoDetailLayout.setLayoutParams(marginParams);

        ViewGroup.MarginLayoutParams logoParams = (ViewGroup.MarginLayoutParams) ivShopLogo.getLayoutParams();
        float logoMarginTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210, getResources().getDisplayMetrics());
        int logoMarginTop2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        int logoMarginTop3 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27.5f, getResources().getDisplayMetrics());
        // Raises the logo a further 27.5dp, so its top sits 42.5dp above the photo's bottom edge.
        // It uses the same scaled photo height as the detail layout, so the two move together on
        // wider screens.
        logoParams.topMargin = ((int) (logoMarginTop * ratio) - logoMarginTop2 - logoMarginTop3);
        ivShopLogo.setLayoutParams(logoParams);

        ViewGroup.MarginLayoutParams loadingTextMarginParams = (ViewGroup.MarginLayoutParams) tvLoadingText.getLayoutParams();
        float loadingTextMarginTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210, getResources().getDisplayMetrics());
        int loadingTextMarginTop2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics());
        // Places the loading text so its bottom edge sits 35dp above the bottom of the scaled
        // photo area. This assumes the real text is a single line as tall as the 30sp sample
        // measured above.
        loadingTextMarginParams.topMargin = (int) (loadingTextMarginTop * ratio) - loadingTextMarginTop2 - heightMeasure;
        tvLoadingText.setLayoutParams(loadingTextMarginParams);

        tfNotoSansMedium = FontCache.get(getString(R.string.noto_sans_medium), activity);
        tfRobotoMedium = FontCache.get(getString(R.string.roboto_medium), activity);
        tfRobotoLight = FontCache.get(getString(R.string.roboto_light), activity);
        tfNotoSansLight = FontCache.get(getString(R.string.noto_sans_light), activity);

        // Defaults to false when the extra is missing.
        boolShowBookmarkTutorial = getIntent().getBooleanExtra("show_bookmark_tutorial", false);

        tracker = ((MenuApplication) activity.getApplication()).getDefaultTracker();

        imageList = new ArrayList<>();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        Me.restorePrefs(this.getApplicationContext());
        // A stored coordinate of exactly 0 on either axis counts as no saved location, so
        // userGeoPoint is not set for a point on the equator or prime meridian.
        if (Me.getPrefUserLat() != 0 && Me.getPrefUserLong() != 0) {
            userGeoPoint = new ParseGeoPoint(Me.getPrefUserLat(), Me.getPrefUserLong());
        }

        strPhotoID = getIntent().getStringExtra("str_photo_id");
        strShopID = getIntent().getStringExtra("shop_id");

        // MapView takes its own saved state in onCreate. This key must match the one the state is
        // saved under, otherwise the map starts fresh.
        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle("mapViewSaveState");
        }
        mapView.onCreate(mapViewBundle);
        initMap();

        // The pager spans the full screen width at a fixed 128dp height; unlike the top photo
        // area, this height is not scaled by ratio.
        RelativeLayout.LayoutParams mViewPagerParams = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
        int mViewPagerWidth = getResources().getDisplayMetrics().widthPixels;
        mViewPagerParams.width = mViewPagerWidth;
        int pagerPhotoHeight = 128;
        int pagerPhotoHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pagerPhotoHeight, getResources().getDisplayMetrics());
        mViewPagerParams.height = pagerPhotoHeightPx;
        mViewPager.setLayoutParams(mViewPagerParams);

        RelativeLayout.LayoutParams tvShopCollectParams = (RelativeLayout.LayoutParams) btnBookmark.getLayoutParams();
        int tvShopCollectWidthMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        // The buttons share the width left after 36dp of margins. At 1080px and density 3 that is
        // (1080 − 108) / 2 = 486px each, with integer division dropping any odd pixel. The
        // bookmark tutorial icon and the reservation button use the same formula, so all three
        // match.
        tvShopCollectParams.width = (getResources().getDisplayMetrics().widthPixels - tvShopCollectWidthMargin) / 2;
        btnBookmark.setLayoutParams(tvShopCollectParams);

        RelativeLayout.LayoutParams bookmarkIconParams = (RelativeLayout.LayoutParams) bookmarkIconTutorialLayout.getLayoutParams();
        int bookmarkIconWidthMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        bookmarkIconParams.width = (getResources().getDisplayMetrics().widthPixels - bookmarkIconWidthMargin) / 2;
        bookmarkIconTutorialLayout.setLayoutParams(bookmarkIconParams);

        RelativeLayout.LayoutParams btnReservationParams = (RelativeLayout.LayoutParams) shopReservationLayout.getLayoutParams();
        int btnReservationParamsWidthMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        btnReservationParams.width = (getResources().getDisplayMetrics().widthPixels - btnReservationParamsWidthMargin) / 2;
        shopReservationLayout.setLayoutParams(btnReservationParams);

        CustomLinearLayoutManager mLayoutManager = new CustomLinearLayoutManager(ShopInfoActivity.this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        shopNewPhotoPagerAdapter = new ShopNewPhotoPagerAdapter(this, shopNewPhotoList);
        mViewPager.setAdapter(shopNewPhotoPagerAdapter);
        mViewPager.setLayoutManager(mLayoutManager);
        // A drag past a tenth of a page turns it, and a fling moves at most one page.
        mViewPager.setTriggerOffset(0.1f);
        mViewPager.setSinglePageFling(true);

        int itemWidth = 76;
        itemWidth = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, itemWidth, getResources().getDisplayMetrics()) * ratio);

        // Right padding lets the edge of the next page show. 76dp scaled by ratio is 228px on a
        // 1080px, density-3 screen.
        mViewPager.setPadding(0, 0, itemWidth, 0);

        shopDishRecyclerAdapter = new ShopDishHorizontalRecyclerAdapter(this, shopShowDishList, false, true);
        CustomLinearLayoutManager mLayoutManager2 = new CustomLinearLayoutManager(ShopInfoActivity.this);
        mLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        dishRecyclerView.setAdapter(shopDishRecyclerAdapter);
        dishRecyclerView.setLayoutManager(mLayoutManager2);

        shopPeriodsRecyclerAdapter = new ShopPeriodsRecyclerAdapter(this, shopDayPeriodsList);
        CustomLinearLayoutManager mLayoutManager3 = new CustomLinearLayoutManager(ShopInfoActivity.this);
        mLayoutManager3.setOrientation(LinearLayoutManager.VERTICAL);
        periodsRecyclerView.setAdapter(shopPeriodsRecyclerAdapter);
        periodsRecyclerView.setLayoutManager(mLayoutManager3);

        shopMenuRecyclerAdapter = new ShopMenuRecyclerAdapter(activity, menuList);
        LinearLayoutManager mLayoutManager4 = new LinearLayoutManager(activity);
        mLayoutManager4.setOrientation(LinearLayoutManager.HORIZONTAL);
        menuRecyclerView.setLayoutManager(mLayoutManager4);
        menuRecyclerView.setAdapter(shopMenuRecyclerAdapter);

        setView();
        setButtonCollectText();

        btnBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // View: ShopInfoView
                // Action Name: To Bookmark
                // Label: User Object ID

                if (restaurantObject != null) {

                    Me.restorePrefs(ShopInfoActivity.this.activity);

                    Me.setPrefStrUpdateBookmarkShop(strShopID);
                    Me.setPrefBoolPhotoBookmark(true);

                    // The label reads the current user's object id, so this and the other tracking
                    // calls expect a logged-in Parse user; getCurrentUser returns null when there
                    // is none.
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("ShopInfoView")
                            .setAction("To Bookmark")
                            .setLabel(ParseUser.getCurrentUser().getObjectId()) // User Object ID
                            .build());

                    PopUpHandleBookmarkDialogFragment.Listener handleBookmarkListener = new PopUpHandleBookmarkDialogFragment.Listener() {
                        @Override
                        public void returnData(int intAction) {

                            // 0 plays the bookmark label animation, switches the button to its
                            // collected text and completes the "bookmark" newbie mission. 1
                            // restores the uncollected text. Any other value changes nothing.
                            if (intAction == 0) {

                                final Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
                                        R.anim.favorite_anim);

                                tvShopBookmark.setVisibility(View.VISIBLE);
                                tvShopBookmark.startAnimation(anim);
                                // The end callback hides the label again, so it is visible only
                                // while the animation runs.
                                anim.setAnimationListener(new Animation.AnimationListener() {

                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {

                                        tvShopBookmark.setVisibility(View.GONE);
                                    }
                                });

                                setButtonCollectedText();

                                MenuUtils.completeNewbieMission("bookmark", "");

                            } else if (intAction == 1) {

                                setButtonCollectText();
                            }

                        }
                    };

                    PopUpHandleBookmarkDialogFragment popUpHandleBookmarkDialogFragment = PopUpHandleBookmarkDialogFragment.newInstance(strPhotoID, restaurantObject.getObjectId(), "ShopInfoActivity");
                    popUpHandleBookmarkDialogFragment.setListener(handleBookmarkListener);
                    popUpHandleBookmarkDialogFragment.show(getSupportFragmentManager(), "handle bookmark");

                }
            }
        });

        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // View: ShopInfoView
                // Action Name: Call Phone
                // Label: User Object ID

                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("ShopInfoView")
                        .setAction("Call Phone")
                        .setLabel(ParseUser.getCurrentUser().getObjectId()) // User Object ID
                        .build());

                handleCallPhone();
            }
        });

        phoneLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // Copies only a number containing at least one digit. Returning true consumes the
                // long press even when nothing is copied, so the click listener does not also
                // dial.
                if (strShopPhoneNumber != null && strShopPhoneNumber.length() > 0 && strShopPhoneNumber.matches(".*\\d+.*")) {

                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("ShopInfoView")
                            .setAction("Copy Phone Number")
                            .setLabel(ParseUser.getCurrentUser().getObjectId()) // User Object ID
                            .build());

                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Copied Text", strShopPhoneNumber);
                    clipboard.setPrimaryClip(clip);

                    MenuUtils.toast(activity, getString(R.string.shop_info_copy_phone_number));

                }

                return true;
            }
        });

        tvLMGFY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // View: ShopInfoView
                // Action Name: To LMGFY
                // Label: User Object ID

                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("ShopInfoView")
                        .setAction("To LMGFY")
                        .setLabel(ParseUser.getCurrentUser().getObjectId()) // User Object ID
                        .build());

                navToGoogleShop();

            }
        });

        tvShopMapAddress.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // A null or empty address copies nothing. Returning true still consumes the long
                // press, so the map is not opened as well.
                if (strShopAddress != null && strShopAddress.length() > 0) {

                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("ShopInfoView")
                            .setAction("Copy Address")
                            .setLabel(ParseUser.getCurrentUser().getObjectId()) // User Object ID
                            .build());

                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Copied Text", strShopAddress);
                    clipboard.setPrimaryClip(clip);

                    MenuUtils.toast(activity, getString(R.string.shop_info_copy_address));

                }

                return true;
            }
        });

        tvShopMapAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // View: ShopInfoView
                // Action Name: To Shop Map From Address
                // Label: User Object ID

                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("ShopInfoView")
                        .setAction("To Shop Map From Address")
                        .setLabel(ParseUser.getCurrentUser().getObjectId()) // User Object ID
                        .build());

                handleMap();

            }
        });

        addPhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navToAddPhoto();
            }
        });

        Map<String, String> dimensions = new HashMap<>();
        dimensions.put("restaurantId", strShopID);

        // Reports a view on every onCreate, including recreation after a configuration change. The
        // result is only logged and does not affect the screen.
        ParseCloud.callFunctionInBackground("updateRestaurantViews", dimensions, new FunctionCallback<Object>() {
            @Override
            public void done(Object obj, ParseException e) {
                if (e == null) {
                    Log.d("MENU", "call function success");
                } else {
                    Log.d("MENU", "error " + e.getMessage());
                }
            }
        });

        ivBackArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        ivBackAnimateArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        int DEFAULT_STATUS_BAR_HEIGHT = 25; // dp
        int defaultStatusBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_STATUS_BAR_HEIGHT, getResources().getDisplayMetrics());

        // status bar height
        int statusBarHeight = 0;
        // Reads the platform status bar height. The 25dp default is used only when that resource
        // id is not found. The shadow below is sized to this value and every top icon is offset
        // down by it.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        } else {
            statusBarHeight = defaultStatusBarHeight;
        }

        RelativeLayout.LayoutParams viewTopShadowParams = (RelativeLayout.LayoutParams)viewTopShadow.getLayoutParams();
        viewTopShadowParams.height = statusBarHeight;
        viewTopShadow.setLayoutParams(viewTopShadowParams);

        ViewGroup.MarginLayoutParams arrowParams = (ViewGroup.MarginLayoutParams) ivBackArrow.getLayoutParams();
        arrowParams.leftMargin = 0;
        arrowParams.topMargin = statusBarHeight;
        arrowParams.rightMargin = 0;
        arrowParams.bottomMargin = 0;
        ivBackArrow.setLayoutParams(arrowParams);

        ViewGroup.MarginLayoutParams arrowAnimateParams = (ViewGroup.MarginLayoutParams) ivBackAnimateArrow.getLayoutParams();
        arrowAnimateParams.leftMargin = 0;
        arrowAnimateParams.topMargin = statusBarHeight;
        arrowAnimateParams.rightMargin = 0;
        arrowAnimateParams.bottomMargin = 0;
        ivBackAnimateArrow.setLayoutParams(arrowAnimateParams);

        ViewGroup.MarginLayoutParams shareIconParams = (ViewGroup.MarginLayoutParams) ivShareIcon.getLayoutParams();
        shareIconParams.leftMargin = 0;
        shareIconParams.topMargin = statusBarHeight;
        shareIconParams.rightMargin = 0;
        shareIconParams.bottomMargin = 0;
        ivShareIcon.setLayoutParams(shareIconParams);

        ViewGroup.MarginLayoutParams shareIconAnimateParams = (ViewGroup.MarginLayoutParams) ivShareAnimateIcon.getLayoutParams();
        shareIconAnimateParams.leftMargin = 0;
        shareIconAnimateParams.topMargin = statusBarHeight;
        shareIconAnimateParams.rightMargin = 0;
        shareIconAnimateParams.bottomMargin = 0;
        ivShareAnimateIcon.setLayoutParams(shareIconAnimateParams);

        ViewGroup.MarginLayoutParams reportIconParams = (ViewGroup.MarginLayoutParams) ivReportIcon.getLayoutParams();
        reportIconParams.leftMargin = 0;
        reportIconParams.topMargin = statusBarHeight;
        reportIconParams.rightMargin = 0;
        reportIconParams.bottomMargin = 0;
        ivReportIcon.setLayoutParams(reportIconParams);

        ViewGroup.MarginLayoutParams reportIconAnimateParams = (ViewGroup.MarginLayoutParams) ivReportAnimateIcon.getLayoutParams();
        reportIconAnimateParams.leftMargin = 0;
        reportIconAnimateParams.topMargin = statusBarHeight;
        reportIconAnimateParams.rightMargin = 0;
        reportIconAnimateParams.bottomMargin = 0;
        ivReportAnimateIcon.setLayoutParams(reportIconAnimateParams);

        ViewGroup.MarginLayoutParams shopNameAnimateParams = (ViewGroup.MarginLayoutParams) tvShopNameAnimate.getLayoutParams();
        int shopNameAnimateWidthMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        shopNameAnimateParams.leftMargin = shopNameAnimateWidthMargin;
        shopNameAnimateParams.topMargin = statusBarHeight;
        shopNameAnimateParams.rightMargin = shopNameAnimateWidthMargin;
        shopNameAnimateParams.bottomMargin = 0;
        tvShopNameAnimate.setLayoutParams(shopNameAnimateParams);

        int actionBarSize = getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material);

        ViewGroup.MarginLayoutParams toolbarAnimateParams = (ViewGroup.MarginLayoutParams) toolbarAnimateLayout.getLayoutParams();
        toolbarAnimateParams.leftMargin = 0;
        // Starts the toolbar pushed fully above the window by the status bar plus action bar
        // height. The scroll listener slides it in and out by animating this same margin.
        toolbarAnimateParams.topMargin = -(statusBarHeight + actionBarSize);
        toolbarAnimateParams.rightMargin = 0;
        toolbarAnimateParams.bottomMargin = 0;
        toolbarAnimateLayout.setLayoutParams(toolbarAnimateParams);

        photoIDArray.clear();

        tvShopName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                sendShopLink();

                return true;
            }
        });

        shopScrollView.setScrollViewListener(new ScrollViewListener() {

            @Override
            public void onScrollChanged(ObservableScrollView scrollView,
                                        int x, int scrollY,
                                        int oldx, int oldy) {

                // The last child is the scroll content, and diff is 0 only when its bottom lines
                // up exactly with the visible bottom. This check comes first, so reaching the end
                // sets area 4 even beyond the menu threshold.
                View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
                int diff = (view.getBottom() - (scrollView.getHeight() + scrollView
                        .getScrollY()));

                // if diff is zero, then the bottom has been reached
                if (diff == 0) {

                    // Below this, the menu area starts past 210+250+210+260+160+70 = 1160dp of
                    // scroll (3480px at density 3) and the dish area past 210+250+210+70 = 740dp
                    // (2220px). No branch assigns less than 2, so scrolling back up leaves the
                    // last area in place.
                    scrollArea = 4;

                } else if (scrollY > topHeight + infoHeight + newPhotoHeight + dishHeight + menuHeight + bottomHeight) {
                    // menu area

                    scrollArea = 3;

                } else if (scrollY > topHeight + infoHeight + newPhotoHeight + bottomHeight) {
                    // dish area

                    scrollArea = 2;

                }

                // Status bar and action bar sizes are looked up again on every scroll callback and
                // every animation frame below. They use the same lookup and fallback as in
                // onCreate.
                int DEFAULT_STATUS_BAR_HEIGHT = 25; // dp
                int defaultStatusBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_STATUS_BAR_HEIGHT, getResources().getDisplayMetrics());

                // status bar height
                int statusBarHeight = 0;
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                } else {
                    statusBarHeight = defaultStatusBarHeight;
                }

                int logo_top_margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210, getResources().getDisplayMetrics());
                int actionBarSize = getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material);

                // Switches to the animated toolbar once scrollY passes 210dp minus the status bar
                // and action bar heights. At density 3 with a 24dp status bar and 56dp action bar,
                // that is 630 − 72 − 168 = 390px.
                if (scrollY > (logo_top_margin - statusBarHeight - actionBarSize)) {

                    // Scroll callbacks arrive many times per gesture. This flag makes each
                    // crossing of the threshold start one animation, not one per callback. A new
                    // startAnimation on the same view replaces a run still in progress.
                    if (!boolChangeToolbarLayout) {

                        boolChangeToolbarLayout = true;

                        // Animates by rewriting layout params on every frame rather than by
                        // applying a transform. willChangeBounds returning true tells the
                        // framework that the view's bounds change during the run.
                        Animation a = new Animation() {
                            @Override
                            protected void applyTransformation(float interpolatedTime, Transformation t) {

                                int DEFAULT_STATUS_BAR_HEIGHT = 25; // dp
                                int defaultStatusBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_STATUS_BAR_HEIGHT, getResources().getDisplayMetrics());

                                // status bar height
                                int statusBarHeight = 0;
                                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                                if (resourceId > 0) {
                                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                                } else {
                                    statusBarHeight = defaultStatusBarHeight;
                                }

                                int actionBarSize = getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material);

                                int margin = statusBarHeight + actionBarSize;

                                // to supportToolbar Margin Top
                                ViewGroup.MarginLayoutParams relativeParams = (ViewGroup.MarginLayoutParams) toolbarAnimateLayout.getLayoutParams();
                                relativeParams.leftMargin = 0;
                                // At interpolatedTime 1 the expression is (−margin +
                                // margin)·density + 0.5, which truncates to 0. The show therefore
                                // ends with the toolbar flush against the top edge.
                                relativeParams.topMargin = (int) ((-(margin) + (margin) * interpolatedTime) * getResources().getDisplayMetrics().density + 0.5f);
                                relativeParams.rightMargin = 0;
                                relativeParams.bottomMargin = 0;
                                toolbarAnimateLayout.setLayoutParams(relativeParams);
                            }

                            @Override
                            public boolean willChangeBounds() {
                                return true;
                            }
                        };

                        a.setDuration(500);
                        toolbarAnimateLayout.startAnimation(a);

                        // The listener is attached after startAnimation but still receives
                        // onAnimationStart, because that callback fires on the first drawn frame,
                        // not inside startAnimation.
                        a.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                                // The shadow is sized to the status bar strip and shown while the
                                // toolbar is in view. Setting only LAYOUT_FULLSCREEN drops the
                                // FULLSCREEN flag set on the way back, so the status bar becomes
                                // visible again.
                                viewTopShadow.setVisibility(View.VISIBLE);

                                View decorView = getWindow().getDecorView();
                                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                                decorView.setSystemUiVisibility(uiOptions);

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                    }

                } else {

                    if (boolChangeToolbarLayout) {

                        boolChangeToolbarLayout = false;

                        View decorView = getWindow().getDecorView();
                        // Hides the status bar at once on the way back, before the toolbar
                        // finishes sliding out. The shadow is removed only when the slide ends.
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

                        Animation a = new Animation() {
                            @Override
                            protected void applyTransformation(float interpolatedTime, Transformation t) {

                                int DEFAULT_STATUS_BAR_HEIGHT = 25; // dp
                                int defaultStatusBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_STATUS_BAR_HEIGHT, getResources().getDisplayMetrics());

                                // status bar height
                                int statusBarHeight = 0;
                                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                                if (resourceId > 0) {
                                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                                } else {
                                    statusBarHeight = defaultStatusBarHeight;
                                }

                                int actionBarSize = getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material);

                                int margin = statusBarHeight + actionBarSize;

                                // to supportToolbar Margin Top
                                ViewGroup.MarginLayoutParams relativeParams = (ViewGroup.MarginLayoutParams) toolbarAnimateLayout.getLayoutParams();
                                relativeParams.leftMargin = 0;
                                // Reverse of the show. The margin is 0 at interpolatedTime 0
                                // (toolbar in view) and grows negative, moving the toolbar up out
                                // of sight.
                                relativeParams.topMargin = (int) (-(margin * interpolatedTime) * getResources().getDisplayMetrics().density + 0.5f);
                                relativeParams.rightMargin = 0;
                                relativeParams.bottomMargin = 0;
                                toolbarAnimateLayout.setLayoutParams(relativeParams);

                            }

                            @Override
                            public boolean willChangeBounds() {
                                return true;
                            }
                        };

                        a.setDuration(500);
                        toolbarAnimateLayout.startAnimation(a);

                        a.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                viewTopShadow.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                    }
                }

            }
        });

        tvUserCome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // View: ShopInfoView
                // Action Name: To Shop User Come
                // Label: User Object ID

                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("ShopInfoView")
                        .setAction("To Shop User Come")
                        .setLabel(ParseUser.getCurrentUser().getObjectId()) // User Object ID
                        .build());

                navToShopUserComeActivity();
            }
        });

        mapTouchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (restaurantObject != null) {

                    // View: ShopInfoView
                    // Action Name: To Shop Map From Map
                    // Label: User Object ID

                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("ShopInfoView")
                            .setAction("To Shop Map From Map")
                            .setLabel(ParseUser.getCurrentUser().getObjectId()) // User Object ID
                            .build());

                    handleMap();

                }
            }
        });

        newPhotoTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // View: ShopInfoView
                // Action Name: To Shop Photo From Title
                // Label: User Object ID

                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("ShopInfoView")
                        .setAction("To Shop Photo From Title")
                        .setLabel(ParseUser.getCurrentUser().getObjectId()) // User Object ID
                        .build());

                navToShopPhoto(0);
            }
        });

        shopDishTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // View: ShopInfoView
                // Action Name: To Shop Dish From Title
                // Label: User Object ID

                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("ShopInfoView")
                        .setAction("To Shop Dish From Title")
                        .setLabel(ParseUser.getCurrentUser().getObjectId()) // User Object ID
                        .build());

                navToShopPhoto(1);

            }
        });

        ivShareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // View: ShopInfoView
                // Action Name: To Share Shop From Top
                // Label: User Object ID

                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("ShopInfoView")
                        .setAction("To Share Shop From Top")
                        .setLabel(ParseUser.getCurrentUser().getObjectId()) // User Object ID
                        .build());

                sendShopLink();

            }
        });

        ivShareAnimateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // View: ShopInfoView
                // Action Name: To Share Shop From Action Bar
                // Label: User Object ID

                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("ShopInfoView")
                        .setAction("To Share Shop From Action Bar")
                        .setLabel(ParseUser.getCurrentUser().getObjectId()) // User Object ID
                        .build());

                sendShopLink();

            }
        });

        shopWebsiteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // View: ShopInfoView
                // Action Name: To Shop Website
                // Label: User Object ID

                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("ShopInfoView")
                        .setAction("To Shop Website")
                        .setLabel(ParseUser.getCurrentUser().getObjectId()) // User Object ID
                        .build());

                navToWebsite();
            }
        });

        shopReservationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<String> strServiceTypeIdList = new ArrayList<>();

                // The id list is built in the same order as shopServiceList, so an index found in
                // it can be used directly on shopServiceList.
                for (int i = 0; i < shopServiceList.size(); i++) {
                    strServiceTypeIdList.add(shopServiceList.get(i).getStrServiceTypeId());
                }

                // indexOf returns the first match, so if a service type appears twice its earliest
                // entry is used. The index stays -1 when none of the three types is present.
                int deliverServiceIndex = -1;

                // service order: deliver, coupon, pre-booking

                if (strServiceTypeIdList.indexOf(strDeliverId) != -1) {

                    deliverServiceIndex = strServiceTypeIdList.indexOf(strDeliverId);

                } else if (strServiceTypeIdList.indexOf(strCouponId) != -1) {

                    deliverServiceIndex = strServiceTypeIdList.indexOf(strCouponId);

                } else if (strServiceTypeIdList.indexOf(strReserveId) != -1) {

                    deliverServiceIndex = strServiceTypeIdList.indexOf(strReserveId);
                }

                // When none of those services exists, the button dials only if the number contains
                // a digit; otherwise it opens the report screen.
                if (deliverServiceIndex == -1) {

                    // call phone

                    if (strShopPhoneNumber != null && strShopPhoneNumber.length() > 0 && strShopPhoneNumber.matches(".*\\d+.*")) {

                        // View: ShopInfoView
                        // Action Name: Call Phone From Bottom Button
                        // Label: User Object ID

                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("ShopInfoView")
                                .setAction("Call Phone From Bottom Button")
                                .setLabel(ParseUser.getCurrentUser().getObjectId()) // User Object ID
                                .build());

                        handleCallPhone();

                    } else {

                        // no phone number

                        // View: ShopInfoView
                        // Action Name: Report Shop Information From Bottom Button
                        // Label: User Object ID

                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("ShopInfoView")
                                .setAction("Report Shop Information From Bottom Button")
                                .setLabel(ParseUser.getCurrentUser().getObjectId()) // User Object ID
                                .build());

                        navToShopReport();
                    }

                } else {

                    // View: ShopInfoView
                    // Action Name: Click Shop Service From Bottom Button
                    // Label: User Object ID

                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("ShopInfoView")
                            .setAction("Click Shop Service From Bottom Button " + shopServiceList.get(deliverServiceIndex).getStrNameEn())
                            .setLabel(ParseUser.getCurrentUser().getObjectId()) // User Object ID
                            .build());

                    // zh locales get the Chinese name as the title and all others the English
                    // name. The English name is passed as the third argument in both cases.
                    if (Locale.getDefault().getLanguage().equals("zh")) {

                        navToShopService(shopServiceList.get(deliverServiceIndex).getStrName(), shopServiceList.get(deliverServiceIndex).getStrServiceTypeId(), shopServiceList.get(deliverServiceIndex).getStrNameEn());

                    } else {

                        navToShopService(shopServiceList.get(deliverServiceIndex).getStrNameEn(), shopServiceList.get(deliverServiceIndex).getStrServiceTypeId(), shopServiceList.get(deliverServiceIndex).getStrNameEn());
                    }

                }

            }
        });

        shopContactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // View: ShopInfoView
                // Action Name: To View MENU Shop Website
                // Label: User Object ID

                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("ShopInfoView")
                        .setAction("To View MENU Shop Website")
                        .setLabel(ParseUser.getCurrentUser().getObjectId()) // User Object ID
                        .build());

                navToShopContact();
            }
        });

        // Setting a listener also makes the view clickable, so taps on the shown toolbar stop here
        // instead of reaching the scroll content underneath.
        toolbarAnimateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // intercept click event
            }
        });

        ivReportIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // View: ShopInfoView
                // Action Name: Report Shop Information From Top
                // Label: User Object ID

                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("ShopInfoView")
                        .setAction("Report Shop Information From Top")
                        .setLabel(ParseUser.getCurrentUser().getObjectId()) // User Object ID
                        .build());

                navToShopReport();
            }
        });

        ivReportAnimateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // View: ShopInfoView
                // Action Name: Report Shop Information From Action Bar
                // Label: User Object ID

                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("ShopInfoView")
                        .setAction("Report Shop Information From Action Bar")
                        .setLabel(ParseUser.getCurrentUser().getObjectId()) // User Object ID
                        .build());

                navToShopReport();
            }
        });

        shopRangeFeeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Taps do nothing unless the range fee expand icon is in use.
                if (boolShowRangeFeeExpandIcon) {

                    if (boolRangeFeeExpand) {

                        // currently expand

                        ivRangeFeeExpandIcon.setImageResource(R.drawable.img_expand_shop_info_arrow);
                        ivRangeFeeExpandIcon.setRotation(0);
                        boolRangeFeeExpand = false;

                        // Both heights being 0 means there are no measured sizes to animate
                        // between, so it only toggles single-line ellipsised text. Arrow rotation
                        // 0 marks collapsed and 180 marks expanded.
                        if (rangeFeeSingleHeight == 0 && rangeFeeTotalHeight == 0) {

                            tvShopRangeFeeDetail.setSingleLine(true);
                            tvShopRangeFeeDetail.setEllipsize(TextUtils.TruncateAt.END);
                            tvShopRangeFeeDetail.requestLayout();

                        } else {

                            hideRangeFeeAnimation();
                        }


                    } else {

                        // currently collapse

                        ivRangeFeeExpandIcon.setImageResource(R.drawable.img_expand_shop_info_arrow);
                        ivRangeFeeExpandIcon.setRotation(180);
                        boolRangeFeeExpand = true;

                        if (rangeFeeSingleHeight == 0 && rangeFeeTotalHeight == 0) {

                            tvShopRangeFeeDetail.setSingleLine(false);
                            tvShopRangeFeeDetail.setEllipsize(null);
                            tvShopRangeFeeDetail.requestLayout();

                        } else {

                            expandRangeAnimation();
                        }

                    }

                }

            }
        });

        shopOpenAllTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A single period opening and closing at "0000" is treated as open all day, and
                // the list is not toggled. An empty list falls through to handlePeriodsLayout. The
                // arrow icon below toggles in every case.
                if (shopPeriodsList.size() == 1 && shopPeriodsList.get(0).getStrClose().equals("0000") && shopPeriodsList.get(0).getStrOpen().equals("0000")) {

                    // not clickable

                    Log.d("MENU", "open all time");

                } else {

                    handlePeriodsLayout();
                }
            }
        });

        ivPeriodExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                handlePeriodsLayout();

            }
        });

        bookmarkTutorialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Records in prefs that the bookmark tutorial was dismissed, then hides it.
                Me.restorePrefs(activity);
                Me.setPrefBoolShopBookmarkTutorial(true);

                bookmarkTutorialLayout.setVisibility(View.GONE);
            }
        });

        viewShopPhotoViewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the photo screen only once imageList has entries; it starts empty in
                // onCreate.
                if (imageList.size() > 0) {

                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("ShopInfoView")
                            .setAction("To Shop Photo From Top")
                            .setLabel(ParseUser.getCurrentUser().getObjectId()) // User Object ID
                            .build());

                    navToShopPhoto(0);
                }
            }
        });

        LinearLayoutManager mLayoutManager5 = new LinearLayoutManager(ShopInfoActivity.this);
        mLayoutManager5.setOrientation(LinearLayoutManager.VERTICAL);
        googleAdMobRecyclerView.setLayoutManager(mLayoutManager5);
        shopGoogleAdMobRecyclerAdapter = new ShopGoogleAdMobRecyclerAdapter(this, shopGoogleAdMobList);
        googleAdMobRecyclerView.setAdapter(shopGoogleAdMobRecyclerAdapter);

        // One ad entry per unit id, in the list's order. The ad list is hidden when there are no
        // ids.
        List<String> strAdUnitId = MenuUtils.getGoogleAdMobUnitId();
        for (int i = 0; i < strAdUnitId.size(); i++) {
            GoogleAdMob obj = new GoogleAdMob();
            obj.setStrUnitId(strAdUnitId.get(i));
            shopGoogleAdMobList.add(obj);
        }

        if (shopGoogleAdMobList.size() > 0) {

            googleAdMobRecyclerView.setVisibility(View.VISIBLE);

        } else {

            googleAdMobRecyclerView.setVisibility(View.GONE);
        }

        shopGoogleAdMobRecyclerAdapter.notifyDataSetChanged();

        // Three service columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        serviceRecyclerView.setLayoutManager(gridLayoutManager);
        shopServiceRecyclerAdapter = new ShopServiceRecyclerAdapter(this, shopServiceList);
        serviceRecyclerView.setAdapter(shopServiceRecyclerAdapter);
        // The grid scrolls with the outer scroll view instead of on its own. Change animations are
        // turned off so refreshed items redraw in place without a cross-fade; the cast relies on
        // the default item animator being a SimpleItemAnimator.
        serviceRecyclerView.setNestedScrollingEnabled(false);

        ((SimpleItemAnimator) serviceRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        shopServiceTagView.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(int position, Tag tag) {

                // Same locale rule as the bottom button: Chinese title for zh, English otherwise,
                // with the English name always passed third.
                if (Locale.getDefault().getLanguage().equals("zh")) {

                    navToShopService(tag.text, tag.strServiceTypeId, tag.textEn);

                } else {

                    navToShopService(tag.textEn, tag.strServiceTypeId, tag.textEn);
                }

            }
        });

        shopTaxiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The taxi entry uses a localised title with the fixed English name "Take A Ride".
                navToShopService(getString(R.string.shop_info_service_taxi_action), strTaxiId, "Take A Ride");
            }
        });

        Map<String, String> achieveParams = new HashMap<>();
        achieveParams.put("shopId", strShopID);

        // Each returned object opens its own badge dialog, all under the same fragment tag.
        // Failure is only logged.
        ParseCloud.callFunctionInBackground("checkRestaurantServiceAchievement", achieveParams, new FunctionCallback<ArrayList<ParseObject>>() {
            @Override
            public void done(ArrayList<ParseObject> ParseObjectAchieveList, ParseException e) {

                if (e == null) {

                    Log.d("MENU", "achieve list size = " + ParseObjectAchieveList.size());

                    if (ParseObjectAchieveList.size() > 0) {

                        for (int i = 0; i < ParseObjectAchieveList.size(); i++) {

                            ParseObject parseObject = ParseObjectAchieveList.get(i);

                            String strDescription = parseObject.getString("achieveDescription");
                            String strTitle = parseObject.getString("achieveDisplayname");
                            int points = parseObject.getInt("points");
                            // Every returned object is expected to carry a missionImage file.
                            String imgUrl = parseObject.getParseFile("missionImage").getUrl();

                            PopUpGetShopServiceBadgeDialogFragment newFragment = PopUpGetShopServiceBadgeDialogFragment.newInstance(strDescription, strTitle, points, imgUrl);
                            newFragment.show(getSupportFragmentManager(), "get shop service badge");

                        }

                    }

                } else {

                    Log.d("MENU", "achieve query error " + e.getMessage());
                }

            }
        });
    }

}
