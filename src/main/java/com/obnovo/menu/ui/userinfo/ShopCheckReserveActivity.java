/*
 * Shows a booking confirmation form for one shop. It reads the reservation time, party size and
 * shop details from the launching Intent and renders them as a summary with red segments. It
 * prefills name, photo, gender and phone from the current Parse user and that user's linked
 * UserPrivateData row. A tap on the phone row starts a chain of dialog fragments that set, verify
 * or resend the number, and the phone state is refreshed when the verify dialog reports success.
 * Sending calls a Parse cloud function and then opens the booking detail screen for a result; an
 * OK result from that screen closes this one with OK. The Parse callbacks, the click listeners and
 * the send step all share boolFemale and boolPhoneVerify.
 */
package com.obnovo.menu.ui.userinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.obnovo.menu.ui.base.MenuApplication;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.Booking.BookingDetailActivity;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.main.WelcomeActivity;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.Me;
import com.obnovo.menu.ui.model.MenuUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.makeramen.roundedimageview.RoundedImageView;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * setSupportActionBar and getSupportFragmentManager are reached through MenuBaseActivity, so that
 * base must provide an AppCompat action bar and a support fragment manager.
 */
public class ShopCheckReserveActivity extends MenuBaseActivity {

    /**
     * The generated ShopCheckReserveActivity$$ViewInjector assigns these fields directly during
     * ButterKnife.inject, so they must stay non-private. They are null until inject has run in
     * onCreate.
     */
    @InjectView(R.id.toolbar_default_check_reserve)
    Toolbar mToolbar;

    @InjectView(R.id.reserve_content)
    TextView tvReserveContent;

    @InjectView(R.id.user_name)
    TextView tvUserName;

    @InjectView(R.id.female_btn_text)
    TextView tvFemaleText;

    @InjectView(R.id.male_btn_text)
    TextView tvMaleText;

    @InjectView(R.id.send_btn)
    Button tvSend;

    @InjectView(R.id.user_photo)
    RoundedImageView ivUserPhoto;

    @InjectView(R.id.female_btn)
    RelativeLayout btnFemale;

    @InjectView(R.id.male_btn)
    RelativeLayout btnMale;

    @InjectView(R.id.user_note_edittext)
    EditText etMemo;

    /**
     * Bound to the phone number edit text id but typed as TextView. Its text is what
     * sendReserveInfo sends as phone_number, and a tap on it opens the set-phone dialog.
     */
    @InjectView(R.id.user_phone_number_edittext)
    TextView tvPhone;

    @InjectView(R.id.user_name_edittext)
    EditText etName;

    @InjectView(R.id.progressbar)
    ProgressBar mProgressbar;

    @InjectView(R.id.phone_action)
    TextView tvPhoneAction;

    /**
     * Application context, used for resources, Glide loads and toasts. The AlertDialogs are built
     * with activity instead, because a dialog needs an activity window.
     */
    private Context mContext;
    private Activity activity;

    /**
     * Booking inputs copied from the launching Intent in onCreate. A missing string extra leaves
     * its field null, not empty.
     */
    private String strReserveDay = "";
    /**
     * Party size; it becomes 0 when the reserve_num extra is absent, and it is sent as attendance.
     */
    private int reserveNum = 0;
    private String strReserveTime = "";
    /**
     * The HH:mm display form of strReserveTime, derived in onCreate; it is empty when parsing
     * fails.
     */
    private String strReserveShowTime = "";

    private String strShopId = "";
    private String strShopParseID = "";
    private String strShopName = "";
    private String strShopBranch = "";

    /**
     * The selected gender. true matches the female-chosen look set in onCreate before the profile
     * loads; the profile's isMale value or a button tap can change it. sendReserveInfo maps it to
     * female or male.
     */
    private boolean boolFemale = true;
    /**
     * Set to true only when the private data holds a non-empty phoneNumber, either on the first
     * load or on the refresh after verification. While it is false, the send button shows the
     * verify dialog instead of booking.
     */
    private boolean boolPhoneVerify = false;

    /**
     * The last phoneNumber found in private data, used to prefill the set-phone dialog. It stays
     * empty until a load finds one.
     */
    private String strBookingPhoneNumber = "";

