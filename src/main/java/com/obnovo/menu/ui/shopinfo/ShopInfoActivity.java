package com.obnovo.menu.ui.shopinfo;

import android.app.Activity;
import android.graphics.Typeface;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.InjectView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.google.GoogleAdMob;
import com.obnovo.menu.ui.multipost.MultiPostMenu;
import com.obnovo.menu.ui.photoview.ThumbnailPhoto;
import com.obnovo.menu.ui.tagview.ShopServiceTagView;
import com.obnovo.menu.ui.post.ObservableScrollView;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.makeramen.roundedimageview.RoundedImageView;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The GoogleMap arrives asynchronously through onMapReady, so code that runs earlier cannot assume
 * a map exists.
 */
public class ShopInfoActivity extends MenuBaseActivity implements OnMapReadyCallback{

    /**
     * The permission result callback matches on this value, so it must differ from every other
     * request code this activity uses.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 201;

    /**
     * ButterKnife cannot inject private fields, so these stay package-private. They are null until
     * injection runs against the inflated layout.
     */
    @InjectView(R.id.shop_info_logo) RoundedImageView ivShopLogo;
    @InjectView(R.id.shop_loading_text) TextView tvLoadingText;
    @InjectView(R.id.shop_info_shop_name) TextView tvShopName;

    @InjectView(R.id.shop_website) TextView tvShopWebsite;
    @InjectView(R.id.shop_website_layout) RelativeLayout shopWebsiteLayout;
    @InjectView(R.id.taxi_layout) RelativeLayout shopTaxiLayout;

    @InjectView(R.id.shop_range_fee_layout) RelativeLayout shopRangeFeeLayout;
    @InjectView(R.id.shop_range_fee) TextView tvShopRangeFee;
    @InjectView(R.id.shop_range_fee_detail) TextView tvShopRangeFeeDetail;
    @InjectView(R.id.range_fee_expand_icon) ImageView ivRangeFeeExpandIcon;

    @InjectView(R.id.shop_reservation_btn) RelativeLayout shopReservationLayout;
    @InjectView(R.id.reservation_text) TextView tvReservation;

    @InjectView(R.id.shop_contact_layout) RelativeLayout shopContactLayout;
    @InjectView(R.id.shop_info_call_phone_number) TextView tvShopPhoneNumber;

    @InjectView(R.id.shop_scroll_view)
    ObservableScrollView shopScrollView;

    @InjectView(R.id.shop_menu_recyclerview) RecyclerView menuRecyclerView;

    @InjectView(R.id.shop_photo_viewpager) AutoScrollViewPager photoPager;
    @InjectView(R.id.shop_photo_viewpager_alpha) View viewShopPhotoViewPager;

    @InjectView(R.id.shop_photo_horizontallistview) RecyclerViewPager mViewPager;
    @InjectView(R.id.shop_service_tagview) ShopServiceTagView shopServiceTagView;

    @InjectView(R.id.shop_people_come) TextView tvUserCome;
    @InjectView(R.id.iv_shop_people_come) ImageView ivUserCome;

    @InjectView(R.id.shop_new_photo_layout) RelativeLayout newPhotoLayout;
    @InjectView(R.id.shop_new_photo_title_layout) RelativeLayout newPhotoTitleLayout;
    @InjectView(R.id.shop_new_photo_title) TextView tvNewPhotoTitle;

    @InjectView(R.id.shop_dish_layout) RelativeLayout shopDishLayout;
    @InjectView(R.id.shop_dish_title_layout) RelativeLayout shopDishTitleLayout;
    @InjectView(R.id.shop_dish_title) TextView tvShopDishTitle;
    @InjectView(R.id.shop_dish_recyclerview) RecyclerView dishRecyclerView;

    /**
     * A MapView only draws if the activity forwards its lifecycle calls (create, resume, pause,
     * destroy, low memory) to it.
     */
    @InjectView(R.id.shop_map) MapView mapView;
    @InjectView(R.id.map_view) View mapTouchView;
    @InjectView(R.id.google_ad_recyclerview) RecyclerView googleAdMobRecyclerView;

