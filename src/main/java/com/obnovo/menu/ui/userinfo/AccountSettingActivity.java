/*
 * Shows and edits the signed-in user's account screen: profile name, account, gender, birthday,
 * bio, email, notification switches, booking name and phone, Facebook linking and language, plus
 * links to other screens. onCreate binds the views, shrinks every expandable section to a hidden 1
 * px strip, wires the listeners and calls setView, which fetches the user from Parse in the
 * background and fills the views and state fields. Edits stay in fields and views and are written
 * back to Parse in onPause, and only once bool_user_queried is true. The booking phone flow chains
 * three dialog fragments through their result codes, while crop and Facebook results return
 * through onActivityResult.
 */
package com.obnovo.menu.ui.userinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.data.repository.UserRepository;
import com.obnovo.menu.data.repository.UserRepositoryImpl;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.soundcloud.android.crop.Crop;
import com.obnovo.menu.ui.main.ChangePasswordActivity;
import com.obnovo.menu.ui.main.WelcomeActivity;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.settings.MENUFunctionIntroActivity;
import com.obnovo.menu.ui.settings.SetAccountPasswordActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.parse.GetCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.facebook.ParseFacebookUtils;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each collapsible section has the same parts: a detail layout, an expand icon, a height field
 * holding its open height in pixels, and a boolean flag. Its handle method flips the flag and
 * animates the layout's height between 1 px and that stored value.
 */
public class AccountSettingActivity extends MenuBaseActivity {

    @InjectView(R.id.toolbar)
    public Toolbar mToolbar;

    @InjectView(R.id.toolbar_shadow)
    public View view_toolbar_shadow;

    @InjectView(R.id.noti_detail_layout)
    public RelativeLayout noti_detail_layout;

    @InjectView(R.id.tv_setting_notification_title)
    public TextView tvNotificationTitle;

    @InjectView(R.id.tv_follow_noti_title)
    public TextView tvFollowNotiTitle;

    @InjectView(R.id.tv_like_noti_title)
    public TextView tvLikeNotiTitle;

    @InjectView(R.id.tv_comment_noti_title)
    public TextView tvCommentNotiTitle;

    @InjectView(R.id.fb_connect_layout)
    public RelativeLayout fb_connect_layout;

    @InjectView(R.id.fb_connect_detail_layout)
    public RelativeLayout fb_connect_detail_layout;

    @InjectView(R.id.iv_fb_connect_expand)
    public ImageView iv_fb_connect_expand;

    @InjectView(R.id.tv_setting_fb_connect_title)
    public TextView tvFacebookConnectTitle;

    @InjectView(R.id.about_me_layout)
    public RelativeLayout about_me_layout;

    @InjectView(R.id.about_me_detail_layout)
    public RelativeLayout about_me_detail_layout;

    @InjectView(R.id.iv_about_me_expand)
    public ImageView iv_about_me_expand;

    @InjectView(R.id.tv_about_me)
    public TextView tvAboutMe;

    @InjectView(R.id.email_layout)
    public RelativeLayout email_layout;

    @InjectView(R.id.email_detail_layout)
    public RelativeLayout email_detail_layout;

    @InjectView(R.id.iv_email_expand)
    public ImageView iv_email_expand;

    @InjectView(R.id.tv_setting_email_title)
    public TextView tvEmailTitle;

    @InjectView(R.id.noti_layout)
    public RelativeLayout noti_layout;

    @InjectView(R.id.iv_noti_expand)
    public ImageView iv_noti_expand;

    @InjectView(R.id.language_layout)
    public RelativeLayout languageLayout;

    @InjectView(R.id.functionIntroLayout)
    public RelativeLayout functionIntroLayout;

    @InjectView(R.id.logout_layout)
    public RelativeLayout logout_layout;

    @InjectView(R.id.etBookingUserName)
    public EditText etBookingUserName;

    @InjectView(R.id.tvBookingPhoneNumber)
    public TextView tvBookingPhoneNumber;

    @InjectView(R.id.bookingPhoneLayout)
    public RelativeLayout bookingPhoneLayout;

    @InjectView(R.id.tvLogout)
    public TextView tvLogout;

    @InjectView(R.id.rating_layout)
    public RelativeLayout ratingLayout;

    @InjectView(R.id.tvVersion)
    public TextView tvVersion;

    @InjectView(R.id.tvServicePolicy)
    public TextView tvServicePolicy;

    @InjectView(R.id.booking_layout)
    public RelativeLayout bookingLayout;

    @InjectView(R.id.booking_detail_layout)
    public RelativeLayout bookingDetailLayout;

    @InjectView(R.id.iv_booking_expand)
    public ImageView ivBookingExpand;

    @InjectView(R.id.booking_male)
    public Button btnBookingMale;

    @InjectView(R.id.booking_female)
    public Button btnBookingFemale;

    @InjectView(R.id.about_setting_detail_layout)
    public RelativeLayout settingAboutDetailLayout;

    @InjectView(R.id.ivAboutExpand)
    public ImageView ivAboutExpand;

    @InjectView(R.id.change_password_layout)
    public RelativeLayout change_password_layout;

    @InjectView(R.id.tvChangePasswordTitle)
    public TextView tvChangePasswordTitle;

    @InjectView(R.id.tvFacebookLink)
    public TextView tvFacebookLink;

    @InjectView(R.id.ivFacebookLink)
    public ImageView ivFacebookLink;

    @InjectView(R.id.fbLinkLayout)
    public RelativeLayout fbLinkLayout;

    @InjectView(R.id.btn_male)
    public Button btn_male;

    @InjectView(R.id.btn_female)
    public Button btn_female;

    @InjectView(R.id.follow_switch)
    public Switch follow_switch;

    @InjectView(R.id.like_switch)
    public Switch like_switch;

    @InjectView(R.id.comment_switch)
    public Switch comment_switch;

    @InjectView(R.id.tv_user_name_title)
    public TextView tv_user_name_title;

    @InjectView(R.id.tv_user_account_title)
    public TextView tv_user_account_title;

    @InjectView(R.id.tv_bio_title)
    public TextView tvBioTitle;

    @InjectView(R.id.et_user_name)
    public EditText et_user_name;

    @InjectView(R.id.et_user_bio)
    public EditText et_user_bio;

    @InjectView(R.id.iv_user_profile_image)
    public RoundedImageView iv_user_profile_image;

    @InjectView(R.id.tv_userinfo_avatar_title)
    public TextView tvAvatar;

    @InjectView(R.id.et_user_account)
    public EditText et_user_account;

    @InjectView(R.id.tv_user_menu_id)
    public TextView tv_user_menu_id;

    @InjectView(R.id.et_user_email)
    public EditText et_user_email;

    @InjectView(R.id.btn_delete_account)
    public Button btn_delete_account;

    @InjectView(R.id.tvRatingTitle)
    public TextView tvRatingTitle;

    @InjectView(R.id.tvIntroTitle)
    public TextView tvIntroTitle;

    @InjectView(R.id.tvAboutTitle)
    public TextView tvAboutTitle;

    @InjectView(R.id.tvLanguageTitle)
    public TextView tvLanguageTitle;

    @InjectView(R.id.tv_birthday_title)
    public TextView tvBirthdayTitle;

    /**
     * Shared repository instance. Only its Facebook link check is used here, to choose the link
     * button's look at start-up and what a tap on that button does.
     */
    public UserRepository menuUserRepository = UserRepositoryImpl.INSTANCE;

    /**
     * Built again on every avatar tap. The chosen image comes back later as a crop result in
     * onActivityResult.
     */
    public SettingPopUpPhotoDialog photoDialog;
    /**
     * A new dialog is built on each birthday tap and seeded with birth_year, birth_month and
     * birth_day, so it opens on the last picked or loaded date.
     */
    public DatePickerDialog datePickerDialog;

    @InjectView(R.id.tv_user_birthday)
    public TextView tv_user_birthday;

    @InjectView(R.id.tv_gender_title)
    public TextView tvGenderTitle;

    /**
     * Set to this in onCreate and again in handleLinkFacebook. It serves as the Context for
     * dialogs, Picasso loads, intents and the Facebook login call.
     */
    public Activity activity;
    public Context mContext;
    /**
     * The toolbar's custom title view, looked up again in initActionBar on every resume.
     */
    public TextView mTitle;

    /**
     * Open heights in pixels for the detail layouts. The notification, Facebook and about sections
     * use fixed dp sizes converted in onCreate. About-me, email and booking copy the height set in
     * their layout XML before it is replaced with 1.
     */
    public int noti_layout_height;
    public int fb_connect_height;
    public int about_me_height;
    public int bookingDetailHeight;
    public int aboutDetailHeight;
    public int email_height;

    /**
     * Each flag is true while its section is open or opening. The handle methods flip it when the
     * animation starts, not when it ends, so a quick second tap reverses direction at once.
     */
    public boolean bool_noti_expand = false;
    public boolean bool_fb_connect = false;
    public boolean bool_about_me_expand = false;
    public boolean bool_email_expand = false;
    public boolean boolBookingExpand = false;
    public boolean boolAboutExpand = false;

    /**
     * Seed for the date picker when the server has no birthday. birth_month is zero-based like
     * Calendar.MONTH, so 7 opens the picker on 30 August 1986.
     */
    public int birth_year = 1986;
    public int birth_month = 7;
    public int birth_day = 30;
    /**
     * Becomes true only when a date is picked or loaded. onPause writes the birthday only then, so
     * the seed date is never saved for a user who has not set one.
     */
    private boolean bool_birthday_set = false;