    /**
     * Analytics tracker shared through the application; onResume uses it to send screen-view hits.
     */
    private Tracker tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_check_reserve);
        // Must run right after setContentView. It binds the fields from the inflated layout, and
        // every later step in onCreate, initActionBar included, uses them.
        ButterKnife.inject(this);
        MenuUtils.setStatusBarColor(this);

        activity = this;
        mContext = this.getApplicationContext();

        initActionBar();

        // [START shared_tracker]
        // Obtain the shared Tracker instance.
        MenuApplication application = (MenuApplication) getApplication();
        tracker = application.getDefaultTracker();
        // [END shared_tracker]

        strReserveDay = getIntent().getStringExtra("reserve_day");
        reserveNum = getIntent().getIntExtra("reserve_num", 0);
        // Expected to match the date pattern parsed below. It is also passed unchanged as time in
        // sendReserveInfo.
        strReserveTime = getIntent().getStringExtra("reserve_time");
        strShopId = getIntent().getStringExtra("shop_id");
        strShopParseID = getIntent().getStringExtra("shop_parse_id");
        strShopName = getIntent().getStringExtra("shop_name");
        strShopBranch = getIntent().getStringExtra("shop_branch");

        tvSend.setTypeface(FontCache.get(getString(R.string.noto_sans_medium), getApplicationContext()));

        // In the Chinese format, the date is the month number plus month and day suffix strings,
        // and no space comes before the people unit. Other languages use a month-name string
        // followed by the day, with a space before the unit. Both start with the title line and
        // end with the same closing text.
        if(Locale.getDefault().getLanguage().equals("zh")){
            // Clearing first matters because every later piece is appended.
            tvReserveContent.setText("");
            tvReserveContent.append(getString(R.string.shop_check_booking_content_title) + "\n");

            // Pattern: date, literal T, time with milliseconds, then a zone offset. Calendar then
            // presents the parsed instant in the device's default time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");

            //time
            int month = 0;
            // These stay 0 when parsing fails, so the date part still renders, with month index 0
            // and day 0.
            int day = 0;

            try{
                Date date = dateFormat.parse(strReserveTime);

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);

                // Zero-padded 24-hour time; for example, hour 9 and minute 5 give 09:05.
                strReserveShowTime = String.format("%02d",calendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d",calendar.get(Calendar.MINUTE));
                // Calendar.MONTH is zero-based, which is why 1 is added when it is shown.
                // DAY_OF_MONTH starts at 1.
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);

            }catch (ParseException e){
                strReserveShowTime = "";
            }

            if (strShopName != null && strShopName.length() > 0){
                // Shop name and branch on one line, colored over its whole length. With no name,
                // only the line break is written, so the date still starts on a new line.
                SpannableString name = new SpannableString(strShopName + " " + strShopBranch + "\n");
                // SPAN_EXCLUSIVE_EXCLUSIVE on each segment's own SpannableString keeps the color
                // from spreading into text appended after it.
                name.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.reserve_red)), 0, name.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvReserveContent.append(name);
            }else{
                tvReserveContent.append("\n");
            }

            // Example: month index 4 and day 9 give 5, the month suffix, 9, then the day suffix.
            // After a parse failure this reads 1, the month suffix, 0, then the day suffix.
            SpannableString reserveDate = new SpannableString((month + 1) + getString(R.string.booking_notification_month) + day + getString(R.string.booking_notification_day));
            reserveDate.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.reserve_red)), 0, reserveDate.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvReserveContent.append(reserveDate);

            tvReserveContent.append(" ");

            // Skipped when parsing failed; the spaces before and after are still appended.
            if (strReserveShowTime != null && strReserveShowTime.length() > 0){
                SpannableString reserveTime = new SpannableString(strReserveShowTime);
                reserveTime.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.reserve_red)), 0, reserveTime.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvReserveContent.append(reserveTime);
            }

            tvReserveContent.append(" ");

            // No space separates count and unit here, so reserveNum 2 gives 2 followed directly by
            // the unit string.
            SpannableString reserveNumber = new SpannableString(reserveNum + getString(R.string.booking_detail_people_unit) + "\n");
            reserveNumber.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.reserve_red)), 0, reserveNumber.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvReserveContent.append(reserveNumber);

            tvReserveContent.append(getString(R.string.shop_check_booking_content_content));
        }else{
            tvReserveContent.setText("");
            tvReserveContent.append(getString(R.string.shop_check_booking_content_title) + "\n");

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");

            //time
            int month = 0;
            int day = 0;

            try{
                Date date = dateFormat.parse(strReserveTime);

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);

                strReserveShowTime = String.format("%02d",calendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d",calendar.get(Calendar.MINUTE));
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);

            }catch (ParseException e){
                strReserveShowTime = "";
            }

            if (strShopName != null && strShopName.length() > 0){
                SpannableString name = new SpannableString(strShopName + " " + strShopBranch + "\n");
                name.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.reserve_red)), 0, name.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvReserveContent.append(name);
            }else{
                tvReserveContent.append("\n");
            }

            // The chain below covers month indexes 0 to 11. Any other value leaves this empty, and
            // then no date segment is appended.
            String strReserveMonth = "";

            if (month == 0){
                // Month-name string followed directly by the day, so index 0 and day 9 give the
                // jan string then 9. After a parse failure, this branch gives the jan string then
                // 0.
                strReserveMonth = getString(R.string.booking_notification_jan) + day;
            }else if(month == 1){
                strReserveMonth = getString(R.string.booking_notification_feb) + day;
            }else if(month == 2){
                strReserveMonth = getString(R.string.booking_notification_mar) + day;
            }else if(month == 3){
                strReserveMonth = getString(R.string.booking_notification_apr) + day;
            }else if(month == 4){
                strReserveMonth = getString(R.string.booking_notification_may) + day;
            }else if(month == 5){
                strReserveMonth = getString(R.string.booking_notification_jun) + day;
            }else if(month == 6){
                strReserveMonth = getString(R.string.booking_notification_jul) + day;
            }else if(month == 7){
                strReserveMonth = getString(R.string.booking_notification_aug) + day;
            }else if(month == 8){
                strReserveMonth = getString(R.string.booking_notification_sep) + day;
            }else if(month == 9){
                strReserveMonth = getString(R.string.booking_notification_oct) + day;
            }else if(month == 10){
                strReserveMonth = getString(R.string.booking_notification_nov) + day;
            }else if(month == 11){
                strReserveMonth = getString(R.string.booking_notification_dec) + day;
            }

            if (strReserveMonth.length() > 0){
                SpannableString reserveDate = new SpannableString(strReserveMonth);
                reserveDate.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.reserve_red)), 0, reserveDate.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvReserveContent.append(reserveDate);
            }

            tvReserveContent.append(" ");

            if (strReserveShowTime != null && strReserveShowTime.length() > 0){
                SpannableString reserveTime = new SpannableString(strReserveShowTime);
                reserveTime.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.reserve_red)), 0, reserveTime.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvReserveContent.append(reserveTime);
            }

            tvReserveContent.append(" ");

            // Unlike the Chinese format, a space separates count and unit, so reserveNum 4 gives
            // 4, a space, then the unit.
            SpannableString reserveNumber = new SpannableString(reserveNum + " " + getString(R.string.booking_detail_people_unit) + "\n");
            reserveNumber.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.reserve_red)), 0, reserveNumber.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvReserveContent.append(reserveNumber);

            tvReserveContent.append(getString(R.string.shop_check_booking_content_content));
        }

        // The default look matches boolFemale being true. The profile query below may switch it to
        // male when it returns.
        btnFemale.setBackgroundResource(R.drawable.shop_reserve_gender_female_choose);
        btnMale.setBackgroundResource(R.drawable.shop_reserve_gender_male_not_choose);
        tvMaleText.setTextColor(mContext.getResources().getColor(R.color.text_hint_post));
        tvFemaleText.setTextColor(mContext.getResources().getColor(R.color.reserve_red));

        // With no logged-in user, navToWelcome starts a fresh task. The rest of onCreate still
        // runs and wires the listeners on this screen.
        if (ParseUser.getCurrentUser() == null){
            navToWelcome();
        }else{
            ParseQuery<ParseUser> query = ParseUser.getQuery();
            // Fetches only these four fields of the current user. The callback fills name, photo
            // and gender, then makes a second query for the linked UserPrivateData row.
            query.selectKeys(Arrays.asList("displayName","profilePictureMedium","isMale","userPrivateData"));
            query.getInBackground(ParseUser.getCurrentUser().getObjectId(), new GetCallback<ParseUser>() {
                public void done(ParseUser parseUser, com.parse.ParseException e) {
                    // On error the form keeps its defaults, the message is toasted, and
                    // boolPhoneVerify stays false, so sending stays blocked.
                    if (e == null) {
                        if (parseUser.containsKey("displayName")){
                            tvUserName.setText(parseUser.getString("displayName"));
                        }else{
                            tvUserName.setText("");
                        }

                        if (parseUser.containsKey("profilePictureMedium")){
                            ParseFile imageFile = parseUser.getParseFile("profilePictureMedium");
                            // Glide loads the file's URL into the rounded view asynchronously,
                            // tied to the application context.
                            Glide.with(mContext).load(imageFile.getUrl()).into(ivUserPhoto);
                        }else{
                            ivUserPhoto.setImageBitmap(null);
                        }

                        // Without an isMale key, the female default set above stays.
                        if (parseUser.containsKey("isMale")){
                            if (parseUser.getBoolean("isMale")){
                                boolFemale = false;
                                btnFemale.setBackgroundResource(R.drawable.shop_reserve_gender_female_not_choose);
                                btnMale.setBackgroundResource(R.drawable.shop_reserve_gender_male_choose);
                                tvMaleText.setTextColor(mContext.getResources().getColor(R.color.reserve_red));
                                tvFemaleText.setTextColor(mContext.getResources().getColor(R.color.text_hint_post));
                            }else{
                                boolFemale = true;
                                btnFemale.setBackgroundResource(R.drawable.shop_reserve_gender_female_choose);
                                btnMale.setBackgroundResource(R.drawable.shop_reserve_gender_male_not_choose);
                                tvMaleText.setTextColor(mContext.getResources().getColor(R.color.text_hint_post));
                                tvFemaleText.setTextColor(mContext.getResources().getColor(R.color.reserve_red));
                            }
                        }

                        // Phone number and real name live only in this linked row. If it is
                        // absent, the phone stays unverified and the name field stays empty.
                        if(parseUser.containsKey("userPrivateData")){
                            String userPrivateDataId = parseUser.getParseObject("userPrivateData").getObjectId();
                            ParseQuery<ParseObject> privateDataQuery = ParseQuery.getQuery("UserPrivateData");
                            privateDataQuery.getInBackground(userPrivateDataId,new GetCallback<ParseObject>() {
                                public void done(ParseObject userPrivateDataObject, com.parse.ParseException e) {
                                    if (e == null) {
                                        // A phoneNumber key that is present but empty is handled
                                        // like a missing one: the not-verified text is shown and
                                        // boolPhoneVerify is left as it was.
                                        if (userPrivateDataObject.containsKey("phoneNumber")){
                                            if (userPrivateDataObject.getString("phoneNumber").length() > 0){
                                                boolPhoneVerify = true;
                                                tvPhone.setText(userPrivateDataObject.getString("phoneNumber"));
                                                tvPhoneAction.setText(getString(R.string.shop_check_booking_phone_verify));
                                                strBookingPhoneNumber = userPrivateDataObject.getString("phoneNumber");
                                            }else{
                                                tvPhoneAction.setText(getString(R.string.shop_check_booking_phone_not_verify));
                                            }
                                        }else{
                                            tvPhoneAction.setText(getString(R.string.shop_check_booking_phone_not_verify));
                                        }

                                        if (userPrivateDataObject.containsKey("realName")){
                                            etName.setText(userPrivateDataObject.getString("realName"));
                                            // Places the cursor after the prefilled name.
                                            etName.setSelection(userPrivateDataObject.getString("realName").length());
                                        }

                                    } else {
                                        Log.d("MENU","user private data query fail = " + e.getMessage());
                                    }
                                }
                            });
                        }
                    } else {
                        Log.d("MENU","user query fail = " + e.getMessage());
                        MenuUtils.toast(mContext, e.getMessage());
                    }
                }
            });
        }

        RelativeLayout.LayoutParams maleParams = (RelativeLayout.LayoutParams) btnMale.getLayoutParams();
        // Each gender button gets half of the screen width left after 40dp is taken off. For
        // example, a 1080px screen at density 3 gives (1080 - 120) / 2 = 480px. The (int) cast
        // truncates the dp conversion before the subtraction.
        maleParams.width = (getResources().getDisplayMetrics().widthPixels - (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()))) / 2;
        btnMale.setLayoutParams(maleParams);

        RelativeLayout.LayoutParams femaleParams = (RelativeLayout.LayoutParams) btnFemale.getLayoutParams();
        femaleParams.width = (getResources().getDisplayMetrics().widthPixels - (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()))) / 2;
        btnFemale.setLayoutParams(femaleParams);

        // Each of the two gender listeners sets boolFemale and swaps both backgrounds and text
        // colors in one step, so the look and the value sent in sendReserveInfo change together.
        btnFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolFemale = true;
                btnFemale.setBackgroundResource(R.drawable.shop_reserve_gender_female_choose);
                btnMale.setBackgroundResource(R.drawable.shop_reserve_gender_male_not_choose);
                tvMaleText.setTextColor(mContext.getResources().getColor(R.color.text_hint_post));
                tvFemaleText.setTextColor(mContext.getResources().getColor(R.color.reserve_red));
            }
        });

        btnMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolFemale = false;
                btnFemale.setBackgroundResource(R.drawable.shop_reserve_gender_female_not_choose);
                btnMale.setBackgroundResource(R.drawable.shop_reserve_gender_male_choose);
                tvMaleText.setTextColor(mContext.getResources().getColor(R.color.reserve_red));
                tvFemaleText.setTextColor(mContext.getResources().getColor(R.color.text_hint_post));
            }
        });

        // The checks run in order: an empty name shows the name dialog, otherwise a phone not on
        // file shows the verify dialog, and only when both pass does it book. Only length is
        // tested, so a name of spaces passes.
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etName.getText().toString().length() == 0){
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            .setTitle(mContext.getString(R.string.shop_check_booking_mention_name_title))
                            .setMessage(mContext.getString(R.string.shop_check_booking_mention_name_content))
                            .setPositiveButton(mContext.getString(R.string.shop_check_booking_mention_name_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

                    // show must come before getButton and findViewById, because the dialog creates
                    // its button and text views only when it is first shown.
                    final AlertDialog dialog = builder.create();
                    dialog.show();

                    // Restyles the button text: gold, 15sp, normal weight, no forced capitals.
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.text_gold));
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(null, Typeface.NORMAL);
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);

                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.text_gold));
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(null, Typeface.NORMAL);
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);

                    dialog.setCanceledOnTouchOutside(true);

                    // The title and message views are found through framework ids resolved by name
                    // at runtime. Below API 21, the title divider is recolored as well.
                    if (Build.VERSION.SDK_INT < 21){
                        // getIdentifier with a full package:type/name string and null type and
                        // package resolves the id in the android package.
                        int titleDividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                        int alertTitleId = dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
                        int messageId = dialog.getContext().getResources().getIdentifier("android:id/message", null, null);

                        TextView tvAlertTitle = (TextView) dialog.findViewById(alertTitleId);
                        // Color.rgb(26,26,26) is a near-black gray, used for the title, the
                        // message and the divider.
                        tvAlertTitle.setTextColor(Color.rgb(26,26,26));
                        tvAlertTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        tvAlertTitle.setTypeface(null, Typeface.NORMAL);

                        TextView tvMessage = (TextView) dialog.findViewById(messageId);
                        tvMessage.setTextColor(Color.rgb(26,26,26));
                        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        tvMessage.setTypeface(null, Typeface.NORMAL);

                        View divider = (View) dialog.findViewById(titleDividerId);
                        divider.setBackgroundColor(Color.rgb(26,26,26));
                    }else{
                        int alertTitleId = dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
                        int messageId = dialog.getContext().getResources().getIdentifier("android:id/message", null, null);

                        TextView tvAlertTitle = (TextView) dialog.findViewById(alertTitleId);
                        tvAlertTitle.setTextColor(Color.rgb(26,26,26));
                        tvAlertTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        tvAlertTitle.setTypeface(null, Typeface.NORMAL);

                        TextView tvMessage = (TextView) dialog.findViewById(messageId);
                        tvMessage.setTextColor(Color.rgb(26,26,26));
                        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        tvMessage.setTypeface(null, Typeface.NORMAL);
                    }
                }else{
                    // Reached only with a non-empty name. This dialog is styled the same way as
                    // the name dialog above.
                    if (!boolPhoneVerify){
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                .setTitle(mContext.getString(R.string.shop_check_booking_mention_verify_title))
                                .setMessage(mContext.getString(R.string.shop_check_booking_mention_verify_content))
                                .setPositiveButton(mContext.getString(R.string.shop_check_booking_mention_verify_ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });

                        final AlertDialog dialog = builder.create();
                        dialog.show();

                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.text_gold));
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(null, Typeface.NORMAL);
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);

                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.text_gold));
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(null, Typeface.NORMAL);
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);

                        dialog.setCanceledOnTouchOutside(true);

                        if (Build.VERSION.SDK_INT < 21){
                            int titleDividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                            int alertTitleId = dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
                            int messageId = dialog.getContext().getResources().getIdentifier("android:id/message", null, null);

                            TextView tvAlertTitle = (TextView) dialog.findViewById(alertTitleId);
                            tvAlertTitle.setTextColor(Color.rgb(26,26,26));
                            tvAlertTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                            tvAlertTitle.setTypeface(null, Typeface.NORMAL);

                            TextView tvMessage = (TextView) dialog.findViewById(messageId);
                            tvMessage.setTextColor(Color.rgb(26,26,26));
                            tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tvMessage.setTypeface(null, Typeface.NORMAL);

                            View divider = (View) dialog.findViewById(titleDividerId);
                            divider.setBackgroundColor(Color.rgb(26,26,26));
                        }else{
                            int alertTitleId = dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
                            int messageId = dialog.getContext().getResources().getIdentifier("android:id/message", null, null);

                            TextView tvAlertTitle = (TextView) dialog.findViewById(alertTitleId);
                            tvAlertTitle.setTextColor(Color.rgb(26,26,26));
                            tvAlertTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                            tvAlertTitle.setTypeface(null, Typeface.NORMAL);

                            TextView tvMessage = (TextView) dialog.findViewById(messageId);
                            tvMessage.setTextColor(Color.rgb(26,26,26));
                            tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tvMessage.setTypeface(null, Typeface.NORMAL);
                        }
                    }else{
                        // Both conditions hold here: a non-empty name and a phone on file.
                        sendReserveInfo();
                    }
                }
            }
        });

        // The phone action text and the phone field both open the same set-phone flow.
        tvPhoneAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSetBookingPhoneDialog();
            }
        });

        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSetBookingPhoneDialog();
            }
        });
    }

    public void onResume(){
        super.onResume();
        View decorView = getWindow().getDecorView();
        // Hides the status bar. It is set on every resume, so it applies each time the screen
        // comes back to the foreground.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);

        // [START screen_view_hit]
        tracker.setScreenName("ShopCheckReserveActivity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        // [END screen_view_hit]
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in initActionBar, arrives as android.R.id.home and acts
        // like back.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch(requestCode) {
            // 201 is the request code navToBookingDetail uses. An OK result from the detail screen
            // is passed on as OK to this activity's caller and this activity closes; any other
            // result leaves it open.
            case(201):
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK,new Intent());
                    finish();
                }

                break;
        }
    }

    private void initActionBar(){
        setSupportActionBar(mToolbar);
        // Hides the app icon, shows the up affordance with an empty title, and then replaces the
        // default up icon with the black back drawable.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        Drawable upArrow = getResources().getDrawable(R.drawable.img_back_key_black);
        mToolbar.setNavigationIcon(upArrow);
    }

    /**
     * Opens the verify dialog fragment. Its listener reports 1 to refetch private data and update
     * the phone state, or 2 to open the resend dialog for the unverified number; other results do
     * nothing.
     */
    private void showSetPhoneVerifyDialog(){
        PopUpSetPhoneVerifyDialogFragment.Listener myListener = new PopUpSetPhoneVerifyDialogFragment.Listener() {
            @Override
            public void returnData(int result) {
                if (result == 1){
                    // Fetches the user again, so a number verified on the server since the first
                    // load is picked up. Only the phone state is refreshed here, not the name or
                    // gender.
                    ParseQuery<ParseUser> query = ParseUser.getQuery();
                    query.selectKeys(Arrays.asList("displayName", "profilePictureMedium", "isMale", "userPrivateData"));
                    query.getInBackground(ParseUser.getCurrentUser().getObjectId(), new GetCallback<ParseUser>() {
                        public void done(ParseUser parseUser, com.parse.ParseException e) {
                            if (e == null) {
                                if (parseUser.containsKey("userPrivateData")) {
                                    String userPrivateDataId = parseUser.getParseObject("userPrivateData").getObjectId();
                                    ParseQuery<ParseObject> privateDataQuery = ParseQuery.getQuery("UserPrivateData");
                                    privateDataQuery.getInBackground(userPrivateDataId, new GetCallback<ParseObject>() {
                                        public void done(ParseObject userPrivateDataObject, com.parse.ParseException e) {
                                            if (e == null) {
                                                if (userPrivateDataObject.containsKey("phoneNumber")) {
                                                    if (userPrivateDataObject.getString("phoneNumber").length() > 0) {
                                                        boolPhoneVerify = true;
                                                        tvPhone.setText(userPrivateDataObject.getString("phoneNumber"));
                                                        tvPhoneAction.setText(getString(R.string.shop_check_booking_phone_verify));
                                                        strBookingPhoneNumber = userPrivateDataObject.getString("phoneNumber");
                                                    } else {
                                                        tvPhoneAction.setText(getString(R.string.shop_check_booking_phone_not_verify));
                                                    }
                                                } else {
                                                    tvPhoneAction.setText(getString(R.string.shop_check_booking_phone_not_verify));
                                                }
                                            } else {
                                                Log.d("MENU", "user private data query fail = " + e.getMessage());
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
                }else if (result == 2){
                    showResetBookingPhoneDialog();
                }
            }
        };

        PopUpSetPhoneVerifyDialogFragment popUpSetPhoneVerifyDialogFragment = new PopUpSetPhoneVerifyDialogFragment();
        popUpSetPhoneVerifyDialogFragment.setListener(myListener);
        popUpSetPhoneVerifyDialogFragment.show(getSupportFragmentManager(), "verify phone number");
    }

    /**
     * First step of the phone flow. The dialog is prefilled with strBookingPhoneNumber, and a
     * result of 1 leads on to the verify dialog.
     */
    private void showSetBookingPhoneDialog(){
        PopUpSetBookingPhoneDialogFragment.Listener myListener = new PopUpSetBookingPhoneDialogFragment.Listener() {
            @Override
            public void returnData(int result) {
                if (result == 1){
                    showSetPhoneVerifyDialog();
                }
            }
        };

        PopUpSetBookingPhoneDialogFragment popUpSetBookingPhoneDialogFragment = PopUpSetBookingPhoneDialogFragment.newInstance(strBookingPhoneNumber);
        popUpSetBookingPhoneDialogFragment.setListener(myListener);
        popUpSetBookingPhoneDialogFragment.show(getSupportFragmentManager(), "set phone number");
    }

    /**
     * Reads the user and the private data again to get unverifiedPhoneNumber, then shows the
     * resend dialog with it. Its result 1 reopens the verify dialog, so the flow can repeat
     * verify, resend, verify. If the key is missing, no dialog opens.
     */
    private void showResetBookingPhoneDialog(){
        ParseQuery<ParseUser> query = ParseUser.getQuery();
        query.getInBackground(ParseUser.getCurrentUser().getObjectId(), new GetCallback<ParseUser>() {
            public void done(ParseUser parseUser, com.parse.ParseException e) {
                if (e == null) {
                    if (parseUser != null && parseUser.containsKey("userPrivateData")) {
                        Log.d("MENU", "user private data id = " + parseUser.getParseObject("userPrivateData").getObjectId());

                        String userPrivateDataId = parseUser.getParseObject("userPrivateData").getObjectId();
                        ParseQuery<ParseObject> privateDataQuery = ParseQuery.getQuery("UserPrivateData");
                        privateDataQuery.getInBackground(userPrivateDataId, new GetCallback<ParseObject>() {
                            public void done(ParseObject userPrivateDataObject, com.parse.ParseException e) {
                                if (e == null) {
                                    if (userPrivateDataObject.containsKey("unverifiedPhoneNumber")) {
                                        String strPhoneNumber = userPrivateDataObject.getString("unverifiedPhoneNumber");
                                        PopUpReSetBookingPhoneDialogFragment.Listener myListener = new PopUpReSetBookingPhoneDialogFragment.Listener() {
                                            @Override
                                            public void returnData(int result) {
                                                if (result == 1) {
                                                    showSetPhoneVerifyDialog();
                                                }
                                            }
                                        };

                                        PopUpReSetBookingPhoneDialogFragment popUpReSetBookingPhoneDialogFragment = PopUpReSetBookingPhoneDialogFragment.newInstance(strPhoneNumber);
                                        popUpReSetBookingPhoneDialogFragment.setListener(myListener);
                                        popUpReSetBookingPhoneDialogFragment.show(getSupportFragmentManager(), "reset phone number");
                                    }
                                } else {
                                    Log.d("MENU", "user private data query fail = " + e.getMessage());
                                }
                            }
                        });
                    }else{
                        Log.d("MENU", "user private data no");
                    }
                }
            }
        });
    }

    /**
     * Reads the form and shows the progress bar while the cloud call runs. The send button stays
     * unclickable until the callback restores it on either path, which limits each tap to one
     * request.
     */
    private void sendReserveInfo(){
        Log.d("MENU", "booking shop id = " + strShopId);
        Log.d("MENU", "booking shop num = " + reserveNum);
        Log.d("MENU", "booking shop time = " + strReserveTime);

        final String strMemo = etMemo.getText().toString();
        final String strPhoneNumber = tvPhone.getText().toString();
        final String strLastName = etName.getText().toString();
        // first_name is always sent empty; the whole name field goes into last_name.
        final String strFirstName = "";

        mProgressbar.setVisibility(View.VISIBLE);
        tvSend.setClickable(false);

        //send parameters to cloud function
        Map<String, Object> params = new HashMap<String, Object>();
        // strShopId must be a decimal integer string; otherwise Integer.valueOf throws
        // NumberFormatException before the cloud call is made.
        params.put("shop_id", Integer.valueOf(strShopId));
        params.put("attendance", reserveNum);
        params.put("time", strReserveTime);
        params.put("first_name", strFirstName);
        params.put("last_name", strLastName);

        if (boolFemale){
            params.put("gender", "female");
        }else{
            params.put("gender", "male");
        }

        params.put("phone_number", strPhoneNumber);
        params.put("memo", strMemo);
        params.put("parse_user_obj_id", ParseUser.getCurrentUser().getObjectId());
        params.put("parse_restaurant_obj_id", strShopParseID);

        // The function name comes from a string resource. The id of the returned object is handed
        // to the detail screen as rid.
        ParseCloud.callFunctionInBackground(getString(R.string.cloud_function_booking_status), params,new FunctionCallback<ParseObject>() {
            public void done(ParseObject apiResponseObject, com.parse.ParseException e) {
                if (e == null) {
                    // Stored prefs are loaded before the reload-list and show-new-booking flags
                    // are set to true.
                    Me.restorePrefs(mContext);
                    Me.setPrefBoolReloadBookingList(true);
                    Me.setPrefBoolShowNewBooking(true);
                    MenuUtils.toast(mContext,getString(R.string.shop_booking_success));

                    navToBookingDetail(apiResponseObject.getObjectId());
                } else {
                    Log.d("MENU","booking error = " + e.getMessage());

                    // A failure is also saved as a Report row holding the current user and the
                    // error message; the save runs in the background and is not awaited.
                    ParseObject report = new ParseObject("Report");
                    report.put("user", ParseUser.getCurrentUser());
                    report.put("title", "android booking error");
                    report.put("description", e.getMessage());
                    report.saveInBackground();

                    MenuUtils.toast(mContext,getString(R.string.shop_booking_fail));
                }
                // Runs after both success and failure, so the form is usable again either way.
                mProgressbar.setVisibility(View.GONE);
                tvSend.setClickable(true);
            }
        });
    }

    private void navToWelcome(){
        Me.restorePrefs(mContext);
        // Stored preferences are loaded and then cleared before the welcome screen opens.
        Me.clearPref();

        MenuUtils.toast(mContext, getString(R.string.login_expired));

        Intent intent = new Intent(this, WelcomeActivity.class);
        // CLEAR_TASK together with NEW_TASK removes this and every other activity in the task, so
        // back cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void navToBookingDetail(String rid){
        Intent intent = new Intent(this, BookingDetailActivity.class);
        intent.putExtra("rid", rid);
        intent.putExtra("start_activity_for_result",true);
        // Pairs with the 201 case in onActivityResult.
        startActivityForResult(intent, 201);
    }
}