    @InjectView(R.id.shop_phone_layout) RelativeLayout phoneLayout;
    @InjectView(R.id.service_layout) RelativeLayout serviceLayout;
    @InjectView(R.id.open_condition) TextView tvOpenCondition;
    @InjectView(R.id.view_open_condition) View viewOpenCondition;
    @InjectView(R.id.period_expand_icon) ImageView ivPeriodExpand;

    @InjectView(R.id.service_recyclerview) RecyclerView serviceRecyclerView;

    @InjectView(R.id.permanently_close_condition_layout) RelativeLayout permanentlyClosedConditionLayout;

    @InjectView(R.id.bookmark_tutorial_layout) RelativeLayout bookmarkTextTutorialLayout;
    @InjectView(R.id.bookmark_tutorial_icon_layout) RelativeLayout bookmarkIconTutorialLayout;
    @InjectView(R.id.shop_collect_tv) TextView tvShopBookmark;

    @InjectView(R.id.shop_detail_info_layout) RelativeLayout shopInfoDetailLayout;

    @InjectView(R.id.shop_info_address_layout)
    RelativeLayout shopMapAddressLayout;

    @InjectView(R.id.shop_info_map_address)
    TextView tvShopMapAddress;

    @InjectView(R.id.bookmark_tutorial) RelativeLayout bookmarkTutorialLayout;
    @InjectView(R.id.add_photo_layout) RelativeLayout addPhotoLayout;

    @InjectView(R.id.shop_periods_recyclerview) RecyclerView periodsRecyclerView;

    @InjectView(R.id.shop_menu_layout) RelativeLayout shopMenuLayout;

    @InjectView(R.id.shop_period_layout) RelativeLayout shopPeriodLayout;

    @InjectView(R.id.periods_all_open_layout) RelativeLayout shopOpenAllTimeLayout;
    @InjectView(R.id.tv_periods_all_open_day) TextView tvShopOpenAllDay;
    @InjectView(R.id.tv_periods_all_open_time) TextView tvShopOpenAllTime;

    @InjectView(R.id.back_arrow) ImageView ivBackArrow;
    @InjectView(R.id.back_animate_arrow) ImageView ivBackAnimateArrow;

    @InjectView(R.id.shop_name_animate) TextView tvShopNameAnimate;
    @InjectView(R.id.toolbar_animate_layout) RelativeLayout toolbarAnimateLayout;

    @InjectView(R.id.shop_area) TextView tvShopArea;

    @InjectView(R.id.top_shadow) View viewTopShadow;

    @InjectView(R.id.bookmark_text) TextView tvBookmark;
    @InjectView(R.id.shop_collect_btn) RelativeLayout btnBookmark;
    @InjectView(R.id.iv_bookmark) ImageView ivBookmark;

    @InjectView(R.id.ic_report) ImageView ivReportIcon;
    @InjectView(R.id.ic_report_animate) ImageView ivReportAnimateIcon;
    @InjectView(R.id.ic_share) ImageView ivShareIcon;
    @InjectView(R.id.ic_share_animate) ImageView ivShareAnimateIcon;

    @InjectView(R.id.tv_lmgfy) TextView tvLMGFY;

    private Activity activity;

    /**
     * Both coordinates start at 0.0. That is also a real point on the globe, so the value alone
     * cannot mark a location as unknown.
     */
    private double shop_lat = 0.0;
    private double shop_long = 0.0;

    private ArrayList<String> photoIDArray = new ArrayList<>();

    private ArrayList<String> mealObjectIDArray = new ArrayList<>();

    private String strShopID;

    private boolean boolBooking = false;
    private String strPhotoID = "";

    private Tracker tracker;

    /**
     * Unlike the other collections here, this list is not initialized, so it is null until it is
     * assigned.
     */
    private List<ShopPhotoUnit> imageList;

