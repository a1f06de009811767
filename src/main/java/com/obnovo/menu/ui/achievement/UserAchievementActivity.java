/*
 * Hosts the achievement screen: a toolbar, three tabs that swap BonutsFragment, OrderFragment and
 * BoxFragment in one container, and several pop-up dialogs. The bool_complete_newbie intent extra
 * picks the path. When it is true, the tabs show and pager_index picks the first fragment. When it
 * is false, a non-cancelable intro dialog shows, and while the activity is resumed a Handler polls
 * preferences every second to slide a bonus notice in and out. Public hooks such as
 * hideAchievementIntro and setIntroPagerIndex drive the intro. A Parse cloud call in
 * navToBonutsPage then switches to the completed layout, and onDismiss reacts when a dialog
 * closes, sometimes chaining the level-99 dialog.
 */
package com.obnovo.menu.ui.achievement;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.facebook.appevents.AppEventsLogger;
import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.HashMap;

public class UserAchievementActivity extends MenuBaseActivity implements DialogInterface.OnDismissListener{

    /**
     * Same object as this, kept so anonymous listeners and runnables can pass it as a Context.
     */
    public Activity activity;
    /**
     * Created lazily in onResume and used only when boolCompleteNewbie is false; onStop removes
     * its pending runnable.
     */
    public Handler checkAchievementHandler;
    /**
     * Selected tab: 1 BonutsFragment, 2 OrderFragment, 3 BoxFragment. It stays 0 on the intro path
     * until bonutsIconLayout is clicked.
     */
    public int achievementModeIndex = 0;
    /**
     * Read from the intent and set again by navToBonutsPage on success. It decides what the help
     * icon does, whether onResume polls and whether onDismiss refreshes the list.
     */
    public boolean boolCompleteNewbie = false;
    public FragmentManager fragmentManager;
    public PopUpIntroAchievementDialogFragment popUpIntroAchievementDialogFragment;
    /**
     * The three fragments are created once with the activity and reused, so switching tabs puts
     * the same instances back in the container.
     */
    public BonutsFragment bonutsFragment = new BonutsFragment();
    public OrderFragment orderFragment = new OrderFragment();
    public BoxFragment boxFragment = new BoxFragment();
    public FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Raised from the cloud result in navToBonutsPage and consumed once by onDismiss, which clears
     * it before showing the level-99 dialog.
     */
    public boolean boolShowLv99 = false;
    /**
     * True from onResume until onStop; navToBonutsPage shows the resident dialog only while this
     * holds.
     */
    public boolean boolResume = false;

    // bound by UserAchievementActivity$$ViewInjector
    public Toolbar mToolbar;
    public RelativeLayout bonutsIconLayout;
    public RelativeLayout orderIconLayout;
    public RelativeLayout boxIconLayout;
    public RelativeLayout achievementModeLayout;
    public TextView tvBonuts;
    public TextView tvOrder;
    public TextView tvBox;
    public View progressbarBackground;
    public ProgressBar progressBar;
    public RelativeLayout rootView;
    public ImageView ivBackgroundBlur;
    public RelativeLayout getBonutsNotiLayout;
    public TextView tvGetBonuts;


