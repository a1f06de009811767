/*
 * Loads one Restaurant record from Parse, chosen by the "shop_id" intent extra, and fills a
 * scrolling shop page from it: header and recent photos, popular dishes, menu images, fees,
 * opening hours with a live open status, address, map, services and ads. onCreate sizes views from
 * screen metrics, wires click handlers and calls setView, whose callback fills the fields and
 * starts follow-up queries that fill shared lists and notify their adapters. setView and
 * onMapReady each place the map marker, so whichever runs second finds the other's data. Actions
 * send analytics events, and onDestroy saves call counters to the view record setView created.
 */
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
import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;
import butterknife.ButterKnife;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obnovo.menu.ui.base.MenuApplication;
import com.obnovo.menu.ui.Booking.BookingListActivity;
import com.obnovo.menu.ui.addphoto.PhotoEditActivity;
import com.soundcloud.android.crop.Crop;
import com.obnovo.menu.ui.tagview.OnTagClickListener;
import com.obnovo.menu.ui.tagview.Tag;
import com.obnovo.menu.ui.achievement.PopUpGetShopServiceBadgeDialogFragment;
import com.obnovo.menu.ui.addphoto.MultiSelectPhotoActivity;
import com.obnovo.menu.ui.main.SearchPhotoPageViewActivity;
import com.obnovo.menu.ui.main.WelcomeActivity;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.Me;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.multipost.PopUpShopMenuDialogFragment;
import com.obnovo.menu.ui.post.ScrollViewListener;
import com.parse.CountCallback;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseACL;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shop detail screen covering the photo pager, dishes, menu, opening periods, services, map and
 * ads. A toolbar slides in once the photo area scrolls past the top bars.
 *
 * Shows one restaurant's details loaded from Parse and implements OnMapReadyCallback for the
 * embedded map.
 *
 * Screen for a single shop: bookmark button state, navigation to photos, booking, reports and web
 * pages, and the photo-upload flow.
 *
 * Shop detail screen with an embedded MapView. The MapView needs every lifecycle callback
 * forwarded to it, so each override below passes its call on.
 *
 * The GoogleMap arrives asynchronously through onMapReady, so code that runs earlier cannot assume
 * a map exists.
 */
public class ShopInfoActivity extends MenuBaseActivity implements OnMapReadyCallback{

    /**
     * Request code handed to requestPermissions in handleCallPhone; onRequestPermissionsResult
     * matches on it, so a grant given in the system prompt still leads on to the call confirmation
     * dialog.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 201;

    /**
     * Round logo whose top margin onCreate derives from the scaled header height, so it overlaps
     * the header's lower edge; setView loads it through Glide as a circle, or hides it when the
     * record has no logo key.
     */
    @InjectView(R.id.shop_info_logo) RoundedImageView ivShopLogo;
    /**
     * Loading label shown until the photo query in setView returns; onCreate lifts it one 30sp
     * text line plus 35dp above the header's lower edge, and the photo callback hides it whether
     * or not any photo came back.
     */
    @InjectView(R.id.shop_loading_text) TextView tvLoadingText;
    /**
     * Main title; setView writes the shop name, appends the branch after a space, and switches to
     * 22sp for names over 20 characters. Long-pressing it shares the shop link.
     */
    @InjectView(R.id.shop_info_shop_name) TextView tvShopName;

    /**
     * Website text and its row; setView shows the row only when the record's website string is
     * nonempty, and a tap opens that string in the in-app web view.
     */
    @InjectView(R.id.shop_website) TextView tvShopWebsite;
    @InjectView(R.id.shop_website_layout) RelativeLayout shopWebsiteLayout;
    /**
     * Taxi row, made visible by setView only when the service list holds the taxi id and the
     * address row is already showing; the taxi service gets no tag of its own in the tag row.
     */
    @InjectView(R.id.taxi_layout) RelativeLayout shopTaxiLayout;

    /**
     * Fee row, shown when a price range, a service-fee flag or a nonempty minimum charge is
     * present; its click expands or collapses the detail text only when that text wraps past one
     * line.
     */
    @InjectView(R.id.shop_range_fee_layout) RelativeLayout shopRangeFeeLayout;
    @InjectView(R.id.shop_range_fee) TextView tvShopRangeFee;
    /**
     * Full fee text: price range, service-fee wording and minimum charge, joined with ", ". The
     * fee row's click toggles it between one ellipsized line and its full height.
     */
    @InjectView(R.id.shop_range_fee_detail) TextView tvShopRangeFeeDetail;
    @InjectView(R.id.range_fee_expand_icon) ImageView ivRangeFeeExpandIcon;

    /**
     * Bottom action button; setShopReservationLayout picks its label and background, and its click
     * handler uses the same service priority to choose between a service page, a phone call and
     * the report form.
     */
    @InjectView(R.id.shop_reservation_btn) RelativeLayout shopReservationLayout;
    @InjectView(R.id.reservation_text) TextView tvReservation;

    /**
     * Row that opens the shop portal page in the web view; setView hides it when the record
     * enables booking.
     */
    @InjectView(R.id.shop_contact_layout) RelativeLayout shopContactLayout;
    @InjectView(R.id.shop_info_call_phone_number) TextView tvShopPhoneNumber;

    /**
     * Scroll view whose listener, set in onCreate, records the deepest page section reached and
     * slides the compact toolbar in or out around the bottom of the header.
     */
    @InjectView(R.id.shop_scroll_view)
    ObservableScrollView shopScrollView;

    /**
     * Horizontal strip of menu photos backed by menuList; showMENU opens the same images in a
     * dialog.
     */
    @InjectView(R.id.shop_menu_recyclerview) RecyclerView menuRecyclerView;

    /**
     * Header pager for at most three most-liked photos; onCreate scales its height by screen
     * width, and the photo query callback sets its adapter and auto-scroll.
     */
    @InjectView(R.id.shop_photo_viewpager) AutoScrollViewPager photoPager;
    /**
     * Clickable layer over the header pager with the same scaled height; a tap opens the photo
     * page only when imageList holds at least one photo.
     */
    @InjectView(R.id.shop_photo_viewpager_alpha) View viewShopPhotoViewPager;

    /**
     * Recent-photo strip backed by shopNewPhotoList, one photo per meal key; the right padding set
     * in onCreate lets part of the next card show at the edge.
     */
    @InjectView(R.id.shop_photo_horizontallistview) RecyclerViewPager mViewPager;
    /**
     * Tag row listing this shop's services except taxi; a tag tap opens the matching service page
     * with the name for the current language.
     */
    @InjectView(R.id.shop_service_tagview) ShopServiceTagView shopServiceTagView;

    /**
     * Visitor text from the record's wereHereString for the current language; a tap opens the list
     * of users who posted photos here, and ivUserCome shows only when that text is nonempty.
     */
    @InjectView(R.id.shop_people_come) TextView tvUserCome;
    @InjectView(R.id.iv_shop_people_come) ImageView ivUserCome;

    /**
     * Recent-photo section; the meal count query titles it with the count and hides it when the
     * count is 0 or the query fails.
     */
    @InjectView(R.id.shop_new_photo_layout) RelativeLayout newPhotoLayout;
    @InjectView(R.id.shop_new_photo_title_layout) RelativeLayout newPhotoTitleLayout;
    @InjectView(R.id.shop_new_photo_title) TextView tvNewPhotoTitle;

    /**
     * Popular-dish section; checkShowShopDish shows it with the dish-group count in the title, or
     * hides it and zeroes dishHeight when there are no named groups.
     */
    @InjectView(R.id.shop_dish_layout) RelativeLayout shopDishLayout;
    @InjectView(R.id.shop_dish_title_layout) RelativeLayout shopDishTitleLayout;
    @InjectView(R.id.shop_dish_title) TextView tvShopDishTitle;
    @InjectView(R.id.shop_dish_recyclerview) RecyclerView dishRecyclerView;

    /**
     * Embedded map; hidden together with mapTouchView when the record has no address, and given
     * its saved state in onCreate before the map is requested.
     */
    @InjectView(R.id.map_view) MapView mapView;
    @InjectView(R.id.map_touch_view) View mapTouchView;
    /**
     * Vertical list of ad slots, one per unit id from MenuUtils, hidden in onCreate when there are
     * none.
     */
    @InjectView(R.id.google_ad_recyclerview) RecyclerView googleAdMobRecyclerView;

    /**
     * Phone row, shown only for a number that contains a digit; a tap goes to handleCallPhone, a
     * long press copies the number.
     */
    @InjectView(R.id.shop_phone_layout) RelativeLayout phoneLayout;
    @InjectView(R.id.service_layout) RelativeLayout serviceLayout;
    /**
     * Open status label and its colored background; the setShop…Layout helpers set both, and
     * setView hides them for permanently closed shops or round-the-clock hours.
     */
    @InjectView(R.id.open_condition) TextView tvOpenCondition;
    @InjectView(R.id.view_open_condition) View viewOpenCondition;
    /**
     * Arrow that toggles the full week of hours; its rotation is set to 180 when expanding and
     * back to 0 when collapsing.
     */
    @InjectView(R.id.period_expand_icon) ImageView ivPeriodExpand;

    /**
     * Three-column grid of services backed by shopServiceList, notified once setView has read the
     * serviceType array.
     */
    @InjectView(R.id.service_recyclerview) RecyclerView serviceRecyclerView;

    /**
     * Banner shown instead of the open status when the record's permanentlyClosed flag is true.
     */
    @InjectView(R.id.permanently_closed_condition_layout) RelativeLayout permanentlyClosedConditionLayout;

    /**
     * Text and icon parts of the bookmark tutorial; onCreate gives the icon part the same width as
     * the bookmark button so the two line up.
     */
    @InjectView(R.id.bookmark_tutorial_layout) RelativeLayout bookmarkTextTutorialLayout;
    @InjectView(R.id.bookmark_tutorial_icon_layout) RelativeLayout bookmarkIconTutorialLayout;
    /**
     * Floating label that plays favorite_anim after the bookmark dialog returns 0 and goes back to
     * GONE when that animation ends.
     */
    @InjectView(R.id.shop_collect_tv) TextView tvShopBookmark;

    /**
     * Detail card whose top margin onCreate sets 15dp above the scaled header's bottom, so the
     * card overlaps the photos.
     */
    @InjectView(R.id.shop_detail_info_layout) RelativeLayout shopInfoDetailLayout;

    /**
     * Address row; setView fills it from formattedAddress, falling back to address, and hides it
     * together with the map when both are empty.
     */
    @InjectView(R.id.shop_info_address_layout)
    RelativeLayout shopMapAddressLayout;

    @InjectView(R.id.shop_info_map_address)
    TextView tvShopMapAddress;

    /**
     * Full-screen tutorial overlay; tapping it stores the dismissed pref and hides it, so it does
     * not come back on later visits.
     */
    @InjectView(R.id.bookmark_tutorial) RelativeLayout bookmarkTutorialLayout;
    /**
     * Prompt to add a photo, sized like the header and shown in its place when the photo query
     * finds no photos for the shop.
     */
    @InjectView(R.id.add_photo_layout) RelativeLayout addPhotoLayout;

    /**
     * Full week of hours; calculatePeriodsTotalHeight holds its height at periodsSingleHeight
     * until expandPeriodAnimation grows it to periodsTotalHeight.
     */
    @InjectView(R.id.shop_periods_recyclerview) RecyclerView periodsRecyclerView;

    /**
     * Menu section, hidden and counted as zero height for scroll tracking when no menu photo is
     * found.
     */
    @InjectView(R.id.shop_menu_layout) RelativeLayout shopMenuLayout;

    @InjectView(R.id.shop_period_layout) RelativeLayout shopPeriodLayout;

    /**
     * Collapsed view showing today's hours in one row; the period animations swap it with
     * periodsRecyclerView in both directions.
     */
    @InjectView(R.id.periods_all_open_layout) RelativeLayout shopOpenAllTimeLayout;
    @InjectView(R.id.tv_periods_all_open_day) TextView tvShopOpenAllDay;
    @InjectView(R.id.tv_periods_all_open_time) TextView tvShopOpenAllTime;

    /**
     * Back arrows for the page and for the compact toolbar; both call onBackPressed, which adds a
     * fade.
     */
    @InjectView(R.id.back_arrow) ImageView ivBackArrow;
    @InjectView(R.id.back_animate_arrow) ImageView ivBackAnimateArrow;

    /**
     * Compact toolbar and its title, kept above the screen by a negative top margin until the
     * scroll listener slides it in.
     */
    @InjectView(R.id.shop_name_animate) TextView tvShopNameAnimate;
    @InjectView(R.id.toolbar_animate_layout) RelativeLayout toolbarAnimateLayout;

    /**
     * Line combining area names and, when the user location is known, the distance from the user
     * to the shop.
     */
    @InjectView(R.id.shop_area) TextView tvShopArea;

    /**
     * Strip with the status bar's height, shown while the compact toolbar is in view.
     */
    @InjectView(R.id.top_shadow) View viewTopShadow;

    /**
     * Bookmark button parts; setButtonCollectText and setButtonCollectedText switch text, colors,
     * icon and background between the two states.
     */
    @InjectView(R.id.bookmark_text) TextView tvBookmark;
    @InjectView(R.id.shop_collect_btn) RelativeLayout btnBookmark;
    @InjectView(R.id.iv_bookmark) ImageView ivBookmark;

    /**
     * Report and share icons exist twice, once on the page and once on the compact toolbar; each
     * pair runs the same action under a different analytics action name.
     */
    @InjectView(R.id.ic_report) ImageView ivReportIcon;
    @InjectView(R.id.ic_report_animate) ImageView ivReportAnimateIcon;
    @InjectView(R.id.ic_share) ImageView ivShareIcon;
    @InjectView(R.id.ic_share_animate) ImageView ivShareAnimateIcon;

    /**
     * Link that opens a web search for the shop name and branch in the in-app web view.
     */
    @InjectView(R.id.tv_lmgfy) TextView tvLMGFY;

    /**
     * Same object as this, held so anonymous listeners and Parse callbacks can pass the activity
     * as a Context.
     */
    private Activity activity;

    /**
     * Both coordinates start at 0.0. That is also a real point on the globe, so the value alone
     * cannot mark a location as unknown.
     * A value of 0 here means no location, as the camera check in setView reads it.
     */
    private double shop_lat = 0.0;
    private double shop_long = 0.0;

    /**
     * Ordered keys for the recent photos and the photo page view: a photo's mealID, or its
     * objectId when it has none. navToShopPhotoPageView looks a key up here and uses that index
     * into mealObjectIDArray, so both lists must keep the same order.
     */
    private ArrayList<String> photoIDArray = new ArrayList<>();

    /**
     * Meals objectIds lined up by index with photoIDArray; an entry stays "" when no Meals row has
     * that mealID, and the whole list stays empty until the meal query succeeds.
     */
    private ArrayList<String> mealObjectIDArray = new ArrayList<>();

    private String strShopID;

    /**
     * Value of ms_booking_enable; when true setView hides the portal contact row and marks the
     * shop as having reservations.
     */
    private boolean boolBooking = false;
    /**
     * Photo id from the launching intent; when the intent has none, setView takes it from the
     * record's shopPhoto pointer. It is handed to the bookmark dialog.
     */
    private String strPhotoID = "";

    private Tracker tracker;

    /**
     * Header photos, at most three, most-liked first; the header adapter reads it and the overlay
     * tap checks that it is nonempty.
     */
    private List<ShopPhotoUnit> imageList;

    private String strShopName = "";

    private String strBranchName = "";
    //shop phone number
    private String strShopPhoneNumber = "";
    private String strShopAddress = "";

    /**
     * Booking name from the record's ms_name; navToReserve opens the reservation page only when it
     * is nonempty.
     */
    private String strShopBookingName = "";

    private Typeface tfNotoSansLight;
    private Typeface tfNotoSansMedium;
    private Typeface tfRobotoLight;
    private Typeface tfRobotoMedium;

    private String sDefSystemLanguage;

    /**
     * True while the compact toolbar is shown. The scroll listener flips it once per crossing of
     * the switch point, so each direction starts one animation, and onResume reads it to restore
     * the matching status-bar mode.
     */
    private boolean boolChangeToolbarLayout = false;

    /**
     * User position from saved prefs; stays null when either stored coordinate is 0, and setView
     * then shows no distance.
     */
    private ParseGeoPoint userGeoPoint;
    /**
     * objectIds of users who posted photos of this shop, filled by the user query; the visitors
     * page opens only when it is nonempty.
     */
    private ArrayList<String> userComeList = new ArrayList<>();

    /**
     * Recent-photo strip items built in the photo query callback, ending with one entry marked not
     * to open the photo page.
     */
    private LinkedList<ThumbnailPhoto> shopNewPhotoList = new LinkedList<>();

    /**
     * Every named dish group, kept in query order until checkShowShopDish sorts it by count and
     * moves repeated cover photos.
     */
    private LinkedList<ShopDish> shopDishList = new LinkedList<>();
    /**
     * First nine entries of shopDishList after reordering; this is the list the dish adapter
     * shows.
     */
    private LinkedList<ShopDish> shopShowDishList = new LinkedList<>();
    /**
     * One flag per dish group, in query order. A group without a name gets true at once; a named
     * one gets false until its photo query ends. checkShowShopDish builds the section only when
     * every flag is true.
     */
    private LinkedList<Boolean> shopDishCheckList = new LinkedList<>();

    /**
     * Periods read from the record's periods JSON, one per readable entry, in record order.
     */
    private LinkedList<ShopPeriods> shopPeriodsList = new LinkedList<>();
    /**
     * Day rows starting at today, so index 0 is always today, each holding the periods that open
     * on that day; a period whose day is outside 0 to 6 adds a row at the end.
     */
    private LinkedList<ShopDayPeriods> shopDayPeriodsList = new LinkedList<>();

    /**
     * One GoogleAdMob per unit id, filled in onCreate before the ad adapter is notified.
     */
    private LinkedList<GoogleAdMob> shopGoogleAdMobList = new LinkedList<>();

    /**
     * Services read from serviceType in record order, taxi included; the bottom button, its label
     * and the service grid all read this list.
     */
    private LinkedList<ShopService> shopServiceList = new LinkedList<>();

    /**
     * Up to ten newest photos with labelMENU set, shown in the menu strip and passed to the dialog
     * by showMENU.
     */
    private LinkedList<MultiPostMenu> menuList = new LinkedList<>();

    private ShopNewPhotoPagerAdapter shopNewPhotoPagerAdapter;
    private ShopDishHorizontalRecyclerAdapter shopDishRecyclerAdapter;
    private ShopGoogleAdMobRecyclerAdapter shopGoogleAdMobRecyclerAdapter;
    private ShopMenuRecyclerAdapter shopMenuRecyclerAdapter;
    private ShopPeriodsRecyclerAdapter shopPeriodsRecyclerAdapter;
    private ShopServiceRecyclerAdapter shopServiceRecyclerAdapter;