    private String strShopName = "";

    private String strBranchName = "";
    private String strShopPhoneNumber = "";
    private String strShopAddress = "";

    private String strShopBookingName = "";

    /**
     * The typefaces start null, so text styled before they are assigned gets the default font.
     */
    private Typeface tfNotoSansLight;
    private Typeface tfNotoSansMedium;
    private Typeface tfRobotoLight;
    private Typeface tfRobotoMedium;

    private String sDefSystemLanguage;

    private boolean boolChangeToolbarLayout = false;

    /**
     * This starts null, and nothing in these declarations sets it.
     */
    private ParseGeoPoint userGeoPoint;
    private ArrayList<String> userComeList = new ArrayList<>();

    /**
     * These lists are created empty with the activity, so they can be iterated or cleared without
     * a null check.
     */
    private LinkedList<ThumbnailPhoto> shopNewPhotoList = new LinkedList<>();

    private LinkedList<ShopDish> shopDishList = new LinkedList<>();
    private LinkedList<ShopDish> shopShowDishList = new LinkedList<>();
    private LinkedList<Boolean> shopDishCheckList = new LinkedList<>();

    private LinkedList<ShopPeriods> shopPeriodsList = new LinkedList<>();
    private LinkedList<ShopDayPeriods> shopDayPeriodsList = new LinkedList<>();

    private LinkedList<GoogleAdMob> shopGoogleAdMobList = new LinkedList<>();

    private LinkedList<ShopService> shopServiceList = new LinkedList<>();

    private LinkedList<MultiPostMenu> menuList = new LinkedList<>();

    private ShopNewPhotoPagerAdapter shopNewPhotoPagerAdapter;
    private ShopDishHorizontalRecyclerAdapter shopDishRecyclerAdapter;
    private ShopGoogleAdMobRecyclerAdapter shopGoogleAdMobRecyclerAdapter;
    private ShopMenuRecyclerAdapter shopMenuRecyclerAdapter;
    private ShopPeriodsRecyclerAdapter shopPeriodsRecyclerAdapter;
    private ShopServiceRecyclerAdapter shopServiceRecyclerAdapter;

    private boolean boolPeriodExpand = false;
    private boolean boolPeriodAnimation = false;

    private ShopPhotoPagerAdapter mAdapter;

    /**
     * This stays null until the map is delivered, so any camera or marker call has to wait for it.
     */
    private GoogleMap map;
    /**
     * Google Maps zoom is a float, and each step of 1 doubles the scale. At 16 a tile covers half
     * the width it covers at 15.
     */
    private float mapZoom = 16;

    private ParseObject recordObject;
    private ParseObject restaurantObject;

    private String strWebsite = "";

    private boolean boolHasReservation = false;

    private boolean boolExistOpeningCondition = false;
    private boolean boolShowRangeFeeExpandIcon = false;
    private boolean boolRangeFeeExpand = false;

    private boolean boolRangeFeeAnimation = false;

    private int rangeFeeSingleHeight = 0;
    private int rangeFeeTotalHeight = 0;
    private int periodsSingleHeight = 0;
    private int periodsTotalHeight = 0;

    private int callPhoneNum = 0;
    private int callReservationNum = 0;

    private boolean boolShowBookmarkTutorial = false;
    private boolean boolResume = false;

    // Scroll position tracking across the page sections
    private int scrollArea = 1;
    /**
     * This starts at a different value from scrollArea, so the two do not compare equal before the
     * first update.
     */
    private int previousScrollArea = 0;
    private int topHeight = 0;
    private int newPhotoHeight = 0;
    private int dishHeight = 0;
    private int menuHeight = 0;
    private int infoHeight = 0;
    private int bottomHeight = 0;

    private final static int MEDIA_TYPE_IMAGE = 1;

    private String strDeliverId = "";
    private String strReserveId = "";
    private String strCouponId = "";
    private String strTaxiId = "";

}
