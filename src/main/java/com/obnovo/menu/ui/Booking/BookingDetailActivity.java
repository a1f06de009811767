/*
 * Shows one restaurant booking and the actions its status allows. Booking data comes from one of
 * two sources: a Parse BookingRecord fetched in the background by the "rid" extra, with its
 * restaurant included, or a set of individual intent extras. Both paths fill the str* fields and
 * then call handleBookingTime, which writes the texts and styles the two bottom buttons for the
 * confirmed, cancel or done status. The click listeners branch on the same strBookingStatus field,
 * so a button's label and its action match only when the status changes through a path that
 * re-runs handleBookingTime. Cancelling calls a Parse cloud function, whose callback switches the
 * status to cancel and re-renders. In cancel status, checkBookmark restyles the left button
 * according to whether the current user has bookmarked the shop.
 */
package com.obnovo.menu.ui.Booking;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.obnovo.menu.ui.base.MenuApplication;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.addphoto.MultiSelectPhotoActivity;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.shopinfo.ShopInfoActivity;
import com.obnovo.menu.ui.shopinfo.ShopReserveActivity;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.Me;
import com.obnovo.menu.ui.model.MenuUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.makeramen.roundedimageview.RoundedImageView;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BookingDetailActivity extends MenuBaseActivity  {

    /**
     * ButterKnife fills these in onCreate through the generated ViewInjector. Every one of them is
     * null until ButterKnife.inject has run.
     */
    @InjectView(R.id.toolbar_default_booking_detail) Toolbar mToolbar;
    @InjectView(R.id.user_name) TextView tvUserName;
    @InjectView(R.id.booking_content) TextView tvBookingTime;
    @InjectView(R.id.shop_name_bottom) TextView tvShopNameBottom;
    @InjectView(R.id.shop_logo) RoundedImageView ivShopLogo;
    @InjectView(R.id.left_btn) RelativeLayout btnLeftBottom;
    @InjectView(R.id.right_btn) RelativeLayout btnRightBottom;
    @InjectView(R.id.left_text) TextView tvLeftBtnText;
    @InjectView(R.id.right_text) TextView tvRightBtnText;
    @InjectView(R.id.note) TextView tvNote;
    @InjectView(R.id.shop_collect_tv) TextView tvShopBookmark;
    @InjectView(R.id.call_shop) TextView tvCallShop;
    @InjectView(R.id.shop_note_bottom) TextView tvShopNoteBottom;
    @InjectView(R.id.user_note) TextView tvUserNote;

    /**
     * The string fields start as empty strings. The extras path overwrites them with
     * getStringExtra results, which are null for missing keys, so later code checks both null and
     * length before using them.
     */
    private String strShopName = "";
    /**
     * Holds the booking instant in epoch milliseconds and is turned back into a Calendar wherever
     * a date is printed. The extras path stores -1 when booking_time is absent.
     */
    private Long strBookingTime;
    private int bookingNum = 0;
    /**
     * Drives the texts, the button styles and both click handlers. Its meaningful values are the
     * three constants below.
     */
    private String strBookingStatus = "";
    private String strShopLogoUrl = "";
    private String strShopParseObjectID = "";
    private String strBookingObjectID = "";
    private String strBookingUrl = "";
    private String strShopPhoneNumber = "";
    private String strUserName = "";
    private String strShopAddr = "";
    private String strUserNote = "";
    private String strShopBranch = "";
    private String strShopBookingName = "";
    /**
     * Holds the device language code. When it is "zh", the share text and the people count leave
     * out the spaces that other languages put between parts. onResume refreshes it.
     */
    private String strLanguage = "";

    private Tracker tracker;
    private Context mContext;
    /**
     * The title TextView inside the toolbar. initActionBar looks it up, and both initActionBar and
     * the fetch callback write the shop name into it.
     */
    private TextView tvTitle;

    /**
     * These come from FontCache and are read only by setButtonCollectedText. A lookup can yield
     * null, so that method checks before applying them.
     */
    private Typeface tfNotoSansMedium;
    private Typeface tfRobotoMedium;

    /**
     * The status strings are compared with the booking's ms_status value or the booking_status
     * extra. DONE is also assigned here when a confirmed booking's time has already passed.
     */
    static String BOOKING_STATE_CANCEL = "cancel";
    static String BOOKING_STATE_CONFIRMED = "confirmed";
    static String BOOKING_STATE_DONE = "done";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_detail);

        // Must run before any @InjectView field is used. Everything below, including
        // handleBookingTime on the extras path, touches those views.
        ButterKnife.inject(this);

        MenuUtils.setStatusBarColor(this);

        mContext = getApplicationContext();

        //get font
        tfNotoSansMedium = FontCache.get(getString(R.string.noto_sans_medium), this);
        tfRobotoMedium = FontCache.get(getString(R.string.roboto_medium), this);

        strLanguage = Locale.getDefault().getLanguage();

        tracker = ((MenuApplication) getApplication()).getDefaultTracker();

        // When the activity was opened from a notification carrying this extra and a user is
        // logged in, the code sends a PushOpen analytics event. The extra becomes the event action
        // and the user's object id becomes its label.
        String strOfficialNotification = getIntent().getStringExtra("official_notification");

        if(strOfficialNotification != null) {
            Log.d("MENU", "strOfficialNotification = " + strOfficialNotification);

            if(ParseUser.getCurrentUser() != null) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("PushOpen")
                        .setAction(strOfficialNotification)
                        .setLabel(ParseUser.getCurrentUser().getObjectId())
                        .build());
            }
        }

        String strBookingRecordId = getIntent().getStringExtra("rid");

        // A non-empty rid means the booking is loaded from the server. Any other value falls
        // through to reading every field from intent extras.
        if(strBookingRecordId != null && strBookingRecordId.length() > 0) {

            strBookingObjectID = strBookingRecordId;
            // include("restaurant") brings back the pointed-to Restaurant with its fields in the
            // same request. The callback reads the name, logo, phone and other fields from it
            // without a second query.
            ParseQuery bookQuery = ParseQuery.getQuery("BookingRecord");
            bookQuery.include("restaurant");
            bookQuery.getInBackground(strBookingRecordId, new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject parseObject, com.parse.ParseException e) {

                    // On any fetch error the callback does nothing. The screen keeps its layout
                    // defaults and the empty title set by initActionBar.
                    if(e == null) {

                        if(parseObject.containsKey("restaurant")) {

                            ParseObject shop = parseObject.getParseObject("restaurant");

                            if(shop.containsKey("name")) {
                                strShopName = shop.getString("name");
                                // tvTitle is already assigned at this point: initActionBar runs
                                // synchronously in onCreate right after this query is started.
                                tvTitle.setText(strShopName);
                            }


                            // The shop object id is reused by the bookmark check, the share link,
                            // shop info, rebooking and posting. It is taken whenever a restaurant
                            // is present, even if the name is absent.
                            strShopParseObjectID = shop.getObjectId();

                            if(shop.containsKey("logo")) {
                                strShopLogoUrl = shop.getString("logo");
                            }

                            if(shop.containsKey("booking_url")) {
                                strBookingUrl = shop.getString("booking_url");
                            }

                            if(shop.containsKey("PhoneNumber")) {
                                strShopPhoneNumber = shop.getString("PhoneNumber");
                            }

                            if(shop.containsKey("address")) {
                                strShopAddr = shop.getString("address");
                            }

                            if(shop.containsKey("branch")) {
                                strShopBranch = shop.getString("branch");
                            }

                            if(shop.containsKey("ms_name")) {
                                strShopBookingName = shop.getString("ms_name");
                            }
                        }

                        if(parseObject.containsKey("ms_booking_datetime")) {
                            strBookingTime = parseObject.getDate("ms_booking_datetime").getTime();
                        }

                        if(parseObject.containsKey("ms_attendance")) {
                            bookingNum = parseObject.getInt("ms_attendance");
                        }

                        if(parseObject.containsKey("ms_last_name")) {
                            strUserName = parseObject.getString("ms_last_name");
                        }

                        if(parseObject.containsKey("ms_memo")) {
                            strUserNote = parseObject.getString("ms_memo");
                        }

                        if(parseObject.containsKey("ms_status")) {
                            strBookingStatus = parseObject.getString("ms_status");

                            // The bookmark check at the end of onCreate has already run by this
                            // time and saw an empty status, so the fetch path has to make the
                            // cancel-status check itself.
                            if(strBookingStatus.equals(BOOKING_STATE_CANCEL) && strShopParseObjectID != null && strShopParseObjectID.length() > 0) {
                                checkBookmark();
                            }

                            // A confirmed booking whose time has passed is shown locally as done.
                            // For example, a 19:00 booking opened at 21:00 offers rebooking and
                            // posting. Only the field changes; the server record is left as it
                            // was.
                            if(strBookingStatus.equals(BOOKING_STATE_CONFIRMED)) {
                                //check if time is over
                                if(parseObject.containsKey("ms_booking_datetime")) {
                                    Date today = new Date();

                                    if(today.after(parseObject.getDate("ms_booking_datetime"))) {
                                        strBookingStatus = BOOKING_STATE_DONE;
                                    }
                                }
                            }
                        }

                        // Runs after every field has been read, because it formats the time,
                        // greeting, notes, phone and buttons in a single pass.
                        handleBookingTime();

                        if(strShopLogoUrl != null && strShopLogoUrl.length() > 0) {
                            Glide.with(getApplicationContext()).load(strShopLogoUrl).into(ivShopLogo);
                        }
                    }
                }
            });

        }
        else {
            // The extras path runs synchronously. Its status is therefore known before the
            // bookmark check at the end of onCreate, which is what that check relies on.
            strShopName = getIntent().getStringExtra("shop_name");
            strBookingTime = getIntent().getLongExtra("booking_time", -1);
            bookingNum = getIntent().getIntExtra("booking_num", 0);
            strBookingStatus = getIntent().getStringExtra("booking_status");
            strShopLogoUrl = getIntent().getStringExtra("shop_logo_url");
            strShopParseObjectID = getIntent().getStringExtra("shop_parse_object_id");
            strBookingObjectID = getIntent().getStringExtra("booking_object_id");
            strBookingUrl = getIntent().getStringExtra("booking_url");
            strShopPhoneNumber = getIntent().getStringExtra("shop_phone_number");
            strUserName = getIntent().getStringExtra("user_name");
            strShopAddr = getIntent().getStringExtra("shop_addr");
            strUserNote = getIntent().getStringExtra("user_note");
            strShopBranch = getIntent().getStringExtra("shop_branch");
            strShopBookingName = getIntent().getStringExtra("shop_booking_name");

            //handle booking time
            handleBookingTime();

            if(strShopLogoUrl != null && strShopLogoUrl.length() > 0) {
                Glide.with(getApplicationContext()).load(strShopLogoUrl).into(ivShopLogo);
            }
        }

        // On the fetch path strShopName is still empty here, so the title starts blank until the
        // callback sets it.
        initActionBar();

        //set ratio
        RelativeLayout.LayoutParams btnLeftBottomParams = (RelativeLayout.LayoutParams) btnLeftBottom.getLayoutParams();
        // Each bottom button gets half of the screen width left after subtracting 36dp. For
        // example, a 1080px-wide screen at density 3 loses 108px, giving (1080-108)/2 = 486px per
        // button.
        int halfScreenSize = (getResources().getDisplayMetrics().widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics())) / 2;
        btnLeftBottomParams.width = halfScreenSize;
        btnLeftBottom.setLayoutParams(btnLeftBottomParams);

        RelativeLayout.LayoutParams btnRightBottomParams = (RelativeLayout.LayoutParams) btnRightBottom.getLayoutParams();
        btnRightBottomParams.width = halfScreenSize;
        btnRightBottom.setLayoutParams(btnRightBottomParams);

        // The right button shares the booking when the status is confirmed, opens rebooking for
        // cancel, and opens photo posting for done. Any other status does nothing.
        btnRightBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds plain text in this order: user name, share title, shop name and branch,
                // then a colon and newline. Next come the date with weekday, the time, the party
                // size and the welcome line. Last come a shop block with name, branch, phone and
                // address, and the share URL followed by the shop's object id.
                if(strBookingStatus.equals(BOOKING_STATE_CONFIRMED)) {
                    //share
                    String strShareMessage = "";

                    if(strUserName != null && strUserName.length() > 0) {
                        strShareMessage += strUserName;
                    }

                    //handle user name
                    if(strLanguage.equals("zh")) {
                        strShareMessage += getString(R.string.booking_detail_share_title);
                    }
                    else {
                        strShareMessage += " " + getString(R.string.booking_detail_share_title);
                    }

                    //share shop name and shop branch
                    if(strLanguage.equals("zh")) {
                        if(strShopName != null && strShopName.length() > 0) {
                            strShareMessage += strShopName;
                        }

                        if(strShopBranch != null && strShopBranch.length() > 0) {
                            strShareMessage += strShopBranch;
                        }
                    }
                    else {
                        if(strShopName != null && strShopName.length() > 0) {
                            strShareMessage += " " + strShopName;
                        }

                        if(strShopBranch != null && strShopBranch.length() > 0) {
                            strShareMessage += " " + strShopBranch;
                        }
                    }

                    strShareMessage += ":" + "\n";

                    //handle booking time
                    Date todayDate = new Date();
                    // Despite its name, todayDate holds the booking instant, not the current date.
                    todayDate.setTime(strBookingTime);

                    Calendar bookingCalendar = Calendar.getInstance();
                    bookingCalendar.setTime(todayDate);

                    // Calendar.MONTH is zero-based, hence the +1. A MONTH value of 2 prints as 3.
                    strShareMessage += bookingCalendar.get(Calendar.YEAR) + " / " + (bookingCalendar.get(Calendar.MONTH) + 1) + " / " + bookingCalendar.get(Calendar.DAY_OF_MONTH);

                    if(bookingCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                        strShareMessage += " " + getString(R.string.booking_detail_sunday);
                    }
                    else if(bookingCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                        strShareMessage = strShareMessage + " " + getString(R.string.booking_detail_monday);
                    }
                    else if(bookingCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
                        strShareMessage = strShareMessage + " " + getString(R.string.booking_detail_tuesday);
                    }
                    else if(bookingCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
                        strShareMessage = strShareMessage + " " + getString(R.string.booking_detail_wednesday);
                    }
                    else if(bookingCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
                        strShareMessage = strShareMessage + " " + getString(R.string.booking_detail_thursday);
                    }
                    else if(bookingCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                        strShareMessage = strShareMessage + " " + getString(R.string.booking_detail_friday);
                    }
                    else if(bookingCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                        strShareMessage = strShareMessage + " " + getString(R.string.booking_detail_saturday);
                    }

                    strShareMessage = strShareMessage + " ";

                    //handle hour and minute
                    strShareMessage = strShareMessage + String.format("%02d", bookingCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", bookingCalendar.get(Calendar.MINUTE));

                    strShareMessage = strShareMessage + " ";

                    //handle booking people number
                    if(strLanguage.equals("zh")) {
                        strShareMessage = strShareMessage + bookingNum + getString(R.string.booking_detail_people_unit);
                    }
                    else {
                        strShareMessage = strShareMessage + bookingNum + " " + getString(R.string.booking_detail_people_unit);
                    }

                    strShareMessage = strShareMessage + "\n";

                    //share welcome
                    strShareMessage = strShareMessage + getString(R.string.booking_detail_share_welcome);

                    strShareMessage = strShareMessage + "\n\n";

                    //share shop title
                    strShareMessage = strShareMessage + getString(R.string.booking_detail_share_shop_title) + "\n";

                    if(strShopName != null && strShopName.length() > 0) {
                        strShareMessage = strShareMessage + strShopName;
                    }

                    if(strShopBranch != null && strShopBranch.length() > 0) {
                        strShareMessage = strShareMessage + " " + strShopBranch;
                    }

                    strShareMessage = strShareMessage + "\n";

                    if(strShopPhoneNumber != null && strShopPhoneNumber.length() > 0) {
                        strShareMessage = strShareMessage + strShopPhoneNumber + "\n";
                    }

                    if(strShopAddr != null && strShopAddr.length() > 0) {
                        strShareMessage = strShareMessage + strShopAddr + "\n";
                    }

                    // The share link is the share-URL resource with the shop object id appended
                    // directly to it.
                    strShareMessage = strShareMessage + getString(R.string.booking_detail_share_url) + strShopParseObjectID + "\n";

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, strShareMessage);
                    sendIntent.setType("text/plain");
                    // Wrapping the send intent in a chooser makes the user pick a target app each
                    // time, using the fixed Chinese chooser title.
                    startActivity(Intent.createChooser(sendIntent, "分享預約訊息"));

                }
                else if(strBookingStatus.equals(BOOKING_STATE_CANCEL)) {
                    //nav to reserve
                    navToReserve();
                }
                else if(strBookingStatus.equals(BOOKING_STATE_DONE)) {
                    //to nav to post
                    navToPost();
                }
            }
        });

        // The left button asks to cancel when the status is confirmed, opens the bookmark popup
        // for cancel, and opens rebooking for done.
        btnLeftBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(strBookingStatus.equals(BOOKING_STATE_CONFIRMED)) {
                    //cancel booking
                    handleCancelBooking();
                }
                else if(strBookingStatus.equals(BOOKING_STATE_CANCEL)) {
                    //bookmark shop
                    if(strShopParseObjectID != null && strShopParseObjectID.length() > 0) {

                        PopUpHandleBookmarkDialogFragment.Listener listener = new PopUpHandleBookmarkDialogFragment.Listener() {
                            @Override
                            public void returnData(int type) {

                                // The popup reports back with an int. Type 0 flashes the bookmark
                                // label, switches the button to its collected style and completes
                                // the bookmark newbie mission. Type 1 switches the button back to
                                // its collect style. Other values change nothing.
                                if(type == 0) {
                                    Animation favoriteAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.favorite_anim);
                                    tvShopBookmark.setVisibility(View.VISIBLE);
                                    tvShopBookmark.startAnimation(favoriteAnim);

                                    // The listener is attached just after startAnimation, but the
                                    // animation only advances on later frames, so onAnimationEnd
                                    // still fires and hides the label again.
                                    favoriteAnim.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            tvShopBookmark.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }
                                    });

                                    setButtonCollectedText();

                                    //for newbie mission
                                    MenuUtils.completeNewbieMission(mContext, "bookmark","");

                                } else if(type == 1) {
                                    setButtonCollectText();
                                }
                            }
                        };

                        // The popup receives an empty first argument, the shop id, and this
                        // activity's name as a string.
                        PopUpHandleBookmarkDialogFragment popUpHandleBookmarkDialogFragment = PopUpHandleBookmarkDialogFragment.newInstance("", strShopParseObjectID, "BookingDetailActivity");
                        popUpHandleBookmarkDialogFragment.setListener(listener);
                        popUpHandleBookmarkDialogFragment.show(getSupportFragmentManager(), "handle bookmark");

                    }

                }
                else if(strBookingStatus.equals(BOOKING_STATE_DONE)) {
                    //go to reserve
                    navToReserve();
                }
            }
        });

        // This check only matters on the extras path. On the fetch path the status is still empty
        // at this point, and the callback makes its own check.
        if(strBookingStatus.equals(BOOKING_STATE_CANCEL) && strShopParseObjectID != null && strShopParseObjectID.length() > 0) {
            checkBookmark();
        }

        tvCallShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleCallPhone();
            }
        });

        // The shop name and the logo both open the shop info screen. navToShopInfo ignores the tap
        // while no shop id is known.
        tvShopNameBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navToShopInfo();
            }
        });

        ivShopLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navToShopInfo();
            }
        });


    }

    /**
     * Sets the toolbar as the action bar with the Up arrow replaced by a custom back icon. The
     * built-in title is blanked so only the toolbar_title view shows the shop name.
     */
    private void initActionBar() {
        tvTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        Drawable drawableBack = getResources().getDrawable(R.drawable.img_back_key_black);
        mToolbar.setNavigationIcon(drawableBack);

        tvTitle.setText(strShopName);
    }

    /**
     * The Up button goes through onBackPressed, so it follows the same result-returning path as
     * the hardware back key.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // When the caller set start_activity_for_result, the activity finishes with RESULT_OK and
        // an empty intent. Otherwise it uses the default back behaviour.
        boolean bStartActivityForResult = getIntent().getBooleanExtra("start_activity_for_result", false);

        if(bStartActivityForResult) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Re-reads the language in case the locale changed while the activity was in the
        // background, then records a screen view under a fixed name.
        strLanguage = Locale.getDefault().getLanguage();
        tracker.setScreenName("BookingDetailActivity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Asks for confirmation before cancelling. Nothing happens when there is no booking record id,
     * and the cloud call only runs from the positive button.
     */
    private void handleCancelBooking() {

        if(strBookingObjectID != null && strBookingObjectID.length() > 0) {
            //show dialog
            AlertDialog bookingCancelDiaolog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle("")
                    .setMessage(getString(R.string.booking_detail_cancel_booking_content))
                    .setPositiveButton(getString(R.string.booking_detail_cancel_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            cancelBooking();

                        }
                    })
                    .setNegativeButton(getString(R.string.booking_detail_cancel_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    })
                    .create();

            bookingCancelDiaolog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // show must come before the styling: getButton returns null until the dialog has been
            // shown, and the title and message views only exist after the dialog is created.
            bookingCancelDiaolog.show();
            bookingCancelDiaolog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.text_gold));
            bookingCancelDiaolog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            bookingCancelDiaolog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(null, Typeface.NORMAL);
            bookingCancelDiaolog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
            bookingCancelDiaolog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.text_gold));
            bookingCancelDiaolog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            bookingCancelDiaolog.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(null, Typeface.NORMAL);
            bookingCancelDiaolog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
            bookingCancelDiaolog.setCanceledOnTouchOutside(true);

            // The title and message views are found by their framework resource names. Below
            // Lollipop the title divider is also recoloured, a view the later branch does not
            // touch.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                int textViewId = bookingCancelDiaolog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
                TextView tv = (TextView) bookingCancelDiaolog.findViewById(textViewId);
                tv.setTextColor(Color.rgb(26, 26, 26));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                tv.setTypeface(null, Typeface.NORMAL);

                //color
                int textViewMessageId = bookingCancelDiaolog.getContext().getResources().getIdentifier("android:id/message", null, null);
                TextView tvMessage = (TextView) bookingCancelDiaolog.findViewById(textViewMessageId);
                tvMessage.setTextColor(Color.rgb(26, 26, 26));
                tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tvMessage.setTypeface(null, Typeface.NORMAL);

                //change divider color
                int titleDividerId = bookingCancelDiaolog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                View titleDivider = bookingCancelDiaolog.findViewById(titleDividerId);
                titleDivider.setBackgroundColor(Color.rgb(26, 26, 26));
            } else {
                int textViewId = bookingCancelDiaolog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
                TextView tv = (TextView) bookingCancelDiaolog.findViewById(textViewId);
                tv.setTextColor(Color.rgb(26, 26, 26));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                tv.setTypeface(null, Typeface.NORMAL);

                //color
                int textViewMessageId = bookingCancelDiaolog.getContext().getResources().getIdentifier("android:id/message", null, null);
                TextView tvMessage = (TextView) bookingCancelDiaolog.findViewById(textViewMessageId);
                tvMessage.setTextColor(Color.rgb(26, 26, 26));
                tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tvMessage.setTypeface(null, Typeface.NORMAL);
            }
        }

    }

    /**
     * Offers to call the shop only when the stored number contains at least one digit. A number
     * such as "N/A" produces a toast instead.
     */
    private void handleCallPhone() {

        if(strShopPhoneNumber != null && strShopPhoneNumber.length() > 0 && strShopPhoneNumber.matches(".*\\d+.*")) {
            //show dialog
            AlertDialog dialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(getString(R.string.booking_detail_call_dialog_title))
                    .setMessage(getString(R.string.booking_detail_call_dialog_content))
                    .setPositiveButton(getString(R.string.booking_detail_call_dialog_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            //remove characters
                            String strPhone = "tel:" + strShopPhoneNumber.replaceAll("[^\\d]", "");
                            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(strPhone));
                            startActivity(callIntent);
                        }
                    })
                    .setNegativeButton(getString(R.string.booking_detail_call_dialog_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    })
                    .create();

            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.text_gold));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(null, Typeface.NORMAL);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.text_gold));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(null, Typeface.NORMAL);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
            dialog.setCanceledOnTouchOutside(true);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                int textViewId = dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
                TextView tv = (TextView) dialog.findViewById(textViewId);
                tv.setTextColor(Color.rgb(26, 26, 26));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                tv.setTypeface(null, Typeface.NORMAL);

                //color
                int textViewMessageId = dialog.getContext().getResources().getIdentifier("android:id/message", null, null);
                TextView tvMessage = (TextView) dialog.findViewById(textViewMessageId);
                tvMessage.setTextColor(Color.rgb(26, 26, 26));
                tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tvMessage.setTypeface(null, Typeface.NORMAL);

                //change divider color
                int titleDividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                View titleDivider = dialog.findViewById(titleDividerId);
                titleDivider.setBackgroundColor(Color.rgb(26, 26, 26));
            } else {
                int textViewId = dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
                TextView tv = (TextView) dialog.findViewById(textViewId);
                tv.setTextColor(Color.rgb(26, 26, 26));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                tv.setTypeface(null, Typeface.NORMAL);

                //color
                int textViewMessageId = dialog.getContext().getResources().getIdentifier("android:id/message", null, null);
                TextView tvMessage = (TextView) dialog.findViewById(textViewMessageId);
                tvMessage.setTextColor(Color.rgb(26, 26, 26));
                tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tvMessage.setTypeface(null, Typeface.NORMAL);
            }
        }
        else {

            MenuUtils.toast(BookingDetailActivity.this, getString(R.string.shop_info_updating));
        }


    }

    /**
     * Callback for the cancel cloud function. On success it marks the booking list for reload,
     * switches the status to cancel and re-renders. On failure it logs and toasts the server's
     * error message.
     */
    private class cancelBookingFunction implements FunctionCallback<HashMap<String, Object>> {

        @Override
        public void done(HashMap<String, Object> object, com.parse.ParseException e) {
            if(e == null) {

                //reload booking list
                Me.restorePrefs(mContext);
                // Me's prefs are restored first so that setting the reload flag keeps the other
                // stored values. The booking list screen can then see that a booking changed.
                Me.setPrefBoolReloadBookingList(true);

                // The status must be set before handleBookingTime runs, because that method picks
                // the cancel texts and button styles from it.
                strBookingStatus = BOOKING_STATE_CANCEL;
                tvNote.setText(getString(R.string.booking_detail_booking_cancel_welcome));

                handleBookingTime();

                if(strShopParseObjectID != null && strShopParseObjectID.length() > 0) {
                    checkBookmark();
                }
            }
            else {
                Log.d("MENU", "booking error = " + e.getMessage());
                MenuUtils.toast(mContext, e.getMessage());
            }
        }
    }

    /**
     * Sends the booking record id to the cloud function named by the string resource. The result
     * comes back in cancelBookingFunction.
     */
    private void cancelBooking() {
        Log.d("MENU", "booking object id = " + strBookingObjectID);
        //cancel booking
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", strBookingObjectID);
        ParseCloud.callFunctionInBackground(getString(R.string.cloud_function_booking_cancel), params, new cancelBookingFunction());
    }

    /**
     * Makes two chained background queries. The first fetches the Restaurant by id, and the second
     * looks for a BookmarkDetail row linking the current user to that restaurant. If the
     * restaurant fetch fails, the button keeps its current style.
     */
    private void checkBookmark() {

        ParseQuery shopQuery = ParseQuery.getQuery("Restaurant");
        shopQuery.getInBackground(strShopParseObjectID, new GetCallback<ParseObject>() {
            @Override
            public void done(final ParseObject shopObject, ParseException e) {

                if(e == null) {

                    ParseQuery bookmarkQuery = ParseQuery.getQuery("BookmarkDetail");

                    bookmarkQuery.whereEqualTo("user", ParseUser.getCurrentUser());
                    bookmarkQuery.whereEqualTo("restaurant", shopObject);
                    bookmarkQuery.getFirstInBackground(new GetCallback<ParseObject>() {
                        @Override
                        public void done(ParseObject object, ParseException e) {
                            // A matching row gives the collected style. No row, or any query
                            // error, gives the collect style.
                            if(e == null && object != null) {

                                //bookmark shop
                                setButtonCollectedText();

                            }
                            else {
                                setButtonCollectText();
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Opens shop info for the stored shop id. It does nothing while the id is null or empty, for
     * example before the fetch callback has filled it.
     */
    private void navToShopInfo() {

        if(strShopParseObjectID != null && strShopParseObjectID.length() > 0) {
            //show shop info
            Intent shopInfoIntent = new Intent(mContext, ShopInfoActivity.class);
            shopInfoIntent.putExtra("shop_id", strShopParseObjectID);
            startActivity(shopInfoIntent);
        }
    }

    /**
     * Renders the whole booking state from the fields: the greeting, the status title, the date
     * block, the notes, the button labels and styles, and the phone text. Both load paths call it,
     * and the cancel callback calls it again, so it must stay safe to run repeatedly.
     */
    private void handleBookingTime() {

        tvShopNameBottom.setText(strShopName);
        if(strUserName != null && strUserName.length() > 0) {
            tvUserName.setText(getString(R.string.booking_detail_hi) + " " + strUserName + "，");
        }
        else {
            tvUserName.setText(getString(R.string.booking_detail_hi) + "，");
        }

        // Confirmed and cancel bookings show a status title and then the date, weekday, time and
        // party size on separate lines. Every other status, including done, shows the done message
        // instead.
        if(strBookingStatus.equals(BOOKING_STATE_CONFIRMED) || strBookingStatus.equals(BOOKING_STATE_CANCEL)) {

            //handle time
            Date todayDate = new Date();
            todayDate.setTime(strBookingTime);

            Calendar bookingCalendar = Calendar.getInstance();
            bookingCalendar.setTime(todayDate);

            //handle title
            if(strBookingStatus != null && strBookingStatus.equals(BOOKING_STATE_CONFIRMED)) {
                tvBookingTime.setText(getString(R.string.booking_detail_booking_confirmed) + "\n");
            }
            else if(strBookingStatus != null && strBookingStatus.equals(BOOKING_STATE_CANCEL)) {
                tvBookingTime.setText(getString(R.string.booking_detail_booking_cancel) + "\n");
            }

            //handle time
            String languageToLoad  = Locale.getDefault().getLanguage();
            if(languageToLoad.equals("zh")) {

                // Chinese layout puts the month number and day number around the unit strings. A
                // MONTH value of 2 with day 5 prints as "3", the month unit, "5", then the day
                // unit.
                tvBookingTime.append((bookingCalendar.get(Calendar.MONTH) + 1) + getString(R.string.booking_list_month) + bookingCalendar.get(Calendar.DAY_OF_MONTH) + getString(R.string.booking_list_day));
            }
            else {

                // Other languages use a month-name resource followed by the day number, picked
                // from the zero-based Calendar.MONTH value.
                if(bookingCalendar.get(Calendar.MONTH) == Calendar.JANUARY) {
                    tvBookingTime.append(getString(R.string.booking_notification_jan) + " " + bookingCalendar.get(Calendar.DAY_OF_MONTH));
                }
                else if (bookingCalendar.get(Calendar.MONTH) == Calendar.FEBRUARY) {
                    tvBookingTime.append(getString(R.string.booking_notification_feb) + " " + bookingCalendar.get(Calendar.DAY_OF_MONTH));
                }
                else if (bookingCalendar.get(Calendar.MONTH) == Calendar.MARCH) {
                    tvBookingTime.append(getString(R.string.booking_notification_mar) + " " + bookingCalendar.get(Calendar.DAY_OF_MONTH));
                }
                else if (bookingCalendar.get(Calendar.MONTH) == Calendar.APRIL) {
                    tvBookingTime.append(getString(R.string.booking_notification_apr) + " " + bookingCalendar.get(Calendar.DAY_OF_MONTH));
                }
                else if (bookingCalendar.get(Calendar.MONTH) == Calendar.MAY) {
                    tvBookingTime.append(getString(R.string.booking_notification_may) + " " + bookingCalendar.get(Calendar.DAY_OF_MONTH));
                }
                else if (bookingCalendar.get(Calendar.MONTH) == Calendar.JUNE) {
                    tvBookingTime.append(getString(R.string.booking_notification_jun) + " " + bookingCalendar.get(Calendar.DAY_OF_MONTH));
                }
                else if (bookingCalendar.get(Calendar.MONTH) == Calendar.JULY) {
                    tvBookingTime.append(getString(R.string.booking_notification_jul) + " " + bookingCalendar.get(Calendar.DAY_OF_MONTH));
                }
                else if (bookingCalendar.get(Calendar.MONTH) == Calendar.AUGUST) {
                    tvBookingTime.append(getString(R.string.booking_notification_aug) + " " + bookingCalendar.get(Calendar.DAY_OF_MONTH));
                }
                else if (bookingCalendar.get(Calendar.MONTH) == Calendar.SEPTEMBER) {
                    tvBookingTime.append(getString(R.string.booking_notification_sep) + " " + bookingCalendar.get(Calendar.DAY_OF_MONTH));
                }
                else if (bookingCalendar.get(Calendar.MONTH) == Calendar.OCTOBER) {
                    tvBookingTime.append(getString(R.string.booking_notification_oct) + " " + bookingCalendar.get(Calendar.DAY_OF_MONTH));
                }
                else if (bookingCalendar.get(Calendar.MONTH) == Calendar.NOVEMBER) {
                    tvBookingTime.append(getString(R.string.booking_notification_nov) + " " + bookingCalendar.get(Calendar.DAY_OF_MONTH));
                }
                else if (bookingCalendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
                    tvBookingTime.append(getString(R.string.booking_notification_dec) + " " + bookingCalendar.get(Calendar.DAY_OF_MONTH));
                }
            }

            if(bookingCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                tvBookingTime.append(" " + getString(R.string.booking_detail_sunday));
            }
            else if(bookingCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                tvBookingTime.append(" " + getString(R.string.booking_detail_monday));
            }
            else if(bookingCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
                tvBookingTime.append(" " + getString(R.string.booking_detail_tuesday));
            }
            else if(bookingCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
                tvBookingTime.append(" " + getString(R.string.booking_detail_wednesday));
            }
            else if(bookingCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
                tvBookingTime.append(" " + getString(R.string.booking_detail_thursday));
            }
            else if(bookingCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                tvBookingTime.append(" " + getString(R.string.booking_detail_friday));
            }
            else if(bookingCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                tvBookingTime.append(" " + getString(R.string.booking_detail_saturday));
            }

            tvBookingTime.append("\n");
            tvBookingTime.append(String.format("%02d", bookingCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", bookingCalendar.get(Calendar.MINUTE)));

            tvBookingTime.append("\n");

            if(strLanguage.equals("zh")) {
                tvBookingTime.append(bookingNum + getString(R.string.booking_detail_people_unit));
            }
            else {
                tvBookingTime.append(bookingNum + " " + getString(R.string.booking_detail_people_unit));
            }
        }
        else {

            if(strLanguage.equals("zh")) {
                tvBookingTime.setText(getString(R.string.booking_detail_booking_done));
            }
            else {
                tvBookingTime.setText(getString(R.string.booking_detail_booking_done));
                if(strShopName != null && strShopName.length() > 0) {
                    tvBookingTime.append(" " + strShopName);
                }
                tvBookingTime.append(". " + getString(R.string.booking_detail_booking_done_hope));
            }

        }

        // The button styles follow the status. For confirmed, the left button cancels and the
        // right button shares. For cancel, the left button bookmarks and the right button rebooks.
        // For done, the left button rebooks and the right button posts.
        if(strBookingStatus.equals(BOOKING_STATE_CONFIRMED)) {
            tvLeftBtnText.setText(getString(R.string.booking_detail_cancel));
            tvLeftBtnText.setTextColor(Color.parseColor("#333333"));
            btnLeftBottom.setBackgroundResource(R.drawable.booking_detail_cancal_btn_background);

            tvRightBtnText.setText(getString(R.string.booking_detail_share));
            tvRightBtnText.setTextColor(Color.parseColor("#ffffff"));
            btnRightBottom.setBackgroundResource(R.drawable.booking_detail_send_btn_background);

            tvNote.setText(getString(R.string.booking_detail_booking_confirmed_welcome));
            tvShopNoteBottom.setText(getString(R.string.booking_detail_note_confirmed));

            // The user's memo is shown under its label only for a confirmed booking that has one.
            // Otherwise it is hidden.
            if(strUserNote != null && strUserNote.length() > 0) {
                tvUserNote.setText(getString(R.string.booking_detail_user_note) + "\n" + strUserNote);
                tvUserNote.setVisibility(View.VISIBLE);
            }
            else {
                tvUserNote.setVisibility(View.GONE);
            }
        }
        else if(strBookingStatus.equals(BOOKING_STATE_CANCEL)) {
            tvLeftBtnText.setText(mContext.getString(R.string.shop_info_add_collect));
            tvLeftBtnText.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
            btnLeftBottom.setBackgroundResource(R.drawable.shop_bookmark_btn_background);

            tvRightBtnText.setText(getString(R.string.booking_detail_rebooking));
            tvRightBtnText.setTextColor(Color.parseColor("#ffffff"));
            btnRightBottom.setBackgroundResource(R.drawable.booking_detail_rebooking_background);

            tvNote.setText(getString(R.string.booking_detail_booking_cancel_welcome));
            tvShopNoteBottom.setText(getString(R.string.booking_detail_note_cancel));

            tvUserNote.setVisibility(View.GONE);
        }
        else if(strBookingStatus.equals(BOOKING_STATE_DONE)) {
            tvLeftBtnText.setText(getString(R.string.booking_detail_rebooking));
            tvLeftBtnText.setTextColor(Color.parseColor("#ffffff"));
            btnLeftBottom.setBackgroundResource(R.drawable.booking_detail_rebooking_background);

            tvRightBtnText.setText(getString(R.string.booking_detail_post));
            tvRightBtnText.setTextColor(Color.parseColor("#ffffff"));
            btnRightBottom.setBackgroundResource(R.drawable.booking_detail_post_background);

            tvNote.setText(getString(R.string.booking_detail_booking_done_welcome));
            tvShopNoteBottom.setText(getString(R.string.booking_detail_note_done));

            tvUserNote.setVisibility(View.GONE);
        }

        // The phone text is replaced only when a number is known. Otherwise the view keeps
        // whatever text the layout gave it.
        if(strShopPhoneNumber != null && strShopPhoneNumber.length() > 0) {
            tvCallShop.setText(strShopPhoneNumber);
        }
    }

    /**
     * Passes the booking URL, shop name, shop id and booking name to the reservation screen. Any
     * of these may be empty or null, depending on what the load path found.
     */
    private void navToReserve() {
        Intent intent = new Intent(this, ShopReserveActivity.class);
        intent.putExtra("booking_url", strBookingUrl);
        intent.putExtra("shop_name", strShopName);
        intent.putExtra("shop_id", strShopParseObjectID);
        intent.putExtra("shop_booking_name", strShopBookingName);
        startActivity(intent);
    }

    /**
     * Opens multi-photo posting for this shop unless an upload is already in progress, in which
     * case it shows a toast. Me.restorePrefs runs before the upload flag is read and again before
     * the posting prefs are written.
     */
    private void navToPost() {

        //check if processing upload
        Me.restorePrefs(mContext);

        if(Me.getPrefBoolUploadMeal()) {
            //pop up toast
            MenuUtils.toast(mContext, mContext.getString(R.string.multi_post_uploading_message));
        }
        else {

            //save prefs
            Me.restorePrefs(this);
            // Marks the post as an add-photo for a shop and clears the meal id and both categories
            // before the photo screen opens.
            Me.setPrefBoolShopAddPhoto(true);
            Me.setPrefStrMealID("");
            Me.setPrefStrPhotoCategory("");
            Me.setPrefStrPhotoNewCategory("");

            // The shop name is stored only together with a shop id. Without an id, both the name
            // and the id are cleared.
            if(strShopParseObjectID != null && strShopParseObjectID.length() > 0) {

                if (strShopName != null && strShopName.length() > 0) {
                    Me.setPrefPhotoShopName(strShopName);
                }
                else {
                    Me.setPrefPhotoShopName("");
                }

                Me.setPrefPhotoShopID(strShopParseObjectID);

            }
            else {
                Me.setPrefPhotoShopName("");
                Me.setPrefPhotoShopID("");
            }

            Intent intent = new Intent(this, MultiSelectPhotoActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Restores the default typeface, undoing the medium font that setButtonCollectedText may have
     * applied, and sets the collect label, colour and background.
     */
    private void setButtonCollectText() {
        tvLeftBtnText.setTypeface(Typeface.DEFAULT);
        tvLeftBtnText.setText(getString(R.string.shop_info_add_collect));
        tvLeftBtnText.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
        btnLeftBottom.setBackground(getResources().getDrawable(R.drawable.shop_bookmark_btn_background));
    }

    /**
     * Uses the medium typeface for the current language when FontCache supplied one, and otherwise
     * keeps the existing typeface. It also switches to white text on the bookmarked background.
     */
    private void setButtonCollectedText() {
        //set typeface
        if (strLanguage.equals("zh")) {
            if (tfNotoSansMedium != null) {
                tvLeftBtnText.setTypeface(tfNotoSansMedium);
            }
        } else {
            if (tfRobotoMedium != null) {
                tvLeftBtnText.setTypeface(tfRobotoMedium);
            }
        }

        tvLeftBtnText.setText(getString(R.string.shop_info_add_collected));
        tvLeftBtnText.setTextColor(Color.parseColor("#ffffff"));
        btnLeftBottom.setBackground(getResources().getDrawable(R.drawable.shop_bookmarked_btn_background));
    }

}