    /**
     * True after the period list has finished expanding; handlePeriodsLayout reads it to choose
     * the next animation.
     */
    private boolean boolPeriodExpand = false;
    /**
     * True while a period animation runs; set when one starts and cleared in onAnimationEnd, so
     * taps during an animation are ignored.
     */
    private boolean boolPeriodAnimation = false;

    private ShopPhotoPagerAdapter mAdapter;

    /**
     * Map handed over by onMapReady; null until then, which is why setView checks it before moving
     * the camera.
     */
    private GoogleMap map;
    /**
     * Zoom used for both camera moves to the shop, from setView and from onMapReady.
     */
    private float mapZoom = 16;

    /**
     * ShopInfoViewRecords row created once the restaurant loads; onDestroy writes the call
     * counters into it.
     */
    private ParseObject recordObject;
    /**
     * Loaded Restaurant record; null until setView's query succeeds, and the bookmark, map, share
     * and report actions check it before doing anything.
     */
    private ParseObject restaurantObject;

    /**
     * Website string from the record; navToWebsite opens it only when nonempty.
     */
    private String strWebsite = "";

    /**
     * Set true only when ms_booking_enable is true; every other path in setView leaves it false.
     */
    private boolean boolHasReservation = false;

    /**
     * True when the record has a permanentlyClosed key at all; navToShopReport then fills in a
     * shop status for the form.
     */
    private boolean boolExistOpeningCondition = false;
    /**
     * True when the fee text measures taller than one line; the fee row ignores clicks otherwise.
     */
    private boolean boolShowRangeFeeExpandIcon = false;
    /**
     * Current fee state, true when expanded; the click handler flips it before starting the
     * matching animation.
     */
    private boolean boolRangeFeeExpand = false;

    /**
     * True while a fee animation runs; a second fee animation is not started until it ends.
     */
    private boolean boolRangeFeeAnimation = false;

    /**
     * Pixel heights of one fee line and of the whole wrapped fee text, from setView's off-screen
     * measure. They stay 0 when the text fits one line, and the click handler then toggles
     * single-line mode without animating.
     */
    private int rangeFeeSingleHeight = 0;
    private int rangeFeeTotalHeight = 0;
    /**
     * Pixel heights of one collapsed row and of all day rows together, from
     * calculatePeriodsTotalHeight; the period animations move the list height between them.
     */
    private int periodsSingleHeight = 0;
    private int periodsTotalHeight = 0;

    /**
     * Incremented on every handleCallPhone call, with or without a number; saved as callTimes in
     * onDestroy.
     */
    private int callPhoneNum = 0;
    /**
     * Saved as reservationTimes alongside callTimes in onDestroy.
     */
    private int callReservationNum = 0;

    /**
     * Intent flag asking for the bookmark tutorial; onResume still skips it once the dismissed
     * pref is set.
     */
    private boolean boolShowBookmarkTutorial = false;
    /**
     * True from onResume to onStop; the delayed tutorial check reads it so the overlay is not
     * shown after the screen has stopped.
     */
    private boolean boolResume = false;

    // Scroll position tracking across the page sections
    private int scrollArea = 1;
    /**
     * Highest section already sent; onStop sends scrollArea only when it is greater, so a level
     * already reported is not sent again.
     */
    private int previousScrollArea = 0;
    /**
     * Section heights in pixels from the dp constants in onCreate. A callback sets a section's
     * height to 0 when it hides that section, which lowers the scroll thresholds that include it.
     */
    private int topHeight = 0;
    private int newPhotoHeight = 0;
    private int dishHeight = 0;
    private int menuHeight = 0;
    private int infoHeight = 0;
    private int bottomHeight = 0;

    private final static int MEDIA_TYPE_IMAGE = 1;

    /**
     * Service type ids read from string resources. setShopReservationLayout and the bottom button
     * compare service ids with the first three, and strTaxiId keeps the taxi service out of the
     * tag list.
     */
    private String strDeliverId = "";
    private String strReserveId = "";
    private String strCouponId = "";
    private String strTaxiId = "";

    /**
     * Runs in a fixed order: inflate and bind the views, size them from screen metrics, hand the
     * saved map state to MapView before asking for the map, create the list adapters, then call
     * setView to start the background load. Listeners, the view counter, ad slots, service grid
     * and badge check follow; they act only on taps or on later network answers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_info);
        // ButterKnife.inject assigns every @InjectView field from the layout set just above; the
        // fields are null before this line.
        ButterKnife.inject(this);
        MenuUtils.setStatusBarColor(this);
        activity = this;

        // Initializes the ads SDK with the app id from resources before any ad slot is bound.
        MobileAds.initialize(this, getString(R.string.google_admob_appid));

        // Measures one 30sp line of sample text off-screen against the full screen width;
        // heightMeasure is then used to lift the loading label by one line.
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

        // Section heights in dp for scroll tracking: the menu value is 140 plus 20 and the bottom
        // value 40 plus 30. They become pixels just below.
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

        // ratio scales the 360dp design width to this screen. A 1080px screen at density 2.625 is
        // about 411dp wide, so ratio ≈ 1.143 and the 210dp header, 551px, grows to about 630px.
        int widthPx = getResources().getDisplayMetrics().widthPixels;
        float dpWidth = widthPx / getResources().getDisplayMetrics().density;

        float ratio = dpWidth / 360;

        // set height ratio
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) photoPager.getLayoutParams();
        // The header pager, the clickable layer over it and the add-photo prompt all get 210dp ×
        // ratio, so the layer and the prompt cover exactly the pager's area.
        float top = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210, getResources().getDisplayMetrics());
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

        // The detail card's top margin is the scaled header height minus 15dp: on the example
        // screen about 630 − 39 = 591px, so the card overlaps the photos by 15dp.
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) shopInfoDetailLayout.getLayoutParams();
        float marginTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210, getResources().getDisplayMetrics());
        int marginTop2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        marginParams.topMargin = (int) (marginTop * ratio) - marginTop2;
        shopInfoDetailLayout.setLayoutParams(marginParams);

        // The logo sits a further 27.5dp higher than the card's top: about 591 − 72 = 519px on the
        // example screen.
        ViewGroup.MarginLayoutParams logoParams = (ViewGroup.MarginLayoutParams) ivShopLogo.getLayoutParams();
        float logoMarginTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210, getResources().getDisplayMetrics());
        int logoMarginTop2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        int logoMarginTop3 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27.5f, getResources().getDisplayMetrics());
        logoParams.topMargin = ((int) (logoMarginTop * ratio) - logoMarginTop2 - logoMarginTop3);
        ivShopLogo.setLayoutParams(logoParams);

        // The loading label sits 35dp plus one measured 30sp line above the header's bottom, so
        // its text ends above the card.
        ViewGroup.MarginLayoutParams loadingTextMarginParams = (ViewGroup.MarginLayoutParams) tvLoadingText.getLayoutParams();
        float loadingTextMarginTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210, getResources().getDisplayMetrics());
        int loadingTextMarginTop2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics());
        loadingTextMarginParams.topMargin = (int) (loadingTextMarginTop * ratio) - loadingTextMarginTop2 - heightMeasure;
        tvLoadingText.setLayoutParams(loadingTextMarginParams);

        // Typefaces come from FontCache; onResume checks them for null before setting the title
        // font.
        tfNotoSansMedium = FontCache.get(getString(R.string.noto_sans_medium), activity);
        tfRobotoMedium = FontCache.get(getString(R.string.roboto_medium), activity);
        tfRobotoLight = FontCache.get(getString(R.string.roboto_light), activity);
        tfNotoSansLight = FontCache.get(getString(R.string.noto_sans_light), activity);

        boolShowBookmarkTutorial = getIntent().getBooleanExtra("show_bookmark_tutorial", false);

        tracker = ((MenuApplication) activity.getApplication()).getDefaultTracker();

        imageList = new ArrayList<>();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // restorePrefs loads saved preferences into Me before its getters are read; the user
        // location counts as known only when both stored coordinates are nonzero.
        Me.restorePrefs(this.getApplicationContext());
        if (Me.getPrefUserLat() != 0 && Me.getPrefUserLong() != 0) {
            userGeoPoint = new ParseGeoPoint(Me.getPrefUserLat(), Me.getPrefUserLong());
        }

        // strShopID from the intent feeds the view counter, the badge check, the bookmark pref and
        // navToShopService; setView reads the same extra again on its own.
        strPhotoID = getIntent().getStringExtra("str_photo_id");
        strShopID = getIntent().getStringExtra("shop_id");

        // On recreation MapView gets back the bundle onSaveInstanceState stored under
        // "mapViewSaveState"; on first launch it gets null. mapView.onCreate must run before
        // initMap asks for the map.
        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle("mapViewSaveState");
        }
        mapView.onCreate(mapViewBundle);
        initMap();

        // The recent-photo strip takes the full screen width and a fixed 128dp height, not scaled
        // by ratio like the header.
        RelativeLayout.LayoutParams mViewPagerParams = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
        int mViewPagerWidth = getResources().getDisplayMetrics().widthPixels;
        mViewPagerParams.width = mViewPagerWidth;
        int pagerPhotoHeight = 128;
        int pagerPhotoHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pagerPhotoHeight, getResources().getDisplayMetrics());
        mViewPagerParams.height = pagerPhotoHeightPx;
        mViewPager.setLayoutParams(mViewPagerParams);

        // The bookmark button, its tutorial icon and the reservation button each get half of the
        // width left after 36dp of margins: on the example screen 36dp is 94px, so (1080 − 94) / 2
        // = 493px each.
        RelativeLayout.LayoutParams tvShopCollectParams = (RelativeLayout.LayoutParams) btnBookmark.getLayoutParams();
        int tvShopCollectWidthMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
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

        // Horizontal layout manager for the recent-photo pager; the adapter reads
        // shopNewPhotoList, which the photo query callback fills and then notifies.
        CustomLinearLayoutManager mLayoutManager = new CustomLinearLayoutManager(ShopInfoActivity.this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        shopNewPhotoPagerAdapter = new ShopNewPhotoPagerAdapter(this, shopNewPhotoList);
        mViewPager.setAdapter(shopNewPhotoPagerAdapter);
        mViewPager.setLayoutManager(mLayoutManager);
        mViewPager.setTriggerOffset(0.1f);
        mViewPager.setSinglePageFling(true);

        // Right padding of 76dp × ratio, about 228px on the example screen, leaves the edge of the
        // next card visible.
        int itemWidth = 76;
        itemWidth = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, itemWidth, getResources().getDisplayMetrics()) * ratio);

        mViewPager.setPadding(0, 0, itemWidth, 0);

        // The dish adapter is bound to shopShowDishList, which only checkShowShopDish fills once
        // every dish photo query has answered.
        shopDishRecyclerAdapter = new ShopDishHorizontalRecyclerAdapter(this, shopShowDishList, false, true);
        CustomLinearLayoutManager mLayoutManager2 = new CustomLinearLayoutManager(ShopInfoActivity.this);
        mLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        dishRecyclerView.setAdapter(shopDishRecyclerAdapter);
        dishRecyclerView.setLayoutManager(mLayoutManager2);

        // The periods adapter reads shopDayPeriodsList, whose rows setView builds starting from
        // today.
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

        // setView starts the Restaurant query; setButtonCollectText shows the not-bookmarked look
        // until setView's BookmarkDetail query says otherwise.
        setView();
        setButtonCollectText();

        // Does nothing until the restaurant has loaded. It stores the shop id and a bookmark flag
        // in prefs, sends an event, then opens the bookmark dialog. The dialog's listener with 0
        // plays the label animation, sets the bookmarked look and completes the bookmark newbie
        // mission; with 1 it sets the not-bookmarked look.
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

                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("ShopInfoView")
                            .setAction("To Bookmark")
                            .setLabel(ParseUser.getCurrentUser().getObjectId()) // User Object ID
                            .build());

                    PopUpHandleBookmarkDialogFragment.Listener handleBookmarkListener = new PopUpHandleBookmarkDialogFragment.Listener() {
                        @Override
                        public void returnData(int intAction) {

                            if (intAction == 0) {

                                // The label becomes visible only for this animation and goes back
                                // to GONE in onAnimationEnd.
                                final Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
                                        R.anim.favorite_anim);

                                tvShopBookmark.setVisibility(View.VISIBLE);
                                tvShopBookmark.startAnimation(anim);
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

                                MenuUtils.completeNewbieMission(activity, "bookmark", "");

                            } else if (intAction == 1) {

                                setButtonCollectText();
                            }

                        }
                    };

                    // The dialog receives strPhotoID, which may be null, the restaurant id and
                    // this screen's name as caller.
                    PopUpHandleBookmarkDialogFragment popUpHandleBookmarkDialogFragment = PopUpHandleBookmarkDialogFragment.newInstance(strPhotoID, restaurantObject.getObjectId(), "ShopInfoActivity");
                    popUpHandleBookmarkDialogFragment.setListener(handleBookmarkListener);
                    popUpHandleBookmarkDialogFragment.show(getSupportFragmentManager(), "handle bookmark");

                }
            }
        });

        // A tap on the phone row sends an event and hands off to handleCallPhone, which also
        // covers a shop with no usable number.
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

        // Copies the number only when it contains a digit. Returning true marks the long press as
        // handled, so no click follows it.
        phoneLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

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

        // Opens a web search for the shop name and branch through navToGoogleShop.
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

        // Same copy rule as the phone row, for any nonempty address; returning true consumes the
        // long press.
        tvShopMapAddress.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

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

        // An address tap opens the map page through handleMap, which files a report instead when
        // there is no address.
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

        // The add-photo prompt starts the upload flow, unless an upload is already running.
        addPhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navToAddPhoto();
            }
        });

        // Counts a view through the updateRestaurantViews cloud function with the intent's shop
        // id; the result is only logged, so a failure leaves the screen unchanged.
        Map<String, String> dimensions = new HashMap<>();
        dimensions.put("restaurantId", strShopID);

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

        // Status bar height comes from the platform "status_bar_height" dimension, falling back to
        // 25dp when that resource is missing. onResume makes the status bar translucent, so the
        // page draws beneath it and the top icons are pushed down by this height.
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

        // The shadow strip fills exactly the status bar area.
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

        // The compact title keeps 10dp on each side and sits just below the status bar.
        ViewGroup.MarginLayoutParams shopNameAnimateParams = (ViewGroup.MarginLayoutParams) tvShopNameAnimate.getLayoutParams();
        int shopNameAnimateWidthMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        shopNameAnimateParams.leftMargin = shopNameAnimateWidthMargin;
        shopNameAnimateParams.topMargin = statusBarHeight;
        shopNameAnimateParams.rightMargin = shopNameAnimateWidthMargin;
        shopNameAnimateParams.bottomMargin = 0;
        tvShopNameAnimate.setLayoutParams(shopNameAnimateParams);

        // Action bar height from the AppCompat default dimension, added to the status bar height
        // for the compact toolbar's offset.
        int actionBarSize = getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material);

        // A top margin of −(status bar + action bar) puts the compact toolbar fully above the
        // screen until the scroll listener slides it down.
        ViewGroup.MarginLayoutParams toolbarAnimateParams = (ViewGroup.MarginLayoutParams) toolbarAnimateLayout.getLayoutParams();
        toolbarAnimateParams.leftMargin = 0;
        toolbarAnimateParams.topMargin = -(statusBarHeight + actionBarSize);
        toolbarAnimateParams.rightMargin = 0;
        toolbarAnimateParams.bottomMargin = 0;
        toolbarAnimateLayout.setLayoutParams(toolbarAnimateParams);

        photoIDArray.clear();

        // Long-pressing the title shares the shop link, the same action as both share icons.
        tvShopName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                sendShopLink();

                return true;
            }
        });

        // Runs on every scroll event: updates scrollArea from the fixed section heights, then
        // shows or hides the compact toolbar around the bottom of the header.
        shopScrollView.setScrollViewListener(new ScrollViewListener() {

            @Override
            public void onScrollChanged(ObservableScrollView scrollView,
                                        int x, int scrollY,
                                        int oldx, int oldy) {

                // diff is the distance between the bottom of the visible area and the end of the
                // last child; 0 means the page is scrolled to its very end.
                View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
                int diff = (view.getBottom() - (scrollView.getHeight() + scrollView
                        .getScrollY()));

                // if diff is zero, then the bottom has been reached
                if (diff == 0) {

                    // Area 4 is the end of the page, 3 is past every section, 2 is past header,
                    // info, recent photos and bottom bar; otherwise the value is kept, so it
                    // starts at 1 and never returns to 1. At density 3 the thresholds are 630 +
                    // 750 + 630 + 210 = 2220px for area 2 and 2220 + 780 + 480 = 3480px for area
                    // 3.
                    scrollArea = 4;

                } else if (scrollY > topHeight + infoHeight + newPhotoHeight + dishHeight + menuHeight + bottomHeight) {
                    // menu area

                    scrollArea = 3;

                } else if (scrollY > topHeight + infoHeight + newPhotoHeight + bottomHeight) {
                    // dish area

                    scrollArea = 2;

                }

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

                // The switch point is the 210dp header height minus status bar and action bar. At
                // density 3 with a 72px status bar and a 168px action bar it is 630 − 72 − 168 =
                // 390px of scroll.
                int logo_top_margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210, getResources().getDisplayMetrics());
                int actionBarSize = getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material);

                if (scrollY > (logo_top_margin - statusBarHeight - actionBarSize)) {

                    // boolChangeToolbarLayout lets each crossing start one animation; later scroll
                    // events on the same side of the switch point do nothing.
                    if (!boolChangeToolbarLayout) {

                        boolChangeToolbarLayout = true;

                        // Over 500ms the top margin goes from (−margin) × density to 0, with +0.5
                        // rounding, so the toolbar slides down into view; willChangeBounds reports
                        // that the animation changes the view's bounds on each frame.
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

                        a.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                                // When the slide-in starts, the shadow appears and the window
                                // switches to SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, which keeps the
                                // page laid out under the status bar while letting the bar show.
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

                        // Back above the switch point the status bar is hidden at once with
                        // SYSTEM_UI_FLAG_FULLSCREEN, before the toolbar slides out.
                        View decorView = getWindow().getDecorView();
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

                        // The margin moves from 0 toward (−margin) × density over 500ms, sliding
                        // the toolbar back above the screen.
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
                                // The shadow is hidden only when the slide-out has finished.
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

        // The visitors tap sends an event; navToShopUserComeActivity opens the list only when the
        // user query found someone.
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

        // The transparent layer above the map takes taps for it; nothing happens until the
        // restaurant has loaded.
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

        // Both section titles open the photo page, on tab index 0 for recent photos and 1 for
        // dishes.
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

        // Both share icons and the title's long press use sendShopLink, which does nothing before
        // the restaurant loads.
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

        // The website row opens the record's website in the in-app web view.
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

        // Rebuilds the service id list at tap time and takes the first present of deliver, coupon
        // and reserve, the same order setShopReservationLayout used for the label, so label and
        // action agree.
        shopReservationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<String> strServiceTypeIdList = new ArrayList<>();

                // Ids follow shopServiceList order, so indexOf below gives the position of the
                // first service with that id.
                for (int i = 0; i < shopServiceList.size(); i++) {
                    strServiceTypeIdList.add(shopServiceList.get(i).getStrServiceTypeId());
                }

                int deliverServiceIndex = -1;

                // service order: deliver, coupon, pre-booking

                if (strServiceTypeIdList.indexOf(strDeliverId) != -1) {

                    deliverServiceIndex = strServiceTypeIdList.indexOf(strDeliverId);

                } else if (strServiceTypeIdList.indexOf(strCouponId) != -1) {

                    deliverServiceIndex = strServiceTypeIdList.indexOf(strCouponId);

                } else if (strServiceTypeIdList.indexOf(strReserveId) != -1) {

                    deliverServiceIndex = strServiceTypeIdList.indexOf(strReserveId);
                }

                // No deliver, coupon or reserve service: a number with a digit calls the shop,
                // anything else opens the report form.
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

                    // zh locales title the service page with the Chinese service name, others with
                    // the English one; the English name is always the analytics label.
                    if (Locale.getDefault().getLanguage().equals("zh")) {

                        navToShopService(shopServiceList.get(deliverServiceIndex).getStrName(), shopServiceList.get(deliverServiceIndex).getStrServiceTypeId(), shopServiceList.get(deliverServiceIndex).getStrNameEn());

                    } else {

                        navToShopService(shopServiceList.get(deliverServiceIndex).getStrNameEn(), shopServiceList.get(deliverServiceIndex).getStrServiceTypeId(), shopServiceList.get(deliverServiceIndex).getStrNameEn());
                    }

                }

            }
        });

        // The portal row sends an event and opens the portal page, with user and restaurant ids
        // when both are known.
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

        // Acts only when the fee text wraps. The arrow is rotated 180 when expanding and 0 when
        // collapsing.
        shopRangeFeeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (boolShowRangeFeeExpandIcon) {

                    if (boolRangeFeeExpand) {

                        // currently expand

                        ivRangeFeeExpandIcon.setImageResource(R.drawable.img_expand_shop_info_arrow);
                        ivRangeFeeExpandIcon.setRotation(0);
                        boolRangeFeeExpand = false;

                        // Zero heights mean no measurement was stored, so the text flips between
                        // an ellipsized single line and its full length at once; otherwise the
                        // height animates between the measured values.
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

        // A single 0000-0000 period means open around the clock, which has no week list to expand,
        // so the tap is only logged; any other schedule toggles the list.
        shopOpenAllTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (shopPeriodsList.size() == 1 && shopPeriodsList.get(0).getStrClose().equals("0000") && shopPeriodsList.get(0).getStrOpen().equals("0000")) {

                    // not clickable

                    Log.d("MENU", "open all time");

                } else {

                    handlePeriodsLayout();
                }
            }
        });

        // The arrow toggles the list under the same animation guard, without the round-the-clock
        // check.
        ivPeriodExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                handlePeriodsLayout();

            }
        });

        // Tapping the overlay saves the dismissed pref, so onResume's delayed check never shows it
        // again.
        bookmarkTutorialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Me.restorePrefs(activity);
                Me.setPrefBoolShopBookmarkTutorial(true);

                bookmarkTutorialLayout.setVisibility(View.GONE);
            }
        });

        // The layer over the header opens the photo page on tab 0, but only once the photo query
        // has filled imageList.
        viewShopPhotoViewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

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

        // One ad slot per unit id from MenuUtils; the list is hidden when there are none.
        LinearLayoutManager mLayoutManager5 = new LinearLayoutManager(ShopInfoActivity.this);
        mLayoutManager5.setOrientation(LinearLayoutManager.VERTICAL);
        googleAdMobRecyclerView.setLayoutManager(mLayoutManager5);
        shopGoogleAdMobRecyclerAdapter = new ShopGoogleAdMobRecyclerAdapter(this, shopGoogleAdMobList);
        googleAdMobRecyclerView.setAdapter(shopGoogleAdMobRecyclerAdapter);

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

        // Services fill a three-column grid. Nested scrolling is off so the outer scroll view does
        // all the scrolling, and change animations are off so notifyDataSetChanged redraws items
        // without a cross-fade.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        serviceRecyclerView.setLayoutManager(gridLayoutManager);
        shopServiceRecyclerAdapter = new ShopServiceRecyclerAdapter(this, shopServiceList);
        serviceRecyclerView.setAdapter(shopServiceRecyclerAdapter);
        serviceRecyclerView.setNestedScrollingEnabled(false);

        ((SimpleItemAnimator) serviceRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // A tag carries both names and its service id; zh locales title the service page with the
        // Chinese name, others with the English one.
        shopServiceTagView.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(int position, Tag tag) {

                if (Locale.getDefault().getLanguage().equals("zh")) {

                    navToShopService(tag.text, tag.strServiceTypeId, tag.textEn);

                } else {

                    navToShopService(tag.textEn, tag.strServiceTypeId, tag.textEn);
                }

            }
        });

        // Taxi opens the service page for strTaxiId with a title from resources and a fixed
        // English analytics action.
        shopTaxiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                navToShopService(getString(R.string.shop_info_service_taxi_action), strTaxiId, "Take A Ride");
            }
        });

        // The checkRestaurantServiceAchievement cloud function returns badge objects for this
        // shop; each one opens its own dialog with description, title, points and mission image
        // URL. An empty list or an error is only logged.
        Map<String, String> achieveParams = new HashMap<>();
        achieveParams.put("shopId", strShopID);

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

    @Override
    public void onStart(){
        super.onStart();
        mapView.onStart();
    }

    /**
     * Besides forwarding to the map, it logs the screen view and a Restaurant_View event, restores
     * the status-bar mode for the toolbar state, sets the title font and visitor text for the
     * current language, and schedules the tutorial check. It runs on every return to this screen,
     * so the language is read fresh each time.
     */
    @Override
    public void onResume(){
        super.onResume();

        mapView.onResume();

        boolResume = true;

        tracker.setScreenName("ShopInfoActivity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Restaurant_View uses the user id as action and the shop id as label, and is skipped when
        // there is no shop id.
        if (strShopID != null && strShopID.length() > 0) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Restaurant_View")
                    .setAction(ParseUser.getCurrentUser().getObjectId())
                    .setLabel(strShopID)
                    .build());
        }

