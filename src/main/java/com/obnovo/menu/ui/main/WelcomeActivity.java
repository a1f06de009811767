/*
 * Runs the welcome screen, which offers sign-up, sign-in and a Facebook sign-in through Parse,
 * plus a four-page auto-scrolling photo carousel and a notice line with tappable Terms and Privacy
 * links. onCreate binds the views, wires the three buttons and starts the carousel. onResume
 * rebuilds the notice text, and while the Facebook button is clickable it logs out the Parse user
 * and drops the installation's user link. parseFBLogin makes the three buttons unclickable for the
 * duration of a login, and onResume reads that state to tell whether a login is running. navToMain
 * and navToTutorial make the buttons clickable again and then close this screen.
 */
package com.obnovo.menu.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.launch.MenuIntroActivity;
import com.obnovo.menu.ui.model.FollowingUserCache;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.signin.PopUpCheckSendEmailDialogFragment;
import com.obnovo.menu.ui.signin.SignInActivity;
import com.parse.GetCallback;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.facebook.ParseFacebookUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.pzienowicz.autoscrollviewpager.AutoScrollViewPager;

public class WelcomeActivity extends MenuBaseActivity{

    // views are bound by WelcomeActivity$$ViewInjector
    public TextView tvWelcomeAttention;
    public Button btnSignUp;
    public Button btnSignIn;
    public Button btnFBSignIn;
    public ProgressBar mProgressBar;
    public AutoScrollViewPager photoPager;
    public View viewIndicatorOne;
    public View viewIndicatorTwo;
    public View viewIndicatorThree;
    public View viewIndicatorFour;


    /**
     * Holds this same activity, set in onCreate and passed to the photo adapter and the analytics
     * helper.
     */
    public Activity activity;
    public WelcomePhotoPagerAdapter mAdapter;

    /**
     * These are replaced on every initScreen call, so they hold only the pieces built by the most
     * recent call.
     */
    public Spannable spanMsgSigning;
    public Spannable spanMsgTermsService;
    public Spannable spanMsgAnd;
    public Spannable spanMsgPrivacyPolicy;
    public Spannable spanMsgDot;

    /**
     * Loaded once in onCreate through FontCache and applied to all three buttons.
     */
    public Typeface tfNotoSansMedium;

    /**
     * Starts false, so the session-expired toast in onResume appears only on the first resume of
     * this instance.
     */
    public boolean boolFirstResume=false;

    /**
     * Static, so it is shared by all instances: each onCreate replaces it, and onActivityResult
     * forwards results to the one created last.
     */
    public static CallbackManager callbackmanager;
    /**
     * Application context, used for toasts, the locale check, the network check and the event
     * logger.
     */
    public Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Must follow setContentView, because the injector searches the inflated layout; every
        // bound field is null until this returns.
        ButterKnife.inject(this);

        MenuUtils.setStatusBarColor(WelcomeActivity.this);
        // Replaces the main thread's StrictMode policy with one that permits every operation, so
        // nothing run on this thread is flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        tfNotoSansMedium = FontCache.get(getString(R.string.font_notosans_medium), WelcomeActivity.this);

        // Created before any login can start, so the forwarding in onActivityResult always has a
        // manager to call.
        callbackmanager = CallbackManager.Factory.create();