    /**
     * Last non-empty name and account. The text watchers and Done handlers update them, and the
     * empty-field paths copy them back into the editors.
     */
    public String str_user_name = 	"";
    public String str_user_account = "";
    /**
     * Bio and email as last loaded or saved. onPause reads the editors directly, so these fields
     * mirror what is saved rather than drive it.
     */
    public String str_bio = "";
    public String str_email = "";
    /**
     * Written by both gender button pairs and by setView. onPause sends it as isMale only when
     * boolFemaleChange is set.
     */
    public boolean bool_ismale = false;
    public boolean boolBookingIsMale = false;
    /**
     * Verified booking phone from UserPrivateData, empty until that row loads. It is passed to the
     * set-phone dialog so the dialog can show the current number.
     */
    public String strBookingPhoneNumber = "";

    /**
     * The user row fetched by setView, null until that fetch succeeds. onPause reads its email
     * only after bool_user_queried is true, and setView sets that flag after assigning this field.
     */
    public ParseUser mParseUser;
    /**
     * Static and created again in every onCreate, so the newest instance replaces the old one.
     * onActivityResult forwards every result to it, which lets the login callback registered in
     * handleLinkFacebook fire.
     */
    public static CallbackManager callbackmanager;
    /**
     * UserPrivateData row holding the booking details, loaded after the user. onPause compares the
     * booking name editor with its realName and saves the row when they differ.
     */
    public ParseObject privateObject;
    /**
     * Gate for onPause. Until setView has loaded the user, the fields still hold their defaults,
     * and saving them would overwrite the server values with empty text.
     */
    public boolean bool_user_queried = false;
    public LinkedList<ParseObject> shop_object_list = new LinkedList<>();
    public LinkedList<String> shop_addr_string_list = new LinkedList<>();

    public boolean boolFBChange = true;

    /**
     * Set by handleCroppedImage just before postProfilePicture opens it.
     */
    public Uri uri_cropImage;
    /**
     * Set by any of the four gender buttons. setView does not set it, so loading a stored gender
     * alone does not cause isMale to be written back.
     */
    public boolean boolFemaleChange = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // ButterKnife.inject must run after setContentView and before any bound view is touched,
        // because every @InjectView field is null until it runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_new);
        ButterKnife.inject(this);

        // Status bar color is applied before the rest of the setup; it does not depend on the
        // bound views.
        MenuUtils.setStatusBarColor(AccountSettingActivity.this);

        // activity keeps the Activity for dialogs and intents, while mContext holds the
        // application context.
        activity = this;
        mContext = this.getApplicationContext();

        // A fresh callback manager is created here so that results arriving later in
        // onActivityResult have a current instance to reach.
        callbackmanager = CallbackManager.Factory.create();

        // measure(0, 0) passes UNSPECIFIED specs, so both titles report their natural text width
        // before any layout pass has run.
        tv_user_name_title.measure(0, 0);
        tv_user_account_title.measure(0, 0);

        // The editors' max width is the screen width, minus 84 dp of margins, minus the title
        // width. Example: at 1080 px and density 3, the margin is 84 * 3 + 0.5 = 252.5, cast to
        // 252, which leaves 828 px. A 200 px title then caps the name editor at 628 px.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        float density = getResources().getDisplayMetrics().density;
        width = width - (int) (84 * density + 0.5f);
        int title_width = tv_user_name_title.getMeasuredWidth();
        int title_account_width = tv_user_account_title.getMeasuredWidth();
        et_user_name.setMaxWidth(width - title_width);
        et_user_account.setMaxWidth(width - title_account_width);

        // Each detail layout starts collapsed at 1 px and GONE. The notification panel opens to
        // 216 dp, which at density 2 is (int) 432.5 = 432 px.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) noti_detail_layout.getLayoutParams();
        noti_layout_height = (int) (216 * density + 0.5f);
        params.height = 1;

        noti_detail_layout.setLayoutParams(params);
        noti_detail_layout.setVisibility(View.GONE);

        // The Facebook panel's open height is a fixed 90 dp, for example (int) 270.5 = 270 px at
        // density 3.
        RelativeLayout.LayoutParams param_fb_height = (RelativeLayout.LayoutParams)fb_connect_detail_layout.getLayoutParams();
        fb_connect_height = (int)(90 * density + 0.5f);
        param_fb_height.height = 1;

        fb_connect_detail_layout.setLayoutParams(param_fb_height);
        fb_connect_detail_layout.setVisibility(View.GONE);

        // The XML height must be read before it is replaced with 1, or this section would later
        // open to only 1 px. If the XML gives a negative LayoutParams constant, that value is
        // stored, and the animation duration falls back to 100 ms.
        RelativeLayout.LayoutParams about_me_params = (RelativeLayout.LayoutParams) about_me_detail_layout.getLayoutParams();
        about_me_height = about_me_params.height;
        about_me_params.height = 1;

        about_me_detail_layout.setLayoutParams(about_me_params);
        about_me_detail_layout.setVisibility(View.GONE);

        // The email panel takes its open height from its XML height, in the same read-then-shrink
        // order.
        RelativeLayout.LayoutParams email_params = (RelativeLayout.LayoutParams) email_detail_layout.getLayoutParams();
        email_height = email_params.height;
        email_params.height = 1;

        email_detail_layout.setLayoutParams(email_params);
        email_detail_layout.setVisibility(View.GONE);

        // The booking panel follows the same order: capture the XML height, then shrink it to 1
        // and hide it.
        RelativeLayout.LayoutParams bookingParams = (RelativeLayout.LayoutParams) bookingDetailLayout.getLayoutParams();
        bookingDetailHeight = bookingParams.height;
        bookingParams.height = 1;

        bookingDetailLayout.setLayoutParams(bookingParams);
        bookingDetailLayout.setVisibility(View.GONE);

        // The about panel ignores its XML height and uses a fixed 90 dp, like the Facebook panel.
        RelativeLayout.LayoutParams aboutParams = (RelativeLayout.LayoutParams) settingAboutDetailLayout.getLayoutParams();
        aboutDetailHeight = (int) (90 * density + 0.5f);
        aboutParams.height = 1;

        settingAboutDetailLayout.setLayoutParams(aboutParams);
        settingAboutDetailLayout.setVisibility(View.GONE);