    /**
     * Looked up inside mToolbar by initActionBar rather than by the view injector, so they stay
     * null until initActionBar runs.
     */
    public ImageView ivHelp;
    public TextView tvTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_achievement_new);
        // Fills the injected fields, so it must run before any of them is used below;
        // initActionBar reads mToolbar.
        ButterKnife.inject(this);
        MenuUtils.setStatusBarColor(UserAchievementActivity.this);
        activity = this;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Must run before the branch below, which resizes ivHelp and sets tvTitle, both found
        // here.
        initActionBar();

        // manage notification if needed
        String strOfficialNotification = getIntent().getStringExtra("official_notification");

        // The event is logged only when this extra is present and a user is signed in, because the
        // user's object id is part of the event.
        if(strOfficialNotification != null){
            if(ParseUser.getCurrentUser() != null){
                MenuUtils.getFirebaseAnalyticsBundle(activity, "PushOpen", strOfficialNotification, ParseUser.getCurrentUser().getObjectId());
            }
        }

        // Each tab layout gets a third of the screen width by integer division: on a 1080-pixel
        // screen each is 360, and on 1081 the leftover pixel is dropped.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams bonutsIconParam = (RelativeLayout.LayoutParams) bonutsIconLayout.getLayoutParams();
        bonutsIconParam.width = screenWidth/3;
        bonutsIconLayout.setLayoutParams(bonutsIconParam);

        RelativeLayout.LayoutParams orderIconParam = (RelativeLayout.LayoutParams) orderIconLayout.getLayoutParams();
        orderIconParam.width = screenWidth/3;
        orderIconLayout.setLayoutParams(orderIconParam);

        RelativeLayout.LayoutParams boxIconParam = (RelativeLayout.LayoutParams) boxIconLayout.getLayoutParams();
        boxIconParam.width = screenWidth/3;
        boxIconLayout.setLayoutParams(boxIconParam);

        tvBonuts.setText("棒果任務");
        tvOrder.setText("排行榜");
        tvBox.setText("寶箱");

        boolCompleteNewbie = getIntent().getBooleanExtra("bool_complete_newbie", false);

        // Completed path: mark onboarding done, show the question icon and the tabs, and open the
        // tab chosen by pager_index.
        if(boolCompleteNewbie){

            checkOnBoardingStateAndSetToUser();

            Toolbar.LayoutParams params = (Toolbar.LayoutParams) ivHelp.getLayoutParams();
            // 22 dp converted to pixels for the current density, e.g. 44 px at density 2.0; the
            // int cast truncates any fraction.
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics());
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics());
            ivHelp.setLayoutParams(params);
            ivHelp.setImageResource(R.drawable.ic_item_achievement_question);

            tvTitle.setText(getString(R.string.achievement_page));

            achievementModeLayout.setVisibility(View.VISIBLE);

            // pager_index defaults to 1; 2 and 3 pick the other tabs, and any other value falls
            // back to tab 1, the same as the first branch.
            if(getIntent().getIntExtra("pager_index", 1) == 1){
                achievementModeIndex = 1;
                setTitleIndexColor(achievementModeIndex);

                fragmentManager = getSupportFragmentManager();
                // commitAllowingStateLoss lets the replace go ahead even after state has been
                // saved, at the cost that the change may not survive a restore.
                fragmentManager.beginTransaction().replace(R.id.achievement_container, bonutsFragment).commitAllowingStateLoss();
            } else if(getIntent().getIntExtra("pager_index", 1) == 2){
                achievementModeIndex = 2;
                setTitleIndexColor(achievementModeIndex);

                fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.achievement_container, orderFragment).commitAllowingStateLoss();
            } else if(getIntent().getIntExtra("pager_index", 1) == 3){
                achievementModeIndex = 3;
                setTitleIndexColor(achievementModeIndex);

                fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.achievement_container, boxFragment).commitAllowingStateLoss();
            } else{
                achievementModeIndex = 1;
                setTitleIndexColor(achievementModeIndex);

                fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.achievement_container, bonutsFragment).commitAllowingStateLoss();
            }

        } else{

            // Intro path: a 23 by 28 dp icon with a different drawable. achievementModeLayout is
            // not made visible here; navToBonutsPage does that once the intro is cleared.
            Toolbar.LayoutParams params = (Toolbar.LayoutParams) ivHelp.getLayoutParams();
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23, getResources().getDisplayMetrics());
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
            ivHelp.setLayoutParams(params);
            ivHelp.setImageResource(R.drawable.ic_item_review_add_iteg_taglist);

            tvTitle.setText(getString(R.string.achievement_page));

            // show achievement intro
            popUpIntroAchievementDialogFragment = new PopUpIntroAchievementDialogFragment();
            // Not cancelable, so the intro closes only from code, such as the
            // dismissAllowingStateLoss in navToBonutsPage.
            popUpIntroAchievementDialogFragment.setCancelable(false);
            popUpIntroAchievementDialogFragment.show(getSupportFragmentManager(), "intro achievement");

        }

        bonutsIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the selected tab does nothing; otherwise the index, the label styling
                // and the fragment change together. navToBonutsPage and the level-99 listener
                // reuse these handlers through performClick.
                if(achievementModeIndex != 1){
                    achievementModeIndex = 1;
                    setTitleIndexColor(achievementModeIndex);

                    fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.achievement_container, bonutsFragment).commitAllowingStateLoss();
                }
            }
        });

        orderIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(achievementModeIndex != 2){
                    achievementModeIndex = 2;
                    setTitleIndexColor(achievementModeIndex);

                    fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.achievement_container, orderFragment).commitAllowingStateLoss();
                }
            }
        });

        boxIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(achievementModeIndex != 3){
                    achievementModeIndex = 3;
                    setTitleIndexColor(achievementModeIndex);

                    fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.achievement_container, boxFragment).commitAllowingStateLoss();
                }
            }
        });

        // swallow clicks behind the progress overlay
        progressbarBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


    }

    /**
     * Sets the current user's onboardingState to 4 and saves in the background. It writes only
     * when the key is missing or holds another value, so repeat visits cause no save. It needs a
     * signed-in user, since getCurrentUser is dereferenced directly.
     */
    public final void checkOnBoardingStateAndSetToUser(){


        boolean boolHasOnboardingState = ParseUser.getCurrentUser().containsKey("onboardingState");

        if(!boolHasOnboardingState){
            ParseUser.getCurrentUser().put("onboardingState", 4);
            ParseUser.getCurrentUser().saveInBackground();
        } else{
            int onBoardingState = ParseUser.getCurrentUser().getInt("onboardingState");
            if(onBoardingState != 4){
                ParseUser.getCurrentUser().put("onboardingState", 4);
                ParseUser.getCurrentUser().saveInBackground();
            }
        }

    }

    /**
     * Each run checks the preference flag. When a newbie-mission bonus has arrived, it clears the
     * flag first so the notice shows once, puts the stored amount in tvGetBonuts, and slides the
     * notice down. It then holds the notice for 1000 ms, slides it up and hides it. The runnable
     * reschedules itself at the end of every run, so it keeps going until onStop removes it.
     */
    public Runnable checkAchievementRunnable = new Runnable() {
        @Override
        public void run() {

            if(AppPreferencesHelper.getPrefBoolReceiveNewbieMissionBonuts()){
                AppPreferencesHelper.setPrefBoolReceiveNewbieMissionBonuts(false);

                String bonutsNumber = AppPreferencesHelper.getPrefStrReceiveNewbieMissionBonuts();
                tvGetBonuts.setText(bonutsNumber);

                getBonutsNotiLayout.setVisibility(View.VISIBLE);
                final Animation animShow = AnimationUtils.loadAnimation(activity, R.anim.slide_down);
                // setFillAfter keeps the view at slide_down's end position after it finishes,
                // until slide_up starts.
                animShow.setFillAfter(true);
                getBonutsNotiLayout.startAnimation(animShow);
                animShow.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {

                        getBonutsNotiLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                final Animation animHide = AnimationUtils.loadAnimation(activity, R.anim.slide_up);
                                animHide.setFillAfter(true);
                                getBonutsNotiLayout.startAnimation(animHide);
                                animHide.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        AppPreferencesHelper.setPrefBoolReceiveNewbieMissionBonuts(false);
                                        // The hide is posted to the view's queue, so it runs after
                                        // this animation callback returns.
                                        getBonutsNotiLayout.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                getBonutsNotiLayout.setVisibility(View.GONE);

                                            }
                                        });

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });

                            }
                        }, 1000);

                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {


                    }
                });

            }

            // Re-arms the poll whether or not a bonus was shown; a second concurrent post would
            // double the rate, which is why onResume removes callbacks before posting.
            checkAchievementHandler.postDelayed(checkAchievementRunnable, 1000);
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and behaves like the back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        boolResume = true;

        // Polling runs only on the intro path. Removing callbacks before posting keeps a single
        // pending run across repeated resumes.
        if(!boolCompleteNewbie){
            if(checkAchievementHandler != null){
                checkAchievementHandler.removeCallbacks(checkAchievementRunnable);
                checkAchievementHandler.postDelayed(checkAchievementRunnable, 1000);
            } else{
                checkAchievementHandler = new Handler();
                checkAchievementHandler.postDelayed(checkAchievementRunnable, 1000);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        boolResume = false;

        // Stops polling while stopped; the handler is kept so the next onResume can reuse it.
        if(checkAchievementHandler != null){
            checkAchievementHandler.removeCallbacks(checkAchievementRunnable);
        }
    }

    /**
     * Finds ivHelp and tvTitle in the toolbar and installs the toolbar as the action bar, with an
     * up arrow and an empty title so only the custom title view shows text. Must run after
     * ButterKnife.inject, since it reads mToolbar.
     */
    public final void initActionBar(){

        ivHelp = (ImageView) mToolbar.findViewById(R.id.iv_help);
        tvTitle = (TextView) mToolbar.findViewById(R.id.tv_title);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.btn_back_top_of_page_white_nor));

        tvTitle.setTypeface(FontCache.get(getString(R.string.menu_font_name), UserAchievementActivity.this));

        // boolCompleteNewbie is read at click time, so once navToBonutsPage flips it, the same
        // icon opens AchievementQuestionActivity instead of a new intro dialog.
        ivHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(boolCompleteNewbie){
                    navToAchievementQuestion();
                } else{
                    popUpIntroAchievementDialogFragment = new PopUpIntroAchievementDialogFragment();
                    popUpIntroAchievementDialogFragment.show(getSupportFragmentManager(), "intro achievement");
                }
            }
        });

    }

    /**
     * Asks a Parse cloud function whether the intro is cleared, and acts only on success (e ==
     * null). It then shows the question icon and the resident dialog if resumed, records lv99,
     * dismisses the intro, shows the tabs and selects tab 1 through performClick. On failure
     * nothing changes and the intro stays.
     */
    public void navToBonutsPage(){

        HashMap<String, Object> params = new HashMap<>();
        ParseCloud.callFunctionInBackground(getString(R.string.parse_check_achievement_clear_newbie), params, new FunctionCallback<HashMap<String, Object>>() {
            @Override
            public void done(HashMap<String, Object> result, ParseException e) {

                if (e == null) {

                    boolCompleteNewbie = true;

                    Toolbar.LayoutParams params = (Toolbar.LayoutParams) ivHelp.getLayoutParams();
                    params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics());
                    params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics());
                    ivHelp.setLayoutParams(params);
                    ivHelp.setImageResource(R.drawable.ic_item_achievement_question);

                    tvTitle.setText(getString(R.string.achievement_page));

                    // turn to resident
                    DialogFragment turnToResidentFragment = PopUpTurnToResidentsDialogFragment.newInstance(false);

                    if(boolResume){
                        turnToResidentFragment.show(getSupportFragmentManager(), "show resident info");
                    }

                    // The result must hold a Boolean under lv99; the flag is only raised here and
                    // is acted on later by onDismiss.
                    boolean boolResidentLv = (Boolean) result.get("lv99");

                    if(boolResidentLv){
                        boolShowLv99 = true;
                    }

                    popUpIntroAchievementDialogFragment.dismissAllowingStateLoss();
                    achievementModeLayout.setVisibility(View.VISIBLE);
                    // On the intro path achievementModeIndex is still 0, so the tab guard passes
                    // and BonutsFragment is loaded.
                    bonutsIconLayout.performClick();
                }

            }
        });
    }

    /**
     * Gives the chosen tab label the menu font and main_pink, and resets the other two to the
     * default typeface and grey; an index outside 1 to 3 changes nothing.
     */
    private void setTitleIndexColor(int index){

        if(index == 1){
            tvBonuts.setTypeface(FontCache.get(getString(R.string.menu_font_name), UserAchievementActivity.this));
            tvOrder.setTypeface(Typeface.DEFAULT);
            tvBox.setTypeface(Typeface.DEFAULT);

            tvBonuts.setTextColor(getResources().getColor(R.color.main_pink));
            tvOrder.setTextColor(getResources().getColor(R.color.gery_text_80));
            tvBox.setTextColor(getResources().getColor(R.color.gery_text_80));
        } else if(index == 2){
            tvOrder.setTypeface(FontCache.get(getString(R.string.menu_font_name), UserAchievementActivity.this));
            tvBonuts.setTypeface(Typeface.DEFAULT);
            tvBox.setTypeface(Typeface.DEFAULT);

            tvBonuts.setTextColor(getResources().getColor(R.color.gery_text_80));
            tvOrder.setTextColor(getResources().getColor(R.color.main_pink));
            tvBox.setTextColor(getResources().getColor(R.color.gery_text_80));
        } else if(index == 3){
            tvBox.setTypeface(FontCache.get(getString(R.string.menu_font_name), UserAchievementActivity.this));
            tvOrder.setTypeface(Typeface.DEFAULT);
            tvBonuts.setTypeface(Typeface.DEFAULT);

            tvBonuts.setTextColor(getResources().getColor(R.color.gery_text_80));
            tvOrder.setTextColor(getResources().getColor(R.color.gery_text_80));
            tvBox.setTextColor(getResources().getColor(R.color.main_pink));
        }

    }

    public final void navToAchievementQuestion(){
        Intent navAchievementQuestionIntent = new Intent(UserAchievementActivity.this, AchievementQuestionActivity.class);
        startActivity(navAchievementQuestionIntent);

    }

    /**
     * When completed and on tab 1, the bonus list is refreshed. The blur backdrop is hidden if
     * shown. If navToBonutsPage raised boolShowLv99, the level-99 dialog is shown once.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {

        // update user mission state

        if(boolCompleteNewbie){
            if(achievementModeIndex == 1){
                bonutsFragment.listNotifyDataSetChange();
            }
        }

        if(ivBackgroundBlur.getVisibility() == View.VISIBLE){
            ivBackgroundBlur.setVisibility(View.GONE);
        }

        if(boolShowLv99){

            boolShowLv99 = false;

            PopUpGetLv99CertiDialogFragment.Listener listener = new PopUpGetLv99CertiDialogFragment.Listener() {
                @Override
                public void returnData(int index) {
                    // Only index 0 is acted on; performClick switches to the box tab unless it is
                    // already selected.
                    if(index == 0){
                        boxIconLayout.performClick();
                    }
                }
            };

            PopUpGetLv99CertiDialogFragment popUpGetLv99CertiDialogFragment = new PopUpGetLv99CertiDialogFragment();
            popUpGetLv99CertiDialogFragment.setListener(listener);
            popUpGetLv99CertiDialogFragment.show(getSupportFragmentManager(), "lv 99 dialog");

        }

    }

    /**
     * Does nothing unless an intro dialog was created by onCreate or the help icon. Otherwise it
     * logs the completion event and fires the finish-intro cloud function without waiting for a
     * reply. It then calls navToBonutsPage, whose own cloud call decides whether the layout
     * changes.
     */
    public void hideAchievementIntro(){

        if(popUpIntroAchievementDialogFragment != null){

            // intro finish, send event infomation
            AppEventsLogger logger = AppEventsLogger.newLogger(activity);
            logger.logEvent("complete_newbie_mission");

            HashMap<String, Object> params = new HashMap<>();
            ParseCloud.callFunctionInBackground(getString(R.string.parse_check_achievement_finish_intro), params);

            navToBonutsPage();
        }
    }

    /**
     * Forwarded to the intro dialog when one exists and ignored otherwise.
     */
    public void setIntroPagerIndex(int index){

        if(popUpIntroAchievementDialogFragment != null){

            popUpIntroAchievementDialogFragment.setPagerIndex(index);

        }

    }

    /**
     * Forwarded only while tab 1 is selected, since only BonutsFragment receives the hint.
     */
    public void showTitleHint(String stringTitle){

        if(achievementModeIndex == 1){

            bonutsFragment.showUpgradeTitleHint(stringTitle);

        }

    }

    /**
     * weekly chooses between the two leaderboard event names; like the other send methods below,
     * it needs a signed-in user because it reads the current user's object id.
     */
    public void sendClickLeadBoardUserEvent(boolean weekly){

        if(weekly){

            MenuUtils.getFirebaseAnalyticsBundle(activity, "UserAchievement", "ClickWeeklyRank", ParseUser.getCurrentUser().getObjectId());

        } else{

            MenuUtils.getFirebaseAnalyticsBundle(activity, "UserAchievement", "ClickTotalRank", ParseUser.getCurrentUser().getObjectId());

        }
    }

    public void sendClickDailyMissionEvent(){

        MenuUtils.getFirebaseAnalyticsBundle(activity, "UserAchievement", "ClickDailyTask", ParseUser.getCurrentUser().getObjectId());

    }

    public void sendClickUpgradeMissionEvent(){

        MenuUtils.getFirebaseAnalyticsBundle(activity, "UserAchievement", "ClickLevelTask", ParseUser.getCurrentUser().getObjectId());

    }

    public void sendClickSpecialMissionEvent(){

        MenuUtils.getFirebaseAnalyticsBundle(activity, "UserAchievement", "ClickSpecialTask", ParseUser.getCurrentUser().getObjectId());

    }

    public void sendClickBadgeEvent(){

        MenuUtils.getFirebaseAnalyticsBundle(activity, "UserAchievement", "ClickBadge", ParseUser.getCurrentUser().getObjectId());

    }

    /**
     * Notifies the share cloud function without waiting, then opens the system chooser with a
     * plain-text link built from the current user's object id.
     */
    public void sharePersonalPage(){

        HashMap<String, Object> params = new HashMap<>();
        ParseCloud.callFunctionInBackground(getString(R.string.parse_check_achievement_share_personal), params);

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, "https://app.example/users/" +
                ParseUser.getCurrentUser().getObjectId());
        startActivity(Intent.createChooser(share, getString(R.string.share_null)));
    }
}