        // A translucent status bar on KitKat and later lets the page draw under it, which the
        // status-bar margins set in onCreate rely on.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Restores what the scroll listener last set: toolbar shown means shadow visible and
        // status bar shown; otherwise the status bar is hidden.
        if(boolChangeToolbarLayout){
            viewTopShadow.setVisibility(View.VISIBLE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        else{
            viewTopShadow.setVisibility(View.GONE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        sDefSystemLanguage = Locale.getDefault().getLanguage();

        // zh uses the Noto Sans medium title font and 46dp left / 56dp right padding on today's
        // hours; other languages use Roboto medium and 58dp / 48dp.
        if(sDefSystemLanguage.equals("zh")) {

            if(tfNotoSansMedium != null)
                tvShopName.setTypeface(tfNotoSansMedium);

            // Visitor text comes from wereHereString_zh here and _en below; the icon shows only
            // for a nonempty string. Before the restaurant loads this just hides the icon, and
            // setView sets both after loading.
            if(restaurantObject != null && restaurantObject.containsKey("wereHereString_zh")){
                tvUserCome.setText(restaurantObject.getString("wereHereString_zh"));

                if(restaurantObject.getString("wereHereString_zh").length() > 0)
                    ivUserCome.setVisibility(View.VISIBLE);
                else
                    ivUserCome.setVisibility(View.GONE);

            }
            else
                ivUserCome.setVisibility(View.GONE);

            tvShopOpenAllTime.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, getResources().getDisplayMetrics()), 0,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics()), 0);

        }
        else {
            if(tfRobotoMedium != null)
                tvShopName.setTypeface(tfRobotoMedium);

            if(restaurantObject != null && restaurantObject.containsKey("wereHereString_en")){
                tvUserCome.setText(restaurantObject.getString("wereHereString_en"));

                if(restaurantObject.getString("wereHereString_en").length() > 0)
                    ivUserCome.setVisibility(View.VISIBLE);
                else
                    ivUserCome.setVisibility(View.GONE);

            }
            else
                ivUserCome.setVisibility(View.GONE);

            tvShopOpenAllTime.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 58, getResources().getDisplayMetrics()), 0,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()), 0);

        }

        // After 2.5s the tutorial is shown only if the screen is still resumed, the intent asked
        // for it and the dismissed pref is unset. Each resume schedules a fresh check.
        new Handler().postDelayed(new Runnable(){

            public void run() {

                if (boolResume && boolShowBookmarkTutorial) {
                    Me.restorePrefs(activity);
                    if (!Me.getPrefBoolShopBookmarkTutorial()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showBookmarkTutorial();
                            }
                        });
                    }
                }
            }

        }, 2500);

    }

    /**
     * Sends the deepest section reached as a ShopScrollView event with scrollArea as its action,
     * unless that level or a higher one was already sent.
     */
    @Override
    public void onStop(){
        super.onStop();
        mapView.onStop();

        boolResume = false;

        if(scrollArea > previousScrollArea) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("ShopScrollView")
                    .setAction(String.valueOf(scrollArea))
                    .setLabel(ParseUser.getCurrentUser().getObjectId())
                    .build());

            previousScrollArea = scrollArea;
        }
    }

    /**
     * Sets a fade for the transition that follows the back action.
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();

        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    /**
     * The home button behaves like back, fade included; other items go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Writes both call counters to the view record and saves it in the background; if the
     * restaurant never loaded there is no record and nothing is saved.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();

        if(recordObject != null) {

            recordObject.put("reservationTimes", callReservationNum);
            recordObject.put("callTimes", callPhoneNum);
            recordObject.saveInBackground();
        }

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * MapsInitializer prepares the Maps classes; getMapAsync later delivers the map to onMapReady.
     */
    private void initMap() {
        MapsInitializer.initialize(this);
        mapView.getMapAsync(this);
    }

    /**
     * MapView saves into a copy of outState, which is then stored under "mapViewSaveState" before
     * super runs; onCreate hands that nested bundle back to mapView.onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Bundle mapViewSaveState = new Bundle(outState);
        mapView.onSaveInstanceState(mapViewSaveState);
        outState.putBundle("mapViewSaveState", mapViewSaveState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Sets a normal map with no my-location layer and no map toolbar. The marker goes on only if
     * the restaurant has already loaded; otherwise setView places it when the record arrives. A 0
     * in either coordinate counts as no location.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        map = googleMap;
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        map.setMyLocationEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);

        if(restaurantObject != null) {

            if(map != null && shop_lat !=0 && shop_long != 0) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(shop_lat, shop_long), mapZoom));
                // clear removes any earlier marker, so the map shows only this one.
                map.clear();
                MarkerOptions options = new MarkerOptions();
                options.draggable(false);
                options.visible(true);
                options.position(new LatLng(shop_lat, shop_long));
                map.addMarker(options);
            }
        }
    }

    /**
     * Shows the overlay at once and, 300ms later on the UI thread, shows the tutorial text and
     * starts its push animation.
     */
    private void showBookmarkTutorial(){

        bookmarkTutorialLayout.setVisibility(View.VISIBLE);

        new Handler().postDelayed(new Runnable(){

            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bookmarkTextTutorialLayout.setVisibility(View.VISIBLE);

                        Animation pushAnimation = AnimationUtils.loadAnimation(activity, R.anim.shop_bookmark_tutorial);
                        bookmarkTextTutorialLayout.startAnimation(pushAnimation);
                    }
                });

            }

        }, 300);

    }

    /**
     * Shares a plain-text link ending in the restaurant objectId through the system chooser and
     * logs the share screen; does nothing before the restaurant loads.
     */
    private void sendShopLink(){
        if(restaurantObject != null) {
            tracker.setScreenName("PopUpShareShopLink");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://shops.example/restaurants/" + restaurantObject.getObjectId());
            startActivity(Intent.createChooser(shareIntent, getString(R.string.shop_info_share_link)));
        }

    }

    /**
     * Reads "shop_id" again and fetches that Restaurant in the background; a null id, a failed
     * fetch or a null object leave the page as it is, loading label included. On success it
     * creates the view record, fills the fields in a fixed order and starts separate queries for
     * the recent-photo count, visitors, bookmark state, dish groups and photos, each updating its
     * own section when it answers.
     */
    private void setView() {
        Intent shopIntent = getIntent();

        String strShopID = shopIntent.getStringExtra("shop_id");

        if(strShopID != null) {
            ParseQuery<ParseObject> shopQuery = ParseQuery.getQuery("Restaurant");
            shopQuery.getInBackground(strShopID, new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {

                    if(e == null && object != null) {

                        restaurantObject = object;

                        // A view record links the current user and restaurant; the ACL lets anyone
                        // read it and only this user write it. onDestroy later saves the call
                        // counters into this same object.
                        recordObject = new ParseObject("ShopInfoViewRecords");
                        recordObject.put("user", ParseUser.getCurrentUser());
                        recordObject.put("restaurant", restaurantObject);

                        ParseACL viewRecordAcl = new ParseACL();
                        viewRecordAcl.setPublicReadAccess(true);
                        viewRecordAcl.setWriteAccess(ParseUser.getCurrentUser(), true);
                        recordObject.setACL(viewRecordAcl);
                        recordObject.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if(e == null) {
                                    Log.d("MENU", "record save success");
                                } else {
                                    Log.d("MENU", "record save error = " + e.getMessage());
                                }
                            }
                        });

                        // ms_name becomes the booking name used by navToReserve.
                        if(object.containsKey("ms_name")) {
                            strShopBookingName = object.getString("ms_name");
                        }

                        // strShopName keeps the plain name, without branch, for the web search,
                        // the map page and the report form.
                        String sTemp = object.getString("name");
                        if(sTemp != null && sTemp.length() > 0){
                            tvShopName.setText(sTemp);
                            strShopName = sTemp;

                            tvShopNameAnimate.setText(strShopName);

                            // Measure the name off-screen against one line of sample text to see whether it wraps
                            TextView tvTest = new TextView(activity);
                            tvTest.setText(strShopName);
                            tvTest.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

                            TextView tvTest2 = new TextView(activity);
                            tvTest2.setText("測試");
                            tvTest2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

                            tvTest2.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                            int test2Height = tvTest2.getMeasuredHeight();

                            int shopNameAnimateWidthOffset = getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material);

                            tvTest.measure(View.MeasureSpec.makeMeasureSpec((getResources().getDisplayMetrics().widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics() )) - (shopNameAnimateWidthOffset * 3), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                            // The compact title drops to 16sp when the name at 20sp would wrap in
                            // the screen width minus 20dp and three action-bar widths, judged by
                            // comparing its measured height with one line of sample text.
                            if(tvTest.getMeasuredHeight() > test2Height) {
                                tvShopNameAnimate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            }

                            // Names over 20 characters use 22sp in the main title.
                            if(sTemp.length() > 20) {
                                tvShopName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                            }

                        } else {
                            tvShopName.setText("");
                        }
                        // The branch is appended after a space in the main title only;
                        // strBranchName joins the name in the web search.
                        sTemp = object.getString("branch");
                        if(sTemp != null && sTemp.length() > 0){
                            tvShopName.append(" " + sTemp);
                            strBranchName = sTemp;
                        }

                        // Set to 1 for a permanently closed shop, which hides the open status and
                        // skips the open-status search below.
                        int openConditionGone = 0;

                        tvShopArea.setText("");

                        if(object.containsKey("permanentlyClosed")) {
                            boolExistOpeningCondition = true;
                            if (object.getBoolean("permanentlyClosed")) {
                                openConditionGone = 1;
                                viewOpenCondition.setVisibility(View.GONE);
                                tvOpenCondition.setVisibility(View.GONE);
                                permanentlyClosedConditionLayout.setVisibility(View.VISIBLE);
                            } else {
                                permanentlyClosedConditionLayout.setVisibility(View.GONE);
                            }
                        } else {
                            boolExistOpeningCondition = false;
                            permanentlyClosedConditionLayout.setVisibility(View.GONE);
                        }

                        // Area levels one to three are joined with commas, skipping missing or
                        // empty ones: "A", "", "C" give "A,C". boolArea records whether any text
                        // was written, so the distance knows whether to add a space first.
                        boolean boolArea = false;

                        if(object.containsKey("areaLevelOne")) {
                            if(object.getString("areaLevelOne").length() > 0) {
                                tvShopArea.append(object.getString("areaLevelOne"));
                                boolArea = true;
                            }
                        }
                        if(object.containsKey("areaLevelTwo")){
                            if(object.getString("areaLevelTwo").length() > 0) {
                                if(boolArea) {
                                    tvShopArea.append("," + object.getString("areaLevelTwo"));
                                } else {
                                    tvShopArea.append(object.getString("areaLevelTwo"));
                                }
                                boolArea = true;
                            }
                        }
                        if(object.containsKey("areaLevelThree")) {
                            if(object.getString("areaLevelThree").length() > 0) {
                                if(boolArea) {
                                    tvShopArea.append("," + object.getString("areaLevelThree"));
                                } else {
                                    tvShopArea.append(object.getString("areaLevelThree"));
                                }
                                boolArea = true;
                            }
                        }

                        // getInt gives 0 for a missing key, so the raw get() results decide
                        // whether both bounds exist. The range shows only when upperRange > 0:
                        // lower 200 and upper 500 give "NT 200 - 500"; upper 0 hides it.
                        boolean boolFee = false;
                        Object upperRangeObj = object.get("upperRange");
                        Object lowerRangeObj = object.get("lowerRange");
                        int upperRange = object.getInt("upperRange");
                        int lowerRange = object.getInt("lowerRange");

                        // feeRangeTempString mirrors the detail text so the same string can be
                        // measured off-screen below.
                        String feeRangeTempString = "";
                        tvShopRangeFeeDetail.setText("");

                        if(upperRangeObj != null && lowerRangeObj !=null) {
                            if(upperRange > 0) {
                                tvShopRangeFee.setText("NT " + lowerRange + " - " + upperRange);
                                tvShopRangeFeeDetail.setText("NT " + lowerRange + " - " + upperRange);
                                feeRangeTempString = "NT " + lowerRange + " - " + upperRange;
                                tvShopRangeFee.setVisibility(View.VISIBLE);
                                boolFee = true;
                            } else {
                                tvShopRangeFee.setVisibility(View.GONE);
                            }
                        }

                        // Without a photo id from the intent, the record's shopPhoto pointer
                        // supplies one for the bookmark dialog.
                        if(object.containsKey("shopPhoto") && strPhotoID == null) {
                            ParseObject shopPhotoObject = object.getParseObject("shopPhoto");
                            strPhotoID = shopPhotoObject.getObjectId();
                        }

                        // The service-fee wording follows the range after ", ", or is the whole
                        // detail when there is no positive range. Any hasServiceFee value, true or
                        // false, makes the row visible.
                        if(object.get("hasServiceFee") != null) {
                            boolean boolHasServiceFee = object.getBoolean("hasServiceFee");
                            if(boolHasServiceFee) {
                                if(upperRange > 0) {
                                    tvShopRangeFeeDetail.append(", " + getString(R.string.shop_info_fee));
                                } else {
                                    tvShopRangeFeeDetail.setText(getString(R.string.shop_info_fee));
                                }
                            } else {
                                if(upperRange > 0) {
                                    tvShopRangeFeeDetail.append(", " + getString(R.string.shop_info_no_fee));
                                } else {
                                    tvShopRangeFeeDetail.setText(getString(R.string.shop_info_no_fee));
                                }
                            }
                            if(feeRangeTempString.length() > 0) {
                                if(boolHasServiceFee) {
                                    feeRangeTempString = feeRangeTempString + ", " + getString(R.string.shop_info_fee);
                                } else {
                                    feeRangeTempString = feeRangeTempString + ", " + getString(R.string.shop_info_no_fee);
                                }
                            } else {
                                if (boolHasServiceFee) {
                                    feeRangeTempString = getString(R.string.shop_info_fee);
                                } else {
                                    feeRangeTempString = getString(R.string.shop_info_no_fee);
                                }
                            }
                            boolFee = true;
                        }

                        // A minCharge key always adds a "minimum charge: value" part, but only a
                        // nonempty value makes the row visible by itself.
                        if(object.containsKey("minCharge")) {
                            if(object.getString("minCharge").length() > 0) {
                                boolFee = true;
                            }
                            if(feeRangeTempString.length() > 0) {
                                tvShopRangeFeeDetail.append(", " + getString(R.string.shop_info_minimum_charge)
                                        + ": " + object.getString("minCharge"));
                                feeRangeTempString = feeRangeTempString + ", " + getString(R.string.shop_info_minimum_charge)  +
                                        ": " + object.getString("minCharge");
                            } else {
                                tvShopRangeFeeDetail.append(getString(R.string.shop_info_minimum_charge)
                                        + ": " + object.getString("minCharge"));
                                feeRangeTempString = getString(R.string.shop_info_minimum_charge) + ": " + object.getString("minCharge");
                            }
                        }

                        // Measure the fee detail off-screen to decide whether it needs the expand icon
                        TextView tvFeeDetail = new TextView(activity);
                        tvFeeDetail.setText(feeRangeTempString);
                        tvFeeDetail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        tvFeeDetail.setIncludeFontPadding(false);
                        tvFeeDetail.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics()), 1);

                        // tvFeeDetail2 is one line of sample text in the same style; its height is
                        // the one-line reference.
                        TextView tvFeeDetail2 = new TextView(activity);
                        tvFeeDetail2.setText("測試");
                        tvFeeDetail2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        tvFeeDetail2.setIncludeFontPadding(false);
                        tvFeeDetail2.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics()), 1);

                        tvFeeDetail2.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                        int testFeeHeight = tvFeeDetail2.getMeasuredHeight();

                        // The fee text is measured in the screen width minus 79dp. If it is taller
                        // than the reference it wraps: the heights are stored for the animations
                        // and the expand arrow is shown.
                        int feeRangeOffset = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 79, getResources().getDisplayMetrics());

                        tvFeeDetail.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels - feeRangeOffset, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        if(tvFeeDetail.getMeasuredHeight() > testFeeHeight) {
                            rangeFeeSingleHeight = testFeeHeight;
                            rangeFeeTotalHeight = tvFeeDetail.getMeasuredHeight();
                            boolShowRangeFeeExpandIcon = true;
                            ivRangeFeeExpandIcon.setVisibility(View.VISIBLE);
                        } else {
                            boolShowRangeFeeExpandIcon = false;
                            ivRangeFeeExpandIcon.setVisibility(View.GONE);
                        }


                        // The row appears when any fee part set boolFee.
                        if(boolFee) {
                            shopRangeFeeLayout.setVisibility(View.VISIBLE);
                        } else {
                            shopRangeFeeLayout.setVisibility(View.GONE);
                        }

                        if(object.containsKey("website")) {
                            strWebsite = object.getString("website");
                            if(strWebsite.length() > 0) {
                                tvShopWebsite.setText(strWebsite);
                                shopWebsiteLayout.setVisibility(View.VISIBLE);
                            } else {
                                shopWebsiteLayout.setVisibility(View.GONE);
                            }
                        } else {
                            shopWebsiteLayout.setVisibility(View.GONE);
                        }

                        // isDestroyed guards the Glide call, since Glide refuses to start a load
                        // for a destroyed activity and this callback can arrive after the screen
                        // is gone.
                        if(object.containsKey("logo")) {
                            if(!isDestroyed()) {
                                ivShopLogo.setVisibility(View.VISIBLE);
                                String logoUrl = object.getString("logo");
                                // The loaded bitmap is wrapped in a circular RoundedBitmapDrawable
                                // instead of being set directly.
                                Glide.with(activity).asBitmap().load(logoUrl).into(new BitmapImageViewTarget(ivShopLogo) {
                                    @Override
                                    protected void setResource(Bitmap resource) {
                                        RoundedBitmapDrawable circularBitmapDrawable =
                                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                                        circularBitmapDrawable.setCircular(true);
                                        ivShopLogo.setImageDrawable(circularBitmapDrawable);
                                    }
                                });
                            }
                        } else {
                            ivShopLogo.setVisibility(View.GONE);
                        }

                        // With a periods key the hours section is shown and its lists rebuilt;
                        // without one the section is hidden and no open status is shown.
                        if(object.containsKey("periods")) {
                            shopPeriodLayout.setVisibility(View.VISIBLE);
                            shopPeriodsList.clear();
                            JSONArray jsonArray = object.getJSONArray("periods");

                            for (int i = 0; i < jsonArray.length(); i++) {

                                try {
                                    Log.d("MENU", "json string = " + jsonArray.get(i).toString());

                                    // An entry whose JSON text contains "close" is read as open
                                    // and close objects, each with a day and an HHMM time; any
                                    // other entry becomes a 0000-0000 period on day 0.
                                    if(jsonArray.getJSONObject(i).toString().contains("close")) {

                                        JSONObject jOpen = jsonArray.getJSONObject(i).getJSONObject("open");
                                        JSONObject jClose = jsonArray.getJSONObject(i).getJSONObject("close");

                                        ShopPeriods tempShopPeriods = new ShopPeriods();

                                        tempShopPeriods.setShopDay(jOpen.getInt("day"));
                                        tempShopPeriods.setStrOpen(jOpen.getString("time"));
                                        tempShopPeriods.setStrClose(jClose.getString("time"));
                                        tempShopPeriods.setShopCloseDay(jClose.getInt("day"));

                                        shopPeriodsList.add(tempShopPeriods);

                                    } else {
                                        ShopPeriods tempShopPeriods = new ShopPeriods();
                                        tempShopPeriods.setShopDay(0);
                                        tempShopPeriods.setStrOpen("0000");
                                        tempShopPeriods.setStrClose("0000");

                                        shopPeriodsList.add(tempShopPeriods);
                                    }
                                } catch (JSONException e1) {
                                    // A malformed entry is logged and skipped, so the remaining
                                    // entries still load.
                                    Log.d("MENU", "parse json error = " + e1.getMessage());
                                }
                            }

                            if(shopPeriodsList.size() > 0) {

                                // Rebuilds the day rows; setShowRest(true) is passed to the
                                // adapter before the rows change.
                                shopDayPeriodsList.clear();

                                shopPeriodsRecyclerAdapter.setShowRest(true);

                                // Rows start at today: on a Wednesday DAY_OF_WEEK is 4, start is
                                // 3, and the rows are days 3, 4, 5, 6, 0, 1, 2, with Sunday as day
                                // 0.
                                Calendar c = Calendar.getInstance();
                                c.setTime(new Date()); // Now use today date.

                                int start = c.get(Calendar.DAY_OF_WEEK);
                                start = start - 1;

                                for(int i = start; i < 7; i++) {
                                    ShopDayPeriods tempShopDayPeriods = new ShopDayPeriods();
                                    tempShopDayPeriods.setShopDay(i);
                                    shopDayPeriodsList.add(tempShopDayPeriods);
                                }

                                for(int i = 0; i < start; i++) {
                                    ShopDayPeriods tempShopDayPeriods = new ShopDayPeriods();
                                    tempShopDayPeriods.setShopDay(i);
                                    shopDayPeriodsList.add(tempShopDayPeriods);
                                }

                                tvShopOpenAllDay.setText(getString(R.string.shop_info_today));

                                // A single 0000-0000 period shows the round-the-clock text with no
                                // arrow and no week list.
                                if(shopPeriodsList.size() == 1 && shopPeriodsList.get(0).getStrClose().equals("0000") && shopPeriodsList.get(0).getStrOpen().equals("0000")) {
                                    tvShopOpenAllTime.setText("");
                                    tvShopOpenAllDay.setText(getString(R.string.shop_info_open_all_time));
                                    shopOpenAllTimeLayout.setVisibility(View.VISIBLE);
                                    ivPeriodExpand.setVisibility(View.GONE);
                                    periodsRecyclerView.setVisibility(View.GONE);
                                } else {
                                    // Each period joins the row of the day it opens, so an
                                    // overnight period is listed under its opening day; a day with
                                    // no row gets a new row at the end.
                                    for(int i = 0; i < shopPeriodsList.size(); i++) {
                                        int intIndex = -1;
                                        for(int j = 0; j < shopDayPeriodsList.size(); j++) {
                                            if(shopPeriodsList.get(i).getShopDay() == shopDayPeriodsList.get(j).getShopDay()) {
                                                intIndex = j;
                                                break;
                                            }
                                        }
                                        if(intIndex != -1) {
                                            shopDayPeriodsList.get(intIndex).addShopPeriods(shopPeriodsList.get(i));
                                        } else {
                                            ShopDayPeriods tempShopDayPeriods = new ShopDayPeriods();
                                            tempShopDayPeriods.setShopDay(shopPeriodsList.get(i).getShopDay());
                                            tempShopDayPeriods.addShopPeriods(shopPeriodsList.get(i));
                                            shopDayPeriodsList.add(tempShopDayPeriods);
                                        }
                                    }

                                    tvShopOpenAllDay.setText(getString(R.string.shop_info_today));
                                    tvShopOpenAllTime.setText("");

                                    // Row 0 is today, so its periods make up the collapsed line.
                                    ArrayList<ShopPeriods> tempTodayPeriodsList = shopDayPeriodsList.get(0).getShopPeriods();

                                    for(int i = 0; i < tempTodayPeriodsList.size(); i++) {
                                        String strOpenTime = tempTodayPeriodsList.get(i).getStrOpen();
                                        String strCloseTime = tempTodayPeriodsList.get(i).getStrClose();

                                        // HHMM strings become "HH:MM - HH:MM": open "1130" and
                                        // close "1430" give "11:30 - 14:30". A 0000-0000 period is
                                        // left out of this line.
                                        if(!strOpenTime.equals("0000") || !strCloseTime.equals("0000")) {
                                            if(i == 0) {
                                                tvShopOpenAllTime.append(strOpenTime.substring(0,2) + ":" + strOpenTime.substring(2,4) + " - " +
                                                        strCloseTime.substring(0,2) + ":" + strCloseTime.substring(2,4));
                                            } else {
                                                tvShopOpenAllTime.append(", " + strOpenTime.substring(0,2) + ":" + strOpenTime.substring(2,4) + " - " +
                                                        strCloseTime.substring(0,2) + ":" + strCloseTime.substring(2,4));
                                            }
                                        }
                                    }

                                    // A day with no periods shows the closed text in red.
                                    if(tempTodayPeriodsList.size() == 0) {
                                        Spannable closedText = new SpannableString(getString(R.string.shop_info_close));
                                        closedText.setSpan(new ForegroundColorSpan(Color.parseColor("#d0021b")), 0, closedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        tvShopOpenAllTime.append(closedText);
                                    }

                                    // The collapsed line is shown and the week list hidden until
                                    // the arrow expands it.
                                    shopOpenAllTimeLayout.setVisibility(View.VISIBLE);
                                    periodsRecyclerView.setVisibility(View.GONE);
                                }

                                // Heights are measured after the rows exist, since the expand
                                // animation needs both values.
                                calculatePeriodsTotalHeight();

                            } else {
                                shopPeriodLayout.setVisibility(View.GONE);
                            }

                            if(openConditionGone != 1) {
                                // Find the period covering the current time to show open / closing soon / closed
                                boolean boolSetColor = false, boolForceSetNA = false;
                                int lastPeriodsRecyclerIndex = -1;

                                // today uses 0 for Sunday (DAY_OF_WEEK − 1), the same scale as the
                                // periods, and nowTime packs the clock as HHMM: 21:45 becomes
                                // 2145, so times compare as plain integers.
                                Calendar c = Calendar.getInstance();
                                c.setTime(new Date()); // Now use today date.
                                int today = c.get(Calendar.DAY_OF_WEEK) - 1;
                                int nowTime = c.get(Calendar.HOUR_OF_DAY)*100 + c.get(Calendar.MINUTE);

                                for(int i = 0; i < shopPeriodsList.size(); i++) {
                                    String openPeriodsTimeString = shopPeriodsList.get(i).getStrOpen();
                                    String closePeriodsTimeString = shopPeriodsList.get(i).getStrClose();

                                    // A 0000-0000 entry that opens today, or the one built for a
                                    // period without a close time (opening and closing on the same
                                    // day), marks the shop as open around the clock. The search
                                    // stops there, and no open or closed status is shown.
                                    if(openPeriodsTimeString.equals("0000") && closePeriodsTimeString.equals("0000") && (shopPeriodsList.get(i).getShopDay() == today || shopPeriodsList.get(i).getShopDay() == shopPeriodsList.get(i).getShopCloseDay())) {
                                        boolForceSetNA = true;
                                        lastPeriodsRecyclerIndex = -1;
                                        break;
                                    }

                                    // Three period shapes can cover now, and the first match wins.
                                    // Same-day periods need open ≤ now ≤ close. A period opening
                                    // today and closing on another day adds 2400 to its close, so
                                    // 1800 to 0200 becomes 1800 to 2600. A period that opened on
                                    // another day and closes today only needs now ≤ close.
                                    if(shopPeriodsList.get(i).getShopDay() == today || shopPeriodsList.get(i).getShopCloseDay() == today) {

                                        if(shopPeriodsList.get(i).getShopDay() == shopPeriodsList.get(i).getShopCloseDay()) {
                                            if(Integer.valueOf(closePeriodsTimeString) >= nowTime && nowTime >= Integer.valueOf(openPeriodsTimeString)) {
                                                boolSetColor = true;
                                                lastPeriodsRecyclerIndex = i;
                                                break;
                                            }
                                        } else if(shopPeriodsList.get(i).getShopDay() == today && shopPeriodsList.get(i).getShopCloseDay() != today) {
                                            if(Integer.valueOf(closePeriodsTimeString) + 2400 >= nowTime && nowTime >= Integer.valueOf(openPeriodsTimeString)) {
                                                boolSetColor = true;
                                                lastPeriodsRecyclerIndex = i;
                                                break;
                                            }
                                        } else if(shopPeriodsList.get(i).getShopDay() != today && shopPeriodsList.get(i).getShopCloseDay() == today) {
                                            if(Integer.valueOf(closePeriodsTimeString) >= nowTime) {
                                                boolSetColor = true;
                                                lastPeriodsRecyclerIndex = i;
                                                break;
                                            }
                                        }
                                    }
                                }

                                // Round-the-clock hours hide the status label instead of showing
                                // open.
                                if(boolForceSetNA) {
                                    tvOpenCondition.setVisibility(View.GONE);
                                } else {
                                    if (boolSetColor) {
                                        if (lastPeriodsRecyclerIndex != -1 && lastPeriodsRecyclerIndex < shopPeriodsList.size()) {
                                            // Closing soon means 30 minutes or less left. In the
                                            // same hour the HHMM difference equals the minutes;
                                            // across one hour boundary it is the minutes plus 40,
                                            // so the limit becomes 70: close 2200 at 2130 gives
                                            // 70, exactly 30 minutes, while 2125 gives 75, 35
                                            // minutes, and shows open.
                                            int closeTime = Integer.valueOf(shopPeriodsList.get(lastPeriodsRecyclerIndex).getStrClose());

                                            if (shopPeriodsList.get(lastPeriodsRecyclerIndex).getShopDay() == shopPeriodsList.get(lastPeriodsRecyclerIndex).getShopCloseDay()) {
                                                if (closeTime / 100 == nowTime / 100) {
                                                    if (closeTime - nowTime <= 30) {
                                                        setShopClosingLayout();
                                                    } else {
                                                        setShopOpenLayout();
                                                    }
                                                } else {
                                                    if (closeTime - nowTime <= 70) {
                                                        setShopClosingLayout();
                                                    } else {
                                                        setShopOpenLayout();
                                                    }
                                                }
                                            } else if (shopPeriodsList.get(lastPeriodsRecyclerIndex).getShopDay() == today && shopPeriodsList.get(lastPeriodsRecyclerIndex).getShopCloseDay() != today) {
                                                // Overnight close times get the same 2400 shift as
                                                // in the search: close 0100 at 2345 becomes 2500,
                                                // hours 25 and 23 differ, 2500 − 2345 = 155 > 70, so
                                                // the shop shows open.
                                                closeTime = closeTime + 2400;
                                                if (closeTime / 100 == nowTime / 100) {
                                                    if (closeTime - nowTime <= 30) {
                                                        setShopClosingLayout();
                                                    } else {
                                                        setShopOpenLayout();
                                                    }
                                                } else {
                                                    if (closeTime - nowTime <= 70) {
                                                        setShopClosingLayout();
                                                    } else {
                                                        setShopOpenLayout();
                                                    }
                                                }
                                            } else if (shopPeriodsList.get(lastPeriodsRecyclerIndex).getShopDay() != today && shopPeriodsList.get(lastPeriodsRecyclerIndex).getShopCloseDay() == today) {
                                                // For a period that opened on an earlier day the
                                                // close time is used as is: close 0200 at 0130 gives
                                                // hours 2 and 1, 200 − 130 = 70, so it shows
                                                // closing.
                                                if (closeTime / 100 == nowTime / 100) {
                                                    if (closeTime - nowTime <= 30) {
                                                        setShopClosingLayout();
                                                    } else {
                                                        setShopOpenLayout();
                                                    }
                                                } else {
                                                    if (closeTime - nowTime <= 70) {
                                                        setShopClosingLayout();
                                                    } else {
                                                        setShopOpenLayout();
                                                    }
                                                }
                                            } else {
                                                setShopClosedLayout();
                                            }
                                        } else {
                                            setShopClosedLayout();
                                        }
                                    } else {
                                        // No period covering the current time shows closed.
                                        setShopClosedLayout();
                                    }
                                }
                            }
                        } else {
                            shopPeriodLayout.setVisibility(View.GONE);
                        }

                        String lan = Locale.getDefault().getLanguage();

                        // A distance needs both the user location and the record's location.
                        if(userGeoPoint != null) {
                            if(object.containsKey("location")) {
                                ParseGeoPoint myLocation = new ParseGeoPoint(userGeoPoint.getLatitude(), userGeoPoint.getLongitude());
                                double distanceDouble = object.getParseGeoPoint("location").distanceInKilometersTo(myLocation);
                                if(boolArea) {
                                    tvShopArea.append(" ");
                                } else {
                                    tvShopArea.setText("");
                                }
                                // Under 1 km the distance shows in whole meters, truncated: 0.4567
                                // km shows 456 m. Otherwise two decimals: 1.234 km shows 1.23 km.
                                if(distanceDouble < 1) {
                                    tvShopArea.append((int)(distanceDouble * 1000) + " " + getString(R.string.meter));
                                } else {
                                    tvShopArea.append(String.format("%.2f", distanceDouble) + " " + getString(R.string.kilometer));
                                }
                                boolArea = true;
                            }
                        }

                        // The area line is hidden when it got neither area names nor a distance.
                        if(boolArea) {
                            tvShopArea.setVisibility(View.VISIBLE);
                        } else {
                            tvShopArea.setVisibility(View.GONE);
                        }

                        // PhoneNumber counts only if it contains a digit; otherwise the row is
                        // hidden and strShopPhoneNumber keeps its earlier value.
                        sTemp = object.getString("PhoneNumber");
                        if(sTemp != null && sTemp.length() > 0 && sTemp.matches(".*\\d+.*")) {
                            strShopPhoneNumber = sTemp;
                            tvShopPhoneNumber.setText(sTemp);
                            phoneLayout.setVisibility(View.VISIBLE);
                        } else {
                            phoneLayout.setVisibility(View.GONE);
                        }

                        // formattedAddress wins over address; with neither, the address row, map
                        // and map layer are hidden, and handleMap later files a report instead of
                        // opening the map.
                        sTemp = object.getString("formattedAddress");
                        if(sTemp != null && sTemp.length() > 0){
                            strShopAddress = sTemp;
                            tvShopMapAddress.setText(sTemp);
                            shopMapAddressLayout.setVisibility(View.VISIBLE);
                            mapView.setVisibility(View.VISIBLE);
                            mapTouchView.setVisibility(View.VISIBLE);
                        } else {
                            sTemp = object.getString("address");
                            if(sTemp != null && sTemp.length() > 0) {
                                strShopAddress = sTemp;
                                tvShopMapAddress.setText(sTemp);
                                shopMapAddressLayout.setVisibility(View.VISIBLE);
                                mapView.setVisibility(View.VISIBLE);
                                mapTouchView.setVisibility(View.VISIBLE);
                            } else {
                                shopMapAddressLayout.setVisibility(View.GONE);
                                mapView.setVisibility(View.GONE);
                                mapTouchView.setVisibility(View.GONE);
                            }
                        }

                        // shop_lat and shop_long are set here for onMapReady and handleMap; the
                        // marker goes on now only if the map has already arrived.
                        if(object.containsKey("location")) {
                            ParseGeoPoint tempPoint = object.getParseGeoPoint("location");
                            shop_lat = tempPoint.getLatitude();
                            shop_long = tempPoint.getLongitude();

                            if(map != null && shop_lat != 0 && shop_long != 0) {
                                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(shop_lat, shop_long), mapZoom));

                                map.clear();

                                MarkerOptions marker = new MarkerOptions();
                                marker.draggable(false);
                                marker.visible(true);
                                LatLng latLng = new LatLng(shop_lat, shop_long);
                                marker.position(latLng);
                                map.addMarker(marker);
                            }
                        }

                        // Entries without objectId are skipped. Each kept entry adds a ShopService
                        // with both names, id and icon URL. Every service but taxi becomes a tag;
                        // taxi instead shows the taxi row when the address row, set above, is
                        // visible.
                        if(object.containsKey("serviceType")) {

                            shopServiceTagView.removeAllTags();

                            float density = getResources().getDisplayMetrics().density;

                            JSONArray jsonArray = object.getJSONArray("serviceType");

                            for (int i = 0; i < jsonArray.length(); i++) {

                                try {
                                    Log.d("MENU", "json string = " + jsonArray.get(i).toString());

                                    if(jsonArray.getJSONObject(i).has("objectId")) {

                                        String tempString = "", tempNameEn = "", tempStringId = "", tempIconId = "", tempSmallIcon = "";
                                        tempStringId = jsonArray.getJSONObject(i).getString("objectId");
                                        if(jsonArray.getJSONObject(i).has("name")) {
                                            tempString = jsonArray.getJSONObject(i).getString("name");
                                        }
                                        if(jsonArray.getJSONObject(i).has("nameEn")) {
                                            tempNameEn = jsonArray.getJSONObject(i).getString("nameEn");
                                        }
                                        if(jsonArray.getJSONObject(i).has("androidImage")) {
                                            tempIconId = jsonArray.getJSONObject(i).getString("androidImage");
                                        }
                                        if(jsonArray.getJSONObject(i).has("androidActionSmallImage")) {
                                            tempSmallIcon = jsonArray.getJSONObject(i).getString("androidActionSmallImage");
                                        }

                                        ShopService shopService = new ShopService();

                                        shopService.setStrName(tempString);
                                        shopService.setStrServiceTypeId(tempStringId);
                                        shopService.setStrIconUrl(tempIconId);
                                        shopService.setStrNameEn(tempNameEn);
                                        shopServiceList.add(shopService);

                                        if(!tempStringId.equals(strTaxiId)) {

                                            Tag tag = new Tag(tempString);
                                            tag.text = tempString;
                                            tag.textEn = tempNameEn;
                                            // Tag style: orange border and text on white, 14dp
                                            // corner radius converted with the screen density,
                                            // 12sp text, not deletable.
                                            tag.layoutColorPress = Color.parseColor("#fafafa");
                                            tag.radius = 14 * density;
                                            tag.tagTextSize = 12;
                                            tag.layoutBorderSize = 0.8f;
                                            tag.isDeletable = false;
                                            tag.tagTextColor = Color.parseColor("#faa329");
                                            tag.layoutColor = Color.parseColor("#ffffff");
                                            tag.layoutBorderColor = Color.parseColor("#faa329");
                                            tag.boolClick = false;
                                            tag.strServiceTypeId = tempStringId;
                                            tag.strSmallIconUrl = tempSmallIcon;
                                            shopServiceTagView.addTag(tag);
                                        } else {
                                            if(shopMapAddressLayout.getVisibility() == View.VISIBLE) {
                                                shopTaxiLayout.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }

                                } catch (JSONException e1) {
                                    Log.d("MENU", "parse json error = " + e1.getMessage());
                                }
                            }

                            // The service section shows and draws its tags only when at least one
                            // service was read.
                            if(shopServiceList.size() > 0) {
                                serviceLayout.setVisibility(View.VISIBLE);
                                shopServiceTagView.setVisibility(View.VISIBLE);
                                shopServiceTagView.drawTags();
                            } else {
                                serviceLayout.setVisibility(View.GONE);
                                shopServiceTagView.setVisibility(View.GONE);
                            }

                            shopServiceRecyclerAdapter.notifyDataSetChanged();
                        }

                        // Counts Meals of this shop with at least one photo, for the recent-photo
                        // title and the pager adapter.
                        ParseQuery<ParseObject> shopNewPhotoQuery = ParseQuery.getQuery("Meals");
                        shopNewPhotoQuery.whereEqualTo("restaurant", object);
                        shopNewPhotoQuery.whereGreaterThan("photoCount", 0);
                        shopNewPhotoQuery.countInBackground(new CountCallback() {
                            @Override
                            public void done(int count, ParseException e) {
                                if(e == null) {

                                    if(count > 0) {
                                        tvNewPhotoTitle.setText(getString(R.string.shop_info_latest) + " (" + count + ")");
                                        newPhotoLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        newPhotoLayout.setVisibility(View.GONE);
                                    }

                                    shopNewPhotoPagerAdapter.setPhotoCount(count);

                                } else {
                                    // On a failed count the section is hidden and its scroll
                                    // height set to 0, so the scroll thresholds ignore it.
                                    newPhotoHeight = 0;
                                    newPhotoLayout.setVisibility(View.GONE);
                                }
                            }
                        });

                        // innerQuery matches photos of this shop; it is used as a subquery by the
                        // user query below, not run on its own.
                        ParseQuery<ParseObject> innerQuery = ParseQuery.getQuery("Photo");
                        innerQuery.whereEqualTo("restaurantPointer", object);

                        // Visitor text is set here for the language at load time; onResume sets it
                        // again on later resumes.
                        if(lan.equals("zh")){
                            if(object.containsKey("wereHereString_zh")) {
                                tvUserCome.setText(object.getString("wereHereString_zh"));
                                if(object.getString("wereHereString_zh").length() > 0) {
                                    ivUserCome.setVisibility(View.VISIBLE);
                                } else {
                                    ivUserCome.setVisibility(View.GONE);
                                }
                            } else {
                                ivUserCome.setVisibility(View.GONE);
                            }
                        } else {
                            if(object.containsKey("wereHereString_en")) {
                                tvUserCome.setText(object.getString("wereHereString_en"));
                                if(object.getString("wereHereString_en").length() > 0) {
                                    ivUserCome.setVisibility(View.VISIBLE);
                                } else {
                                    ivUserCome.setVisibility(View.GONE);
                                }
                            } else {
                                ivUserCome.setVisibility(View.GONE);
                            }
                        }

                        // Finds users whose objectIdPtr equals the user field of some photo of
                        // this shop and stores their objectIds for the visitors page. A failure
                        // leaves the list as it was.
                        ParseQuery<ParseUser> userFindQuery = ParseUser.getQuery();
                        userFindQuery.whereMatchesKeyInQuery("objectIdPtr", "user", innerQuery);

                        userFindQuery.findInBackground(new FindCallback<ParseUser>() {
                            @Override
                            public void done(List<ParseUser> list, ParseException e) {
                                if(e == null) {

                                    userComeList.clear();

                                    for(int i = 0; i < list.size(); i++) {
                                        userComeList.add(list.get(i).getObjectId());
                                    }

                                }
                            }
                        });

                        // Only ms_booking_enable true changes anything here: it hides the portal
                        // row and sets boolHasReservation.
                        if(object.containsKey("ms_booking_enable")) {
                            boolBooking = object.getBoolean("ms_booking_enable");

                            if(boolBooking) {
                                shopContactLayout.setVisibility(View.GONE);
                                boolHasReservation = true;
                            } else {
                                if(strShopPhoneNumber != null && strShopPhoneNumber.length() > 0 && strShopPhoneNumber.matches(".*\\d+.*")) {
                                    boolHasReservation = false;
                                } else {
                                    boolHasReservation = false;
                                }
                            }
                        } else {
                            if(strShopPhoneNumber != null && strShopPhoneNumber.length() > 0 && strShopPhoneNumber.matches(".*\\d+.*")) {
                                boolHasReservation = false;
                            } else {
                                boolHasReservation = false;
                            }
                        }

                        // Runs after the serviceType block has filled shopServiceList, so the
                        // button label reflects this shop's services.
                        setShopReservationLayout();

                        // A BookmarkDetail row for this user and restaurant sets the bookmarked
                        // look; when no row exists getFirstInBackground reports an error, which
                        // keeps the not-bookmarked look.
                        ParseQuery<ParseObject> bookmarkDetailQuery = ParseQuery.getQuery("BookmarkDetail");
                        bookmarkDetailQuery.whereEqualTo("user", ParseUser.getCurrentUser());
                        bookmarkDetailQuery.whereEqualTo("restaurant", object);
                        bookmarkDetailQuery.getFirstInBackground(new GetCallback<ParseObject>() {
                            @Override
                            public void done(ParseObject object, ParseException e) {
                                if(e == null && object != null) {
                                    setButtonCollectedText();
                                } else {
                                    setButtonCollectText();
                                }
                            }
                        });

                        // Loads up to 1000 named dish groups of this shop with count > 0, highest
                        // count first.
                        ParseQuery<ParseObject> menuDishGroupQuery = ParseQuery.getQuery("DishesGroup");
                        menuDishGroupQuery.whereEqualTo("restaurant", restaurantObject);
                        menuDishGroupQuery.orderByDescending("count");
                        menuDishGroupQuery.whereExists("name");
                        menuDishGroupQuery.whereGreaterThan("count", 0);
                        menuDishGroupQuery.setLimit(1000);
                        menuDishGroupQuery.findInBackground(new FindCallback<ParseObject>() {
                            @Override
                            public void done(final List<ParseObject> list, ParseException e) {
                                if(e == null) {

                                    shopDishList.clear();
                                    shopDishCheckList.clear();

                                    for(int i = 0; i < list.size(); i++) {
                                        // A group with a name gets a false flag, a ShopDish and
                                        // its own photo query; a group without one gets a true
                                        // flag at once so it never holds up checkShowShopDish.
                                        if(list.get(i).containsKey("name") && list.get(i).getString("name").length() > 0) {

                                            shopDishCheckList.add(false);

                                            final ShopDish tempShopDish = new ShopDish();
                                            tempShopDish.setStrDishName(list.get(i).getString("name"));
                                            tempShopDish.setDishCount(list.get(i).getInt("count"));

                                            if(list.get(i).containsKey("price")) {
                                                tempShopDish.setDishPrice(list.get(i).getNumber("price") + "");
                                            }

                                            if(list.get(i).containsKey("currency")) {
                                                tempShopDish.setStrCurrency(list.get(i).getString("currency"));
                                            }

                                            shopDishList.add(tempShopDish);

                                            // i indexes shopDishCheckList correctly because each
                                            // loop pass adds exactly one flag, named or not.
                                            final int indexNumber = i;

                                            // Photos of this shop linked to a Dishes row with the
                                            // same name, most-liked first, fetching only image and
                                            // video.
                                            ParseQuery<ParseObject> menuDishesQuery = ParseQuery.getQuery("Dishes");
                                            menuDishesQuery.whereEqualTo("restaurantPtr", restaurantObject);
                                            menuDishesQuery.whereEqualTo("name", list.get(i).getString("name"));

                                            ParseQuery<ParseObject> menuDishesPhotoQuery = ParseQuery.getQuery("Photo");
                                            menuDishesPhotoQuery.whereMatchesQuery("dishes", menuDishesQuery);
                                            menuDishesPhotoQuery.whereEqualTo("restaurantPointer", restaurantObject);
                                            menuDishesPhotoQuery.orderByDescending("likeCount");
                                            menuDishesPhotoQuery.selectKeys(Arrays.asList("image", "video"));

                                            menuDishesPhotoQuery.findInBackground(new FindCallback<ParseObject>() {
                                                @Override
                                                public void done(List<ParseObject> orders, ParseException e) {
                                                    if(e == null) {

                                                        for(int j = 0; j < orders.size(); j++) {

                                                            // The id, URL and video flag are added only for
                                                            // photos that have an image, so the three lists stay
                                                            // the same length.
                                                            if(orders.get(j).containsKey("image")) {
                                                                tempShopDish.addPhotoID(orders.get(j).getObjectId(), false);

                                                                ParseFile postImageFile = (ParseFile) orders.get(j).get("image");
                                                                tempShopDish.addPhotoUrl(postImageFile.getUrl(), false);

                                                                if(orders.get(j).containsKey("video")) {
                                                                    tempShopDish.addPhotoVideo(true);
                                                                } else {
                                                                    tempShopDish.addPhotoVideo(false);
                                                                }

                                                            }
                                                        }

                                                        // The most-liked photo becomes the dish cover, and
                                                        // its video key marks the cover as video.
                                                        if(orders.size() > 0 && orders.get(0).containsKey("image")) {
                                                            ParseFile postImageFile = (ParseFile) orders.get(0).get("image");
                                                            tempShopDish.setStrPhotoUrl(postImageFile.getUrl());
                                                        }

                                                        if(orders.size() > 0 && orders.get(0).containsKey("video")) {
                                                            tempShopDish.setBoolVideo(true);
                                                        }

                                                        // photoCount counts every returned photo, including
                                                        // ones without an image.
                                                        tempShopDish.setPhotoCount(orders.size());

                                                        // A finished photo query sets its flag; a failed one
                                                        // does too below, so it never holds up the list.
                                                        shopDishCheckList.set(indexNumber, true);
                                                        checkShowShopDish();
                                                    } else {
                                                        shopDishCheckList.set(indexNumber, true);
                                                        checkShowShopDish();
                                                    }
                                                }
                                            });

                                        } else {
                                            shopDishCheckList.add(true);
                                        }
                                    }
                                }
                            }
                        });

                        // Loads up to 1000 photos of this shop that have a mealID, with the
                        // poster's display name, for the header, menu strip and recent strip.
                        ParseQuery<ParseObject> photoInfoQuery = ParseQuery.getQuery("Photo");
                        photoInfoQuery.whereEqualTo("restaurantPointer", object);
                        photoInfoQuery.setLimit(1000);
                        photoInfoQuery.include("user");
                        photoInfoQuery.whereExists("mealID");
                        photoInfoQuery.selectKeys(Arrays.asList("likeCount", "image", "video", "photoDescription", "mealID", "user.displayName", "labelMENU"));
                        photoInfoQuery.findInBackground(new FindCallback<ParseObject>() {
                            @Override
                            public void done(List<ParseObject> list, ParseException e) {
                                if (e == null) {

                                    // Sorted by like count, highest first
                                    ArrayList<ParseObject> sortList = new ArrayList<ParseObject>();
                                    sortList.addAll(list);

                                    // sortList is ordered by likeCount, with a missing count read
                                    // as 0, by swapping each later larger count forward: counts 2,
                                    // 5, 0 end as 5, 2, 0.
                                    for(int i = 0; i < sortList.size(); i++) {
                                        for(int j = i + 1; j < sortList.size(); j++) {
                                            int likeCountI, likeCountJ;
                                            if(sortList.get(i).containsKey("likeCount")) {
                                                likeCountI = sortList.get(i).getInt("likeCount");
                                            } else {
                                                likeCountI = 0;
                                            }
                                            if(sortList.get(j).containsKey("likeCount")) {
                                                likeCountJ = sortList.get(j).getInt("likeCount");
                                            } else {
                                                likeCountJ = 0;
                                            }
                                            if(likeCountI < likeCountJ) {
                                                ParseObject t = sortList.get(j);
                                                sortList.set(j,sortList.get(i));
                                                sortList.set(i, t);
                                            }
                                        }
                                    }

                                    // Sorted by creation date, newest first
                                    ArrayList<ParseObject> tempSortList = new ArrayList<ParseObject>();
                                    tempSortList.addAll(list);

                                    for(int i = 0; i < tempSortList.size(); i++) {
                                        for(int j = i + 1; j < tempSortList.size(); j++) {
                                            if(tempSortList.get(i).getCreatedAt().after(tempSortList.get(j).getCreatedAt()) == false) {
                                                ParseObject t = tempSortList.get(j);
                                                tempSortList.set(j,tempSortList.get(i));
                                                tempSortList.set(i, t);
                                            }
                                        }
                                    }

                                    // Keeps at most ten photos with an image and labelMENU true,
                                    // in tempSortList order; an empty result hides the menu
                                    // section and zeroes its scroll height.
                                    for(int i = 0; i < tempSortList.size(); i++) {
                                        if(tempSortList.get(i).containsKey("image") && tempSortList.get(i).containsKey("labelMENU") && tempSortList.get(i).getBoolean("labelMENU")) {
                                            MultiPostMenu tempMultiPostMenu = new MultiPostMenu();
                                            tempMultiPostMenu.setStrUrl(tempSortList.get(i).getParseFile("image").getUrl());
                                            menuList.add(tempMultiPostMenu);
                                            if(menuList.size() >= 10) {
                                                break;
                                            }
                                        }
                                    }

                                    if(menuList.size() > 0) {
                                        shopMenuLayout.setVisibility(View.VISIBLE);
                                        shopMenuRecyclerAdapter.notifyDataSetChanged();
                                    } else {
                                        menuHeight = 0;
                                        shopMenuLayout.setVisibility(View.GONE);
                                    }

                                    // The loading label goes once photos are known; with none, the
                                    // add-photo prompt takes the header's place.
                                    tvLoadingText.setVisibility(View.GONE);

                                    if(sortList.size() > 0) {
                                        addPhotoLayout.setVisibility(View.GONE);
                                    } else {
                                        addPhotoLayout.setVisibility(View.VISIBLE);
                                    }

                                    // The header takes at most three photos from the like-ordered
                                    // list; a photo without an image file gets an id but no URL.
                                    int photoHeaderSize = 0;

                                    if(sortList.size() > 3) {
                                        photoHeaderSize = 3;
                                    } else {
                                        photoHeaderSize = sortList.size();
                                    }

                                    for(int i = 0; i < photoHeaderSize; i++) {
                                        ShopPhotoUnit tempShopPhotoUnit = new ShopPhotoUnit();
                                        tempShopPhotoUnit.setStr_photo_id(sortList.get(i).getObjectId());

                                        imageList.add(tempShopPhotoUnit);

                                        if(sortList.get(i).containsKey("image")) {

                                            ParseFile postImageFile = (ParseFile) sortList.get(i).get("image");

                                            if(postImageFile != null) {
                                                tempShopPhotoUnit.setStr_photo_url(postImageFile.getUrl());
                                            }
                                        }
                                    }

                                    // One photo: the adapter does not loop and auto-scroll is
                                    // stopped, so the single page stays put. Several: the adapter
                                    // loops and the pager advances every 3500ms with its scroll
                                    // slowed by factor 4. setCycle(false) is set in both cases.
                                    if(sortList.size() > 0) {

                                        mAdapter = new ShopPhotoPagerAdapter(activity, imageList, getIntent().getStringExtra("shop_id"));

                                        if(sortList.size() == 1) {
                                            mAdapter.setInfiniteLoop(false);
                                            photoPager.setAdapter(mAdapter);
                                            photoPager.setInterval(3500);
                                            photoPager.setScrollDurationFactor(4);
                                            photoPager.setCycle(false);
                                            photoPager.stopAutoScroll();
                                        } else {
                                            mAdapter.setInfiniteLoop(true);
                                            photoPager.setAdapter(mAdapter);
                                            photoPager.setInterval(3500);
                                            photoPager.setScrollDurationFactor(4);
                                            photoPager.setCycle(false);
                                            photoPager.startAutoScroll();
                                        }
                                    }

                                    // One photo per meal, keeping the oldest; described photos first
                                    ArrayList<ParseObject> temp2ParseObject = new ArrayList<ParseObject>();
                                    ArrayList<String> tempStringArray = new ArrayList<String>();

                                    // The first pass keys each described photo by mealID, or by
                                    // objectId when mealID is absent; a repeated key is replaced
                                    // only by an older photo. The loop stops once more than five
                                    // are kept, so at most six.
                                    for(int i = 0; i < tempSortList.size(); i++) {
                                        if(tempSortList.get(i).containsKey("photoDescription") && tempSortList.get(i).getString("photoDescription").length() > 0) {
                                            if(tempSortList.get(i).containsKey("mealID")) {
                                                if(tempStringArray.contains(tempSortList.get(i).getString("mealID")) == false) {
                                                    temp2ParseObject.add(tempSortList.get(i));
                                                    tempStringArray.add(tempSortList.get(i).getString("mealID"));
                                                } else {
                                                    int index = tempStringArray.indexOf(tempSortList.get(i).getString("mealID"));
                                                    if(index != -1) {
                                                        if(index < temp2ParseObject.size()) {
                                                            if(temp2ParseObject.get(index).getCreatedAt().after(tempSortList.get(i).getCreatedAt())) {
                                                                temp2ParseObject.set(index, tempSortList.get(i));
                                                            }
                                                        }
                                                    }
                                                }
                                            } else {
                                                if(tempStringArray.contains(tempSortList.get(i).getObjectId()) == false) {
                                                    temp2ParseObject.add(tempSortList.get(i));
                                                    tempStringArray.add(tempSortList.get(i).getObjectId());
                                                } else {
                                                    int index = tempStringArray.indexOf(tempSortList.get(i).getObjectId());
                                                    if(index != -1) {
                                                        if(index < temp2ParseObject.size()) {
                                                            if(temp2ParseObject.get(index).getCreatedAt().after(tempSortList.get(i).getCreatedAt())) {
                                                                temp2ParseObject.set(index, tempSortList.get(i));
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        if(temp2ParseObject.size() > 5) {
                                            break;
                                        }
                                    }

                                    // The second pass fills remaining places with photos whose
                                    // description key exists but is empty, or that lack a mealID,
                                    // under the same key and age rules; a photo with no
                                    // photoDescription key at all is taken by neither pass.
                                    for(int i = 0; i < tempSortList.size(); i++) {
                                        if(tempSortList.get(i).containsKey("photoDescription") && (tempSortList.get(i).getString("photoDescription").length() <= 0 || !tempSortList.get(i).containsKey("mealID"))) {
                                            if(tempSortList.get(i).containsKey("mealID")) {
                                                if(tempStringArray.contains(tempSortList.get(i).getString("mealID")) == false) {
                                                    temp2ParseObject.add(tempSortList.get(i));
                                                    tempStringArray.add(tempSortList.get(i).getString("mealID"));
                                                } else {
                                                    int index = tempStringArray.indexOf(tempSortList.get(i).getString("mealID"));
                                                    if(index != -1) {
                                                        if(index < temp2ParseObject.size()) {
                                                            if(temp2ParseObject.get(index).getCreatedAt().after(tempSortList.get(i).getCreatedAt())) {
                                                                temp2ParseObject.set(index, tempSortList.get(i));
                                                            }
                                                        }
                                                    }
                                                }
                                            } else {
                                                if(tempStringArray.contains(tempSortList.get(i).getObjectId()) == false) {
                                                    temp2ParseObject.add(tempSortList.get(i));
                                                    tempStringArray.add(tempSortList.get(i).getObjectId());
                                                } else {
                                                    int index = tempStringArray.indexOf(tempSortList.get(i).getObjectId());
                                                    if(index != -1) {
                                                        if(index < temp2ParseObject.size()) {
                                                            if(temp2ParseObject.get(index).getCreatedAt().after(tempSortList.get(i).getCreatedAt())) {
                                                                temp2ParseObject.set(index, tempSortList.get(i));
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        if(temp2ParseObject.size() > 5) {
                                            break;
                                        }
                                    }

                                    // photoIDArray starts with the strip keys in strip order, then
                                    // adds every other key in tempSortList order, so a strip
                                    // photo's index matches between the strip and both id lists.
                                    photoIDArray.clear();
                                    photoIDArray.addAll(tempStringArray);

                                    for(int i = 0; i < tempSortList.size(); i++) {
                                        if(tempSortList.get(i).containsKey("mealID")) {
                                            if(photoIDArray.contains(tempSortList.get(i).getString("mealID")) == false) {
                                                photoIDArray.add(tempSortList.get(i).getString("mealID"));
                                            }
                                        } else {
                                            if(photoIDArray.contains(tempSortList.get(i).getObjectId()) == false) {
                                                photoIDArray.add(tempSortList.get(i).getObjectId());
                                            }
                                        }
                                    }

                                    mealObjectIDArray.clear();

                                    // Maps each key to a Meals objectId. The limit is the key
                                    // count plus 100; mealObjectIDArray is first filled with "" to
                                    // photoIDArray's length, then each found row is written at its
                                    // key's index.
                                    ParseQuery<ParseObject> mealQuery = ParseQuery.getQuery("Meals");
                                    mealQuery.whereContainedIn("mealID", photoIDArray);
                                    mealQuery.setLimit(photoIDArray.size() + 100);
                                    mealQuery.findInBackground(new FindCallback<ParseObject>() {
                                        @Override
                                        public void done(List<ParseObject> list, ParseException e) {
                                            if(e == null) {
                                                for(int i = 0; i < photoIDArray.size(); i++) {
                                                    mealObjectIDArray.add("");
                                                }

                                                for(int i = 0; i < list.size(); i++) {
                                                    String temp = list.get(i).getString("mealID");
                                                    int tempIndex = photoIDArray.indexOf(temp);
                                                    if(tempIndex != -1) {
                                                        if(tempIndex < mealObjectIDArray.size()) {
                                                            mealObjectIDArray.set(tempIndex, list.get(i).getObjectId());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    });

                                    // Each kept photo becomes a thumbnail with id, description,
                                    // poster name, image URL, video flag and meal key, using the
                                    // photo's objectId as meal key when mealID is missing.
                                    for(int i = 0; i < temp2ParseObject.size(); i++) {
                                        ThumbnailPhoto tempPhoto = new ThumbnailPhoto();
                                        tempPhoto.set_photo_id(temp2ParseObject.get(i).getObjectId());
                                        if(temp2ParseObject.get(i).containsKey("photoDescription")) {
                                            tempPhoto.setSearchString(temp2ParseObject.get(i).getString("photoDescription"));
                                        }
                                        if(temp2ParseObject.get(i).containsKey("user")) {
                                            ParseUser tempUser = temp2ParseObject.get(i).getParseUser("user");
                                            if(tempUser.containsKey("displayName")) {
                                                tempPhoto.set_shop_name(tempUser.getString("displayName"));
                                            }
                                        }
                                        if(temp2ParseObject.get(i).containsKey("image")) {
                                            ParseFile postImageFile = (ParseFile) temp2ParseObject.get(i).get("image");
                                            tempPhoto.set_photo_url(postImageFile.getUrl());
                                        }

                                        if(temp2ParseObject.get(i).containsKey("mealID")) {
                                            tempPhoto.setStrMealID(temp2ParseObject.get(i).getString("mealID"));
                                        } else {
                                            tempPhoto.setStrMealID(temp2ParseObject.get(i).getObjectId());
                                        }

                                        if(temp2ParseObject.get(i).containsKey("video")) {
                                            tempPhoto.setBoolVideo(true);
                                        }

                                        shopNewPhotoList.add(tempPhoto);
                                        if(shopNewPhotoList.size() > 5) {
                                            break;
                                        }
                                    }

                                    // The strip always ends with one entry whose
                                    // setBoolToPhotoPage(false) is set: with five or fewer photos
                                    // a blank ThumbnailPhoto is appended, otherwise the sixth
                                    // photo itself is marked.
                                    if(shopNewPhotoList.size() <= 5) {
                                        ThumbnailPhoto tempThumbnailPhoto = new ThumbnailPhoto();
                                        tempThumbnailPhoto.setBoolToPhotoPage(false);
                                        shopNewPhotoList.add(tempThumbnailPhoto);
                                    } else {
                                        shopNewPhotoList.get(shopNewPhotoList.size() - 1).setBoolToPhotoPage(false);
                                    }

                                    if(shopNewPhotoList.size() > 0) {
                                        mViewPager.setVisibility(View.VISIBLE);
                                        shopNewPhotoPagerAdapter.notifyDataSetChanged();
                                    } else {
                                        mViewPager.setVisibility(View.GONE);
                                    }

                                }
                            }
                        });
                    }
                }
            });
        }

    }

    /**
     * Labels the bottom button from the first of deliver, coupon and reserve present in
     * shopServiceList, in that priority, using the Chinese name for zh and the English name
     * otherwise. With none, it shows the contact label when the number has a digit and the
     * want-more label otherwise; the click handler in onCreate follows the same order.
     */
    private void setShopReservationLayout() {
        ArrayList<String> strShopServiceType = new ArrayList<String>();
        for(int j = 0 ; j < shopServiceList.size(); j ++) {
            strShopServiceType.add(shopServiceList.get(j).getStrServiceTypeId());
        }

        int type = -1;
        String strServiceName = "";
        if(strShopServiceType.indexOf(strDeliverId) != -1) {
            if(Locale.getDefault().getLanguage().equals("zh"))
                strServiceName = shopServiceList.get(strShopServiceType.indexOf(strDeliverId)).getStrName();
            else
                strServiceName = shopServiceList.get(strShopServiceType.indexOf(strDeliverId)).getStrNameEn();
            type = 0;
        } else if(strShopServiceType.indexOf(strCouponId) != -1) {
            if(Locale.getDefault().getLanguage().equals("zh"))
                strServiceName = shopServiceList.get(strShopServiceType.indexOf(strCouponId)).getStrName();
            else
                strServiceName = shopServiceList.get(strShopServiceType.indexOf(strCouponId)).getStrNameEn();
            type = 1;
        } else if(strShopServiceType.indexOf(strReserveId) != -1) {
            if(Locale.getDefault().getLanguage().equals("zh"))
                strServiceName = shopServiceList.get(strShopServiceType.indexOf(strReserveId)).getStrName();
            else
                strServiceName = shopServiceList.get(strShopServiceType.indexOf(strReserveId)).getStrNameEn();
            type = 2;
        }

        if(type == -1) {
            if(strShopPhoneNumber != null && strShopPhoneNumber.length() > 0 && strShopPhoneNumber.matches(".*\\d+.*")) {
                tvReservation.setText(getString(R.string.shop_info_contact));
                shopReservationLayout.setBackgroundResource(R.drawable.shop_phone_call_btn_background);
            } else {
                tvReservation.setText(getString(R.string.shop_info_want_more));
                shopReservationLayout.setBackgroundResource(R.drawable.shop_know_more_btn_background);
            }
        } else {
            tvReservation.setText(strServiceName);
            shopReservationLayout.setBackgroundResource(R.drawable.shop_reservation_btn_background);
        }
    }

    /**
     * Shows the closing-soon text in red over the closing background; setShopOpenLayout and
     * setShopClosedLayout below change the same two views with their own text, color and
     * background, and all three make both views visible.
     */
    private void setShopClosingLayout() {
        tvOpenCondition.setText(getString(R.string.explore_shop_closing));
        tvOpenCondition.setTextColor(Color.parseColor("#ce4949"));
        viewOpenCondition.setBackgroundResource(R.drawable.shop_open_condition_closing_background);
        viewOpenCondition.setVisibility(View.VISIBLE);
        tvOpenCondition.setVisibility(View.VISIBLE);
    }

    private void setShopOpenLayout() {
        tvOpenCondition.setText(getString(R.string.explore_shop_open));
        tvOpenCondition.setTextColor(Color.parseColor("#ce4949"));
        viewOpenCondition.setBackgroundResource(R.drawable.shop_open_condition_open_background);
        viewOpenCondition.setVisibility(View.VISIBLE);
        tvOpenCondition.setVisibility(View.VISIBLE);
    }

    private void setShopClosedLayout() {
        tvOpenCondition.setText(getString(R.string.explore_shop_closed));
        tvOpenCondition.setTextColor(Color.parseColor("#4990e2"));
        viewOpenCondition.setBackgroundResource(R.drawable.shop_open_condition_closed_background);
        viewOpenCondition.setVisibility(View.VISIBLE);
        tvOpenCondition.setVisibility(View.VISIBLE);
    }

    /**
     * Runs after each dish photo query and does nothing until every flag in shopDishCheckList is
     * true. The last caller sorts dishes by count, replaces repeated cover photos in positions 1
     * and 2, copies the first nine to shopShowDishList and notifies the adapter; with no named
     * dishes it hides the section and zeroes its scroll height.
     */
    private void checkShowShopDish() {

        boolean dishCheckFlag = true;
        for(int j = 0; j < shopDishCheckList.size(); j ++) {
            if (shopDishCheckList.get(j) != true) {
                dishCheckFlag = false;
                break;
            }
        }

        if(dishCheckFlag == true) {
            if (shopDishList.size() > 0) {

                tvShopDishTitle.setText(getString(R.string.shop_info_popular)
                        + " (" + shopDishList.size() + ")");
                shopDishLayout.setVisibility(View.VISIBLE);

                //re-order the dish list by count
                for (int i = 0; i < shopDishList.size(); i++) {
                    for (int j = i + 1; j < shopDishList.size(); j++) {
                        if (shopDishList.get(i).getDishCount() < shopDishList.get(j).getDishCount()) {
                            ShopDish shopDish = shopDishList.get(j);
                            shopDishList.set(j, shopDishList.get(i));
                            shopDishList.set(i, shopDish);
                        }
                    }
                }

                //check if there are non-duplicated dish photo or video in the second and third dish
                //if valid photo, change it as the first one for each dish
                if (shopDishList.size() > 1) {
                    // Only positions 1 and 2 are checked, each against the covers of the dishes
                    // before it.
                    for (int j = 1; j < shopDishList.size(); j++) {
                        if(j > 2)
                            break;
                        //check if current dish have duplicated
                        int dupIndex = -1;
                        for (int k = 0; k < j; k++) {
                            if (shopDishList.get(j).getStrPhotoUrl().equals(shopDishList.get(k).getStrPhotoUrl())) {
                                dupIndex = j;
                                break;
                            }
                        }
                        if (dupIndex != -1) {
                            if(shopDishList.get(dupIndex).getPhotoID().size() > 1) {
                                boolean bolRearrange = false;
                                // A dish with several photos takes its first photo not used as an
                                // earlier cover and swaps it, with its id and video flag, to index
                                // 0 of its three parallel lists. Example: dish 1's cover equals
                                // dish 0's, its photo at index 2 is unused, so that photo becomes
                                // dish 1's cover.
                                for (int p = 1; p < shopDishList.get(dupIndex).getPhotoUrl().size(); p++) {
                                    boolean photoUsed = false;
                                    for (int q = 0; q < j; q ++) {
                                        if (shopDishList.get(dupIndex).getPhotoUrl().get(p).equals(shopDishList.get(q).getStrPhotoUrl())) {
                                            photoUsed = true;
                                            break;
                                        }
                                    }
                                    if (!photoUsed) {
                                        //this photo is not used, swap it to the front
                                        shopDishList.get(dupIndex).setStrPhotoUrl(shopDishList.get(dupIndex).getPhotoUrl().get(p));
                                        shopDishList.get(dupIndex).setBoolVideo(shopDishList.get(dupIndex).getPhotoVideo().get(p));
                                        String temp = shopDishList.get(dupIndex).getPhotoUrl().get(p);
                                        shopDishList.get(dupIndex).getPhotoUrl().set(p, shopDishList.get(dupIndex).getPhotoUrl().get(0));
                                        shopDishList.get(dupIndex).getPhotoUrl().set(0, temp);
                                        temp = shopDishList.get(dupIndex).getPhotoID().get(p);
                                        shopDishList.get(dupIndex).getPhotoID().set(p, shopDishList.get(dupIndex).getPhotoID().get(0));
                                        shopDishList.get(dupIndex).getPhotoID().set(0, temp);
                                        boolean bolTemp = shopDishList.get(dupIndex).getPhotoVideo().get(p);
                                        shopDishList.get(dupIndex).getPhotoVideo().set(p, shopDishList.get(dupIndex).getPhotoVideo().get(0));
                                        shopDishList.get(dupIndex).getPhotoVideo().set(0, bolTemp);
                                        bolRearrange = true;
                                        break;
                                    }
                                }
                                if (!bolRearrange) {
                                    //no other photo is available, just change with another dish
                                    //while the dish count is the same
                                    for (int p = dupIndex + 1; p < shopDishList.size()
                                            && shopDishList.get(p).getDishCount() == shopDishList.get(dupIndex).getDishCount(); p++) {
                                        int nonDup = -1;
                                        for (int q = 0; q < dupIndex; q++) {
                                            if (shopDishList.get(q).getStrPhotoUrl().equals(shopDishList.get(p).getStrPhotoUrl())) {
                                                nonDup = p;
                                                break;
                                            }
                                        }
                                        if (nonDup == -1) {
                                            //swap dish
                                            ShopDish tempShopDish = shopDishList.get(p);
                                            shopDishList.set(p, shopDishList.get(dupIndex));
                                            shopDishList.set(dupIndex, tempShopDish);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // With a single photo the dish is swapped with the first later
                                // dish, of any count, whose cover is not used before it.
                                for (int p = dupIndex + 1; p < shopDishList.size(); p++) {
                                    //only one photo
                                    int nonDup = -1;
                                    for (int q = 0; q < dupIndex; q++) {
                                        if (shopDishList.get(q).getStrPhotoUrl().equals(shopDishList.get(p).getStrPhotoUrl())) {
                                            nonDup = p;
                                            break;
                                        }
                                    }
                                    if (nonDup == -1) {
                                        //swap dish
                                        ShopDish tempShopDish = shopDishList.get(p);
                                        shopDishList.set(p, shopDishList.get(dupIndex));
                                        shopDishList.set(dupIndex, tempShopDish);
                                        break;
                                    }
                                }
                            }
                        }// end of dupIndex != -1
                    } // end of shopDishList loop
                } // end of shopDishList size > 1

                //prepare enough dish for recycler view
                int nDishIndex = 9;
                if (shopDishList.size() <= 9)
                    nDishIndex = shopDishList.size();

                for (int i = 0; i < nDishIndex; i++) {
                    shopShowDishList.add(shopDishList.get(i));
                }

                shopDishRecyclerAdapter.setTotalDishCount(shopDishList.size());
                shopDishRecyclerAdapter.notifyDataSetChanged();

            } else {
                dishHeight = 0;
                shopDishLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Measures off-screen TextViews styled as day rows: 14sp, 10dp top and bottom padding, 0.05
     * letter spacing on Lollipop and later, 8sp extra line spacing. One sample row gives
     * periodsSingleHeight; the sum over all day rows gives periodsTotalHeight. The week list is
     * then set to the single height, ready for expandPeriodAnimation.
     */
    private void calculatePeriodsTotalHeight() {
        periodsSingleHeight = 0;
        periodsTotalHeight = 0;
        TextView sampleTv = new TextView(activity);
        sampleTv.setText(getString(R.string.shop_info_today));
        sampleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        sampleTv.setIncludeFontPadding(false);
        sampleTv.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources().getDisplayMetrics()), 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources().getDisplayMetrics()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sampleTv.setLetterSpacing((float) 0.05);
        }
        sampleTv.measure(
                View.MeasureSpec.makeMeasureSpec(this.getResources().getDisplayMetrics().widthPixels,
                        View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        periodsSingleHeight = sampleTv.getMeasuredHeight();
        for (int p = 0; p < shopDayPeriodsList.size(); p++) {
            TextView tvDay = new TextView(activity);
            tvDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvDay.setIncludeFontPadding(false);
            tvDay.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources().getDisplayMetrics()), 0,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources().getDisplayMetrics()));
            tvDay.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, this.getResources().getDisplayMetrics()), 1);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tvDay.setLetterSpacing((float) 0.05);
            }

            // Row 0, today, is measured bold; the others use the default face.
            if (p == 0) {
                tvDay.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                tvDay.setTypeface(Typeface.DEFAULT);
            }
            ArrayList<ShopPeriods> shopPeriods = shopDayPeriodsList.get(p).getShopPeriods();
            for (int t = 0; t < shopPeriods.size(); t++) {
                String strOpen = shopPeriods.get(t).getStrOpen();
                String strClose = shopPeriods.get(t).getStrClose();

                if (strOpen.equals("0000") && strClose.equals("0000")) {
                    tvDay.append(getString(R.string.shop_info_open_all_time));
                } else {
                    if (p == 0)
                        tvDay.append(strOpen.substring(0, 2) + ":" + strOpen.substring(2, 4) + " - " +
                                strClose.substring(0, 2) + ":" + strClose.substring(2, 4));
                    else
                        tvDay.append(", " + strOpen.substring(0, 2) + ":" + strOpen.substring(2, 4) + " - " +
                                strClose.substring(0, 2) + ":" + strClose.substring(2, 4));
                }
            }

            if (shopPeriods.size() == 0) {
                SpannableString closeSpan = new SpannableString(getString(R.string.shop_info_close));
                closeSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#d0021b")),
                        0, closeSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvDay.append(closeSpan);
            }

            int recyclerWidth;
            // Today's row is measured 126dp narrower than the screen for zh and 130dp narrower for
            // other languages; every other row is 126dp narrower.
            if (p == 0) {
                if (Locale.getDefault().getLanguage().equals("zh"))
                    recyclerWidth = this.getResources().getDisplayMetrics().widthPixels -
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 126, this.getResources().getDisplayMetrics());
                else
                    recyclerWidth = this.getResources().getDisplayMetrics().widthPixels -
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, this.getResources().getDisplayMetrics());
            } else {
                recyclerWidth = this.getResources().getDisplayMetrics().widthPixels -
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 126, this.getResources().getDisplayMetrics());
            }

            tvDay.measure(
                    View.MeasureSpec.makeMeasureSpec(recyclerWidth,
                            View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            periodsTotalHeight += tvDay.getMeasuredHeight();
        }
        // The list starts at one row's height, so expandPeriodAnimation grows it from exactly this
        // value.
        RelativeLayout.LayoutParams recyclerHeight = (RelativeLayout.LayoutParams) periodsRecyclerView.getLayoutParams();
        recyclerHeight.height = periodsSingleHeight;
        periodsRecyclerView.setLayoutParams(recyclerHeight);
    }

    /**
     * Grows the week list from one row to full height, height = single + (total − single) × t.
     * Duration is the height gap in dp as milliseconds: a 360px gap at density 3 gives 120ms; a
     * negative gap gives 100ms. At the start the collapsed line is swapped for the list; at the
     * end boolPeriodExpand is set and the adapter redrawn bold.
     */
    private void expandPeriodAnimation() {

        if (!boolPeriodAnimation) {

            boolPeriodAnimation = true;

            ivPeriodExpand.setImageResource(R.drawable.img_expand_shop_info_arrow);
            ivPeriodExpand.setRotation(180.0F);

            Animation panelExpandAnimation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    periodsRecyclerView.getLayoutParams().height = (int) (periodsSingleHeight +
                            (periodsTotalHeight - periodsSingleHeight) * interpolatedTime);
                    periodsRecyclerView.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            int duration = (int) ((periodsTotalHeight - periodsSingleHeight) / getResources().getDisplayMetrics().density);
            if (duration < 0) duration = 100;
            panelExpandAnimation.setDuration(duration);
            periodsRecyclerView.startAnimation(panelExpandAnimation);

            panelExpandAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    shopPeriodsRecyclerAdapter.setShowBold(false);

                    shopPeriodsRecyclerAdapter.notifyDataSetChanged();

                    shopOpenAllTimeLayout.setVisibility(View.GONE);
                    periodsRecyclerView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    boolPeriodAnimation = false;
                    boolPeriodExpand = true;

                    shopPeriodsRecyclerAdapter.setShowBold(true);

                    shopPeriodsRecyclerAdapter.notifyDataSetChanged();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Shrinks the list from full height to one row with the same duration rule; the collapsed line
     * comes back and the list is hidden only when the animation ends.
     */
    private void hidePeriodAnimation() {

        if (!boolPeriodAnimation) {

            boolPeriodAnimation = true;

            ivPeriodExpand.setImageResource(R.drawable.img_expand_shop_info_arrow);
            ivPeriodExpand.setRotation(0.0F);

            Animation panelExpandAnimation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    periodsRecyclerView.getLayoutParams().height = (int) (periodsTotalHeight -
                            (periodsTotalHeight - periodsSingleHeight) * interpolatedTime);
                    periodsRecyclerView.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            int duration = (int) ((periodsTotalHeight - periodsSingleHeight) / getResources().getDisplayMetrics().density);
            if (duration < 0) duration = 100;
            panelExpandAnimation.setDuration(duration);
            periodsRecyclerView.startAnimation(panelExpandAnimation);

            panelExpandAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    shopPeriodsRecyclerAdapter.setShowBold(false);

                    shopPeriodsRecyclerAdapter.notifyDataSetChanged();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    boolPeriodAnimation = false;

                    boolPeriodExpand = false;

                    shopOpenAllTimeLayout.setVisibility(View.VISIBLE);
                    periodsRecyclerView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Grows the fee text from one line to its full height, turning off single-line mode at the
     * start so the extra lines can show; duration follows the same height-gap rule.
     */
    private void expandRangeAnimation() {

        if (!boolRangeFeeAnimation) {

            boolRangeFeeAnimation = true;

            Animation panelExpandAnimation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    tvShopRangeFeeDetail.getLayoutParams().height = (int) (rangeFeeSingleHeight +
                            (rangeFeeTotalHeight - rangeFeeSingleHeight) * interpolatedTime);
                    tvShopRangeFeeDetail.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            int duration = (int) ((rangeFeeTotalHeight - rangeFeeSingleHeight) / getResources().getDisplayMetrics().density);
            if (duration < 0) duration = 100;
            panelExpandAnimation.setDuration(duration);
            tvShopRangeFeeDetail.startAnimation(panelExpandAnimation);

            panelExpandAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    tvShopRangeFeeDetail.setSingleLine(false);
                    tvShopRangeFeeDetail.setEllipsize(null);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    boolRangeFeeAnimation = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Shrinks the fee text back to one line, restoring single-line mode with an end ellipsis only
     * once the animation ends.
     */
    private void hideRangeFeeAnimation() {

        if (!boolRangeFeeAnimation) {

            boolRangeFeeAnimation = true;

            Animation panelExpandAnimation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    tvShopRangeFeeDetail.getLayoutParams().height = (int) (rangeFeeTotalHeight -
                            (rangeFeeTotalHeight - rangeFeeSingleHeight) * interpolatedTime);
                    tvShopRangeFeeDetail.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            int duration = (int) ((rangeFeeTotalHeight - rangeFeeSingleHeight) / getResources().getDisplayMetrics().density);
            if (duration < 0) duration = 100;
            panelExpandAnimation.setDuration(duration);
            tvShopRangeFeeDetail.startAnimation(panelExpandAnimation);

            panelExpandAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tvShopRangeFeeDetail.setSingleLine(true);
                    tvShopRangeFeeDetail.setEllipsize(TextUtils.TruncateAt.END);
                    tvShopRangeFeeDetail.requestLayout();

                    boolRangeFeeAnimation = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Toggles the week list from the last finished state; the animation methods ignore calls while
     * one is already running.
     */
    public void handlePeriodsLayout() {

        if (boolPeriodExpand) hidePeriodAnimation();
        else expandPeriodAnimation();
    }
    /**
     * Counts every attempt. With no usable number it files a Report for the restaurant and shows
     * an updating toast; with one it asks for CALL_PHONE when not yet granted, letting
     * onRequestPermissionsResult continue, or goes straight to the confirmation dialog.
     */
    private void handleCallPhone() {

        callPhoneNum++;

        if (strShopPhoneNumber == null || strShopPhoneNumber.length() <= 0 || !strShopPhoneNumber.matches(".*\\d+.*")) {
            // handle shop without phone number

            final ParseObject reportObject = new ParseObject("Report");
            reportObject.put("user", ParseUser.getCurrentUser());
            reportObject.put("type", "restaurant");
            if (restaurantObject != null) reportObject.put("restaurant", restaurantObject);
            reportObject.put("title", "android 請求餐廳電話 over");
            reportObject.saveInBackground();

            MenuUtils.toast(activity, getString(R.string.shop_info_updating));
        } else {
            // handle shop with phone number
            if (ContextCompat.checkSelfPermission(ShopInfoActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(ShopInfoActivity.this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        MY_PERMISSIONS_REQUEST_CALL_PHONE);
            } else {

                callPhoneByIntent();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // A denied request, or a cancelled one that gives an empty result array, skips the call
        // and leaves this activity open.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    callPhoneByIntent();
                } else {

                    Log.d("MENU", "call phone permission denied");
                }
            }
        }
    }

    /**
     * Asks for confirmation first; only the positive button counts the call through
     * callShopStatics(1) and dials. Tapping outside or on the negative button closes the dialog
     * without calling.
     */
    private void callPhoneByIntent() {

        final AlertDialog alertDialog = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(getString(R.string.shop_info_call_phone))
                .setMessage(getString(R.string.shop_info_call_phone_message))
                .setPositiveButton(getString(R.string.shop_info_call_phone_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        callShopStatics(1);

                        // The dial string keeps digits only: "(02) 1234-5678" becomes
                        // "tel:0212345678", and a leading + is dropped too.
                        String callPhoneNumber = "tel:" + strShopPhoneNumber.replaceAll("[^\\d]", "");
                        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(callPhoneNumber));
                        startActivity(callIntent);
                    }
                })
                .setNegativeButton(getString(R.string.shop_info_call_phone_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        // The dialog buttons exist only after show(), so their styling runs after it.
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.text_gold));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(null, Typeface.NORMAL);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.text_gold));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(null, Typeface.NORMAL);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);

        alertDialog.setCanceledOnTouchOutside(true);

        // Title and message views are found by framework id names; before Lollipop the title
        // divider is recolored as well.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            // generated title
            TextView txtTitle = (TextView) alertDialog.findViewById(alertDialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null));
            txtTitle.setTextColor(Color.rgb(26, 26, 26));
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            txtTitle.setTypeface(null, Typeface.NORMAL);

            // generated message
            TextView txtMessage = (TextView) alertDialog.findViewById(alertDialog.getContext().getResources().getIdentifier("android:id/message", null, null));
            txtMessage.setTextColor(Color.rgb(26, 26, 26));
            txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            txtMessage.setTypeface(null, Typeface.NORMAL);

            View dialogTitleDivider = alertDialog.findViewById(alertDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
            dialogTitleDivider.setBackgroundColor(Color.rgb(26, 26, 26));
        } else {
            // generated title
            TextView txtTitle = (TextView) alertDialog.findViewById(alertDialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null));
            txtTitle.setTextColor(Color.rgb(26, 26, 26));
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            txtTitle.setTypeface(null, Typeface.NORMAL);

            // generated message
            TextView txtMessage = (TextView) alertDialog.findViewById(alertDialog.getContext().getResources().getIdentifier("android:id/message", null, null));
            txtMessage.setTextColor(Color.rgb(26, 26, 26));
            txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            txtMessage.setTypeface(null, Typeface.NORMAL);
        }
    }

    /**
     * With an address it counts a map tap (type 2) and opens the map page with coordinates, name
     * and address, or shows a toast when the record has no location. Without an address it files a
     * Report and shows the updating toast.
     */
    private void handleMap() {

        if (strShopAddress != null && strShopAddress.length() > 0) {

            callShopStatics(2);

            // strShopAddress is only filled inside setView's callback, after restaurantObject is
            // assigned, so the record is loaded here.
            if (restaurantObject.containsKey("location")) {

                Intent shopMap = new Intent(activity, ShopMapActivity.class);
                shopMap.putExtra("lat", shop_lat);
                shopMap.putExtra("lng", shop_long);
                shopMap.putExtra("shop_name", strShopName);
                shopMap.putExtra("shop_address", strShopAddress);
                startActivity(shopMap);
            } else {

                MenuUtils.toast(getApplicationContext(),"查無此位置");
            }
        } else {

            final ParseObject reportObject = new ParseObject("Report");
            reportObject.put("user", ParseUser.getCurrentUser());
            reportObject.put("type", "restaurant");
            if (restaurantObject != null) reportObject.put("restaurant", restaurantObject);
            reportObject.put("title", "android 請求餐廳地址 over");

            reportObject.saveInBackground();

            MenuUtils.toast(activity, getString(R.string.shop_info_updating));
        }
    }

    /**
     * Counts a photo-page visit (type 0) and opens the photo page with mealObjectIDArray, which
     * stays empty until the meal query has answered, plus the shop id and the tab index.
     */
    public void navToShopPhoto(int pos) {

        callShopStatics(0);

        String strShopID = getIntent().getStringExtra("shop_id");
        Intent shopPhotoIntent = new Intent(activity, ShopPhotoActivity.class);
        shopPhotoIntent.putStringArrayListExtra("photo_id", mealObjectIDArray);
        shopPhotoIntent.putExtra("shop_id", strShopID);
        shopPhotoIntent.putExtra("pager_index", pos);
        startActivity(shopPhotoIntent);
    }

    /**
     * Opens the page view at the photo's meal key. When mealObjectIDArray is ready it is used
     * directly; otherwise the Meals query is rerun and its ids built the same way before opening.
     * An unknown key does nothing.
     */
    public void navToShopPhotoPageView(final String photoID, final String indexObjectID) {
        final int index = photoIDArray.indexOf(photoID);

        if (index != -1) {
            if (mealObjectIDArray.size() > 0 && index < mealObjectIDArray.size()) {
                Intent pintent = new Intent(activity,SearchPhotoPageViewActivity.class);
                pintent.putExtra("photo_object_id",mealObjectIDArray.get(index));
                pintent.putExtra("currentNumber",index);
                pintent.putStringArrayListExtra("photo_id",mealObjectIDArray);
                pintent.putExtra("queryMeal", true);
                pintent.putExtra("boolScrollToCertainIndex",true);
                pintent.putExtra("index_object_id", indexObjectID);
                pintent.putExtra("ga_from", "From Shop Photo Page");
                startActivity(pintent);
            } else {
                // Resolve the meal object IDs for the photo IDs before opening the page view
                ParseQuery query = ParseQuery.getQuery("Meals");

                query.whereContainedIn("mealID",photoIDArray);
                query.setLimit(photoIDArray.size() + 100);

                query.findInBackground(new FindCallback<ParseObject>() {
                    @Override
                    public void done(List<ParseObject> objects, ParseException e) {
                        if (e == null) {

                            ArrayList<String> objectID = new ArrayList<>();

                            for (int i = 0; i < photoIDArray.size(); i++) {
                                objectID.add("");
                            }

                            for (int i = 0; i < objects.size(); i++) {
                                String mealID = objects.get(i).getString("mealID");

                                int index = photoIDArray.indexOf(mealID);

                                if ( index != -1 && index < objectID.size()) {
                                    objectID.set(index, objects.get(i).getObjectId());
                                }

                            }

                            if (index != -1 && index < objectID.size()) {
                                Intent pintent = new Intent(activity,SearchPhotoPageViewActivity.class);
                                pintent.putExtra("photo_object_id",objectID.get(index));
                                pintent.putExtra("currentNumber",index);
                                pintent.putStringArrayListExtra("photo_id",objectID);
                                pintent.putExtra("queryMeal", true);
                                pintent.putExtra("boolScrollToCertainIndex",true);
                                pintent.putExtra("index_object_id", indexObjectID);
                                pintent.putExtra("ga_from", "From Shop Photo Page");
                                startActivity(pintent);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Refuses with a toast while a meal upload is still running. Otherwise it resets the meal and
     * category prefs, stores the shop name and id, empty before the restaurant loads, flags that
     * the upload started from a shop page, then opens photo selection.
     */
    public void navToAddPhoto () {

        Me.restorePrefs(this);

        if (Me.getPrefBoolUploadMeal()) {
            MenuUtils.toast(this, getString(R.string.multi_post_uploading_message));
        } else {

            Me.restorePrefs(this);

            Me.setPrefBoolShopAddPhoto(true);
            Me.setPrefStrMealID("");
            Me.setPrefStrPhotoCategory("");
            Me.setPrefStrPhotoNewCategory("");

            if (restaurantObject != null) {
                Me.setPrefPhotoShopName(restaurantObject.getString("name"));
                Me.setPrefPhotoShopID(restaurantObject.getObjectId());
            } else {
                Me.setPrefPhotoShopName("");
                Me.setPrefPhotoShopID("");
            }

            Intent intent =  new Intent(this,MultiSelectPhotoActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Only RESULT_OK is handled. Code 1 reads the image's file path from MediaStore, copies its
     * EXIF GPS position into prefs when both coordinates are nonzero, then starts a square crop;
     * the crop result goes on to photo editing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        if (resultCode == RESULT_OK) {
            Uri uri = result.getData();
            Cursor cursor = null;
            Log.d("MENU", "requestCode " + requestCode);
            switch (requestCode) {
                case 1:
                    try {

                        String path;
                        try {
                            String[] proj = {MediaStore.Images.Media.DATA};
                            cursor = getApplicationContext().getContentResolver().query(uri,proj,null,null,null);
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();
                            path = cursor.getString(column_index);
                        } finally {
                            // The cursor is closed even when reading the path throws.
                            if (cursor != null) cursor.close();
                        }

                        ExifInterface intf = new ExifInterface(path);
                        String attrLATITUDE = intf.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                        String attrLATITUDE_REF = intf.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                        String attrLONGITUDE = intf.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                        String attrLONGITUDE_REF = intf.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

                        double LATITUDE,LONGITUDE;
                        Log.d("MENU", "lat = " + attrLATITUDE + " , " + attrLATITUDE_REF);
                        Log.d("MENU", "lng = " + attrLONGITUDE + " , " + attrLONGITUDE_REF);

                        if((attrLATITUDE !=null) && (attrLATITUDE_REF !=null) && (attrLONGITUDE != null) && (attrLONGITUDE_REF !=null))
                        {
                            // A ref other than N or E negates the value, so latitude 25.04 with
                            // ref S becomes −25.04.
                            if(attrLATITUDE_REF.equals("N"))
                                LATITUDE = convertToDegree(attrLATITUDE);
                            else
                                LATITUDE = 0 - convertToDegree(attrLATITUDE);

                            if(attrLONGITUDE_REF.equals("E"))
                                LONGITUDE = convertToDegree(attrLONGITUDE);
                            else
                                LONGITUDE = 0 - convertToDegree(attrLONGITUDE);
                        }
                        else
                        {
                            LATITUDE =0;
                            LONGITUDE =0;
                        }

                        Log.d("MENU", "lat = " + LATITUDE);
                        Log.d("MENU", "lng = " + LONGITUDE);

                        if (LATITUDE != 0 && LONGITUDE != 0) {
                            Me.setPrefBoolPhotoLocation(true);
                            Me.setPrefPhotoLat((float) LATITUDE);
                            Me.setPrefPhotoLong((float) LONGITUDE);
                        }

                    }
                    catch (IOException e){
                        Log.d("MENU", e.getMessage());
                    }

                    // The crop starts even when reading the EXIF data failed.
                    cropPic(uri, 1, 1);
                    break;
                case Crop.REQUEST_CROP:
                    handleCroppedImage(Crop.getOutput(result));
                    break;
            }
        }
    }

    // Converts an EXIF rational "deg/x,min/y,sec/z" value into decimal degrees
    private double convertToDegree(String stringDMS){
        double result;

        // Each part is numerator/denominator: "25/1,2/1,3000/100" gives 25 + 2/60 + 30/3600 ≈
        // 25.0417 degrees.
        String[] DMS = stringDMS.split(",", 3);

        String[] stringD = DMS[0].split("/",2);
        double D0 = Double.valueOf(stringD[0]);
        double D1 = Double.valueOf(stringD[1]);

        double degrees = D0/D1;

        String[] stringM = DMS[1].split("/",2);
        double M0 = Double.valueOf(stringM[0]);
        double M1 = Double.valueOf(stringM[1]);

        double minutes = M0/M1;

        String[] stringS = DMS[2].split("/",2);
        double S0 = Double.valueOf(stringS[0]);
        double S1 = Double.valueOf(stringS[1]);

        double seconds = S0/S1;

        result = degrees + (minutes/60) + (seconds/3600);

        return result;


    }

    /**
     * Square crop written to a fixed "cropped" file in the cache directory, replaced on each crop;
     * Crop delivers the result to onActivityResult as REQUEST_CROP.
     */
    private void cropPic(Uri uri, int x, int y) {
        Crop.of(uri, Uri.fromFile(new File(getCacheDir(), "cropped"))).asSquare().start(activity);
    }

    private void handleCroppedImage(Uri uri) {
        Log.d("MENU", "" + uri.toString());

        navToFilterPhoto(uri);

    }

    /**
     * Passes the cropped image URI, as a string, to the photo editor.
     */
    private void navToFilterPhoto(Uri uri) {

        Intent intent = new Intent(activity, PhotoEditActivity.class);
        intent.putExtra("crop_uri", uri.toString());
        startActivity(intent);

    }

    /**
     * Opens the reservation page with name, booking name and restaurant id, only when a booking
     * name was loaded.
     */
    private void navToReserve () {
        if (strShopBookingName != null && strShopBookingName.length() > 0) {
            Intent intent = new Intent(activity, ShopReserveActivity.class);
            intent.putExtra("shop_name", strShopName);
            intent.putExtra("shop_booking_name",strShopBookingName);
            intent.putExtra("shop_id", restaurantObject.getObjectId());
            startActivity(intent);
        }
    }

    /**
     * Opens the visitors page with the collected user ids; nothing happens while the list is
     * empty.
     */
    private void navToShopUserComeActivity () {
        if (userComeList.size() > 0) {
            Intent intent = new Intent(activity, ShopUserComeActivity.class);
            intent.putStringArrayListExtra("user_id", userComeList);
            startActivity(intent);
        }
    }

    /**
     * Builds the portal address with u set to the user id and r to the restaurant id when both are
     * known, or uses the bare address otherwise, and opens it in the web view.
     */
    private void navToShopContact() {
        StringBuilder strBuilderShopUrl = new StringBuilder();

        if (ParseUser.getCurrentUser() != null && restaurantObject != null) {
            strBuilderShopUrl.append("https://shop-portal.example/");
            strBuilderShopUrl.append("?u=");
            strBuilderShopUrl.append(ParseUser.getCurrentUser().getObjectId());
            strBuilderShopUrl.append("&r=");
            strBuilderShopUrl.append(restaurantObject.getObjectId());
        } else {
            strBuilderShopUrl.append("https://shop-portal.example/");
        }

        Intent intent = new Intent(activity, ShopWebViewActivity.class);
        intent.putExtra("booking_url",strBuilderShopUrl.toString());
        startActivity(intent);
    }

    /**
     * Opens the booking list scrolled to index 1.
     */
    private void navToBookingList() {
        Intent intent = new Intent(activity, BookingListActivity.class);
        intent.putExtra("scroll_index", 1);
        startActivity(intent);
    }

    /**
     * Pre-fills the report form with user id, restaurant id, name, status, address and phone, each
     * under its own entry key; name and address go through encodeQueryValue, and a missing value
     * leaves its key without "=". Without a signed-in user it goes to the welcome screen; signed
     * in with no restaurant it opens the bare form.
     */
    private void navToShopReport() {
        if (restaurantObject != null && ParseUser.getCurrentUser() != null) {

            String strShopName1 = "";
            String strShopAddress1 = "";
            String strShopPhoneNumber1 = "";
            String strShopStatus = "";

            if (strShopName != null && strShopName.length() > 0) {
                strShopName1 = "&entry.1282311462=" + encodeQueryValue(strShopName);
            } else {
                strShopName1 = "&entry.1282311462";
            }

            if (strShopAddress != null && strShopAddress.length() > 0) {
                strShopAddress1 = "&entry.1810401938=" + encodeQueryValue(strShopAddress);
            } else {
                strShopAddress1 = "&entry.1810401938";
            }

            if (strShopPhoneNumber != null && strShopPhoneNumber.length() > 0) {
                strShopPhoneNumber1 = "&entry.681654512=" + strShopPhoneNumber;
            } else {
                strShopPhoneNumber1 = "&entry.681654512";
            }

            // The status is one of two fixed encoded values chosen by permanentlyClosed, and is
            // left empty when the record has no such key.
            if (boolExistOpeningCondition) {
                if (restaurantObject.getBoolean("permanentlyClosed")) {
                    strShopStatus = "&entry.285184433" + "=%E5%B7%B2%E6%AD%87%E6%A5%AD";
                } else {
                    strShopStatus = "&entry.285184433" + "=%E6%AD%A3%E5%B8%B8%E7%87%9F%E6%A5%AD";
                }
            } else {
                strShopStatus = "&entry.285184433";
            }

            StringBuilder strBuilderShopReportUrl = new StringBuilder();
            strBuilderShopReportUrl.append("https://docs.google.com/forms/d/e/FORM_ID_PLACEHOLDER/viewform");
            strBuilderShopReportUrl.append("?entry.722594524=");
            strBuilderShopReportUrl.append(ParseUser.getCurrentUser().getObjectId());
            strBuilderShopReportUrl.append("&entry.1497626335=");
            strBuilderShopReportUrl.append(restaurantObject.getObjectId());
            strBuilderShopReportUrl.append(strShopName1);
            strBuilderShopReportUrl.append("&entry.219687765");
            strBuilderShopReportUrl.append(strShopStatus);
            strBuilderShopReportUrl.append(strShopAddress1);
            strBuilderShopReportUrl.append(strShopPhoneNumber1);
            // The remaining entry keys are added without values, leaving those form fields blank.
            strBuilderShopReportUrl.append("&entry.718845177&entry.137527036&entry.1825674439&entry.1244382032");


            Intent intent = new Intent(activity, ShopWebViewActivity.class);
            intent.putExtra("booking_url", strBuilderShopReportUrl.toString());
            startActivity(intent);
        } else if (ParseUser.getCurrentUser() == null) {
            navToWelcome();
        } else {
            Intent intent = new Intent(activity, ShopWebViewActivity.class);
            intent.putExtra("booking_url","https://docs.google.com/forms/d/e/FORM_ID_PLACEHOLDER/viewform");
            startActivity(intent);
        }

    }

    /**
     * Escapes only the characters that split or end a query value; spaces and other text are left
     * for the web view as before.
     */
    private static String encodeQueryValue(String value) {
        // % is replaced first so the escapes added after it are not escaped again: "50% & up"
        // becomes "50%25 %26 up", whereas replacing % last would turn "%26" into "%2526".
        return value.replace("%", "%25").replace("&", "%26").replace("#", "%23")
                .replace("=", "%3D").replace("+", "%2B");
    }

    /**
     * Form-encodes value as UTF-8, so spaces become "+" and "&" becomes "%26": "Noodle House"
     * gives "Noodle+House".
     */
    private static String encodeSearchValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Example: name "Noodle House" and branch "Main St" give the query "Noodle+House+Main+St",
     * opened in the in-app web view.
     */
    private void navToGoogleShop () {
        StringBuilder strBuilderGoogleSearch = new StringBuilder();

        // Searches the shop name, followed by an encoded space ("+") and the branch when one is set. Both are
        // URL-encoded. An empty name opens the plain search home page.
        if (strShopName.length() > 0) {
            strBuilderGoogleSearch.append("https://www.google.com/search?q=");
            strBuilderGoogleSearch.append(encodeSearchValue(strShopName));

            if (strBranchName.length() > 0) {
                strBuilderGoogleSearch.append("+");
                strBuilderGoogleSearch.append(encodeSearchValue(strBranchName));
            }
        } else {
            strBuilderGoogleSearch.append("https://www.google.com");
        }

        try {
            URLEncoder.encode(strBuilderGoogleSearch.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.d("MENU", "encode url error");
        }

        Intent intent = new Intent(activity, ShopWebViewActivity.class);
        intent.putExtra("booking_url",strBuilderGoogleSearch.toString());
        startActivity(intent);
    }

    /**
     * Opens the stored website in the web view when one was loaded.
     */
    private void navToWebsite () {
        if (strWebsite.length() > 0) {
            Intent intent = new Intent(activity, ShopWebViewActivity.class);
            intent.putExtra("booking_url", strWebsite);
            startActivity(intent);
        }
    }

    /**
     * Sends a button counter to the updateRestaurantButtonCounts cloud function with the
     * restaurant id, or the intent's id before loading, and a type: the callers above use 0 for
     * the photo page, 1 for a confirmed call and 2 for the map. The result is only logged.
     */
    private void callShopStatics (int type) {
        Map<String, Object> params = new HashMap<>();
        if (restaurantObject != null) {
            params.put("restaurantId", restaurantObject.getObjectId());
        } else {
            params.put("restaurantId", getIntent().getStringExtra("shop_id"));
        }
        params.put("type", type);
        ParseCloud.callFunctionInBackground("updateRestaurantButtonCounts", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object object, ParseException e) {
                if (e == null) {
                    Log.d("MENU", "shop statics ok");
                } else {
                    Log.d("MENU", "" + e.getMessage());
                }
            }
        });
    }

    /**
     * Not-bookmarked look: add-bookmark text in the main color with the img_shop_bookmark icon and
     * the plain button background.
     */
    private void setButtonCollectText() {
        tvBookmark.setText(getString(R.string.shop_info_add_collect));
        tvBookmark.setTextColor(ContextCompat.getColor(activity,R.color.main_color));
        ivBookmark.setImageResource(R.drawable.img_shop_bookmark);
        btnBookmark.setBackground(getResources().getDrawable(R.drawable.shop_bookmark_btn_background));
    }

    /**
     * Bookmarked look: white text, the img_shop_bookmarked icon and the bookmarked background.
     */
    private void setButtonCollectedText() {
        tvBookmark.setText(getString(R.string.shop_info_add_collected));
        tvBookmark.setTextColor(Color.parseColor("#ffffff"));
        ivBookmark.setImageResource(R.drawable.img_shop_bookmarked);

        btnBookmark.setBackground(getResources().getDrawable(R.drawable.shop_bookmarked_btn_background));
    }

    /**
     * Clears saved prefs, shows the login-expired toast and opens the welcome screen in a new task
     * that replaces the current one, so back does not return here.
     */
    private void navToWelcome() {
        Me.restorePrefs(activity);
        Me.clearPref();
        MenuUtils.toast(activity,getString(R.string.login_expired));
        Intent intent = new Intent(activity, WelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Sends gaEvent as the analytics action, then opens the service page with the title, service
     * id and shop id; nothing opens without a shop id.
     */
    public void navToShopService (String strServiceName, String strServiceTypeID, String gaEvent) {

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("ShopInfoView")
                .setAction(gaEvent)
                .setLabel(ParseUser.getCurrentUser().getObjectId())
                .build());

        Log.d("MENU", "open shop service");

        if (strShopID != null && strShopID.length() > 0) {
            Log.d("MENU", "open shop service length > 0");
            Intent intent = new Intent(activity, ShopServiceActivity.class);
            intent.putExtra("str_service_name", strServiceName);
            intent.putExtra("str_service_type_id", strServiceTypeID);
            intent.putExtra("str_shop_id", strShopID);
            startActivity(intent);
        }
    }

    /**
     * Sends an event, then opens the menu dialog on all menu images starting at urlIndex, each
     * tagged "menu" as its source.
     */
    public void showMENU (int urlIndex) {

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("ShopInfoView")
                .setAction("Click MENU")
                .setLabel(ParseUser.getCurrentUser().getObjectId())
                .build());

        ArrayList<String> imgList = new ArrayList<>();
        ArrayList<String> fromList = new ArrayList<>();

        for (int i = 0; i < menuList.size(); i++) {
            imgList.add(menuList.get(i).getStrUrl());
            fromList.add("menu");
        }

        PopUpShopMenuDialogFragment menuDialogFragment = PopUpShopMenuDialogFragment.newInstance(imgList, fromList, urlIndex);
        menuDialogFragment.show(getSupportFragmentManager(), "pop up shop menu");
    }

    /**
     * Opens the shop page for shopId, under the "shop_id" key that onCreate reads.
     */
    public static void startAsIntent(Context context, String shopId) {
        Intent intent = new Intent(context, ShopInfoActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity Context, such as an application context,
        // start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("shop_id", shopId);
        context.startActivity(intent);
    }

}