        // The expand icon and the whole row both call the same handler, so either tap toggles the
        // section.
        iv_noti_expand.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleNotiLayout();
            }
        });

        // The Facebook panel's icon toggles it here; its row is wired further down.
        iv_fb_connect_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleFBConnectLayout();
            }
        });

        iv_about_me_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAboutMeLayout();
            }
        });

        iv_email_expand.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleEmailLayout();
            }
        });

        tv_user_birthday.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker reports a zero-based month. The label adds 1, while the fields keep
                // the zero-based value for the next picker and for onPause. Example: picking 5
                // March 2001 gives monthOfYear 2, a label of 2001/3/5, and birth_month 2.
                datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        tv_user_birthday.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
                        birth_year = year;
                        birth_month = monthOfYear;
                        birth_day = dayOfMonth;
                        // Marks the birthday as user-set, so onPause will send it even if the user
                        // had none before.
                        bool_birthday_set = true;
                    }

                }, birth_year, birth_month, birth_day);

                datePickerDialog.show();
            }
        });


        // The photo dialog only offers the choice of image. The cropped result comes back through
        // onActivityResult to handleCroppedImage.
        iv_user_profile_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                photoDialog = new SettingPopUpPhotoDialog();
                photoDialog.show(getSupportFragmentManager(), "photoDialog");
            }
        });

        // When Done is pressed on an empty name, a toast is shown and the editor is refilled with
        // the last non-empty name. Other actions return false, so the default IME handling runs.
        et_user_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String name = et_user_name.getText().toString();
                    // getText().toString() returns a string, so only the length test decides
                    // between accepting and restoring.
                    if (name != null && name.length() > 0) {
                        str_user_name = name;
                    } else {
                        MenuUtils.toast(activity, "名字長度不能為0");
                        et_user_name.setText(str_user_name);
                    }

                    hideSoftKeyboard();
                    handled = true;
                }
                return handled;
            }
        });

        // Tracks the name on every edit. Clearing the field keeps the previous str_user_name and
        // shows a toast each time the text becomes empty, so onPause sends the last non-empty
        // name. setText calls in setView also pass through here.
        et_user_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.length() > 0) {
                    str_user_name = s.toString();
                } else {
                    MenuUtils.toast(activity, "名字長度不能為0");
                }
            }
        });

        // Applies the same Done rule as the name editor to the account field and str_user_account.
        et_user_account.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String name = et_user_account.getText().toString();
                    if (name != null && name.length() > 0) {
                        str_user_account = name;
                    } else {
                        MenuUtils.toast(activity, "帳號長度不能為0");
                        et_user_account.setText(str_user_account);
                    }

                    hideSoftKeyboard();
                    handled = true;
                }
                return handled;
            }
        });

        // Tracks the account the same way as the name watcher, keeping str_user_account at its
        // last non-empty value.
        et_user_account.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.length() > 0) {
                    str_user_account = s.toString();
                } else {
                    MenuUtils.toast(activity, "名字長度不能為0");
                }
            }
        });

        // Picking a gender highlights the chosen button, dims the other to grey at alpha 128 of
        // 255, and sets boolFemaleChange so onPause writes isMale.
        btn_female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bool_ismale = false;
                boolFemaleChange = true;
                btn_female.setTextColor(getResources().getColor(R.color.background_btn_focus));
                btn_male.setTextColor(Color.argb(128,51,51,51));
            }
        });

        btn_male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bool_ismale = true;
                boolFemaleChange = true;
                btn_male.setTextColor(getResources().getColor(R.color.background_btn_focus));
                btn_female.setTextColor(Color.argb(128,51,51,51));
            }
        });

        // The booking pair writes the same bool_ismale flag as the profile pair but restyles only
        // the booking buttons. The profile buttons keep their colors until setView runs or a
        // profile button is tapped.
        btnBookingFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bool_ismale = false;
                boolFemaleChange = true;
                btnBookingFemale.setTextColor(getResources().getColor(R.color.background_btn_focus));
                btnBookingMale.setTextColor(Color.argb(128, 51, 51, 51));
            }
        });

        btnBookingMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bool_ismale = true;
                boolFemaleChange = true;
                btnBookingMale.setTextColor(getResources().getColor(R.color.background_btn_focus));
                btnBookingFemale.setTextColor(Color.argb(128, 51, 51, 51));
            }
        });

        // Both pairs start dimmed. setView highlights one of them only if the user has an isMale
        // value.
        btn_female.setTextColor(Color.argb(128,51,51,51));
        btn_male.setTextColor(Color.argb(128,51,51,51));
        btnBookingFemale.setTextColor(Color.argb(128,51,51,51));
        btnBookingMale.setTextColor(Color.argb(128,51,51,51));

        // Password changes happen on their own screen; nothing here waits for a result from it.
        change_password_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navToChangePassword();
            }
        });

        // The button's initial look comes from the repository before setView's fetch returns.
        setupFacebookBtn(menuUserRepository.isLinkedToFacebook());

        //Facebook Link
        fbLinkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A linked account gets a dialog offering to set a password instead; its positive
                // button leads to SetAccountPasswordActivity, whose result lands in
                // onActivityResult. An unlinked account goes through linkFacebook.
                if (menuUserRepository.isLinkedToFacebook()) {
                    AlertDialog alertDialog = new AlertDialog.Builder(AccountSettingActivity.this.activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            .setMessage(getString(R.string.confirm_unlink_facebook))
                            .setNegativeButton(getString(R.string.switch_normal_login), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(getString(R.string.confirm_set_password), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    navToSetAccountPassword();
                                }
                            }).create();
                    // The title feature must be requested before show(). The buttons are styled
                    // after show() because AlertDialog creates its button views only when it is
                    // shown.
                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alertDialog.show();
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.background_btn_focus));
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(null, Typeface.NORMAL);
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.background_btn_focus));
                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(null, Typeface.NORMAL);
                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
                    alertDialog.setCanceledOnTouchOutside(true);

                    // The message TextView is found by its framework id so its color and weight
                    // can be set to match the buttons.
                    TextView alertMessage = (TextView) alertDialog.findViewById(alertDialog.getContext().getResources()
                            .getIdentifier("android:id/message", null, null));
                    alertMessage.setTextColor(Color.rgb(0x1A, 0x1A, 0x1A));
                    alertMessage.setTypeface(null, Typeface.NORMAL);

                } else {
                    linkFacebook();
                }
            }
        });

        // Logout needs no confirmation; handleLogout clears local state and restarts at the
        // welcome screen.
        logout_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleLogout();
            }
        });

        //加入對寫about_me的處裡
        about_me_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleAboutMeLayout();
            }
        });

        email_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleEmailLayout();
            }
        });

        fb_connect_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleFBConnectLayout();
            }
        });

        noti_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleNotiLayout();
            }
        });

        // Language changes restart this screen, so any edits made so far are saved by the onPause
        // of the instance being finished.
        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleLanguage();
            }
        });

        // The booking panel holds the booking name editor, the phone row and the second gender
        // pair.
        bookingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBookingLayout();
            }
        });

        // Tapping the phone row starts the chain of set, verify and reset phone dialogs.
        bookingPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSetBookingPhoneDialog();
            }
        });

        // The market: URI opens the store app. When no activity handles it, the same package id is
        // opened as a web page instead.
        ratingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String packageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });

        // setView only starts a background fetch. The fields fill in when it returns, and until
        // then bool_user_queried stays false.
        setView();
        tvVersion.setText("Ver " + "4.11.3");

        //調整法律條文顯示
        Spannable spannable = new SpannableString(getString(R.string.term_service_string));
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.background_btn_focus)), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                navToTerms_Service();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.background_btn_focus));
                ds.setUnderlineText(false);
            }
        }, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvServicePolicy.setText(spannable);

        // Three colored spaces separate the two links and are not clickable.
        Spannable spaceSpannable = new SpannableString("   ");
        spaceSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.background_btn_focus)), 0, spaceSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvServicePolicy.append(spaceSpannable);

        // The privacy string gets the same color and no-underline clickable span as the terms
        // string, but opens the privacy link.
        Spannable spannable2 = new SpannableString(getString(R.string.privacy_policy_string));
        spannable2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.background_btn_focus)), 0, spannable2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable2.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                navToPrivacyPolicy();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.background_btn_focus));
                ds.setUnderlineText(false);
            }
        }, 0, spannable2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvServicePolicy.append(spannable2);
        // Without LinkMovementMethod, the TextView would not pass taps on to the ClickableSpans.
        tvServicePolicy.setMovementMethod(LinkMovementMethod.getInstance());

        // Only the icon toggles the about panel; its row has no listener in this method.
        ivAboutExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleAboutLayout();
            }
        });

        // The function intro screen and delete-account screen are opened without waiting for a
        // result.
        functionIntroLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navToFunctionIntro();
            }
        });

        btn_delete_account.setOnClickListener(view -> navToDeleteAccount());
    }

    /**
     * Runs on every resume, so the toolbar is set up again after a language restart or a return
     * from another screen. The default title is blanked and the custom toolbar_title view shows
     * the text, while the up arrow is handled in onOptionsItemSelected.
     */
    public final void initActionBar() {
        mTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        mTitle.setText(getString(R.string.account_setting));
        // The navigation icon is replaced after setDisplayHomeAsUpEnabled, because that call
        // installs the default up indicator.
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.searchactionbar_back_arrow));
    }

    /**
     * Result 1 fetches the user again and reloads the booking name and phone from UserPrivateData,
     * and result 2 opens the reset dialog instead. Nothing loads before setView has set mParseUser,
     * or when the user has no userPrivateData.
     */
    public final void showSetPhoneVerifyDialog() {

        // Codes 1 and 2 come from the verify fragment; any other value does nothing.
        PopUpSetPhoneVerifyDialogFragment.Listener mVerifyListener = new PopUpSetPhoneVerifyDialogFragment.Listener() {
            @Override
            public void returnData(int number) {
                if (number == 1) {
                    // The user is fetched again first: a first number creates UserPrivateData after
                    // setView loaded the user, so the row kept its old text until the screen reopened.
                    if (mParseUser != null) mParseUser.fetchInBackground(new GetCallback<ParseUser>() {
                    @Override
                    public void done(ParseUser fetched, ParseException fetchError) {
                    // The check reads mParseUser, which fetchInBackground refreshes in place, so
                    // the refetched userPrivateData pointer is used.
                    if (fetchError == null && mParseUser.containsKey("userPrivateData")) {

                        // Only the pointer's object id is used here; the full row is loaded by a
                        // second query.
                        String private_data_id = mParseUser.getParseObject("userPrivateData").getObjectId();
                        ParseQuery<ParseObject> userPrivateQuery = ParseQuery.getQuery("UserPrivateData");
                        userPrivateQuery.getInBackground(private_data_id, new GetCallback<ParseObject>() {
                            @Override
                            public void done(ParseObject object, ParseException e) {
                                if (e == null) {
                                    // Replacing privateObject means onPause compares the booking
                                    // name with the freshly loaded realName.
                                    privateObject = object;

                                    if (object.containsKey("realName")) {
                                        etBookingUserName.setText(object.getString("realName"));
                                    }

                                    if (object.containsKey("phoneNumber")) {
                                        tvBookingPhoneNumber.setText(object.getString("phoneNumber"));
                                        strBookingPhoneNumber = object.getString("phoneNumber");
                                    } else {
                                        // With no verified number yet, the row shows the hint
                                        // string instead.
                                        tvBookingPhoneNumber.setText(getString(R.string.tv_booking_phone));
                                    }
                                }
                            }
                        });
                    }
                    }
                    });


                } else if (number == 2) {
                    showResetBookingPhoneDialog();
                }
            }
        };

        // The listener must be set before show(), since the fragment reports its choice through
        // it.
        PopUpSetPhoneVerifyDialogFragment mVerifyDialogFragment = new PopUpSetPhoneVerifyDialogFragment();
        mVerifyDialogFragment.setListener(mVerifyListener);
        mVerifyDialogFragment.show(getSupportFragmentManager(), "verify phone number");
    }

    /**
     * Opens the set-phone dialog with the current verified number. Only result 1 moves on to the
     * verify dialog, so dismissing it or any other code ends the flow.
     */
    public final void showSetBookingPhoneDialog() {

        PopUpSetBookingPhoneDialogFragment.Listener mSetPhoneDialogListener = new PopUpSetBookingPhoneDialogFragment.Listener() {
            @Override
            public void returnData(int number) {
                if (number == 1) {
                    showSetPhoneVerifyDialog();
                }
            }
        };

        PopUpSetBookingPhoneDialogFragment mSetPhoneDialog = PopUpSetBookingPhoneDialogFragment.newInstance(strBookingPhoneNumber);
        mSetPhoneDialog.setListener(mSetPhoneDialogListener);
        mSetPhoneDialog.show(getSupportFragmentManager(), "set phone number");
    }

    /**
     * Reads the current user straight from the server rather than using mParseUser, then reads its
     * UserPrivateData row. The reset dialog appears only when that row has an
     * unverifiedPhoneNumber, and a failed query or missing field shows nothing. Result 1 from the
     * reset dialog leads back into the verify dialog, so set, verify and reset can repeat until
     * verify returns 1.
     */
    public final void showResetBookingPhoneDialog() {

        ParseUser.getQuery().getInBackground(ParseUser.getCurrentUser().getObjectId(), new GetCallback<ParseUser>() {
            @Override
            public void done(ParseUser object, ParseException e) {

                if ((e == null) && (object != null) && (object.containsKey("userPrivateData"))) {

                    // The pointer from the user row gives only an id; the row itself is fetched
                    // next.
                    String private_data_id = object.getParseObject("userPrivateData").getObjectId();

                    ParseQuery<ParseObject> userPrivateQuery = ParseQuery.getQuery("UserPrivateData");
                    userPrivateQuery.getInBackground(private_data_id, new GetCallback<ParseObject>() {
                        @Override
                        public void done(ParseObject object, ParseException e) {
                            if (e == null) {
                                if (object.containsKey("unverifiedPhoneNumber")) {

                                    String strUnverifyPhone = object.getString("unverifiedPhoneNumber");
                                    PopUpReSetBookingPhoneDialogFragment.Listener mReSetPhoneDialogListener = new PopUpReSetBookingPhoneDialogFragment.Listener() {
                                        @Override
                                        public void returnData(int number) {
                                            if (number == 1) {
                                                showSetPhoneVerifyDialog();
                                            }
                                        }
                                    };

                                    // The reset dialog shows the unverified number that is still
                                    // pending.
                                    PopUpReSetBookingPhoneDialogFragment mReSetPhoneDialog = PopUpReSetBookingPhoneDialogFragment.newInstance(strUnverifyPhone);
                                    mReSetPhoneDialog.setListener(mReSetPhoneDialogListener);
                                    mReSetPhoneDialog.show(getSupportFragmentManager(), "reset phone number");
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Linking needs a network, so an offline user gets a toast and no dialog. Otherwise a confirm
     * dialog appears, and only its positive button starts handleLinkFacebook.
     */
    public final void linkFacebook() {
        if (!MenuUtils.isOnline(getApplicationContext()))
            MenuUtils.toast(getApplicationContext(), R.string.facebook_when_online);
        else {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.alert_link_facebook_title))
                    .setMessage(getString(R.string.alert_link_facebook_content))
                    .setPositiveButton(getString(R.string.alert_link_facebook_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            handleLinkFacebook();
                        }
                    })
                    .setNegativeButton(getString(R.string.alert_link_facebook_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            dialog.show();
            // The button colors are set after show(), because the dialog creates its buttons only
            // then.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.background_btn_focus));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.background_btn_focus));
        }
    }

    /**
     * Links the current Parse user to Facebook with three read permissions. On success it logs in
     * through LoginManager to get an access token, asks the Graph API for the user's id and stores
     * it as facebookId. On failure it resets the button and either unlinks or files a Report row.
     */
    public final void handleLinkFacebook() {

        activity = this;
        ParseFacebookUtils.linkWithReadPermissionsInBackground(ParseUser.getCurrentUser(), activity, Arrays.asList("public_profile", "email", "user_friends"), new SaveCallback() {
            @Override
            public void done(com.parse.ParseException e) {
                if (e == null) {
                    // The link call can return without error while the repository still reports no
                    // link; in that case the button is reset to unlinked and no login starts.
                    if (menuUserRepository.isLinkedToFacebook()) {

                        setupFacebookBtn(true);
                        // Login starts before the callback is registered. Its result arrives only
                        // later, through onActivityResult and callbackmanager, so the callback is
                        // registered by then.
                        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email", "user_friends"));
                        LoginManager.getInstance().registerCallback(callbackmanager,
                                new FacebookCallback<LoginResult>() {
                                    @Override
                                    public void onSuccess(LoginResult loginResult) {

                                        // The "me" request uses the access token from the login
                                        // result, not the token from the Parse link.
                                        GraphRequest request = GraphRequest.newMeRequest(
                                                loginResult.getAccessToken(),
                                                new GraphRequest.GraphJSONObjectCallback() {
                                                    @Override
                                                    public void onCompleted(
                                                            JSONObject object,
                                                            GraphResponse response) {

                                                        // Only a response without an error is used. A
                                                        // missing id field leaves facebookId as it was, and
                                                        // nothing is saved.
                                                        if (response.getError() == null) {
                                                            try {
                                                                String facebookIdString = object.getString("id");
                                                                ParseUser parseUser = ParseUser.getCurrentUser();
                                                                if (parseUser != null) {
                                                                    // facebookId goes onto the current user and is saved
                                                                    // on its own, separate from the fields onPause
                                                                    // saves.
                                                                    parseUser.put("facebookId", facebookIdString);
                                                                    parseUser.saveInBackground();
                                                                }
                                                            } catch (JSONException e) {
                                                            }
                                                        }
                                                    }
                                                });
                                        request.executeAsync();

                                    }

                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onError(FacebookException exception) {
                                    }
                                });
                    } else {
                        setupFacebookBtn(false);
                    }
                } else {

                    // These two server messages mean the Facebook account belongs to another user.
                    // The current user is unlinked in the background, the button is reset, and a
                    // failure toast is shown.
                    if (e.getMessage().equals("Another user is already linked to this facebook id.") || e.getMessage().equals("this auth is already used")) {
                        ParseFacebookUtils.unlinkInBackground(ParseUser.getCurrentUser(), new SaveCallback() {
                            @Override
                            public void done(com.parse.ParseException e) {
                            }
                        });
                        setupFacebookBtn(false);
                        MenuUtils.toast(getApplicationContext(), getString(R.string.link_fb_fail_msg));
                    } else {
                        setupFacebookBtn(false);

                        // Any other error is stored as a Report row that anyone can read and only
                        // the current user can write, holding the error message. The user then
                        // sees an error toast.
                        ParseObject reportObj = new ParseObject("Report");
                        ParseACL defaultACL = new ParseACL();
                        defaultACL.setPublicReadAccess(true);
                        defaultACL.setWriteAccess(ParseUser.getCurrentUser(), true);
                        reportObj.setACL(defaultACL);

                        reportObj.put("title", "android link facebook error");
                        reportObj.put("description", e.getMessage());

                        reportObj.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(com.parse.ParseException e) {
                            }
                        });

                        MenuUtils.toast(getApplicationContext(), getString(R.string.link_fb_error_msg));

                    }
                }
            }
        });
    }

    /**
     * All four visual properties switch together, so the text, color, icon and background always
     * agree with the link state passed in.
     */
    private void setupFacebookBtn(boolean fbLinked) {
        tvFacebookLink.setText(fbLinked ? getString(R.string.fb_unlink) : getString(R.string.fb_link));
        // Linked shows white text on the "on" background; unlinked shows the fixed blue hex color
        // on the "off" background.
        tvFacebookLink.setTextColor(fbLinked ? Color.WHITE : Color.parseColor("#3f62b7"));
        ivFacebookLink.setImageResource(fbLinked ? R.drawable.setting_icon_fb_on : R.drawable.setting_icon_fb_off);
        fbLinkLayout.setBackgroundResource(fbLinked ? R.drawable.setting_btn_fb_on : R.drawable.setting_btn_fb_off);
    }

    @Override
    public void onResume() {
        super.onResume();

        // initActionBar runs before the locale checks; it needs only the bound toolbar.
        initActionBar();

        // A Chinese locale gets 60 dp gender buttons and the font named by the Chinese text
        // resource. Any other language gets 72 dp buttons and the other font. At density 3 that is
        // 180 px or 216 px, and a null font from FontCache leaves the current typefaces unchanged.
        if ((MenuUtils.getCurrentLocale(activity).getLanguage()).equals("zh")) {

            RelativeLayout.LayoutParams LPboyButton = (RelativeLayout.LayoutParams)btn_male.getLayoutParams();
            // applyDimension converts dp to px as a float, and the cast truncates it.
            LPboyButton.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
            btn_male.setLayoutParams(LPboyButton);

            RelativeLayout.LayoutParams LPgirlButton = (RelativeLayout.LayoutParams)btn_female.getLayoutParams();
            LPgirlButton.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
            btn_female.setLayoutParams(LPgirlButton);

            RelativeLayout.LayoutParams LPBookingboyButton = (RelativeLayout.LayoutParams)btnBookingMale.getLayoutParams();
            LPBookingboyButton.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
            btnBookingMale.setLayoutParams(LPBookingboyButton);

            RelativeLayout.LayoutParams LPBookinggirlButton = (RelativeLayout.LayoutParams)btnBookingFemale.getLayoutParams();
            LPBookinggirlButton.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
            btnBookingFemale.setLayoutParams(LPBookinggirlButton);


            // FontCache is given the application context, so the cached font does not hold on to
            // this activity.
            Typeface font = FontCache.get(getString(R.string.chinese_text_font), this.getApplicationContext());

            if (font != null) {
                tv_user_name_title.setTypeface(font);
                tv_user_account_title.setTypeface(font);
                tv_user_birthday.setTypeface(font);

                et_user_account.setTypeface(font);
                et_user_name.setTypeface(font);
                et_user_bio.setTypeface(font);
                et_user_email.setTypeface(font);
                tvAboutMe.setTypeface(font);
                tvAvatar.setTypeface(font);
                tvGenderTitle.setTypeface(font);
                tvBirthdayTitle.setTypeface(font);
                tvBioTitle.setTypeface(font);
                tvEmailTitle.setTypeface(font);
                tvChangePasswordTitle.setTypeface(font);
                tvFacebookConnectTitle.setTypeface(font);
                tvNotificationTitle.setTypeface(font);
                tvLogout.setTypeface(font);
                tvFollowNotiTitle.setTypeface(font);
                tvLikeNotiTitle.setTypeface(font);
                tvCommentNotiTitle.setTypeface(font);
                tvAboutTitle.setTypeface(font);
                tvLanguageTitle.setTypeface(font);
                tvIntroTitle.setTypeface(font);
                tvRatingTitle.setTypeface(font);
            }
        } else {
            RelativeLayout.LayoutParams LPboyButton = (RelativeLayout.LayoutParams)btn_male.getLayoutParams();
            LPboyButton.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources().getDisplayMetrics());
            btn_male.setLayoutParams(LPboyButton);

            RelativeLayout.LayoutParams LPgirlButton = (RelativeLayout.LayoutParams)btn_female.getLayoutParams();
            LPgirlButton.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources().getDisplayMetrics());
            btn_female.setLayoutParams(LPgirlButton);

            RelativeLayout.LayoutParams LPBookingboyButton = (RelativeLayout.LayoutParams)btnBookingMale.getLayoutParams();
            LPBookingboyButton.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources().getDisplayMetrics());
            btnBookingMale.setLayoutParams(LPBookingboyButton);

            RelativeLayout.LayoutParams LPBookinggirlButton = (RelativeLayout.LayoutParams)btnBookingFemale.getLayoutParams();
            LPBookinggirlButton.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources().getDisplayMetrics());
            btnBookingFemale.setLayoutParams(LPBookinggirlButton);

            // The same list of views gets the other font; both branches must be kept in step when
            // views are added.
            Typeface font = FontCache.get(getString(R.string.chinese_eng_font), this.getApplicationContext());

            if (font != null) {
                tv_user_name_title.setTypeface(font);
                tv_user_account_title.setTypeface(font);
                tv_user_birthday.setTypeface(font);

                et_user_account.setTypeface(font);
                et_user_name.setTypeface(font);
                et_user_bio.setTypeface(font);
                et_user_email.setTypeface(font);
                tvAboutMe.setTypeface(font);
                tvAvatar.setTypeface(font);
                tvGenderTitle.setTypeface(font);
                tvBirthdayTitle.setTypeface(font);
                tvBioTitle.setTypeface(font);
                tvEmailTitle.setTypeface(font);
                tvChangePasswordTitle.setTypeface(font);
                tvFacebookConnectTitle.setTypeface(font);
                tvNotificationTitle.setTypeface(font);
                tvLogout.setTypeface(font);
                tvFollowNotiTitle.setTypeface(font);
                tvLikeNotiTitle.setTypeface(font);
                tvCommentNotiTitle.setTypeface(font);
                tvAboutTitle.setTypeface(font);
                tvLanguageTitle.setTypeface(font);
                tvIntroTitle.setTypeface(font);
                tvRatingTitle.setTypeface(font);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and acts like Back; all other items
        // go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Fetches the current user by object id in the background and copies each stored field into
     * the views and state fields. A null or empty field leaves the defaults in place. It ends by
     * loading the linked UserPrivateData row, if there is one, for the booking name and phone.
     */
    public final void setView() {

        ParseUser currentUser = ParseUser.getCurrentUser();
        ParseUser.getQuery().getInBackground(currentUser.getObjectId(), new GetCallback<ParseUser>() {
            @Override
            public void done(ParseUser object, ParseException e) {

                if (e == null) {
                    // mParseUser is set first; onPause later compares the email editor against it.
                    mParseUser = object;
                    ParseFile imageFile = (ParseFile) object.get("profilePictureMedium");

                    // Picasso shows the default_photo placeholder while the stored medium picture
                    // downloads. A user with no picture gets the default user photo.
                    if (imageFile != null) {
                        Uri parseUri = Uri.parse(imageFile.getUrl());
                        Picasso.with(activity).load(parseUri).placeholder(R.drawable.default_photo).into(iv_user_profile_image);
                    } else {
                        iv_user_profile_image.setImageResource(R.drawable.default_userphoto);
                    }

                    // Setting the editor text triggers the name watcher, which stores the same
                    // non-empty value again.
                    String strDisplayName = object.getString("displayName");

                    if (strDisplayName != null && strDisplayName.length() > 0) {
                        str_user_name = strDisplayName;
                        et_user_name.setText(str_user_name);
                    }

                    String strDisplayAccount = object.getString("displayAccount");

                    if (strDisplayAccount != null && strDisplayAccount.length() > 0) {
                        str_user_account = strDisplayAccount;
                        et_user_account.setText(str_user_account);
                    }

                    // Only an existing isMale value highlights a button. Without it, both pairs
                    // stay dimmed and bool_ismale stays false.
                    if (object.containsKey("isMale")) {
                        boolean isMale = object.getBoolean("isMale");
                        if (isMale) {

                            bool_ismale = true;

                            btn_male.setTextColor(getResources().getColor(R.color.background_btn_focus));
                            btn_female.setTextColor(Color.argb(128,51,51,51));

                            btnBookingMale.setTextColor(getResources().getColor(R.color.background_btn_focus));
                            btnBookingFemale.setTextColor(Color.argb(128,51,51,51));

                        } else {

                            bool_ismale = false;

                            btn_female.setTextColor(getResources().getColor(R.color.background_btn_focus));
                            btn_male.setTextColor(Color.argb(128,51,51,51));

                            btnBookingFemale.setTextColor(getResources().getColor(R.color.background_btn_focus));
                            btnBookingMale.setTextColor(Color.argb(128,51,51,51));
                        }
                    }

                    // A null birthday leaves the seed date and bool_birthday_set false, so the
                    // label keeps its layout text.
                    Date dBirthDay = object.getDate("birthday");
                    if (dBirthDay != null) {
                        // Birthdays are read in GMT because onPause stores them at GMT midnight;
                        // reading them in a zone west of GMT would show the previous day. Example:
                        // a stored 1990-05-01T00:00Z read in GMT gives year 1990, month 4, day 1,
                        // shown as 1990/5/1.
                        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                        cal.setTime(dBirthDay);
                        birth_year = cal.get(Calendar.YEAR);
                        birth_month = cal.get(Calendar.MONTH);
                        birth_day = cal.get(Calendar.DAY_OF_MONTH);
                        bool_birthday_set = true;

                        tv_user_birthday.setText(birth_year + "/" + (birth_month + 1) + "/" + birth_day);
                    }

                    // The bio editor is filled only for a non-empty value. An empty editor is
                    // still sent back in onPause.
                    String strInformation = object.getString("information");
                    if (strInformation != null && strInformation.length() > 0) {

                        str_bio = strInformation;
                        et_user_bio.setText(str_bio);
                    }

                    // The object id is shown read-only as the user's id on this screen.
                    String strObjectID = object.getObjectId();
                    tv_user_menu_id.setText(strObjectID);

                    // An empty or missing email leaves the editor empty, and onPause then treats
                    // the loaded email as empty.
                    String strEmail = object.getString("email");
                    if (strEmail != null && strEmail.length() > 0) {
                        str_email = strEmail;
                        et_user_email.setText(str_email);
                    }

                    // getInt returns 0 when the field is absent, so a user who never saved a
                    // choice gets all three switches on. Codes 1 to 7 match the combinations
                    // onPause writes, and any value above 7 leaves the switches as the layout set
                    // them.
                    int noti_state = object.getInt("notificationState");

                    if (noti_state <= 0) {
                        follow_switch.setChecked(true);
                        like_switch.setChecked(true);
                        comment_switch.setChecked(true);
                    } else if (noti_state == 1) {
                        follow_switch.setChecked(false);
                        like_switch.setChecked(false);
                        comment_switch.setChecked(false);
                    } else if (noti_state == 2) {
                        follow_switch.setChecked(true);
                        like_switch.setChecked(false);
                        comment_switch.setChecked(false);
                    } else if (noti_state == 3) {
                        follow_switch.setChecked(false);
                        like_switch.setChecked(true);
                        comment_switch.setChecked(false);
                    } else if (noti_state == 4) {
                        follow_switch.setChecked(false);
                        like_switch.setChecked(false);
                        comment_switch.setChecked(true);
                    } else if (noti_state == 5) {
                        follow_switch.setChecked(true);
                        like_switch.setChecked(true);
                        comment_switch.setChecked(false);
                    } else if (noti_state == 6) {
                        follow_switch.setChecked(false);
                        like_switch.setChecked(true);
                        comment_switch.setChecked(true);
                    } else if (noti_state == 7) {
                        follow_switch.setChecked(true);
                        like_switch.setChecked(false);
                        comment_switch.setChecked(true);
                    }

                    // This flag is set before the private-data query, so onPause can run while
                    // privateObject is still null; the booking name save is then skipped.
                    bool_user_queried = true;

                    // The booking row exists only for users whose userPrivateData pointer is set;
                    // without it, the booking fields keep their layout text.
                    if (object.containsKey("userPrivateData")) {
                        String private_data_id = object.getParseObject("userPrivateData").getObjectId();

                        ParseQuery<ParseObject> userPrivateQuery = ParseQuery.getQuery("UserPrivateData");
                        userPrivateQuery.getInBackground(private_data_id, new GetCallback<ParseObject>() {
                            @Override
                            public void done(ParseObject object, ParseException e) {
                                if (e == null) {
                                    // privateObject is kept so onPause can write realName back
                                    // onto the same row.
                                    privateObject = object;

                                    if (object.containsKey("realName")) {
                                        etBookingUserName.setText(object.getString("realName"));
                                    }

                                    // The number shown here is also stored in
                                    // strBookingPhoneNumber, so the set-phone dialog can show it.
                                    if (object.containsKey("phoneNumber")) {
                                        tvBookingPhoneNumber.setText(object.getString("phoneNumber"));
                                        strBookingPhoneNumber = object.getString("phoneNumber");
                                    } else {
                                        tvBookingPhoneNumber.setText("預約時，店家可聯絡的號碼");
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Toggles the notification panel. Collapsing animates from noti_layout_height down to 1 px and
     * then hides the panel; expanding shows it first, grows it from 0 and sets the full height at
     * the end.
     */
    public final void handleNotiLayout() {

        hideSoftKeyboard();
        int duration;
        if (bool_noti_expand) {
            bool_noti_expand = false;
            iv_noti_expand.setImageResource(R.drawable.setting_icon_account_down);

            Animation a = new Animation() {

                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // Linear shrink: at t = 0 the height is H and at t = 1 it is 1. Example with H
                    // = 432: t = 0.5 gives 432 - 431 * 0.5 = 216.5, cast to 216.
                    noti_detail_layout.getLayoutParams().height = (int) (noti_layout_height - (noti_layout_height - 1) * interpolatedTime);
                    noti_detail_layout.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            // The duration in ms equals the height in dp, so every section moves at the same
            // speed: 432 px at density 2 gives 216 ms. Only a negative height gives a negative
            // result, which falls back to 100 ms.
            duration = (int) (noti_layout_height / getResources().getDisplayMetrics().density);
            a.setDuration(duration >= 0 ? duration : 100);
            noti_detail_layout.startAnimation(a);
            // The listener is attached after startAnimation, which still works because the
            // animation starts on a later frame of this same UI thread.
            a.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The height is left at 1 rather than 0, matching the collapsed state set up
                    // in onCreate, and GONE removes the strip from layout.
                    noti_detail_layout.getLayoutParams().height = 1;
                    noti_detail_layout.requestLayout();
                    // Once the animation is ended hide the View
                    noti_detail_layout.setVisibility(View.GONE);
                }
            });
        } else {
            bool_noti_expand = true;
            iv_noti_expand.setImageResource(R.drawable.setting_icon_account_up);
            // VISIBLE must come first, because a GONE view is not drawn and the growing height
            // would not show.
            noti_detail_layout.setVisibility(View.VISIBLE);

            Animation a = new Animation() {

                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // Grows linearly from 0 to the full height; with H = 432, t = 0.25 gives 108.
                    noti_detail_layout.getLayoutParams().height = (int) (noti_layout_height * interpolatedTime);
                    noti_detail_layout.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            duration = (int) (noti_layout_height / getResources().getDisplayMetrics().density);
            a.setDuration(duration >= 0 ? duration : 100);
            noti_detail_layout.startAnimation(a);
            a.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The full height is set again at the end, so the panel stays open at its
                    // exact size after the animation is gone.
                    noti_detail_layout.getLayoutParams().height = noti_layout_height;
                    noti_detail_layout.requestLayout();
                }
            });
        }
    }

    /**
     * Same collapse and expand as handleNotiLayout, applied to the booking panel and the height
     * read from its XML in onCreate.
     */
    public final void handleBookingLayout() {

        hideSoftKeyboard();
        int duration;
        if (boolBookingExpand) {
            boolBookingExpand = false;
            ivBookingExpand.setImageResource(R.drawable.setting_icon_account_down);

            Animation a = new Animation() {

                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // Example: if the XML gave 300 px, t = 0.5 yields 300 - 299 * 0.5 = 150.5,
                    // cast to 150.
                    bookingDetailLayout.getLayoutParams().height = (int) (bookingDetailHeight - (bookingDetailHeight - 1) * interpolatedTime);
                    bookingDetailLayout.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            // At density 3, a 300 px panel animates for (int) 100.0 = 100 ms.
            duration = (int) (bookingDetailHeight / getResources().getDisplayMetrics().density);
            a.setDuration(duration >= 0 ? duration : 100);
            bookingDetailLayout.startAnimation(a);
            a.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bookingDetailLayout.getLayoutParams().height = 1;
                    bookingDetailLayout.requestLayout();
                    // Once the animation is ended hide the View
                    bookingDetailLayout.setVisibility(View.GONE);
                }
            });
        } else {
            boolBookingExpand = true;
            ivBookingExpand.setImageResource(R.drawable.setting_icon_account_up);
            // The panel is made visible before growing, for the same reason as in the notification
            // toggle.
            bookingDetailLayout.setVisibility(View.VISIBLE);

            Animation a = new Animation() {

                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    bookingDetailLayout.getLayoutParams().height = (int) (bookingDetailHeight * interpolatedTime);
                    bookingDetailLayout.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            duration = (int) (bookingDetailHeight / getResources().getDisplayMetrics().density);
            a.setDuration(duration >= 0 ? duration : 100);
            bookingDetailLayout.startAnimation(a);
            a.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bookingDetailLayout.getLayoutParams().height = bookingDetailHeight;
                    bookingDetailLayout.requestLayout();
                }
            });
        }
    }

    /**
     * Same toggle for the Facebook panel. Its open height is 90 dp, 270 px at density 3, so each
     * direction runs for 270 / 3 = 90 ms.
     */
    public final void handleFBConnectLayout() {

        hideSoftKeyboard();
        int duration;
        if (bool_fb_connect) {
            bool_fb_connect = false;
            iv_fb_connect_expand.setImageResource(R.drawable.setting_icon_account_down);

            Animation a = new Animation() {

                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // Shrinks from fb_connect_height to 1 with the same linear formula as the
                    // other sections.
                    fb_connect_detail_layout.getLayoutParams().height = (int) (fb_connect_height - (fb_connect_height - 1) * interpolatedTime);
                    fb_connect_detail_layout.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            duration = (int) (fb_connect_height / getResources().getDisplayMetrics().density);
            a.setDuration(duration >= 0 ? duration : 100);
            fb_connect_detail_layout.startAnimation(a);
            a.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    fb_connect_detail_layout.getLayoutParams().height = 1;
                    fb_connect_detail_layout.requestLayout();
                    // Once the animation is ended hide the View
                    fb_connect_detail_layout.setVisibility(View.GONE);
                }
            });
        } else {
            bool_fb_connect = true;
            iv_fb_connect_expand.setImageResource(R.drawable.setting_icon_account_up);
            fb_connect_detail_layout.setVisibility(View.VISIBLE);

            Animation a = new Animation() {

                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // Grows from 0 to fb_connect_height; the end listener sets the exact height.
                    fb_connect_detail_layout.getLayoutParams().height = (int) (fb_connect_height * interpolatedTime);
                    fb_connect_detail_layout.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            duration = (int) (fb_connect_height / getResources().getDisplayMetrics().density);
            a.setDuration(duration >= 0 ? duration : 100);
            fb_connect_detail_layout.startAnimation(a);
            a.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    fb_connect_detail_layout.getLayoutParams().height = fb_connect_height;
                    fb_connect_detail_layout.requestLayout();
                }
            });
        }
    }

    /**
     * Same toggle for the about-me panel, with two differences: collapsing first reads the current
     * height again, and the end of the collapse refills the editors.
     */
    public final void handleAboutMeLayout() {

        hideSoftKeyboard();
        int duration;
        if (bool_about_me_expand) {
            bool_about_me_expand = false;
            // Reading the live height means a collapse started in the middle of an expand shrinks
            // from wherever the panel is. The captured value also becomes the open height used by
            // the next expand.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) about_me_detail_layout.getLayoutParams();
            about_me_height = params.height;
            iv_about_me_expand.setImageResource(R.drawable.setting_icon_account_down);

            Animation a = new Animation() {

                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    about_me_detail_layout.getLayoutParams().height = (int) (about_me_height - (about_me_height - 1) * interpolatedTime);
                    about_me_detail_layout.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            // The duration is based on the height just captured, so a half-open panel closes in
            // proportionally less time.
            duration = (int) (about_me_height / getResources().getDisplayMetrics().density);
            a.setDuration(duration >= 0 ? duration : 100);
            about_me_detail_layout.startAnimation(a);
            a.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    about_me_detail_layout.getLayoutParams().height = 1;
                    about_me_detail_layout.requestLayout();
                    // Once the animation is ended hide the View
                    about_me_detail_layout.setVisibility(View.GONE);

                    // Refilling from the cached strings replaces any empty text left in the
                    // editors, so a blank editor shows the last non-empty name or account again.
                    et_user_name.setText(str_user_name);
                    et_user_account.setText(str_user_account);

                }
            });
        } else {
            bool_about_me_expand = true;
            iv_about_me_expand.setImageResource(R.drawable.setting_icon_account_up);
            about_me_detail_layout.setVisibility(View.VISIBLE);

            Animation a = new Animation() {

                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // Expands to about_me_height, which is whatever the last collapse captured.
                    about_me_detail_layout.getLayoutParams().height = (int) (about_me_height * interpolatedTime);
                    about_me_detail_layout.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            duration = (int) (about_me_height / getResources().getDisplayMetrics().density);
            a.setDuration(duration >= 0 ? duration : 100);
            about_me_detail_layout.startAnimation(a);
            a.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    about_me_detail_layout.getLayoutParams().height = about_me_height;
                    about_me_detail_layout.requestLayout();
                }
            });
        }
    }

    /**
     * Same toggle for the email panel, with its height read from the XML in onCreate.
     */
    public final void handleEmailLayout() {

        hideSoftKeyboard();
        int duration;
        if (bool_email_expand) {
            bool_email_expand = false;
            iv_email_expand.setImageResource(R.drawable.setting_icon_account_down);

            Animation a = new Animation() {

                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // Shrinks from email_height down to 1 px with the shared linear formula.
                    email_detail_layout.getLayoutParams().height = (int) (email_height - (email_height - 1) * interpolatedTime);
                    email_detail_layout.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            duration = (int) (email_height / getResources().getDisplayMetrics().density);
            a.setDuration(duration >= 0 ? duration : 100);
            email_detail_layout.startAnimation(a);
            a.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    email_detail_layout.getLayoutParams().height = 1;
                    email_detail_layout.requestLayout();
                    // Once the animation is ended hide the View
                    email_detail_layout.setVisibility(View.GONE);
                }
            });
        } else {
            bool_email_expand = true;
            iv_email_expand.setImageResource(R.drawable.setting_icon_account_up);
            email_detail_layout.setVisibility(View.VISIBLE);

            Animation a = new Animation() {

                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // Grows from 0 to email_height; the end listener sets the exact height.
                    email_detail_layout.getLayoutParams().height = (int) (email_height * interpolatedTime);
                    email_detail_layout.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            duration = (int) (email_height / getResources().getDisplayMetrics().density);
            a.setDuration(duration >= 0 ? duration : 100);
            email_detail_layout.startAnimation(a);
            a.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    email_detail_layout.getLayoutParams().height = email_height;
                    email_detail_layout.requestLayout();
                }
            });
        }
    }


    public final void navToChangePassword() {
        Intent intent = new Intent(this, ChangePasswordActivity.class);
        startActivity(intent);
    }

    /**
     * Clears the stored preferences and starts WelcomeActivity in a new task with the old task
     * cleared, so Back cannot return to this screen.
     */
    public final void handleLogout() {
        AppPreferencesHelper.clearPref();

        Intent moveToWelcome = new Intent(activity, WelcomeActivity.class);
        moveToWelcome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(moveToWelcome);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to the Parse Facebook helper and the callback manager first,
        // whatever its code, so their pending link or login calls can complete.
        ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);
        callbackmanager.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored after the forwarding above.
        if (resultCode == Activity.RESULT_OK) {
            // Crop.REQUEST_CROP is the crop screen's request code. Crop.getOutput reads the cropped
            // image's uri from the intent.
            if (requestCode == Crop.REQUEST_CROP) { // crop result
                handleCroppedImage(Crop.getOutput(data));
            } else if (requestCode == 9527) { //linked account and password

                // 9527 is the request code used by navToSetAccountPassword. When that screen
                // returns OK, the Facebook button is set to unlinked and an info dialog with one
                // button is shown.
                setupFacebookBtn(false);

                AlertDialog alertDialog = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setTitle(getString(R.string.link_fb_already_exist))
                        .setMessage(getString(R.string.link_account_already_exist))
                        .setPositiveButton(getString(R.string.login_fb_title), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();

                // Styling happens after show(), because the dialog's button and text views exist
                // only from then on.
                alertDialog.show();
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.background_btn_focus));
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(null, Typeface.NORMAL);
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.background_btn_focus));
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(null, Typeface.NORMAL);
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
                alertDialog.setCanceledOnTouchOutside(true);

                // The title and message views are found by their framework ids so they can be
                // restyled to match the buttons.
                TextView alertTitle = (TextView) alertDialog.findViewById(alertDialog.getContext().getResources()
                        .getIdentifier("android:id/alertTitle", null, null));
                alertTitle.setTextColor(Color.rgb(0x1A, 0x1A, 0x1A));
                alertTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                alertTitle.setTypeface(null, Typeface.NORMAL);

                TextView alertMessage = (TextView) alertDialog.findViewById(alertDialog.getContext().getResources()
                        .getIdentifier("android:id/message", null, null));
                alertMessage.setTextColor(Color.rgb(0x1A, 0x1A, 0x1A));
                alertMessage.setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    /**
     * Writes the edits back when the screen leaves the foreground, but only after setView has
     * loaded the user. Fields are put on ParseUser.getCurrentUser() and saved in one
     * saveInBackground, while the booking name is saved separately on privateObject.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (bool_user_queried) {
            ParseUser currentUser = ParseUser.getCurrentUser();

            // isMale is written only after a gender button was tapped, so an untouched gender
            // keeps its stored value, including having none.
            if (boolFemaleChange) {
                if (bool_ismale) {
                    currentUser.put("isMale", true);
                } else {
                    currentUser.put("isMale", false);
                }
            }

            // The name and account are always written, using the last non-empty values the
            // watchers kept.
            currentUser.put("displayName", str_user_name);
            currentUser.put("displayAccount", str_user_account);

            if(str_user_name == null)
            {
                str_user_name = "";
            }

            // The local display name copy is written right away, before the background save
            // finishes.
            AppPreferencesHelper.setPrefUserDisplayName(str_user_name);

            // The birthday is built as midnight GMT. Example: birth_year 1986, birth_month 7,
            // birth_day 30 becomes 1986-08-30T00:00:00Z. It is built on every pause but saved only
            // when bool_birthday_set is true.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            cal.set(Calendar.DAY_OF_MONTH, birth_day);
            cal.set(Calendar.MONTH, birth_month);
            cal.set(Calendar.YEAR, birth_year);

            if (bool_birthday_set) {
                currentUser.put("birthday", cal.getTime());
            }

            // The bio is written on every pause, even when empty, so clearing the field clears it
            // on the server.
            String strNewBio = et_user_bio.getText().toString();
            if (strNewBio != null) {
                str_bio = strNewBio;
                currentUser.put("information", str_bio);
            }

            // The email is written only when it differs from the loaded one, with a missing loaded
            // email counted as empty. An unchanged email is not sent again.
            String strNewEmail = et_user_email.getText().toString();
            String strCurrentEmail = mParseUser.getEmail();
            if (strCurrentEmail == null) {
                strCurrentEmail = "";
            }
            if (strNewEmail != null && !strNewEmail.equals(strCurrentEmail)) {
                str_email = strNewEmail;
                currentUser.put("email", str_email);
            }

            // The eight branches cover every combination of the three switches, so the starting
            // value 2 is always replaced. Example: follow on, like off and comment on matches the
            // last branch and saves 7.
            int noti_state = 2;

            if ((follow_switch.isChecked()) && (like_switch.isChecked()) && (comment_switch.isChecked())) {
                //follow like comment
                noti_state = 0;
            } else if ((!follow_switch.isChecked()) && (!like_switch.isChecked()) && (!comment_switch.isChecked())) {
                //none
                noti_state = 1;
            } else if ((follow_switch.isChecked()) && (!like_switch.isChecked()) && (!comment_switch.isChecked())) {
                //follow
                noti_state = 2;
            } else if ((!follow_switch.isChecked()) && (like_switch.isChecked()) && (!comment_switch.isChecked())) {
                //like
                noti_state = 3;
            } else if ((!follow_switch.isChecked()) && (!like_switch.isChecked()) && (comment_switch.isChecked())) {
                //comment
                noti_state = 4;
            } else if ((follow_switch.isChecked()) && (like_switch.isChecked()) && (!comment_switch.isChecked())) {
                //follow like
                noti_state = 5;
            } else if ((!follow_switch.isChecked()) && (like_switch.isChecked()) && (comment_switch.isChecked())) {
                //like comment
                noti_state = 6;
            } else if ((follow_switch.isChecked()) && (!like_switch.isChecked()) && (comment_switch.isChecked())) {
                //follow comment
                noti_state = 7;
            }

            currentUser.put("notificationState", noti_state);
            // One background save sends every field put above; its result is not checked.
            currentUser.saveInBackground();

            // The booking name is saved only when privateObject has loaded, the new name is
            // non-empty, and it differs from realName. Clearing the field therefore keeps the
            // stored name.
            if (privateObject != null) {

                String strNewBookingName = etBookingUserName.getText().toString();
                String strNBookingName = "";
                if (privateObject.containsKey("realName")) {
                    strNBookingName = privateObject.getString("realName");
                } else {
                    strNBookingName = "";
                }

                if (strNewBookingName.length() > 0 && !strNewBookingName.equals(strNBookingName)) {
                    privateObject.put("realName", strNewBookingName);
                    privateObject.saveInBackground();
                }
            }
        }
    }

    /**
     * Stores the cropped image's URI and uploads it right away.
     */
    public final void handleCroppedImage(Uri uri) {
        uri_cropImage = uri;
        postProfilePicture();
    }

    /**
     * Uploads the chosen avatar as two files: a 512x512 PNG as profilePictureMedium and a 180x180
     * JPEG as profilePictureSmall, both scaled without keeping the aspect ratio. The cropped URI
     * is tried first; if it yields no bitmap, the private file take_photo.png is tried. A
     * successful save reloads the avatar through updateProfile, and a failed one shows a toast.
     */
    public final void postProfilePicture() {
        if (!MenuUtils.isOnline(activity)) {
            MenuUtils.toast(activity, R.string.facebook_when_online);
        } else {
            Bitmap myResizeBitmapMedium = null;

            try {
                // The crop output is read through the content resolver, so both file and content
                // URIs open the same way.
                InputStream cropStream = getContentResolver().openInputStream(uri_cropImage);
                myResizeBitmapMedium = BitmapFactory.decodeStream(cropStream);
                cropStream.close();
                // createScaledBitmap is static, so calling it on the instance still returns a new
                // scaled copy of the bitmap passed in.
                myResizeBitmapMedium = myResizeBitmapMedium.createScaledBitmap(myResizeBitmapMedium, 512, 512, true);
                ByteArrayOutputStream streamMedium = new ByteArrayOutputStream();
                myResizeBitmapMedium.compress(Bitmap.CompressFormat.PNG, 100, streamMedium);
                byte[] imageInByte = streamMedium.toByteArray();
                // PNG at quality 100 is lossless, so the medium file's size depends only on the
                // 512x512 pixels.
                ParseFile imageFileMedium = new ParseFile("a_user.png", imageInByte, "image/png");


                // The thumbnail is scaled from the 512x512 bitmap, not from the original decoded
                // image.
                Bitmap myResizeBitmapThumbnail = myResizeBitmapMedium.createScaledBitmap(myResizeBitmapMedium, 180, 180, true);
                ByteArrayOutputStream streamThumbnail = new ByteArrayOutputStream();
                myResizeBitmapThumbnail.compress(Bitmap.CompressFormat.JPEG, 100, streamThumbnail);
                byte[] imageInByteThumbnail = streamThumbnail.toByteArray();
                ParseFile imageFileThumbnail = new ParseFile("a_user_thumbnail.jpg", imageInByteThumbnail, "image/jpeg");

                // Both files are put on the current user and uploaded together by
                // saveInBackground.
                ParseUser cUser = ParseUser.getCurrentUser();
                cUser.put("profilePictureMedium", imageFileMedium);
                cUser.put("profilePictureSmall", imageFileThumbnail);

                cUser.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(com.parse.ParseException e) {
                        if (e == null) {

                            updateProfile();
                        } else {
                            MenuUtils.toast(getApplicationContext(), getString(R.string.everyhere_error));
                        }
                    }
                });

            } catch (Exception e) {
            }

            // The fallback runs only when the first attempt left the bitmap null; an exception
            // after a successful decode skips it.
            if (myResizeBitmapMedium == null) {
                try {
                    // openFileInput throws when the file is missing, which lands in the catch
                    // below and files a Report row.
                    FileInputStream fis = openFileInput("take_photo.png");

                    if (fis != null) {

                        myResizeBitmapMedium = BitmapFactory.decodeStream(fis);
                        fis.close();
                        // A file that decodes to null is turned into an IOException, so it is
                        // reported the same way as a missing file.
                        if (myResizeBitmapMedium == null) {
                            throw new IOException("bitmap is null");
                        }

                        // From here on, the same scaling, encoding and save steps as the first
                        // attempt are repeated on the fallback bitmap.
                        myResizeBitmapMedium = myResizeBitmapMedium.createScaledBitmap(myResizeBitmapMedium, 512, 512, true);
                        ByteArrayOutputStream streamMedium = new ByteArrayOutputStream();
                        myResizeBitmapMedium.compress(Bitmap.CompressFormat.PNG, 100, streamMedium);
                        byte[] imageInByte = streamMedium.toByteArray();
                        ParseFile imageFileMedium = new ParseFile("a_user.png", imageInByte, "image/png");

                        Bitmap myResizeBitmapThumbnail = myResizeBitmapMedium.createScaledBitmap(myResizeBitmapMedium, 180, 180, true);
                        ByteArrayOutputStream streamThumbnail = new ByteArrayOutputStream();
                        myResizeBitmapThumbnail.compress(Bitmap.CompressFormat.JPEG, 100, streamThumbnail);
                        byte[] imageInByteThumbnail = streamThumbnail.toByteArray();
                        ParseFile imageFileThumbnail = new ParseFile("a_user_thumbnail.jpg", imageInByteThumbnail, "image/jpeg");

                        ParseUser cUser = ParseUser.getCurrentUser();
                        cUser.put("profilePictureMedium", imageFileMedium);
                        cUser.put("profilePictureSmall", imageFileThumbnail);

                        cUser.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(com.parse.ParseException e) {
                                if (e == null) {
                                    updateProfile();
                                } else {
                                    MenuUtils.toast(getApplicationContext(), getString(R.string.everyhere_error));
                                }
                            }
                        });
                    }
                } catch (IOException e) {

                    //report to parse
                    ParseObject post = new ParseObject("Report");
                    // The Report row holds the current user and the error message.
                    post.put("user", ParseUser.getCurrentUser());
                    post.put("title", "android profile picture error");
                    post.put("description", "decode private file fail : " + e.getMessage());
                    post.saveInBackground();
                }
            }
        }
    }

    /**
     * Fetches the current user again so the new profilePictureMedium URL is read from the server,
     * then loads it into the avatar view. A failed fetch leaves the old image in place.
     */
    public void updateProfile() {

        ParseUser.getQuery().getInBackground(ParseUser.getCurrentUser().getObjectId(), new GetCallback<ParseUser>() {
            @Override
            public void done(ParseUser object, ParseException e) {

                if (e == null) {
                    ParseFile imageFile = (ParseFile) object.get("profilePictureMedium");

                    if (imageFile != null) {
                        Uri parseUri = Uri.parse(imageFile.getUrl());
                        Picasso.with(activity).load(parseUri).placeholder(R.drawable.default_photo).into(iv_user_profile_image);
                    } else {
                        iv_user_profile_image.setImageResource(R.drawable.default_userphoto);
                    }
                }
            }
        });
    }

    /**
     * Hides the keyboard for whichever view holds focus; with no focused view there is nothing to
     * hide.
     */
    public final void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * The result comes back to onActivityResult under this same request code.
     */
    public final void navToSetAccountPassword() {
        startActivityForResult(new Intent(this, SetAccountPasswordActivity.class), 9527);
    }

    /**
     * Shows the language picker. Result 0 switches to Chinese and any other value to English.
     * Either way the choice is saved, the default locale and resources are updated, and the screen
     * restarts itself so every view is inflated again with the new strings.
     */
    public final void handleLanguage() {
        PopUpLanguageDialog.Listener mLanguageListener = new PopUpLanguageDialog.Listener() {
            @Override
            public void returnData(int number) {
                if (number == 0) {
                    AppPreferencesHelper.setPrefLanguage("zh");
                    Locale locale = new Locale("zh");
                    Locale.setDefault(locale);
                    // The Chinese branch edits the current configuration in place and keeps its
                    // other fields, while the English branch starts from a new Configuration with
                    // default values.
                    Configuration config = getResources().getConfiguration();
                    config.locale = locale;
                    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

                    Intent refresh = new Intent(activity, AccountSettingActivity.class);
                    // finish() right after startActivity leaves only the new instance; the onPause
                    // of this one still saves pending edits.
                    startActivity(refresh);
                    finish();
                } else {
                    AppPreferencesHelper.setPrefLanguage("en");
                    Locale locale = new Locale("en");
                    Locale.setDefault(locale);

                    Configuration config = new Configuration();
                    config.locale = locale;

                    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
                    Intent refresh = new Intent(activity, AccountSettingActivity.class);
                    startActivity(refresh);
                    finish();
                }
            }
        };

        PopUpLanguageDialog mLanguageDialog = new PopUpLanguageDialog();
        mLanguageDialog.setListener(mLanguageListener);
        mLanguageDialog.show(getSupportFragmentManager(), "language dialog");
    }

    /**
     * Opens the URL from the string resource in whichever app handles ACTION_VIEW.
     */
    public final void navToTerms_Service() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.term_link)));
        startActivity(intent);
    }

    /**
     * Opens the privacy URL from its string resource the same way as the terms link.
     */
    public final void navToPrivacyPolicy() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_link)));
        startActivity(browserIntent);
    }


    public final void navToFunctionIntro() {
        startActivity(new Intent(activity, MENUFunctionIntroActivity.class));
    }

    public final void navToDeleteAccount() {
        startActivity(new Intent(activity, DeleteAccountActivity.class));
    }

    /**
     * Same toggle for the about panel, which is 90 dp tall. Unlike the other handlers, it leaves
     * the keyboard as it is.
     */
    public final void handleAboutLayout() {

        int duration;
        if (boolAboutExpand) {
            boolAboutExpand = false;
            ivAboutExpand.setImageResource(R.drawable.setting_icon_account_down);

            Animation a = new Animation() {

                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // Shrinks from aboutDetailHeight to 1; at density 3 that is 270 px over 90 ms.
                    settingAboutDetailLayout.getLayoutParams().height = (int) (aboutDetailHeight - (aboutDetailHeight - 1) * interpolatedTime);
                    settingAboutDetailLayout.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            duration = (int) (aboutDetailHeight / getResources().getDisplayMetrics().density);
            a.setDuration(duration >= 0 ? duration : 100);
            settingAboutDetailLayout.startAnimation(a);
            a.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    settingAboutDetailLayout.getLayoutParams().height = 1;
                    settingAboutDetailLayout.requestLayout();
                    // Once the animation is ended hide the View
                    settingAboutDetailLayout.setVisibility(View.GONE);
                }
            });
        } else {
            boolAboutExpand = true;
            ivAboutExpand.setImageResource(R.drawable.setting_icon_account_up);
            settingAboutDetailLayout.setVisibility(View.VISIBLE);

            Animation a = new Animation() {

                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // Grows from 0 to aboutDetailHeight; the end listener sets the exact height.
                    settingAboutDetailLayout.getLayoutParams().height = (int) (aboutDetailHeight * interpolatedTime);
                    settingAboutDetailLayout.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            duration = (int) (aboutDetailHeight / getResources().getDisplayMetrics().density);
            a.setDuration(duration >= 0 ? duration : 100);
            settingAboutDetailLayout.startAnimation(a);
            a.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    settingAboutDetailLayout.getLayoutParams().height = aboutDetailHeight;
                    settingAboutDetailLayout.requestLayout();
                }
            });
        }
    }

}