        mContext = this.getApplicationContext();
        activity = this;

        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navToSignUp();
            }
        });

        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navToSignIn();
            }
        });

        btnFBSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parseFBLogin();
            }
        });

        btnSignIn.setTypeface(tfNotoSansMedium);
        btnSignUp.setTypeface(tfNotoSansMedium);
        btnFBSignIn.setTypeface(tfNotoSansMedium);

        File mFile;
        // getFileStreamPath resolves the name inside the app's private files directory; the delete
        // runs only if that file exists.
        mFile = this.getFileStreamPath("image_2017.png");

        if (mFile != null && mFile.exists()) {

            this.deleteFile("image_2017.png");

        }

        //clear cache
        FollowingUserCache.clear();

        // Four entries, which matches the four indicator views and the % 4 used in onPageSelected.
        List<String> photoUrlList = new ArrayList<String>();

        photoUrlList.add("0");
        photoUrlList.add("1");
        photoUrlList.add("2");
        photoUrlList.add("3");

        mAdapter = new WelcomePhotoPagerAdapter(activity, photoUrlList);

        // With an infinite loop the pager can report positions beyond 3, so the listener maps them
        // back into the range 0–3.
        mAdapter.setInfiniteLoop(true);

        photoPager.setAdapter(mAdapter);
        // Pages advance automatically every 3500 ms, and the scroll animation is slowed by a
        // factor of 4.
        photoPager.setInterval(3500);
        photoPager.setScrollDurationFactor(4);
        photoPager.setCycle(false);
        photoPager.startAutoScroll();
        photoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Example: if the looping adapter reports position 6, then 6 % 4 = 2, and the
                // third indicator is drawn as the wide bar.
                setPhotoIndicator(position%4);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // No page-selected callback fires for the first page, so the first indicator is set to the
        // wide bar here by hand.
        setPhotoIndicator(0);


        // The dialog is shown only when the caller sent a non-null, non-empty email; it is tagged
        // "check send email" in the fragment manager.
        if(getIntent().hasExtra("str_email")){

            String mStringEmail=getIntent().getStringExtra("str_email");

            if(mStringEmail != null && mStringEmail.length() > 0){

                PopUpCheckSendEmailDialogFragment mPopUp = PopUpCheckSendEmailDialogFragment.newInstance(mStringEmail);
                mPopUp.show(getSupportFragmentManager(), "check send email");

            }

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both forwards are needed, because the Facebook login started in parseFBLogin returns its
        // outcome through this activity result; without them the LogInCallback would not be
        // reached.
        ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);
        callbackmanager.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onResume(){
        super.onResume();

        // Runs on every resume, so the notice text is rebuilt each time, including after a return
        // from another screen.
        initScreen();

        // Every time this screen comes to the front, unless a Facebook sign-in is still running,
        // the Parse session is ended, and the installation's "user" link is then dropped. After a
        // sign-out, pushes to this device no longer follow the old account.
        if(btnFBSignIn.isClickable()) ParseUser.logOutInBackground();

        if(btnFBSignIn.isClickable() && ParseInstallation.getCurrentInstallation() != null) {
            // The installation is fetched first; only after a successful fetch is "user" removed
            // from the fetched object, which is then saved in the background without checking the
            // result.
            ParseInstallation.getCurrentInstallation().fetchInBackground(new GetCallback<ParseObject>() {
                public void done(ParseObject result, ParseException e) {
                    if (e == null) {
                        result.remove("user");
                        result.saveInBackground();


                    } else {
                        // failed, the installation keeps its user
                    }
                }
            });
        }

        // Example: on the first resume the flag turns true and the toast may show; later resumes
        // of the same instance skip this whole block.
        if(!boolFirstResume){

            boolFirstResume=true;

            if(getIntent().getBooleanExtra("auth_expired", false)){

                MenuUtils.toast(mContext, getString(R.string.session_expired));

            }

        }




    }

    @Override
    public void onStop(){
        super.onStop();


    }



    /**
     * Builds tvWelcomeAttention from five parts in order: the signing message, the Terms link,
     * "and", the Privacy link, and a dot. setText with the first part replaces any old text, so
     * calling this again on each resume does not add a second copy.
     */
    public final void initScreen(){

        // For Chinese, the text is centered and the parts are joined without spaces; for other
        // languages it is start-aligned and spaces are added around the words.
        if(MenuUtils.getCurrentLocale(mContext).getLanguage().equals("zh")){

            //lay out set margin rightMargin
            ViewGroup.MarginLayoutParams mZHLayoutForLogin = (ViewGroup.MarginLayoutParams) tvWelcomeAttention.getLayoutParams();
            // dp are turned into pixels by multiplying by density and adding 0.5 before
            // truncating, which rounds to the nearest pixel. Example: at density 1.5, 28 dp gives
            // 42.5 → 42 px and 9 dp gives 14.0 → 14 px.
            mZHLayoutForLogin.leftMargin = (int) (28 * getResources().getDisplayMetrics().density + 0.5f);
            mZHLayoutForLogin.topMargin = 0;
            mZHLayoutForLogin.rightMargin = (int) (28 * getResources().getDisplayMetrics().density + 0.5f);
            mZHLayoutForLogin.bottomMargin = (int) (9 * getResources().getDisplayMetrics().density + 0.5f);
            tvWelcomeAttention.setLayoutParams(mZHLayoutForLogin);
            tvWelcomeAttention.setGravity(Gravity.CENTER);


            spanMsgSigning = new SpannableString(getString(R.string.welcomeSignupAttention));
            spanMsgTermsService = new SpannableString(getString(R.string.serviceInfo));
            spanMsgAnd = new SpannableString(getString(R.string.and));

        }
        else{

            //lay out set margin rightMargin
            ViewGroup.MarginLayoutParams mZHLayoutForLogin = (ViewGroup.MarginLayoutParams) tvWelcomeAttention.getLayoutParams();
            mZHLayoutForLogin.leftMargin = (int) (28 * getResources().getDisplayMetrics().density + 0.5f);
            mZHLayoutForLogin.topMargin = 0;
            mZHLayoutForLogin.rightMargin = (int) (28 * getResources().getDisplayMetrics().density + 0.5f);
            mZHLayoutForLogin.bottomMargin = (int) (9 * getResources().getDisplayMetrics().density + 0.5f);
            tvWelcomeAttention.setLayoutParams(mZHLayoutForLogin);
            tvWelcomeAttention.setGravity(Gravity.START);


            // The added spaces keep words from running together, e.g. the message, then " ", then
            // the Terms text, then " and ".
            spanMsgSigning = new SpannableString(getString(R.string.welcomeSignupAttention)+" ");
            spanMsgTermsService = new SpannableString(getString(R.string.serviceInfo));
            spanMsgAnd = new SpannableString(" " + getString(R.string.and) + " ");

        }


        // Alpha 179 of 255 is about 70% opacity over the dark grey 51,51,51, and every part of the
        // notice uses that same color.
        spanMsgSigning.setSpan(new ForegroundColorSpan(Color.argb(179, 51, 51, 51)), 0, spanMsgSigning.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvWelcomeAttention.setText(spanMsgSigning);

        spanMsgTermsService.setSpan(new ForegroundColorSpan(Color.argb(179, 51, 51, 51)), 0, spanMsgTermsService.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // updateDrawState sets the link to the same grey as the plain text and underlines it;
        // without it the link would be drawn in the default link style.
        spanMsgTermsService.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                navToTerms_Service();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setARGB(179, 51, 51, 51);
                ds.setUnderlineText(true);
            }
        }, 0, spanMsgTermsService.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvWelcomeAttention.append(spanMsgTermsService);
        // Adds 7 px of extra space between lines with a multiplier of 1; it is set again at the
        // end of the method.
        tvWelcomeAttention.setLineSpacing(7,1);

        spanMsgAnd.setSpan(new ForegroundColorSpan(Color.argb(179, 51, 51, 51)), 0, spanMsgAnd.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvWelcomeAttention.append(spanMsgAnd);

        spanMsgPrivacyPolicy = new SpannableString(getString(R.string.privacyPolicy));
        spanMsgPrivacyPolicy.setSpan(new ForegroundColorSpan(Color.argb(179, 51, 51, 51)), 0, spanMsgPrivacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanMsgPrivacyPolicy.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                navToPrivacyPolicy();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setARGB(179, 51, 51, 51);
                ds.setUnderlineText(true);
            }
        }, 0, spanMsgPrivacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvWelcomeAttention.append(spanMsgPrivacyPolicy);

        spanMsgDot = new SpannableString(getString(R.string.dot));
        spanMsgDot.setSpan(new ForegroundColorSpan(Color.argb(179, 51, 51, 51)), 0, spanMsgDot.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvWelcomeAttention.append(spanMsgDot);

        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, and
        // the two links would not respond.
        tvWelcomeAttention.setMovementMethod(LinkMovementMethod.getInstance());
        // 13 is in scaled pixels, so it follows the user's font-size setting.
        tvWelcomeAttention.setTextSize (TypedValue.COMPLEX_UNIT_SP, 13);
        tvWelcomeAttention.setLineSpacing(7,1);
    }

    /**
     * Passes the labels "Terms of Service", "Welcome" and "Click" to MenuUtils, then opens the URL
     * from a string resource with an ACTION_VIEW intent.
     */
    public final void navToTerms_Service(){

        MenuUtils.getFirebaseAnalyticsBundle(activity, "Terms of Service","Welcome", "Click");

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.Local_Terms_Of_Service)));
        startActivity(i);

    }

    public final void navToPrivacyPolicy(){

        MenuUtils.getFirebaseAnalyticsBundle(activity, "Privacy Policy","Welcome", "Click");

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.Local_Privacy_Policy)));
        startActivity(i);

    }

    public final void navToSignUp(){

        Intent i = new Intent(WelcomeActivity.this, SignUpActivity.class);
        startActivity(i);
    }

    public final void navToSignIn(){

        Intent i = new Intent(WelcomeActivity.this, SignInActivity.class);
        startActivity(i);
    }

    /**
     * When offline it shows a toast and returns before any button is made unclickable, so onResume
     * continues to treat the screen as idle.
     */
    public final void parseFBLogin(){

        if(!MenuUtils.isOnline(mContext)){

            MenuUtils.toast(mContext, R.string.network_error);

            return;

        }

        mProgressBar.setVisibility(View.VISIBLE);
        // Making the Facebook button unclickable is the signal that onResume checks before it logs
        // the user out.
        btnFBSignIn.setClickable(false);
        btnSignIn.setClickable(false);
        btnSignUp.setClickable(false);

        // Read permissions requested from Facebook during the login.
        List<String> permissions= Arrays.asList("public_profile", "email", "user_friends");

        ParseFacebookUtils.logInWithReadPermissionsInBackground(WelcomeActivity.this, permissions, new LogInCallback() {

            @Override
            public void done(final ParseUser user, ParseException err) {

                // On error the buttons are made clickable again, a "Report" object holding the
                // error message is saved in the background, and a failure toast is shown; "" +
                // turns a null message into "null".
                if (err != null) {

                    btnFBSignIn.setClickable(true);
                    btnSignIn.setClickable(true);
                    btnSignUp.setClickable(true);

                    ParseObject mParseObject = new ParseObject("Report");
                    mParseObject.put("title", "android fb login report");
                    mParseObject.put("description", "" + err.getMessage());
                    mParseObject.saveInBackground();

                    MenuUtils.toast(getApplicationContext(), getString(R.string.facebook_login_fail));

                } else if (user == null) {

                    // No error and no user is treated as a cancel: the buttons are made clickable
                    // again and the cancel message is shown.
                    btnFBSignIn.setClickable(true);
                    btnSignIn.setClickable(true);
                    btnSignUp.setClickable(true);

                    MenuUtils.toast(mContext, getString(R.string.login_cancel_msg));

                } else if (user.isNew()) {

                    // A completed-registration event is logged only for users that Parse marks as
                    // new.
                    AppEventsLogger.newLogger(mContext).logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION);

                    String str_facebookId;

                    // A missing "facebookId" key becomes "", so the isEmpty check below sends the
                    // user to the tutorial; any non-empty id sends the user to the main page.
                    if(user.containsKey("facebookId")){

                        str_facebookId=user.getString("facebookId");

                    }
                    else{

                        str_facebookId="";

                    }

                    if (TextUtils.isEmpty(str_facebookId)) {

                        // Links this device's installation to the user and sets "badge" to 0
                        // before saving; navigation runs from the save callback whether or not the
                        // save failed.
                        ParseInstallation.getCurrentInstallation().put("user", user);
                        ParseInstallation.getCurrentInstallation().put("badge", 0);

                        ParseInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {

                            public void done(ParseException err) {

                                if (err == null) {
                                    navToTutorial();
                                } else {
                                    navToTutorial();
                                }
                            }
                        });
                    } else {
                        ParseInstallation.getCurrentInstallation().put("user", user);
                        ParseInstallation.getCurrentInstallation().put("badge", 0);

                        ParseInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {

                            public void done(ParseException err) {

                                if (err == null) {
                                    navToMain();
                                } else {
                                    navToMain();
                                }
                            }
                        });
                    }
                } else {

                    // For a returning user, both branches store the same installation fields and
                    // both go to navToMain once the save finishes.
                    if (user.getString("facebookId") != null) {

                        ParseInstallation.getCurrentInstallation().put("user", user);
                        ParseInstallation.getCurrentInstallation().put("badge", 0);
                        ParseInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {

                            public void done(ParseException err) {

                                if (err == null) {
                                    navToMain();
                                } else {
                                    navToMain();
                                }
                            }
                        });

                    } else {

                        ParseInstallation.getCurrentInstallation().put("user", user);
                        ParseInstallation.getCurrentInstallation().put("badge", 0);
                        ParseInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {

                            public void done(ParseException err) {

                                if (err == null) {
                                    navToMain();
                                } else {
                                    navToMain();
                                }
                            }
                        });

                    }
                }
                // Runs as soon as the callback returns, but the buttons stay unclickable until
                // navToMain or navToTutorial runs from a save callback.
                mProgressBar.setVisibility(View.GONE);
            }
        });

    }

    /**
     * CLEAR_TASK together with NEW_TASK makes the main page the root of a new task, and finish
     * removes this screen, so Back does not return here.
     */
    public final void navToMain(){

        mProgressBar.setVisibility(View.GONE);

        btnFBSignIn.setClickable(true);
        btnSignIn.setClickable(true);
        btnSignUp.setClickable(true);

        Intent i = new Intent(WelcomeActivity.this, MainPageActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Like navToMain, but it opens the intro screen with bool_first_login set to true.
     */
    public final void navToTutorial(){

        mProgressBar.setVisibility(View.GONE);

        btnFBSignIn.setClickable(true);
        btnSignIn.setClickable(true);
        btnSignUp.setClickable(true);

        Intent i = new Intent(WelcomeActivity.this, MenuIntroActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        i.putExtra("bool_first_login", true);

        startActivity(i);
        finish();
    }

    /**
     * Positions 0–3 pick which indicator is drawn as a 21 dp rounded bar, and the other three are
     * drawn as 5 dp circles; any other value changes nothing. Example: for position 2, the third
     * view becomes the bar.
     */
    private void setPhotoIndicator(int position){

        if(position == 0){

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewIndicatorOne.getLayoutParams();
            // applyDimension converts dp to pixels using the display density, and the cast
            // truncates. Example: at density 3, 21 dp gives 63 px and 5 dp gives 15 px.
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21, getResources().getDisplayMetrics());
            viewIndicatorOne.setLayoutParams(params);
            viewIndicatorOne.setBackgroundResource(R.drawable.shape_white_round_corner_2dp_bg);

            RelativeLayout.LayoutParams paramsTwo = (RelativeLayout.LayoutParams) viewIndicatorTwo.getLayoutParams();
            paramsTwo.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            viewIndicatorTwo.setLayoutParams(paramsTwo);
            viewIndicatorTwo.setBackgroundResource(R.drawable.shape_white_circle_bg);

            RelativeLayout.LayoutParams paramsThree = (RelativeLayout.LayoutParams) viewIndicatorThree.getLayoutParams();
            paramsThree.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            viewIndicatorThree.setLayoutParams(paramsThree);
            viewIndicatorThree.setBackgroundResource(R.drawable.shape_white_circle_bg);

            RelativeLayout.LayoutParams paramsFour = (RelativeLayout.LayoutParams) viewIndicatorFour.getLayoutParams();
            paramsFour.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            viewIndicatorFour.setLayoutParams(paramsFour);
            viewIndicatorFour.setBackgroundResource(R.drawable.shape_white_circle_bg);

        }
        else if(position == 1){

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewIndicatorOne.getLayoutParams();
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            viewIndicatorOne.setLayoutParams(params);
            viewIndicatorOne.setBackgroundResource(R.drawable.shape_white_circle_bg);

            RelativeLayout.LayoutParams paramsTwo = (RelativeLayout.LayoutParams) viewIndicatorTwo.getLayoutParams();
            paramsTwo.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21, getResources().getDisplayMetrics());
            viewIndicatorTwo.setLayoutParams(paramsTwo);
            viewIndicatorTwo.setBackgroundResource(R.drawable.shape_white_round_corner_2dp_bg);

            RelativeLayout.LayoutParams paramsThree = (RelativeLayout.LayoutParams) viewIndicatorThree.getLayoutParams();
            paramsThree.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            viewIndicatorThree.setLayoutParams(paramsThree);
            viewIndicatorThree.setBackgroundResource(R.drawable.shape_white_circle_bg);

            RelativeLayout.LayoutParams paramsFour = (RelativeLayout.LayoutParams) viewIndicatorFour.getLayoutParams();
            paramsFour.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            viewIndicatorFour.setLayoutParams(paramsFour);
            viewIndicatorFour.setBackgroundResource(R.drawable.shape_white_circle_bg);

        }
        else if(position == 2){

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewIndicatorOne.getLayoutParams();
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            viewIndicatorOne.setLayoutParams(params);
            viewIndicatorOne.setBackgroundResource(R.drawable.shape_white_circle_bg);

            RelativeLayout.LayoutParams paramsTwo = (RelativeLayout.LayoutParams) viewIndicatorTwo.getLayoutParams();
            paramsTwo.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            viewIndicatorTwo.setLayoutParams(paramsTwo);
            viewIndicatorTwo.setBackgroundResource(R.drawable.shape_white_circle_bg);

            RelativeLayout.LayoutParams paramsThree = (RelativeLayout.LayoutParams) viewIndicatorThree.getLayoutParams();
            paramsThree.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21, getResources().getDisplayMetrics());
            viewIndicatorThree.setLayoutParams(paramsThree);
            viewIndicatorThree.setBackgroundResource(R.drawable.shape_white_round_corner_2dp_bg);

            RelativeLayout.LayoutParams paramsFour = (RelativeLayout.LayoutParams) viewIndicatorFour.getLayoutParams();
            paramsFour.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            viewIndicatorFour.setLayoutParams(paramsFour);
            viewIndicatorFour.setBackgroundResource(R.drawable.shape_white_circle_bg);

        }
        else if(position == 3){

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewIndicatorOne.getLayoutParams();
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            viewIndicatorOne.setLayoutParams(params);
            viewIndicatorOne.setBackgroundResource(R.drawable.shape_white_circle_bg);

            RelativeLayout.LayoutParams paramsTwo = (RelativeLayout.LayoutParams) viewIndicatorTwo.getLayoutParams();
            paramsTwo.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            viewIndicatorTwo.setLayoutParams(paramsTwo);
            viewIndicatorTwo.setBackgroundResource(R.drawable.shape_white_circle_bg);

            RelativeLayout.LayoutParams paramsThree = (RelativeLayout.LayoutParams) viewIndicatorThree.getLayoutParams();
            paramsThree.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            viewIndicatorThree.setLayoutParams(paramsThree);
            viewIndicatorThree.setBackgroundResource(R.drawable.shape_white_circle_bg);

            RelativeLayout.LayoutParams paramsFour = (RelativeLayout.LayoutParams) viewIndicatorFour.getLayoutParams();
            paramsFour.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21, getResources().getDisplayMetrics());
            viewIndicatorFour.setLayoutParams(paramsFour);
            viewIndicatorFour.setBackgroundResource(R.drawable.shape_white_round_corner_2dp_bg);

        }

    }

}
