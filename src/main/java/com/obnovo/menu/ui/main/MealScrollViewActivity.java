/*
 * Shows a vertical feed of photo groups picked from an id list in the intent, opening at the
 * clicked id, with per-photo action dialogs, a full-screen video overlay and reward banners.
 * setView builds the list and adapter. queryMealList then fills mWallList in windows of ids around
 * the start index, either by meal id (a Meals query plus a cloud function for the photos) or by
 * photo id (one Photo query). A scroll listener extends that window up or down. Two handlers poll
 * between onResume and onStop: one drives the video countdown, one checks reward flags. onStop
 * sends view-time and view-count analytics.
 */
package com.obnovo.menu.ui.main;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.appevents.AppEventsLogger;
import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.achievement.UserAchievementActivity;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.mainwall.MainWallRecyclerAdapter;
import com.obnovo.menu.ui.mainwall.PhotoCommentListActivity;
import com.obnovo.menu.ui.model.FollowingUserCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.model.TagUserCache;
import com.obnovo.menu.ui.model.VideoViewControlAudio;
import com.obnovo.menu.ui.multipost.EditMultiPostActivity;
import com.obnovo.menu.ui.navigationdrawer.PopUpEditMealRatingDialogFragment;
import com.obnovo.menu.ui.navigationdrawer.PopUpEditPhotoDialog;
import com.obnovo.menu.ui.navigationdrawer.PopUpEditPhotoDialogWithoutShop;
import com.obnovo.menu.ui.navigationdrawer.PopupFriendPhotoDialog;
import com.obnovo.menu.ui.navigationdrawer.PopupFriendPhotoDialogWithoutShop;
import com.obnovo.menu.ui.navigationdrawer.WallGroupInfo;
import com.obnovo.menu.ui.navigationdrawer.Wallinfo;
import com.obnovo.menu.ui.shopinfo.ShopInfoActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class MealScrollViewActivity extends MenuBaseActivity {

    public Activity activity;
    public Context mContext;
    public Toolbar mToolbar;
    public TextView mTitle, tvScrollPage, tvGetBonuts, tvShowBookmark, tvRemainTime;
    public ImageView ivPlayAudio, ivPlayVideoIcon;
    public boolean boolNotification = false, boolActionBarShowPage = false;
    /**
     * strGA is the ga_from extra and names the screen that opened this feed; it picks the
     * analytics screen name and event labels. strSubject holds the one source label that
     * createContentView compares strGA with: a feed opened from that source leaves photo subjects
     * unlinked.
     */
    public String strPhotoObjectID, strGA, strSubject = "From Notification Subject Page";
    /**
     * Position of the clicked id inside arrayPhotoIDList. setView sets it, and it is both the
     * centre of the first query window and the row the first load scrolls to; it is 0 when the id
     * is not in the list.
     */
    public int photoIndex = 0;
    /**
     * One entry per recycler row. The adapter is given this same list, so each insert or removal
     * here has to be followed by the matching notify call on mainWallRecyclerAdapter.
     */
    public LinkedList<WallGroupInfo> mWallList = new LinkedList<>();
    public MainWallRecyclerAdapter mainWallRecyclerAdapter;
    public LinearLayoutManager linearLayoutManager;
    public ProgressBar mProgressbar, videoProgressbar;

    public Date viewStartDate;

    /**
     * Ordered ids from the intent extra photo_id. They are meal ids when boolQueryMeal is set and
     * photo object ids otherwise. setView calls indexOf on it, so the extra must be present.
     */
    public ArrayList<String> arrayPhotoIDList;

    public PopUpEditPhotoDialog mDialog;
    public PopUpEditPhotoDialogWithoutShop mNoShopDialog;

    public PopupFriendPhotoDialog mFriendDialog;
    public PopupFriendPhotoDialogWithoutShop mFriendNoShopDialog;

    // query by meal IDs instead of photo IDs
    public boolean boolQueryMeal = false;

    /**
     * videoLayout is the full-screen video overlay; getBonutsNotiLayout is the banner that slides
     * in when a mission reward arrives.
     */
    public RelativeLayout videoLayout, getBonutsNotiLayout;

    public VideoViewControlAudio videoView;

    public boolean boolPlayAudio = false;

    /**
     * videoHandler drives updateVideoTimer. checkAchievementHandler stays null until the first
     * onResume creates it, which is also the first time checkAchievementRunnable is posted.
     */
    public Handler videoHandler = new Handler(), checkAchievementHandler;
    public Runnable updateVideoTimer;

    /**
     * Set by onPrepared and cleared by showPopUpVideo for each new clip. A tap on the overlay
     * background closes the overlay only once this is true.
     */
    public boolean boolPrepared = false;

    public FirebaseAnalytics mFirebaseAnalytics;

    public boolean boolResume = false;

    public boolean boolScrollToCertainIndex = false;
    public String strScrollToObjectId = "";

    public RecyclerView mRecyclerView;

    /**
     * boolQueryNew and boolQueryOld turn false for good once the window reaches the end or the
     * start of arrayPhotoIDList. isQuery is true while a load is in flight, so the scroll listener
     * starts no second load on top of it.
     */
    public boolean boolQueryNew = true, boolQueryOld = true, isQuery = false;

    /**
     * Half-open window [queryStartIndex, queryEndIndex) of arrayPhotoIDList that has been
     * requested so far. Mode 2 moves the end forward and mode 0 moves the start back.
     */
    public int queryStartIndex = 0, queryEndIndex = 0;

    /**
     * scrollTotalCount starts at 1 for the first row on screen and adds every step the first
     * visible row moves, in either direction. previousScrollPosition is the first visible row seen
     * last time.
     */
    public int scrollTotalCount = 1, previousScrollPosition = 0;

    /**
     * Distinct object ids of groups that have been the first visible row. Its size is the
     * unique-view count sent in onStop. Row 0 is only added after the first visible position has
     * moved away and come back, because previousScrollPosition starts at 0.
     */
    public Set scrollIdSet = new HashSet<>();

    public MealScrollViewActivity() {

        // Runs every 300 ms once showPopUpVideo posts it. It re-posts itself, so only
        // removeCallbacks stops it, which happens when the overlay is closed, back is pressed or
        // the activity stops.
        // It reads activity, which is set in onCreate.
        updateVideoTimer = new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // While the clip is valid and playing, the spinner and play icon are
                        // hidden. While it is valid but paused, the last countdown text stays on
                        // screen.
                        if (videoView.isBoolValid()) {
                            if (videoView.isPlaying()) {
                                videoProgressbar.setVisibility(View.GONE);
                                ivPlayVideoIcon.setVisibility(View.GONE);

                                // Shows only the seconds left, taken modulo 60. For example, a
                                // duration of 75000 ms at position 10000 ms leaves 65 s, which is
                                // shown as 00:05.
                                tvRemainTime.setText("00:" +  String.format("%02d", ((( videoView.getDuration() - videoView.getCurrentPosition() ) / 1000) % 60)));
                                tvRemainTime.setVisibility(View.VISIBLE);
                            }
                        } else {
                            tvRemainTime.setVisibility(View.GONE);
                        }
                    }
                });

                videoHandler.postDelayed(this, 300);
            }
        };
    }

    /**
     * Polls three reward flags in preferences once per second while the activity is resumed. Each
     * flag is cleared before its dialog or banner is shown, so one raise of a flag gives one
     * display. The three banners share tvGetBonuts and getBonutsNotiLayout, so when two flags are
     * set in the same pass, the text set last is the one shown.
     */
    public Runnable checkAchievementRunnable = new Runnable() {
        @Override
        public void run() {

            // Level-up dialog. Action 1 from it opens the achievement screen on page 1; any other
            // action only closes it.
            if (AppPreferencesHelper.getPrefBoolMentionMissionLevelUp()) {
                AppPreferencesHelper.setPrefBoolMentionMissionLevelUp(false);

                PopUpMissionTitleLevelUpDialogFragment.Listener levelUpListener = new PopUpMissionTitleLevelUpDialogFragment.Listener() {
                    @Override
                    public void returnData(int action) {
                        if (action == 1) {
                            navToUserAchievement(1);
                        }
                    }
                };

                PopUpMissionTitleLevelUpDialogFragment levelUpDialogFragment = new PopUpMissionTitleLevelUpDialogFragment();
                levelUpDialogFragment.setListener(levelUpListener);
                levelUpDialogFragment.show(getSupportFragmentManager(), "mention mission title level up");
            }

            // Newbie reward banner. It slides down, waits 1 s after the slide ends, slides back up
            // and is then hidden. setFillAfter keeps each end position on screen while the next
            // step waits.
            if (AppPreferencesHelper.getPrefBoolReceiveNewbieMissionBonuts()) {
                AppPreferencesHelper.setPrefBoolReceiveNewbieMissionBonuts(false);
                String strBonuts = AppPreferencesHelper.getPrefStrReceiveNewbieMissionBonuts();
                tvGetBonuts.setText(strBonuts);

                getBonutsNotiLayout.setVisibility(View.VISIBLE);

                final Animation translate_down = AnimationUtils.loadAnimation(activity, R.anim.translate_down);
                translate_down.setFillAfter(true);
                getBonutsNotiLayout.startAnimation(translate_down);

                translate_down.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The 1000 ms hold starts only when the down animation has finished, so
                        // the banner stays fully visible for one second.
                        getBonutsNotiLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final Animation translate_up = AnimationUtils.loadAnimation(activity, R.anim.translate_up);
                                translate_up.setFillAfter(true);
                                getBonutsNotiLayout.startAnimation(translate_up);

                                translate_up.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // The flag was already cleared when the banner started.
                                        // Clearing it again here also drops a raise that arrived
                                        // while the banner was moving.
                                        AppPreferencesHelper.setPrefBoolReceiveNewbieMissionBonuts(false);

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
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            // check daily mission complete
            if (AppPreferencesHelper.getPrefBoolReceiveDailyMissionBonuts()) {
                // Daily reward banner. It follows the same slide-down, hold and slide-up sequence,
                // with the daily reward text.
                AppPreferencesHelper.setPrefBoolReceiveDailyMissionBonuts(false);
                String strBonuts = AppPreferencesHelper.getPrefStrReceiveDailyMissionBonuts();
                tvGetBonuts.setText(strBonuts);
                getBonutsNotiLayout.setVisibility(View.VISIBLE);

                final Animation translate_down = AnimationUtils.loadAnimation(activity, R.anim.translate_down);
                translate_down.setFillAfter(true);
                getBonutsNotiLayout.startAnimation(translate_down);

                translate_down.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        getBonutsNotiLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final Animation translate_up = AnimationUtils.loadAnimation(activity, R.anim.translate_up);
                                translate_up.setFillAfter(true);
                                getBonutsNotiLayout.startAnimation(translate_up);

                                translate_up.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        AppPreferencesHelper.setPrefBoolReceiveDailyMissionBonuts(false);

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
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            // upgrade mission
            if (AppPreferencesHelper.getPrefBoolReceiveUpgradeMissionBonuts()) {
                // The upgrade reward takes its text from the general bonuts preference, not from a
                // preference of its own.
                AppPreferencesHelper.setPrefBoolReceiveUpgradeMissionBonuts(false);
                String strBonuts = AppPreferencesHelper.getPrefStrReceiveBonuts();
                tvGetBonuts.setText(strBonuts);
                getBonutsNotiLayout.setVisibility(View.VISIBLE);

                final Animation translate_down = AnimationUtils.loadAnimation(activity, R.anim.translate_down);
                translate_down.setFillAfter(true);
                getBonutsNotiLayout.startAnimation(translate_down);

                translate_down.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        getBonutsNotiLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final Animation translate_up = AnimationUtils.loadAnimation(activity, R.anim.translate_up);
                                translate_up.setFillAfter(true);
                                getBonutsNotiLayout.startAnimation(translate_up);

                                translate_up.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        AppPreferencesHelper.setPrefBoolReceiveUpgradeMissionBonuts(false);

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
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            // Re-posts itself every 1000 ms. onResume and onStop are the only places that remove
            // it.
            checkAchievementHandler.postDelayed(checkAchievementRunnable, 1000);
        }
    };

    /**
     * Order matters here. inject binds the views that initActionBar and the listeners use.
     * activity must be set before initActionBar builds its measuring TextViews. mContext must be
     * set before setView, whose first query may toast through it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meal_scroll_view);
        ButterKnife.inject(this);

        MenuUtils.setStatusBarColor(MealScrollViewActivity.this);

        activity = this;
        // Start of the view time that onStop measures; onResume resets it again.
        viewStartDate = new Date();

        initActionBar();

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        // Intent contract: queryMeal chooses meal-id mode; boolScrollToCertainIndex together with
        // index_object_id asks the first load to open a given photo page inside its meal; ga_from
        // names the source screen for analytics.
        boolNotification = getIntent().getBooleanExtra("notification", false);

        boolActionBarShowPage = getIntent().getBooleanExtra("bool_show_page",false);

        boolQueryMeal = getIntent().getBooleanExtra("queryMeal", false);

        boolScrollToCertainIndex = getIntent().getBooleanExtra("boolScrollToCertainIndex", false);

        strScrollToObjectId = getIntent().getStringExtra("index_object_id");

        strGA = getIntent().getStringExtra("ga_from");

        mContext = getApplicationContext();

        // A feed opened from an official push logs a PushOpen event with the notification label,
        // but only when a user is signed in.
        String strOfficialNotification = getIntent().getStringExtra("official_notification");
        if (strOfficialNotification != null) {
            Log.d("PushOpen", "strOfficialNotification = " + strOfficialNotification);
            if (ParseUser.getCurrentUser() != null) {
                MenuUtils.getFirebaseAnalyticsBundle(activity, "PushOpen", strOfficialNotification, ParseUser.getCurrentUser().getObjectId());
            }
        }

        // queryFollowing runs first. With no current user it starts the welcome screen and
        // finishes, and setView then does nothing because it checks isFinishing.
        queryFollowing();
        setView();

        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing is ignored until the clip is prepared. Once it is, the timer is removed
                // first so no countdown update runs against a stopped player.
                if (boolPrepared) {
                    videoHandler.removeCallbacks(updateVideoTimer);
                    videoLayout.setVisibility(View.GONE);
                    videoProgressbar.setVisibility(View.GONE);
                    videoView.stopPlaying();
                }
            }
        });

        // Hands the prepared player to videoView, which the mute, unmute and play calls below rely
        // on, and unlocks closing by tap.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                boolPrepared = true;
                videoView.setPrepared(mp);
            }
        });

        // When playback ends, the player is rewound and the countdown shows the full length. For
        // example, a 45000 ms clip shows 00:45, and the play icon is back for the next tap.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (videoView.isBoolValid()) {
                    mediaPlayer.seekTo(0);
                }
                tvRemainTime.setText("00:" +  String.format("%02d", ((videoView.getDuration() / 1000) % 60)));
                ivPlayVideoIcon.setVisibility(View.VISIBLE);
            }
        });

        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Each finger-down toggles play and pause once the clip is prepared. The icon
                // changes only when videoView reports that the start or stop worked.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (videoView.isBoolPrepared()) {
                        if (videoView.boolPlaying()) {
                            if (videoView.stopPlaying()) {
                                ivPlayVideoIcon.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (videoView.startPlaying()) {
                                ivPlayVideoIcon.setVisibility(View.GONE);
                            }
                        }
                    }
                    // The down event is consumed even before the clip is prepared. Taps on the
                    // video itself therefore never fall through to the overlay's close listener.
                    return true;
                }

                return false;
            }
        });

        ivPlayAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // boolPlayAudio mirrors the icon. The player is changed only when it is valid;
                // otherwise only the flag and icon change. showPopUpVideo resets both to muted for
                // each new clip.
                if (boolPlayAudio) {
                    boolPlayAudio = false;
                    ivPlayAudio.setImageResource(R.drawable.ic_sound_mute);

                    if (videoView.isBoolValid()) {
                        videoView.mute();
                    }

                } else {
                    boolPlayAudio = true;
                    ivPlayAudio.setImageResource(R.drawable.ic_sound_play);

                    if (videoView.isBoolValid()) {
                        videoView.unmute();
                    }
                }

            }
        });

        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = linearLayoutManager.getChildCount();
                int totalItemCount = linearLayoutManager.getItemCount();
                int pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();

                // NO_POSITION comes back while the list has no rows, and then neither counting nor
                // loading happens.
                if (pastVisibleItems != RecyclerView.NO_POSITION) {
                    if (pastVisibleItems != previousScrollPosition) {
                        // Counts every row passed, in either direction. Moving the first visible
                        // row from 2 to 7 adds 5, and moving back to 4 adds 3 more.
                        scrollTotalCount += Math.abs(previousScrollPosition - pastVisibleItems);
                        previousScrollPosition = pastVisibleItems;
                        scrollIdSet.add(mWallList.get(pastVisibleItems).getStrObjectID());
                    }

                    // scrolling down
                    if (dy > 0) {
                        // Scrolling down loads the next window when the last visible row is within
                        // 5 of the end. For example, with 50 rows, 3 visible and the first visible
                        // at 42, 3 + 42 = 45 >= 45 starts mode 2.
                        if (!isQuery && boolQueryNew && (visibleItemCount + pastVisibleItems >= totalItemCount - 5)) {
                            queryMealList(2);
                        }
                    } else if (dy < 0) {

                        // Scrolling up loads the preceding window when the visible rows reach into
                        // the first 5. For example, the first visible at 1 with 3 visible gives 4
                        // < 5 and starts mode 0.
                        if (!isQuery && boolQueryOld && (visibleItemCount + pastVisibleItems < 5)) {
                            queryMealList(0);
                        }
                    }
                }
            }
        };

        mRecyclerView.addOnScrollListener(scrollListener);

    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // An open video overlay takes the back press: the timer is removed, playback stops and the
        // overlay hides, while the activity stays.
        if (videoLayout.getVisibility() == View.VISIBLE) {
            videoHandler.removeCallbacks(updateVideoTimer);
            videoView.stopPlaying();
            videoLayout.setVisibility(View.GONE);
        } else {

            // When this activity is the root of its task, back opens the main page in a fresh task
            // instead of closing the last screen.
            if (!isTaskRoot()) {
                super.onBackPressed();
            } else {
                navToMainPage();
            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();

        boolResume = true;

        // View time is measured from the latest resume, so time spent in screens opened from here
        // is not counted.
        viewStartDate = new Date();

        // onStop removed the timer, so it is restarted only if the overlay is still shown.
        // Removing it before posting keeps a single copy running.
        if (videoLayout.getVisibility() == View.VISIBLE) {
            videoHandler.removeCallbacks(updateVideoTimer);
            videoHandler.postDelayed(updateVideoTimer, 300);
        }

        // Created on the first resume and reused after that. Removing before posting keeps one
        // polling loop, since the runnable re-posts itself.
        if (checkAchievementHandler != null) {
            checkAchievementHandler.removeCallbacks(checkAchievementRunnable);
            checkAchievementHandler.postDelayed(checkAchievementRunnable, 1000);
        } else {
            checkAchievementHandler = new Handler();
            checkAchievementHandler.postDelayed(checkAchievementRunnable, 1000);
        }

        // Maps the source label to a screen name for analytics. Missing or unlisted values,
        // including the notification sources, report the search screen name.
        if (strGA != null) {

            if (strGA.equals("From Explore Photo Search Page")) {

                mFirebaseAnalytics.setCurrentScreen(activity, "ExploreSearchPhotoPageViewActivity", null /* class override */);

            } else if (strGA.equals("From Explore Photo Page")) {
                mFirebaseAnalytics.setCurrentScreen(activity, "ExplorePhotoPageViewActivity", null /* class override */);

            } else if (strGA.equals("From My Photo Page")) {
                mFirebaseAnalytics.setCurrentScreen(activity, "MyPhotoPageViewActivity", null /* class override */);

            } else if (strGA.equals("From User Photo Page")) {
                mFirebaseAnalytics.setCurrentScreen(activity, "UserPhotoPageViewActivity", null /* class override */);
            } else if (strGA.equals("From Bookmark Photo")) {
                mFirebaseAnalytics.setCurrentScreen(activity, "BookmarkPhotoPageViewActivity", null /* class override */);
            } else if (strGA.equals("From Shop New Photo Page")) {
                mFirebaseAnalytics.setCurrentScreen(activity, "ShopNewPhotoPageViewActivity", null /* class override */);
            } else if (strGA.equals("From Shop Dish Page")) {
                mFirebaseAnalytics.setCurrentScreen(activity, "ShopDishPhotoPageViewActivity", null /* class override */);
            } else {
                mFirebaseAnalytics.setCurrentScreen(activity, "SearchPhotoPageViewActivity", null /* class override */);
            }
        } else {
            mFirebaseAnalytics.setCurrentScreen(activity, "SearchPhotoPageViewActivity", null /* class override */);
        }
    }

    @Override
    public void onStop(){
        super.onStop();

        boolResume = false;

        // Stops the video and both polling loops. onResume restarts the loops, and the video
        // overlay restarts its countdown there if it is still visible.
        videoView.stopPlayback();
        videoHandler.removeCallbacks(updateVideoTimer);
        if (checkAchievementHandler != null) {
            checkAchievementHandler.removeCallbacks(checkAchievementRunnable);
        }

        // View analytics are sent only after some rows have loaded and only for a signed-in user.
        if (mWallList.size() > 0) {

            if (ParseUser.getCurrentUser() != null) {
                // Maps strGA to a short source key. It stays Default when strGA is missing or
                // empty, and unlisted labels are passed through as they are.
                String strGA2 = "Default";

                if (strGA != null && strGA.length() > 0) {

                    if (strGA.equals("From Explore Photo Search Page")) {

                        strGA2 = "FromExploreSearchPhoto";

                    } else if (strGA.equals("From Explore Photo Page")) {

                        strGA2 = "FromExplorePhoto";

                    } else if (strGA.equals("From My Photo Page")) {

                        strGA2 = "FromMyPage";

                    } else if (strGA.equals("From User Photo Page")) {

                        strGA2 = "FromUserPage";

                    } else if (strGA.equals("From Shop New Photo Page")) {

                        strGA2 = "FromRstPhoto";

                    } else if (strGA.equals("From Shop Dish Page")) {

                        strGA2 = "FromRstDish";

                    } else if (strGA.equals("From Bookmark Photo")) {

                        strGA2 = "FromBookmarkPhoto";

                    } else if (strGA.equals("From Notification System Page")) {

                        strGA2 = "FromOfficial";

                    } else {
                        strGA2 = strGA;
                    }
                }

                Date viewEndTime = new Date();

                // Whole seconds since the latest resume, truncated. For example, 95400 ms gives
                // 95; anything under 1000 ms gives 0 and is not sent.
                Long duration = viewEndTime.getTime() - viewStartDate.getTime();
                Long finaltime = TimeUnit.MILLISECONDS.toSeconds(duration);

                if (finaltime >= 1) {
                    MenuUtils.getFirebaseAnalyticsBundle(activity, "ExplorePageView", strGA + " ViewTime", ParseUser.getCurrentUser().getObjectId(), finaltime.longValue());
                }

                Log.d("scroll max position", "scroll max position = " + scrollIdSet.size());

                // The four sources named below send only the distinct-row count. All others,
                // including the shop, bookmark and official sources, send both the scroll step
                // count and the distinct count, under labels built from the raw strGA.
                if (strGA2.equals("FromExploreSearchPhoto")) {
                    // from explore page
                    MenuUtils.getFirebaseAnalyticsBundle(activity, "ExploreView", "ViewPhotoSearchClick",  ParseUser.getCurrentUser().getObjectId(), scrollIdSet.size());
                } else if (strGA2.equals("FromExplorePhoto")) {
                    MenuUtils.getFirebaseAnalyticsBundle(activity, "ExploreView", "ViewPhotoClick", ParseUser.getCurrentUser().getObjectId(), scrollIdSet.size());
                } else if (strGA2.equals("FromMyPage")) {
                    // from mypage
                    MenuUtils.getFirebaseAnalyticsBundle(activity, "MyPage", "ViewMyPhotoClick", ParseUser.getCurrentUser().getObjectId(), scrollIdSet.size());
                } else if (strGA2.equals("FromUserPage")) {
                    // from user page
                    MenuUtils.getFirebaseAnalyticsBundle(activity, "UserPage", "ViewUserPhotoClick", ParseUser.getCurrentUser().getObjectId(), scrollIdSet.size());
                } else {
                    MenuUtils.getFirebaseAnalyticsBundle(activity, "ExplorePageView", strGA + " ViewPhotoRepeated", ParseUser.getCurrentUser().getObjectId(), scrollTotalCount);

                    MenuUtils.getFirebaseAnalyticsBundle(activity, "ExplorePageView", strGA + " ViewPhoto", ParseUser.getCurrentUser().getObjectId(), scrollIdSet.size());
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK for request 1101 from navToCommentList is handled. Such a result must
        // carry data with photo_id, and meal_position is -1 when it is missing.
        if(resultCode == RESULT_OK){
            if(requestCode == 1101){

                String strPhotoId = data.getStringExtra("photo_id");

                int intMealPosition = data.getIntExtra("meal_position", -1);

                // updateCommentCount uses meal_position only as a first guess and searches every
                // group when the photo is not there.
                updateCommentCount(strPhotoId, intMealPosition);
            }
        }
    }

    public final void initActionBar(){
        mTitle = (TextView)mToolbar.findViewById(R.id.title);
        tvScrollPage = (TextView) mToolbar.findViewById(R.id.tvScrollPage);

        // The dish_name extra is the base title; the source flags and subject_title below may
        // replace it.
        String strTitle = getIntent().getStringExtra("dish_name");

        // Installs the toolbar as the action bar. The home icon is hidden and the up arrow is
        // shown with a custom drawable.
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_backtoolbar));

        // set the title
        if (strTitle != null && strTitle.length() > 0 ) {
            mTitle.setText(strTitle);

            // measure the textview
            TextView t = new TextView(activity);
            t.setText(strTitle);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

            // one-line reference text view
            TextView t2 = new TextView(activity);
            // A one-line reference string at the same 20 sp. Its measured height is what a single
            // line of title takes.
            String testTitle = "測試";
            t2.setText(testTitle);
            t2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

            // measure the 1 row height
            t2.measure(View.MeasureSpec.makeMeasureSpec ( getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec ( 0, View.MeasureSpec.UNSPECIFIED));
            int height2 = t2.getMeasuredHeight();

            // abheight in dimens
            int abHeights = getResources().getDimensionPixelOffset(R.dimen.appbar_height);
            // Width left for the title: the screen width minus 80 dp minus the app bar height. For
            // example, with a 1080 px screen, density 3 and a 168 px app bar, this is 1080 - 240 -
            // 168 = 672 px.
            int titleWidth = (getResources().getDisplayMetrics().widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics()) -
                    abHeights);

            t.measure(View.MeasureSpec.makeMeasureSpec ( titleWidth, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec ( 0, View.MeasureSpec.UNSPECIFIED));
            int height1 = t.getMeasuredHeight();

            // A title that wraps within that width measures taller than the one-line reference,
            // and then the shown title drops to 16 sp. For example, 118 px against 60 px shrinks
            // it; a single line keeps 20 sp.
            if (height1 > height2) {
                mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        } else {
            mTitle.setText("");
        }


        // These sources replace the dish name. Explore shows the saved search text with the
        // explore label, only the label when the search text is empty, or the interesting label
        // when no search is active. Shop photo shows its own label.
        if (getIntent().getBooleanExtra("fromExplore", false)) {
            if (AppPreferencesHelper.getPrefBoolHasSearch()) {
                if (AppPreferencesHelper.getPrefSearchString().length() > 0) {
                    mTitle.setText(AppPreferencesHelper.getPrefSearchString() + " " + getString(R.string.explore_photo));
                } else {
                    mTitle.setText(getString(R.string.explore_photo));
                }
            } else {
                mTitle.setText(getString(R.string.explore_adapter_interesting));
            }
        } else if (getIntent().getBooleanExtra("fromShopPhoto", false)) {
            mTitle.setText(getString(R.string.shop_photo));
        }

        // from subject page
        String strTitleSubject = getIntent().getStringExtra("subject_title");
        // subject_title is checked last, so it wins over every title set above.
        if (strTitleSubject != null && strTitleSubject.length() > 0) {
            mTitle.setText(strTitleSubject);
        }
    }

    /**
     * Fills the following-user and tag-user caches only when FollowingUserCache has nothing. It
     * fetches up to 1500 followed users with just display name and medium profile picture. A
     * failed fetch leaves the caches empty, so the next call tries again.
     */
    public final void queryFollowing(){

        if (ParseUser.getCurrentUser() != null) {

            final ArrayList<ParseUser> userList = FollowingUserCache.getUsers();

            if (userList == null || userList.size() <= 0) {
                ParseQuery<ParseUser> relationQuery = ParseUser.getCurrentUser().<ParseUser>getRelation("following").getQuery();
                relationQuery.setLimit(1500);
                relationQuery.selectKeys(Arrays.asList("displayName", "profilePictureMedium"));
                relationQuery.findInBackground(new FindCallback<ParseUser>() {
                    @Override
                    public void done(List<ParseUser> list, com.parse.ParseException e) {
                        if (e == null) {
                            for (int i = 0; i < list.size(); i++) {
                                FollowingUserCache.put(list.get(i).getObjectId(), list.get(i));
                                TagUserCache.put(list.get(i).getObjectId(), list.get(i));
                            }
                        }
                    }
                });
            }
        } else {
            // With nobody signed in, the activity goes to the welcome screen and finishes, and
            // setView sees isFinishing.
            navToWelcome();
        }
    }

    /**
     * A signed-out user (no current user or one without an id) is sent to the welcome screen. The
     * wall's follow button calls it before following.
     */
    public final void checkLoginStatus() {
        if (ParseUser.getCurrentUser() == null || ParseUser.getCurrentUser().getObjectId() == null) {
            navToWelcome();
        }
    }

    /**
     * Clears every stored preference, then starts the welcome screen as the root of a fresh task
     * and finishes this activity.
     */
    public final void navToWelcome() {
        AppPreferencesHelper.clearPref();

        MenuUtils.toast(getApplicationContext(), getString(R.string.intent_to_welcome));
        Intent intent = new Intent(MealScrollViewActivity.this, WelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    public final void setView(){
        if(!this.isFinishing()){

            strPhotoObjectID = getIntent().getStringExtra("photo_object_id");
            photoIndex = getIntent().getIntExtra("currentNumber", 0);
            arrayPhotoIDList = getIntent().getStringArrayListExtra("photo_id");

            // The currentNumber extra read above is replaced by the index of photo_object_id in
            // the list. An id that is not in the list starts the feed at 0.
            photoIndex = arrayPhotoIDList.indexOf(strPhotoObjectID);
            if (photoIndex == -1) {
                photoIndex = 0;
            }

            // Change animations are off, so notifyItemChanged, used after rating, comment and
            // delete updates, redraws the row in place.
            RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();

            if(itemAnimator instanceof SimpleItemAnimator){
                ((SimpleItemAnimator)itemAnimator).setSupportsChangeAnimations(false);
            }

            linearLayoutManager = new LinearLayoutManager(activity);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(linearLayoutManager);

            // The adapter gets mWallList itself and not a copy, which is why the query callbacks
            // add and remove rows directly and then notify.
            mainWallRecyclerAdapter = new MainWallRecyclerAdapter(activity, mWallList, getSupportFragmentManager(), false);
            mRecyclerView.setAdapter(mainWallRecyclerAdapter);

            queryMealList(1);
        }
    }

    /**
     * Loads one window of ids and turns it into rows. Mode 1 is the first load around photoIndex,
     * mode 2 loads the ids after queryEndIndex, and mode 0 the ids before queryStartIndex.
     * Placeholder rows are added in id order only once the server answers, results are matched
     * back to them, and rows left without a page are removed before the adapter is told.
     */
    public final void queryMealList(final int queryMode) {

        // Offline, the method returns before isQuery is set, so a later scroll can try again.
        if (!MenuUtils.isOnline(activity)) {
            MenuUtils.toast(activity, R.string.general_toast_network_error);
            return;
        }

        if (boolQueryMeal) {
            // An empty or missing id list stops here with a toast, whatever the mode.
            if (arrayPhotoIDList == null || arrayPhotoIDList.size() <= 0) {
                MenuUtils.toast(mContext, mContext.getString(R.string.general_not_get_photo));
                return;
            }

            if (queryMode == 1) {
                mProgressbar.setVisibility(View.VISIBLE);
            }

            isQuery = true;

            final ArrayList<String> queryArray = new ArrayList<>();

            // Meal mode's first window runs from 10 ids before to 40 after photoIndex. For
            // example, with 200 ids and photoIndex 100 it is [90, 140), 50 ids; with photoIndex 5
            // it is [0, 45). Lists of at most 50 ids are loaded whole.
            if (queryMode == 1) {
                // initial

                if (arrayPhotoIDList.size() > 50) {
                    queryStartIndex = photoIndex - 10;
                    if (queryStartIndex < 0) {
                        queryStartIndex = 0;
                    }

                    queryEndIndex = photoIndex + 40;
                    if (queryEndIndex > arrayPhotoIDList.size()) {
                        queryEndIndex = arrayPhotoIDList.size();
                    }

                    for (int i = queryStartIndex; i < queryEndIndex; i++) {
                        queryArray.add(arrayPhotoIDList.get(i));
                    }
                } else {
                    queryStartIndex = 0;
                    queryEndIndex = arrayPhotoIDList.size();
                    queryArray.addAll(arrayPhotoIDList);
                }
            } else if (queryMode == 2) {
                // load the following items
                if (queryEndIndex >= arrayPhotoIDList.size()) {
                    boolQueryNew = false;
                    isQuery = false;
                    return;
                }

                // The next window holds up to 50 ids. Over 170 ids, [90, 140) is followed by [140,
                // 170), and the call after that finds the end reached and turns boolQueryNew off
                // without querying.
                int tempStartIndex = queryEndIndex;
                queryEndIndex = queryEndIndex + 50;

                if (queryEndIndex >= arrayPhotoIDList.size()) {
                    queryEndIndex = arrayPhotoIDList.size();
                }

                for (int i = tempStartIndex; i < queryEndIndex; i++) {
                    queryArray.add(arrayPhotoIDList.get(i));
                }

            } else if (queryMode == 0) {
                // load the preceding items
                if (queryStartIndex == 0) {
                    boolQueryOld = false;
                    isQuery = false;
                    return;
                }

                // The preceding window holds up to 50 ids. A start of 90 loads [40, 90), then [0,
                // 40), and the next call turns boolQueryOld off.
                int tempEndIndex = queryStartIndex;
                queryStartIndex = queryStartIndex - 50;

                if (queryStartIndex < 0) {
                    queryStartIndex = 0;
                }

                for (int i = queryStartIndex; i < tempEndIndex; i++) {
                    queryArray.add(arrayPhotoIDList.get(i));
                }
            }

            // Meals rows for the window. The user and restaurant pointers are included but
            // narrowed to the listed fields, and the limit of 1000 is well above any window size
            // used here.
            ParseQuery<ParseObject> relationQuery = ParseQuery.getQuery("Meals");
            relationQuery.whereContainedIn("mealID", queryArray);
            relationQuery.include("user");
            relationQuery.include("restaurant");
            relationQuery.selectKeys(Arrays.asList("user.displayName","user.profilePictureMedium",
                    "user.targetUser","restaurant.name", "restaurant.verified", "mealID", "lastCreatedAt", "photoCount", "favorLevel",
                    "restaurant.areaLevelOne", "restaurant.areaLevelTwo", "restaurant.areaLevelThree", "restaurant.location"));
            relationQuery.setLimit(1000);
            relationQuery.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> queryObjects, com.parse.ParseException e) {

                    if (e == null) {

                        // Placeholders are created only on success, so a failed query leaves the
                        // list untouched. Mode 0 inserts in reverse at the head, which keeps the
                        // window's order: ids a, b, c end up as a, b, c in front of the old first
                        // row.
                        if (queryMode == 1 || queryMode == 2) {
                            for (int i = 0; i < queryArray.size(); i++) {
                                WallGroupInfo wallGroupInfo = new WallGroupInfo();
                                wallGroupInfo.setStrMealId(queryArray.get(i));
                                mWallList.add(wallGroupInfo);
                            }
                        } else {
                            for (int i = queryArray.size() - 1; i >= 0; i--) {
                                WallGroupInfo wallGroupInfo = new WallGroupInfo();
                                wallGroupInfo.setStrMealId(queryArray.get(i));
                                mWallList.add(0, wallGroupInfo);
                            }
                        }

                        ParseGeoPoint point = null;

                        // Distance is computed only when both stored coordinates are nonzero; 0.0
                        // in either one means no saved location.
                        if (AppPreferencesHelper.getPrefUserLat() != 0.0f && AppPreferencesHelper.getPrefUserLong() != 0.0f) {
                            point = new ParseGeoPoint(AppPreferencesHelper.getPrefUserLat(), AppPreferencesHelper.getPrefUserLong());
                        }

                        for (int i = 0; i < queryObjects.size(); i++) {
                            if (queryObjects.get(i).containsKey("mealID")) {

                                String mealID = queryObjects.get(i).getString("mealID");
                                int wallGroupIndex = -1;

                                // In mode 1 the list was empty before the placeholders, so an id's
                                // index in queryArray is its row index. Mode 2 searches only the
                                // last queryArray.size() rows and mode 0 only the first ones,
                                // matching on meal id.
                                if (queryMode == 1) {
                                    wallGroupIndex = queryArray.indexOf(mealID);

                                } else if (queryMode == 2) {
                                    for (int j = mWallList.size() - queryArray.size(); j < mWallList.size(); j++) {
                                        if (mWallList.get(j).getStrMealId().equals(mealID)) {
                                            wallGroupIndex = j;
                                            break;
                                        }
                                    }
                                } else if (queryMode == 0) {
                                    for (int j = 0; j < queryArray.size(); j++) {
                                        if (mWallList.get(j).getStrMealId().equals(mealID)) {
                                            wallGroupIndex = j;
                                            break;
                                        }
                                    }
                                }

                                // A meal id that matched no placeholder leaves the index at -1 and
                                // the result is skipped.
                                if (wallGroupIndex >= 0 && wallGroupIndex < mWallList.size()) {
                                    WallGroupInfo wallGroupInfo = mWallList.get(wallGroupIndex);

                                    wallGroupInfo.setStrMealId(queryObjects.get(i).getString("mealID"));

                                    if (queryObjects.get(i).containsKey("user")) {
                                        ParseUser user = queryObjects.get(i).getParseUser("user");

                                        wallGroupInfo.setStrUserId(user.getObjectId());

                                        if (user.containsKey("displayName")) {
                                            wallGroupInfo.setStrUserName(user.getString("displayName"));
                                        }

                                        if (user.containsKey("profilePictureMedium")) {
                                            ParseFile photoFile = (ParseFile) user.get("profilePictureMedium");
                                            String strUserPhoto = photoFile.getUrl();

                                            if (strUserPhoto != null && strUserPhoto.length() > 0) {
                                                wallGroupInfo.setStrUserProfileUrl(strUserPhoto);
                                            }
                                        }

                                        if (user.containsKey("targetUser")) {
                                            wallGroupInfo.setBoolTargetUser(user.getBoolean("targetUser"));
                                        }
                                    }

                                    if (queryObjects.get(i).containsKey("restaurant")) {
                                        ParseObject shopObj = queryObjects.get(i).getParseObject("restaurant");
                                        wallGroupInfo.setShopObject(shopObj);
                                        wallGroupInfo.setStrShopId(shopObj.getObjectId());

                                        if (shopObj.containsKey("name")) {
                                            wallGroupInfo.setStrShopName(shopObj.getString("name"));
                                        }

                                        // A shop without a verified field counts as verified.
                                        boolean boolShopVerify = true;

                                        if (shopObj.containsKey("verified")) {
                                            boolShopVerify = shopObj.getBoolean("verified");
                                        }

                                        wallGroupInfo.setBoolShopVerify(boolShopVerify);

                                        // Distance in kilometres from the saved location to the
                                        // shop, set only when the shop has a location.
                                        if (point != null && shopObj.containsKey("location")) {
                                            ParseGeoPoint geoShop = shopObj.getParseGeoPoint("location");

                                            wallGroupInfo.setShopDistance((geoShop.distanceInKilometersTo(point)));
                                        }
                                    }

                                    wallGroupInfo.setStrObjectID(queryObjects.get(i).getObjectId());
                                    wallGroupInfo.setMealObject(queryObjects.get(i));

                                    if (queryObjects.get(i).containsKey("lastCreatedAt")) {
                                        wallGroupInfo.setCreateDate(queryObjects.get(i).getDate("lastCreatedAt"));
                                    }

                                    if (queryObjects.get(i).containsKey("photoCount")) {
                                        wallGroupInfo.setPhotoCount(queryObjects.get(i).getInt("photoCount"));
                                    }

                                    if (queryObjects.get(i).containsKey("user")) {
                                        wallGroupInfo.setParseUser(queryObjects.get(i).getParseUser("user"));
                                    }

                                    if (queryObjects.get(i).containsKey("favorLevel")) {
                                        wallGroupInfo.setRatingIndex(queryObjects.get(i).getInt("favorLevel"));
                                    }

                                    // New rows open on their first page.
                                    wallGroupInfo.setCurrentPage(0);
                                }
                            }
                        }

                        // Each meal's photos come from the getMealDetailsAndPhotos cloud function,
                        // called with the same window of meal ids. Each returned map is expected
                        // to hold mealID and a mealPhotos list of Photo objects.
                        Map<String, Object> params = new HashMap<>();
                        params.put("platformAndroid", true);
                        params.put("mealIDs", queryArray);

                        ParseCloud.callFunctionInBackground("getMealDetailsAndPhotos", params, new FunctionCallback<ArrayList<HashMap<String, Object>>>() {
                            @Override
                            public void done(ArrayList<HashMap<String, Object>> list, com.parse.ParseException e) {
                                if (e == null) {

                                    Log.d("query photo test1", "main wall following list size = " + list.size());

                                    for (int i = 0; i < list.size(); i++) {
                                        if (list.get(i).containsKey("mealID") && list.get(i).containsKey("mealPhotos")) {

                                            ArrayList<ParseObject> listPhoto = (ArrayList<ParseObject>) list.get(i).get("mealPhotos");
                                            String mealID = (String) list.get(i).get("mealID");

                                            int wallGroupIndex = -1;
                                            // Same row lookup as for the Meals results: the
                                            // queryArray index in mode 1, and the new tail or head
                                            // rows in modes 2 and 0.
                                            if (queryMode == 1) {
                                                wallGroupIndex = queryArray.indexOf(mealID);
                                            } else if (queryMode == 2) {
                                                for (int j = mWallList.size() - queryArray.size(); j < mWallList.size(); j++) {
                                                    if (mWallList.get(j).getStrMealId().equals(mealID)) {
                                                        wallGroupIndex = j;
                                                        break;
                                                    }
                                                }
                                            } else if (queryMode == 0) {
                                                for (int j = 0; j < queryArray.size(); j++) {
                                                    if (mWallList.get(j).getStrMealId().equals(mealID)) {
                                                        wallGroupIndex = j;
                                                        break;
                                                    }
                                                }
                                            }

                                            // Each photo becomes one page of its row. Only the
                                            // first page is marked read, and every page carries
                                            // the id of the row's user when there is one.
                                            if (listPhoto != null && listPhoto.size() > 0 &&
                                                    wallGroupIndex >= 0 && wallGroupIndex < mWallList.size()) {
                                                for (int j = 0; j < listPhoto.size(); j++) {
                                                    ParseObject photoObj = listPhoto.get(j);
                                                    Wallinfo wallinfo = createContentView(photoObj, mealID);

                                                    if (j == 0) {
                                                        wallinfo.setBoolRead(true);
                                                    }

                                                    if (mWallList.get(wallGroupIndex).getParseUser() != null) {
                                                        wallinfo.set_user_object_id(mWallList.get(wallGroupIndex).getParseUser().getObjectId());
                                                    }

                                                    mWallList.get(wallGroupIndex).addWallInfo(wallinfo);
                                                }
                                            }
                                        }
                                    }

                                    // Rows whose meal returned no photos are dropped. Walking
                                    // backwards keeps the remaining indices valid while removing.
                                    if (queryMode == 1) {
                                        // remove photo count = 0
                                        for (int i = mWallList.size() - 1; i >= 0; i--) {
                                            if (mWallList.get(i).getWallInfoListSize() == 0) {
                                                mWallList.remove(i);
                                            }
                                        }

                                        // Opening on a given photo: every page of every row is
                                        // searched for that photo object id. The outer loop goes
                                        // on after a match, so a later row holding the same id
                                        // would win.
                                        if (boolScrollToCertainIndex && strScrollToObjectId != null && strScrollToObjectId.length() > 0) {

                                            int scrollIndex = -1, scrollPageIndex = -1;

                                            for (int i = 0; i < mWallList.size(); i++) {
                                                LinkedList<Wallinfo> infoList = mWallList.get(i).getWallinfoLinkedList();

                                                for (int j = 0; j < infoList.size(); j++) {
                                                    if (infoList.get(j).get_photo_object() != null && infoList.get(j).get_photo_object().getObjectId().equals(strScrollToObjectId)) {
                                                        scrollIndex = i;
                                                        scrollPageIndex = j;
                                                        break;
                                                    }
                                                }
                                            }

                                            // Exactly one page of the target row is marked read
                                            // and made current, so the row opens on that photo;
                                            // the list then scrolls to the row.
                                            if (scrollIndex != -1) {
                                                for (int j = 0; j < mWallList.get(scrollIndex).getWallinfoLinkedList().size(); j++) {
                                                    if (j == scrollPageIndex) {
                                                        mWallList.get(scrollIndex).getWallinfoLinkedList().get(j).setBoolRead(true);
                                                    } else {
                                                        mWallList.get(scrollIndex).getWallinfoLinkedList().get(j).setBoolRead(false);
                                                    }
                                                }

                                                mWallList.get(scrollIndex).setCurrentPage(scrollPageIndex);
                                                mainWallRecyclerAdapter.notifyDataSetChanged();
                                                mRecyclerView.scrollToPosition(scrollIndex);
                                            } else {
                                                mainWallRecyclerAdapter.notifyDataSetChanged();
                                            }

                                        } else {
                                            // Without a target photo, the list scrolls to the row
                                            // whose meal id equals the clicked id.
                                            mainWallRecyclerAdapter.notifyDataSetChanged();

                                            if (photoIndex >= 0 && photoIndex < arrayPhotoIDList.size()) {

                                                String strClickPhotoId = arrayPhotoIDList.get(photoIndex);


                                                // The position is the index of the group holding the
                                                // clicked id in the pruned list, not inside the full id
                                                // list.
                                                int position = -1;
                                                for (int i = 0; i < mWallList.size(); i++) {
                                                    if (strClickPhotoId.equals(mWallList.get(i).getStrMealId())) {
                                                        position = i;
                                                        break;
                                                    }
                                                }

                                                if (position >= 0 && position < mWallList.size()) {
                                                    mRecyclerView.scrollToPosition(position);
                                                }
                                            }
                                        }

                                    } else if (queryMode == 2) {

                                        // previousTotalCount ends as the number of new rows that
                                        // kept a photo. For example, 50 ids with 3 empty rows
                                        // gives 47 rows inserted at size - 47, the tail of the
                                        // list.
                                        int previousTotalCount = queryArray.size();

                                        for (int i = mWallList.size() - 1; i >= mWallList.size() - queryArray.size(); i--) {
                                            if (mWallList.get(i).getWallInfoListSize() == 0) {
                                                previousTotalCount = previousTotalCount - 1;
                                                mWallList.remove(i);
                                            }
                                        }

                                        mainWallRecyclerAdapter.notifyItemRangeInserted(mWallList.size() - previousTotalCount, previousTotalCount);

                                    } else if (queryMode == 0) {
                                        int previousTotalCount = queryArray.size();

                                        // Only the first queryArray.size() rows are new. Removing
                                        // from the back of that range keeps the lower indices
                                        // valid, and the surviving count is inserted at position
                                        // 0.
                                        for (int i = queryArray.size() - 1; i >= 0; i--) {
                                            if (mWallList.get(i).getWallInfoListSize() == 0) {
                                                previousTotalCount = previousTotalCount - 1;
                                                mWallList.remove(i);
                                            }
                                        }

                                        mainWallRecyclerAdapter.notifyItemRangeInserted(0, previousTotalCount);
                                    }
                                }

                                // Cleared on cloud success and on cloud failure alike, so
                                // scrolling can load again either way.
                                isQuery = false;

                                if (mProgressbar.getVisibility() == View.VISIBLE) {
                                    mProgressbar.setVisibility(View.GONE);
                                }

                            }
                        });
                    } else {
                        isQuery = false;

                        if (mProgressbar.getVisibility() == View.VISIBLE) {
                            mProgressbar.setVisibility(View.GONE);
                        }
                    }
                }
            });

        } else {

            // Photo-id mode. It uses the same windows, but the first one reaches 30 ids past
            // photoIndex instead of 40: with 200 ids and photoIndex 100 it is [90, 130), 40 ids.
            if (queryMode == 1) {
                mProgressbar.setVisibility(View.VISIBLE);
            }

            isQuery = true;

            final ArrayList<String> queryArray = new ArrayList<>();

            if (queryMode == 1) {
                // initial

                if (arrayPhotoIDList.size() > 50) {
                    queryStartIndex = photoIndex - 10;
                    if (queryStartIndex < 0) {
                        queryStartIndex = 0;
                    }

                    queryEndIndex = photoIndex + 30;
                    if (queryEndIndex > arrayPhotoIDList.size()) {
                        queryEndIndex = arrayPhotoIDList.size();
                    }

                    for (int i = queryStartIndex; i < queryEndIndex; i++) {
                        queryArray.add(arrayPhotoIDList.get(i));
                    }
                } else {
                    queryStartIndex = 0;
                    queryEndIndex = arrayPhotoIDList.size();
                    queryArray.addAll(arrayPhotoIDList);
                }
            } else if (queryMode == 2) {
                // load the following items
                if (queryEndIndex >= arrayPhotoIDList.size()) {
                    boolQueryNew = false;
                    isQuery = false;
                    return;
                }

                int tempStartIndex = queryEndIndex;
                queryEndIndex = queryEndIndex + 50;

                if (queryEndIndex >= arrayPhotoIDList.size()) {
                    queryEndIndex = arrayPhotoIDList.size();
                }

                for (int i = tempStartIndex; i < queryEndIndex; i++) {
                    queryArray.add(arrayPhotoIDList.get(i));
                }

            } else if (queryMode == 0) {
                // load the preceding items
                if (queryStartIndex == 0) {
                    boolQueryOld = false;
                    isQuery = false;
                    return;
                }

                int tempEndIndex = queryStartIndex;
                queryStartIndex = queryStartIndex - 50;

                if (queryStartIndex < 0) {
                    queryStartIndex = 0;
                }

                for (int i = queryStartIndex; i < tempEndIndex; i++) {
                    queryArray.add(arrayPhotoIDList.get(i));
                }
            }

            // Photo rows for the window, with the user and restaurant pointers narrowed to the
            // listed fields. The fields also cover what createContentView reads for a page.
            ParseQuery<ParseObject> relationQuery = ParseQuery.getQuery("Photo");
            relationQuery.whereContainedIn("objectId", queryArray);
            relationQuery.include("user");
            relationQuery.include("restaurantPointer");
            relationQuery.setLimit(1000);
            relationQuery.selectKeys(Arrays.asList("mealID", "user.displayName","user.profilePictureMedium",
                    "user.targetUser","restaurantPointer.name", "restaurantPointer.verified",
                    "hasServiceFee", "categoryString", "userCreatedCategoryString",
                    "subject","image","video", "photoDescription", "likeCount","commentCount", "favoriteCount",
                    "iOS_photoDescription", "photoDescriptionExt", "restaurantPointer.areaLevelOne", "restaurantPointer.areaLevelTwo",
                    "restaurantPointer.areaLevelThree", "restaurantPointer.location"));
            relationQuery.findInBackground(new FindCallback<ParseObject>() {
                public void done(List<ParseObject> list, com.parse.ParseException e) {

                    if (e == null) {
                        // add empty group placeholders in query order
                        if (queryMode == 1 || queryMode == 2) {
                            // add to end of list
                            for (int i = 0; i < queryArray.size(); i++) {
                                // Here placeholders are keyed by photo object id, not meal id,
                                // because the window holds photo ids.
                                WallGroupInfo wallGroupInfo = new WallGroupInfo();
                                wallGroupInfo.setStrObjectID(queryArray.get(i));
                                mWallList.add(wallGroupInfo);
                            }
                        } else {
                            // add to top of the list
                            for (int i = queryArray.size() - 1; i >= 0; i--) {
                                WallGroupInfo wallGroupInfo = new WallGroupInfo();
                                wallGroupInfo.setStrObjectID(queryArray.get(i));
                                mWallList.add(0, wallGroupInfo);
                            }
                        }

                        ParseGeoPoint point = null;

                        if (AppPreferencesHelper.getPrefUserLat() != 0.0f && AppPreferencesHelper.getPrefUserLong() != 0.0f) {
                            point = new ParseGeoPoint(AppPreferencesHelper.getPrefUserLat(), AppPreferencesHelper.getPrefUserLong());
                        }

                        for (int i = 0; i < list.size(); i++) {
                            // group is exist
                            if (list.get(i).containsKey("mealID")) {

                                String mealID = list.get(i).getString("mealID");
                                int wallGroupIndex = -1;

                                if (queryMode == 1) {
                                    // query array to string array index is group index
                                    wallGroupIndex = queryArray.indexOf(list.get(i).getObjectId());

                                } else if (queryMode == 2) {
                                    // Modes 2 and 0 match on photo object id, within the new tail
                                    // or head rows only.
                                    for (int j = mWallList.size() - queryArray.size(); j < mWallList.size(); j++) {
                                        if (mWallList.get(j).getStrObjectID().equals(list.get(i).getObjectId())) {
                                            wallGroupIndex = j;
                                            break;
                                        }
                                    }
                                } else if (queryMode == 0) {
                                    for (int j = 0; j < queryArray.size(); j++) {
                                        if (mWallList.get(j).getStrObjectID().equals(list.get(i).getObjectId())) {
                                            wallGroupIndex = j;
                                            break;
                                        }
                                    }
                                }

                                // A photo without a mealID never gets here. Its placeholder stays
                                // empty and is removed below.
                                if (wallGroupIndex >= 0 && wallGroupIndex < mWallList.size()) {
                                    WallGroupInfo wallGroupInfo = mWallList.get(wallGroupIndex);

                                    wallGroupInfo.setStrMealId(list.get(i).getString("mealID"));

                                    if (list.get(i).containsKey("user")) {
                                        ParseUser user = list.get(i).getParseUser("user");

                                        wallGroupInfo.setStrUserId(user.getObjectId());

                                        if (user.containsKey("displayName")) {
                                            wallGroupInfo.setStrUserName(user.getString("displayName"));
                                        }

                                        if (user.containsKey("profilePictureMedium")) {
                                            ParseFile photoFile = (ParseFile) user.get("profilePictureMedium");
                                            String strUserPhoto = photoFile.getUrl();

                                            if (strUserPhoto != null && strUserPhoto.length() > 0) {
                                                wallGroupInfo.setStrUserProfileUrl(strUserPhoto);
                                            }
                                        }

                                        if (user.containsKey("targetUser")) {
                                            wallGroupInfo.setBoolTargetUser(user.getBoolean("targetUser"));
                                        }
                                    }

                                    if (list.get(i).containsKey("restaurantPointer")) {

                                        ParseObject shopObj = list.get(i).getParseObject("restaurantPointer");
                                        wallGroupInfo.setShopObject(shopObj);
                                        wallGroupInfo.setStrShopId(shopObj.getObjectId());

                                        if (shopObj.containsKey("name")) {
                                            wallGroupInfo.setStrShopName(shopObj.getString("name"));
                                        }

                                        boolean boolShopVerify = true;

                                        if (shopObj.containsKey("verified")) {
                                            boolShopVerify = shopObj.getBoolean("verified");
                                        }

                                        wallGroupInfo.setBoolShopVerify(boolShopVerify);

                                        if (point != null && shopObj.containsKey("location")) {
                                            ParseGeoPoint geoShop = shopObj.getParseGeoPoint("location");
                                            wallGroupInfo.setShopDistance((geoShop.distanceInKilometersTo(point)));
                                        }
                                    }

                                    wallGroupInfo.setStrObjectID(list.get(i).getObjectId());
                                    // The Photo row itself is stored as the row's meal object. The
                                    // count is 1 because each row here holds only this photo.
                                    wallGroupInfo.setMealObject(list.get(i));
                                    wallGroupInfo.setPhotoCount(1);

                                    if (list.get(i).containsKey("user")) {
                                        wallGroupInfo.setParseUser(list.get(i).getParseUser("user"));
                                    }

                                    wallGroupInfo.setCurrentPage(0);

                                    // set wall info
                                    Wallinfo wallinfo = createContentView(list.get(i), mealID);

                                    // The owner id on the page comes from the photo's own user
                                    // pointer.
                                    if (list.get(i).containsKey("user")) {
                                        wallinfo.set_user_object_id(list.get(i).getParseUser("user").getObjectId());
                                    }

                                    // The row's only page is the one shown, so it starts marked
                                    // read.
                                    wallinfo.setBoolRead(true);

                                    wallGroupInfo.addWallInfo(wallinfo);
                                }
                            }
                        }

                        // Pruning and the scroll to the clicked photo work as in meal mode, except
                        // that rows are matched by photo object id.
                        if (queryMode == 1) {
                            // remove photo count = 0
                            for (int i = mWallList.size() - 1; i >= 0; i--) {
                                if (mWallList.get(i).getWallInfoListSize() == 0) {
                                    mWallList.remove(i);
                                }
                            }

                            mainWallRecyclerAdapter.notifyDataSetChanged();

                            if (photoIndex >= 0 && photoIndex < arrayPhotoIDList.size()) {

                                String strClickPhotoId = arrayPhotoIDList.get(photoIndex);


                                int position = -1;
                                for (int i = 0; i < mWallList.size(); i++) {
                                    if (strClickPhotoId.equals(mWallList.get(i).getStrObjectID())) {
                                        position = i;
                                        break;
                                    }
                                }

                                if (position >= 0 && position < mWallList.size()) {
                                    mRecyclerView.scrollToPosition(position);
                                }
                            }

                        } else if (queryMode == 2) {

                            // Mode 2 and mode 0 count the rows that survive pruning and notify
                            // only that many insertions, as in meal mode.
                            int previousTotalCount = queryArray.size();

                            for (int i = mWallList.size() - 1; i >= mWallList.size() - queryArray.size(); i--) {
                                if (mWallList.get(i).getWallInfoListSize() == 0) {
                                    previousTotalCount = previousTotalCount - 1;
                                    mWallList.remove(i);
                                }
                            }

                            mainWallRecyclerAdapter.notifyItemRangeInserted(mWallList.size() - previousTotalCount, previousTotalCount);

                        } else if (queryMode == 0) {
                            int previousTotalCount = queryArray.size();

                            for (int i = queryArray.size() - 1; i >= 0; i--) {
                                if (mWallList.get(i).getWallInfoListSize() == 0) {
                                    previousTotalCount = previousTotalCount - 1;
                                    mWallList.remove(i);
                                }
                            }

                            mainWallRecyclerAdapter.notifyItemRangeInserted(0, previousTotalCount);
                        }
                    }

                    // As in the meal branch, isQuery is also cleared here when the query failed.
                    isQuery = false;

                    if (mProgressbar.getVisibility() == View.VISIBLE) {
                        mProgressbar.setVisibility(View.GONE);
                    }

                }
            });
        }
    }

    /**
     * Builds one page from a Photo object: category text, creation time, subject link, image or
     * video URL, caption and counters. mealID is stored as given. strGA decides whether the
     * subject is linked.
     */
    public final Wallinfo createContentView(final ParseObject photoObj, final String mealID) {

        Wallinfo wallinfo = new Wallinfo();
        wallinfo.setStrMealID(mealID);

        // get category string
        String strCategoryString = "";

        // Category text joins the system and user categories. For example, "/Noodle/Soup" and
        // "Spicy" become "/Noodle/Soup/Spicy" and then "Noodle  |  Soup  |  Spicy"; empty pieces
        // from leading or doubled slashes are skipped.
        if (photoObj.containsKey("categoryString")) {
            strCategoryString = strCategoryString + photoObj.getString("categoryString");
        }

        // A user category that does not start with a slash gets one, so it splits apart from the
        // last system category.
        if (photoObj.containsKey("userCreatedCategoryString")) {
            String userCategoryString = photoObj.getString("userCreatedCategoryString");

            if (userCategoryString.length() > 0) {
                if (userCategoryString.charAt(0)=='/') {
                    strCategoryString = strCategoryString + photoObj.getString("userCreatedCategoryString");
                }else{
                    strCategoryString = strCategoryString + "/" + photoObj.getString("userCreatedCategoryString");
                }
            }
        }

        if (strCategoryString.length() > 0) {
            String[] strings = strCategoryString.split("/");

            String strFinalCategory = "";

            for (String str : strings) {
                if (str.length() > 0) {
                    if (strFinalCategory.length() == 0) {
                        strFinalCategory = strFinalCategory + str;
                    } else {
                        strFinalCategory = strFinalCategory + "  |  " + str;
                    }
                }
            }

            wallinfo.setStrCategory(strFinalCategory);
        }

        wallinfo.set_photo_created_date(photoObj.getCreatedAt());

        Date current_date = new Date();

        Calendar current_calender = Calendar.getInstance();
        Calendar create_calendar = Calendar.getInstance();

        current_calender.setTime(current_date);
        create_calendar.setTime(photoObj.getCreatedAt());
        // The year is compared in the default time zone, the one the text is formatted in as
        // month.day hour:minute, with the year and a dot added in front for other years.
        int c_year = current_calender.get(Calendar.YEAR);
        int cr_year = create_calendar.get(Calendar.YEAR);

        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd HH:mm");
        String strDate = sdf.format(photoObj.getCreatedAt());

        if (cr_year == c_year) {
            wallinfo.setStrPhotoCreateTime(strDate);
        } else {
            wallinfo.setStrPhotoCreateTime(cr_year + "." + strDate);
        }

        // set subject
        if (photoObj.containsKey("subject")) {

            // A subject is linked unless this feed was opened from the subject page itself, that
            // is, when strGA equals the field strSubject. The local strSubject below hides that
            // field inside this block.
            if (strGA == null || strGA.length() <= 0 || !strGA.equals(strSubject)) {

                String strSubject = photoObj.getString("subject");

                if (strSubject != null && strSubject.length() > 0) {
                    wallinfo.setBoolToSubject(true);
                    wallinfo.setStrSubject(strSubject);
                }
            }
        }

        // Image and video are independent. A page with a video also keeps the image URL when there
        // is one.
        if (photoObj.containsKey("image")) {
            ParseFile photoFile = (ParseFile) photoObj.get("image");
            String strPhotoUrl = photoFile.getUrl();

            wallinfo.set_photo_uri(strPhotoUrl);
        }

        if (photoObj.containsKey("video")) {
            ParseFile videoFile = (ParseFile) photoObj.get("video");
            wallinfo.setBoolVideo(true);
            wallinfo.setVideoUrl(videoFile.getUrl());
        }

        if (photoObj.containsKey("photoDescription")) {
            wallinfo.set_caption_msg(photoObj.getString("photoDescription"));
        }

        // getInt gives 0 for a missing key. Stored counts below 0 are raised to 0 before display.
        int intLikeCount = photoObj.getInt("likeCount");
        int intCommentCount = photoObj.getInt("commentCount");
        int intSaveCount = photoObj.getInt("favoriteCount");

        // fix negative value issue
        if (intLikeCount < 0) {
            intLikeCount = 0;
        }

        if (intCommentCount < 0) {
            intCommentCount = 0;
        }

        if (intSaveCount < 0) {
            intSaveCount = 0;
        }

        wallinfo.set_like_num(intLikeCount);
        wallinfo.set_comment_num(intCommentCount);
        wallinfo.set_bookmark_num(intSaveCount);

        // A zero like count sets both like query flags, and a zero save count sets the bookmark
        // query flag.
        if (intLikeCount <= 0) {
            wallinfo.setBoolQueryLike(true);
            wallinfo.setBoolQueryLikeList(true);
        }

        if (intSaveCount <= 0) {
            wallinfo.setBoolQueryBookmark(true);
        }

        wallinfo.set_photo_object(photoObj);

        // iOS & Android caption issue
        if (photoObj.containsKey("iOS_photoDescription")) {
            // When present, the iOS caption replaces the photoDescription set above.
            wallinfo.set_caption_msg(photoObj.getString("iOS_photoDescription"));
        }

        if (photoObj.containsKey("photoDescriptionExt")) {
            wallinfo.setStrCaptionMsgExt(photoObj.getString("photoDescriptionExt"));
        }

        if (wallinfo.get_caption_msg() != null) {

            String strCaptionMsg = wallinfo.get_caption_msg();

            // A caption starting with two newlines loses just those two characters and is
            // otherwise kept as it is.
            if (strCaptionMsg.length() > 2 && strCaptionMsg.charAt(0) == '\n' && strCaptionMsg.charAt(1) == '\n') {
                wallinfo.set_caption_msg(strCaptionMsg.substring(2, strCaptionMsg.length()));
            } else {
                // Otherwise the caption is rebuilt line by line, each kept line ending in a
                // newline. Tag lines are read up to the first empty line; the empty line itself is
                // dropped, and every line after it is copied unchanged.
                String[] strings = strCaptionMsg.split("\\n");

                String strFinalCaption = "";
                int count = 0;

                for (int i = 0; i < strings.length; i++) {
                    String str = strings[i];

                    if (count >= 1) {
                        strFinalCaption = strFinalCaption + str + '\n';
                    } else {

                        if (str.equals("")) {
                            count++;
                        } else {

                            // A line with exactly one slash is a tag. For example, in a
                            // non-Chinese locale "Ramen/dish", "180/person", "", "Good broth"
                            // become "Ramen", "180/person", "Good broth". In Chinese, "180/person"
                            // instead gets a localized per-person suffix, and "x/table" gets a
                            // per-table one.
                            String[] strings2 = str.split("/");

                            if (strings2.length == 2) {

                                if (strings2[1].equals("dish")) {
                                    //dish
                                    strFinalCaption = strFinalCaption + strings2[0] + '\n';
                                } else if (strings2[1].equals("table")) {
                                    // table

                                    if (MenuUtils.getCurrentLocale(activity).getLanguage().equals("zh")) {
                                        // chinese
                                        strFinalCaption = strFinalCaption + strings2[0] + " /每桌" + '\n';
                                    } else {
                                        strFinalCaption = strFinalCaption + str + '\n';
                                    }

                                } else if (strings2[1].equals("person")) {
                                    // person

                                    if (MenuUtils.getCurrentLocale(activity).getLanguage().equals("zh")) {
                                        // chinese
                                        strFinalCaption = strFinalCaption + strings2[0] + " /每人" + '\n';
                                    } else {
                                        strFinalCaption = strFinalCaption + str + '\n';
                                    }

                                } else {
                                    strFinalCaption = strFinalCaption + str + '\n';
                                }
                            } else {
                                strFinalCaption = strFinalCaption + str + '\n';
                            }
                        }
                    }
                }

                wallinfo.set_caption_msg(strFinalCaption);
            }
        }

        return wallinfo;
    }

    /**
     * Actions for the user's own photo, with the codes PopUpEditPhotoDialog sends: 0 edit, 2
     * delete, 3 share URL, 5 copy link, 6 open the shop, 7 rate the meal. Nothing is shown when
     * position is outside mWallList.
     */
    public void showSelfPhotoPopUpDialog(Wallinfo mContentInfo, final int position){
        if (position >= 0 && position < mWallList.size()) {

            final Wallinfo wallinfo = mContentInfo;

            PopUpEditPhotoDialog.Listener listener = new PopUpEditPhotoDialog.Listener() {
                @Override
                public void returnData(int action) {

                    if (action == 0) {

                        // edit
                        navToEditPost(wallinfo);

                    } else if (action == 2) {

                        // delete
                        deletePhoto(wallinfo);

                    } else if (action == 3) {

                        // share photo url
                        sharePhotoUrl(wallinfo);

                    } else if (action == 5) {

                        // copy link
                        copyToClipboard(wallinfo);

                    } else if (action == 6) {

                        // shop page
                        navToShopInfo(wallinfo, mWallList.get(position).getShopObject());

                    } else if (action == 7) {

                        // rate my meal
                        modifyMealRating(position);
                    }
                }
            };

            // The dialog is given the page's video flag. All four dialogs in this activity share
            // the tag editDialog.
            mDialog = PopUpEditPhotoDialog.newInstance(mContentInfo.getBoolVideo());
            mDialog.setListener(listener);
            mDialog.show(getSupportFragmentManager(), "editDialog");
        }
    }

    /**
     * Uses the codes of PopUpEditPhotoDialogWithoutShop (those of showSelfPhotoPopUpDialog without
     * 6 and 7), without the position check.
     */
    public void showSelfPhotoWithoutShopPopUpDialog(Wallinfo mContentInfo, final int position){
        // Unlike showSelfPhotoPopUpDialog, nothing here reads mWallList, so position is not
        // checked.
        final Wallinfo wallinfo = mContentInfo;

        PopUpEditPhotoDialogWithoutShop.Listener listener = new PopUpEditPhotoDialogWithoutShop.Listener() {
            @Override
            public void returnData(int action) {

                if (action == 0) {

                    // edit
                    navToEditPost(wallinfo);

                } else if (action == 2) {

                    // delete
                    deletePhoto(wallinfo);

                } else if (action == 3) {

                    // share photo url
                    sharePhotoUrl(wallinfo);

                } else if (action == 5) {

                    // copy link
                    copyToClipboard(wallinfo);
                }
            }
        };

        mNoShopDialog = PopUpEditPhotoDialogWithoutShop.newInstance(mContentInfo.getBoolVideo());
        mNoShopDialog.setListener(listener);
        mNoShopDialog.show(getSupportFragmentManager(), "editDialog");
    }

    /**
     * Actions for someone else's photo, with the codes PopupFriendPhotoDialog sends: 0 shop page,
     * 1 report, 4 copy link, 5 remove bookmark, 8 share, 9 and 10 disable with states 1 and 2, 11
     * high quality. Nothing is shown when position is outside mWallList.
     */
    public void showFriendPhotoPopUpDialog(Wallinfo mContentInfo, final int position){
        if (position >= 0 && position < mWallList.size()) {

            final Wallinfo wallinfo = mContentInfo;

            PopupFriendPhotoDialog.Listener listener = new PopupFriendPhotoDialog.Listener() {
                @Override
                public void returnData(int action) {
                    if (action == 0) {

                        // nav to shop page
                        if (mWallList.get(position).getStrShopName().length() > 0) {

                            // The shop page opens only for a row with a shop name and a verified
                            // shop; otherwise a toast says which of the two is missing.
                            if (mWallList.get(position).isBoolShopVerify()) {
                                navToShopInfo(wallinfo, mWallList.get(position).getShopObject());
                            } else {
                                MenuUtils.toast(mContext, mContext.getString(R.string.restaurant_not_verify));
                            }

                        } else {
                            MenuUtils.toast(mContext, mContext.getString(R.string.dialog_action_empty_shop));
                        }
                    } else if (action == 1) {

                        // nav to report
                        navToReport(wallinfo);
                    } else if (action == 4) {

                        // copy link
                        copyToClipboard(wallinfo);
                    } else if (action == 5) {

                        // delete bookmark
                        if (ParseUser.getCurrentUser() != null && wallinfo.get_photo_object() != null) {
                            // Deletes every Subscribe row that links the current user to this
                            // photo, each in the background. Nothing on screen changes here.
                            ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("Subscribe");
                            parseQuery.whereEqualTo("subscriber", ParseUser.getCurrentUser());
                            parseQuery.whereEqualTo("picSubscribed", wallinfo.get_photo_object());
                            parseQuery.findInBackground(new FindCallback<ParseObject>() {
                                @Override
                                public void done(List<ParseObject> objects, com.parse.ParseException e) {
                                    if (e == null) {
                                        for (int i = 0; i < objects.size(); i++) {
                                            objects.get(i).deleteInBackground();
                                        }
                                    }
                                }
                            });
                        }
                    } else if (action == 8) {

                        // share photo url
                        sharePhotoUrl(wallinfo);
                    } else if (action == 9) {

                        // disable photo
                        disablePhoto(wallinfo, 1);

                    } else if (action == 10) {

                        // disable photo dish
                        disablePhoto(wallinfo, 2);

                    } else if (action == 11) {

                        // high quality
                        highQualityPhoto(wallinfo);

                    }
                }
            };

            mFriendDialog = new PopupFriendPhotoDialog();
            mFriendDialog.setListener(listener);
            mFriendDialog.show(getSupportFragmentManager(), "editDialog");
        }
    }

    public void showFriendPhotoWithoutShopPopUpDialog(Wallinfo mContentInfo){
        final Wallinfo wallinfo = mContentInfo;

        PopupFriendPhotoDialogWithoutShop.Listener listener = new PopupFriendPhotoDialogWithoutShop.Listener() {
            @Override
            public void returnData(int action) {
                // Same codes as showFriendPhotoPopUpDialog, without code 0, because there is no
                // shop to open.
                if (action == 1) {
                    // active report
                    navToReport(wallinfo);
                } else if (action == 4) {

                    // copy link
                    copyToClipboard(wallinfo);
                } else if (action == 5) {

                    // delete bookmark
                    if (ParseUser.getCurrentUser() != null && wallinfo.get_photo_object() != null) {
                        ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("Subscribe");
                        parseQuery.whereEqualTo("subscriber", ParseUser.getCurrentUser());
                        parseQuery.whereEqualTo("picSubscribed", wallinfo.get_photo_object());
                        parseQuery.findInBackground(new FindCallback<ParseObject>() {
                            @Override
                            public void done(List<ParseObject> objects, com.parse.ParseException e) {
                                if (e == null) {
                                    for (int i = 0; i < objects.size(); i++) {
                                        objects.get(i).deleteInBackground();
                                    }
                                }
                            }
                        });
                    }
                } else if (action == 8) {

                    // share photo url
                    sharePhotoUrl(wallinfo);
                } else if (action == 9) {

                    // disable photo
                    disablePhoto(wallinfo, 1);
                } else if (action == 10) {

                    // disable photo dish
                    disablePhoto(wallinfo, 2);
                } else if (action == 11) {

                    highQualityPhoto(wallinfo);
                }
            }
        };

        mFriendNoShopDialog = new PopupFriendPhotoDialogWithoutShop();
        mFriendNoShopDialog.setListener(listener);
        mFriendNoShopDialog.show(getSupportFragmentManager(), "editDialog");
    }

    /**
     * Deletes the photo on the server in the background and removes its page at once, without
     * waiting for the result. Rows marked as intro are skipped in the search. The row goes away
     * when its photoCount reaches 0; otherwise the next page, or the new last page, becomes
     * current.
     */
    public final void deletePhoto(final Wallinfo wallinfo) {
        // The delete-photo flag is set even when the photo is not found below.
        AppPreferencesHelper.setPrefBoolDeletePhoto(true);

        // These locals hide the field photoIndex inside this method.
        int photoGroupIndex = -1, photoIndex = -1;

        for (int i = 0; i < mWallList.size(); i++) {
            if (!mWallList.get(i).isBoolIntro()) {
                for (int j = 0; j < mWallList.get(i).getWallInfoListSize(); j++) {

                    if (mWallList.get(i).getWallinfoLinkedList().get(j).get_photo_object() != null &&
                            mWallList.get(i).getWallinfoLinkedList().get(j).get_photo_object().getObjectId()
                                    .equals(wallinfo.get_photo_object().getObjectId())) {

                        photoGroupIndex = i;
                        photoIndex = j;
                        break;
                    }
                }

                // The inner break only leaves the page loop; this one stops the row loop after the
                // first match.
                if (photoIndex != -1) {
                    break;
                }
            }
        }

        // photo found in a group
        if (photoIndex != -1) {
            // delete photo
            wallinfo.get_photo_object().deleteInBackground();

            mWallList.get(photoGroupIndex).getWallinfoLinkedList().remove(photoIndex);
            mWallList.get(photoGroupIndex).setPhotoCount(mWallList.get(photoGroupIndex).getPhotoCount() - 1);

            // Removal depends on photoCount, which came from the server in meal mode and is 1 in
            // photo mode, and not on how many pages are left.
            if (mWallList.get(photoGroupIndex).getPhotoCount() == 0) {

                mWallList.remove(photoGroupIndex);
                mainWallRecyclerAdapter.notifyDataSetChanged();
            } else {

                // set correct photo setBoolRead
                int finalPosition = photoIndex;

                // For example, with 3 pages and page 2 deleted, 2 remain and finalPosition falls
                // back to 1. Deleting page 0 of 3 keeps finalPosition 0, which now holds the old
                // page 1.
                if (finalPosition >= mWallList.get(photoGroupIndex).getWallInfoListSize()) {
                    finalPosition = finalPosition - 1;
                }

                // The two loops together clear the read flag on every page; after that, only
                // finalPosition is marked read.
                for (int i = 0; i < finalPosition; i++) {
                    if (i < mWallList.get(photoGroupIndex).getWallInfoListSize()) {
                        mWallList.get(photoGroupIndex).getWallinfoLinkedList().get(i).setBoolRead(false);
                    }
                }

                for (int i = finalPosition; i < mWallList.get(photoGroupIndex).getWallInfoListSize(); i++) {
                    if (i < mWallList.get(photoGroupIndex).getWallInfoListSize()) {
                        mWallList.get(photoGroupIndex).getWallinfoLinkedList().get(i).setBoolRead(false);
                    }
                }

                // The row's page indicator has its own adapter. It is refreshed so the dots match
                // the shorter page list.
                if (mWallList.get(photoGroupIndex).photoIndicatorRecyclerAdapter != null) {
                    mWallList.get(photoGroupIndex).photoIndicatorRecyclerAdapter.notifyDataSetChanged();
                }

                if (finalPosition < mWallList.get(photoGroupIndex).getWallInfoListSize()) {
                    mWallList.get(photoGroupIndex).getWallinfoLinkedList().get(finalPosition).setBoolRead(true);
                    mWallList.get(photoGroupIndex).setCurrentPage(finalPosition);
                }

                // Only the changed row is redrawn; without change animations it updates in place.
                mainWallRecyclerAdapter.notifyItemChanged(photoGroupIndex);
            }
        }
    }

    /**
     * Opens the shop screen for the given shop, with the photo id and the bookmark tutorial flag.
     * A missing photo or shop shows an error toast instead. The analytics call reads the current
     * user's id, so a signed-in user is assumed.
     */
    public final void navToShopInfo(Wallinfo mContentInfo, ParseObject shopObj) {

        ParseObject photoObj = mContentInfo.get_photo_object();
        ParseObject shopObject = shopObj;

        if(photoObj != null && shopObject != null){
            MenuUtils.getFirebaseAnalyticsBundle(activity, "To Shop info", " From Main Page", ParseUser.getCurrentUser().getObjectId());

            Intent intent = new Intent(mContext, ShopInfoActivity.class);
            intent.putExtra("shop_id", shopObject.getObjectId());
            intent.putExtra("str_photo_id", photoObj.getObjectId());
            intent.putExtra("show_bookmark_tutorial", true);
            startActivity(intent);
        }else{
            MenuUtils.toast(mContext, mContext.getString(R.string.intenet_to_shop_page_error));
        }


    }

    public final void navToEditPost(Wallinfo mPhotoInfo){

        // While a meal upload is in progress, editing is refused with a toast.
        if (AppPreferencesHelper.getPrefBoolUploadMeal()) {
            MenuUtils.toast(mContext, mContext.getString(R.string.uploadphoto_photo_uploading_toast));
            return;
        }

        if(mPhotoInfo.get_photo_object() != null){

            // The pending add-restaurant and add-shop preferences and the stored delete-photo
            // objects are reset before the editor opens on this photo.
            AppPreferencesHelper.setPrefAddRestaurant("");
            AppPreferencesHelper.setPrefBoolShopAddPhoto(false);
            AppPreferencesHelper.setPrefAddShop(false);
            AppPreferencesHelper.setPrefAddRestaurant("");
            AppPreferencesHelper.setPrefAddByGoogle(false);

            MenuUtils.clearDeletePhotoObjects();

            Intent intent = new Intent(mContext, EditMultiPostActivity.class);
            intent.putExtra("photo_object_id", mPhotoInfo.get_photo_object().getObjectId());

            // The meal id is passed only when the page has a non-empty one.
            if (mPhotoInfo.getStrMealID() != null && mPhotoInfo.getStrMealID().length() > 0) {
                intent.putExtra("meal_id", mPhotoInfo.getStrMealID());
            }

            startActivity(intent);
        }
    }

    /**
     * Opens the report screen for the photo; a page without a photo object does nothing.
     */
    public final void navToReport(Wallinfo mPhotoInfo){
        ParseObject photoObj = mPhotoInfo.get_photo_object();

        if(photoObj != null){
            Intent intent = new Intent(mContext, ReportActivity.class);
            intent.putExtra("photo_object_id", photoObj.getObjectId());
            startActivity(intent);
        }
    }

    public final void copyToClipboard(Wallinfo wallinfo) {
        if (wallinfo.get_photo_object() != null) {
            // Logs a share event with method copylink, then copies a link made of a fixed base
            // address followed by the photo object id.
            AppEventsLogger logger = AppEventsLogger.newLogger(mContext);
            Bundle params = new Bundle();
            params.putString("method", "copylink");
            logger.logEvent("share", params);

            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            String strPhotoId = wallinfo.get_photo_object().getObjectId();
            ClipData clip = ClipData.newPlainText("Copied Text", "https://photoshare.example/photos/"  + strPhotoId);
            clipboard.setPrimaryClip(clip);
            MenuUtils.toast(mContext, mContext.getString(R.string.clipboard_copy_link));
        }
    }

    public final void sharePhotoUrl(Wallinfo wallinfo) {
        ParseObject objPhoto = wallinfo.get_photo_object();

        if (objPhoto != null) {
            String strPhotoId = objPhoto.getObjectId();

            // Shares the same link form as copyToClipboard through the system chooser, then logs
            // ShareToOther with the photo id.
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, "https://photoshare.example/photos/" + strPhotoId);
            startActivity(Intent.createChooser(share, getString(R.string.explore_share_other)));

            MenuUtils.getFirebaseAnalyticsBundle(this, "PhotoPage", "ShareToOther", strPhotoId);
        }
    }

    /**
     * Loads the page image, turns it into a bitmap, copies the caption to the clipboard and offers
     * the image to other apps through the chooser. A null page or an empty image URL does nothing.
     * Every step after loading runs in the load callback, so nothing happens if the image never
     * loads.
     */
    public final void shareToOtherApps(final Wallinfo contentInfo) {

        if (contentInfo == null) {
            return;
        }

        if (contentInfo.get_photo_uri() == null || contentInfo.get_photo_uri().length() <= 0) {
            return;
        }

        Glide.with(mContext)
                .load(contentInfo.get_photo_uri())
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                        Bitmap bitmap;
                        // Drawables without an intrinsic size, such as a plain color, are drawn
                        // into a 1 by 1 bitmap.
                        if(resource.getIntrinsicWidth()<=0 || resource.getIntrinsicHeight()<=0) {
                            bitmap = Bitmap.createBitmap(1,1, Bitmap.Config.ARGB_8888);
                        } else {
                            bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        }

                        Canvas bitmapCanvas = new Canvas(bitmap);
                        resource.setBounds(0, 0, bitmapCanvas.getWidth(), bitmapCanvas.getHeight());
                        resource.draw(bitmapCanvas);

                        FileOutputStream fos = null;

                        try {
                            // A copy is written at full JPEG quality to app-private storage under
                            // a fixed name, so each share overwrites the last one.
                            fos = mContext.openFileOutput("photo_share.jpg", Context.MODE_PRIVATE);

                        } catch (FileNotFoundException e) {

                            System.out.println("File not found: " + e.getMessage());
                        }

                        if (fos != null) {
                            try {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                                fos.close();

                            } catch (Exception e) {

                            } catch (OutOfMemoryError o) {

                            }
                        }

                        // A non-empty caption is put on the clipboard with a toast, so it can be
                        // pasted alongside the shared image.
                        if (contentInfo.get_caption_msg() != null && contentInfo.get_caption_msg().length() > 0) {

                            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("Copied Text", contentInfo.get_caption_msg());
                            clipboard.setPrimaryClip(clip);

                            MenuUtils.toast(mContext, mContext.getString(R.string.clipboard_copy_dish));
                        }

                        try {
                            // The shared image is written to the public pictures folder.
                            // getOutputMediaFile returns null when the folder cannot be made, and
                            // then no chooser opens.
                            File photoFile = getOutputMediaFile();

                            if (photoFile != null) {
                                FileOutputStream photoOutput = new FileOutputStream(photoFile);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, photoOutput);
                                photoOutput.close();

                                // The file is shared through a FileProvider content URI with a
                                // read grant, so the receiving app can open it.
                                Uri uri = FileProvider.getUriForFile(mContext, "com.example.android.fileprovider", photoFile);
                                Intent photoIntent = new Intent();
                                photoIntent.setAction(Intent.ACTION_SEND);
                                photoIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                photoIntent.setType("image/jpeg");
                                photoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                startActivity(Intent.createChooser(photoIntent, mContext.getString(R.string.dialog_action_share)));

                            }
                        } catch (FileNotFoundException fnf) {
                            System.out.println("fnf = " + fnf.getMessage());
                        } catch (IOException ioe) {
                            System.out.println("ioe = "+ ioe.getMessage());
                        }
                    }
                });
    }

    /**
     * Used to create the output media file
     *
     * @return the target file
     */
    private static File getOutputMediaFile() {
        // The MENU folder under the public pictures directory is created on first use.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MENU");

        if (!mediaStorageDir.exists()){
            if (!mediaStorageDir.mkdirs()){
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The name is fixed, so each share overwrites the previous image in that folder.
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                "share_photo.jpg");

        return mediaFile;

    }

    /**
     * Only the row's owner may rate. The row must have a user, and a user must be signed in,
     * because both ids are read without a check.
     */
    public final void modifyMealRating(final int position) {
        if (position >= 0 && position < mWallList.size()) {
            if (mWallList.get(position).getParseUser().getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                PopUpEditMealRatingDialogFragment.Listener listener = new PopUpEditMealRatingDialogFragment.Listener() {
                    @Override
                    public void returnData(int ratingIndex) {
                        // The dialog reports the new rating, which is stored on the row and
                        // redrawn through updateMealContentInfo.
                        mWallList.get(position).setRatingIndex(ratingIndex);

                        updateMealContentInfo(mWallList.get(position).getStrMealId());
                    }
                };

                PopUpEditMealRatingDialogFragment editMealRatingDialogFragment = PopUpEditMealRatingDialogFragment.newInstance(mWallList.get(position).getStrMealId(),
                        mWallList.get(position).getRatingIndex());
                editMealRatingDialogFragment.setListener(listener);
                editMealRatingDialogFragment.show(getSupportFragmentManager(), "edit meal rating");
                editMealRatingDialogFragment.setCancelable(true);
            }
        }
    }

    /**
     * Redraws the first row whose meal id matches. In photo mode several rows can share a meal id,
     * and only the first one is refreshed.
     */
    public void updateMealContentInfo(String strMealId) {
        for (int i = 0; i < mWallList.size(); i++) {
            if (mWallList.get(i).getStrMealId().equals(strMealId)) {
                mainWallRecyclerAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Asks the cloud function named by the string resource to set disableStatus 1 or 2 on the
     * photo. The toast appears at once, without waiting for the result; other states send the call
     * but show no toast.
     */
    public final void disablePhoto(final Wallinfo wallinfo, final int intDisableState) {
        if (wallinfo.get_photo_object() != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("photoID", wallinfo.get_photo_object().getObjectId());
            params.put("disableStatus", intDisableState);

            ParseCloud.callFunctionInBackground(mContext.getString(R.string.cloud_name_disable_photo), params);

            if (intDisableState == 1) {
                // ban photo
                MenuUtils.toast(mContext, mContext.getString(R.string.friend_photo_action_photo_ban));
            } else if (intDisableState == 2) {
                // ban dish
                MenuUtils.toast(mContext, mContext.getString(R.string.friend_photo_action_dish_ban));
            }
        }
    }

    /**
     * Flags the photo through the named cloud function and shows the toast without waiting for the
     * result.
     */
    public final void highQualityPhoto(Wallinfo wallinfo) {
        if (wallinfo.get_photo_object() != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("photoID", wallinfo.get_photo_object().getObjectId());

            ParseCloud.callFunctionInBackground(mContext.getString(R.string.cloud_name_high_quality_photo), params);
            MenuUtils.toast(mContext, mContext.getString(R.string.toast_high_quality_photo));
        }
    }

    public void showTextBookmark() {

        // Shows the bookmark hint for one run of the fade animation and hides it when the
        // animation ends.
        Animation mAnimationBookmark = AnimationUtils.loadAnimation(mContext, R.anim.alpha_fade_in_out);
        tvShowBookmark.setVisibility(View.VISIBLE);
        tvShowBookmark.setText(mContext.getString(R.string.show_bookmark_text));
        tvShowBookmark.startAnimation(mAnimationBookmark);
        mAnimationBookmark.setAnimationListener(new Animation.AnimationListener() {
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

    public void showPopUpVideo(String strUrl, String strCoverUrl) {

        // An empty or missing URL hides the overlay instead of opening it.
        if (strUrl != null && strUrl.length() > 0) {
            videoLayout.setVisibility(View.VISIBLE);

            // Each new clip starts muted and unprepared. Only the spinner shows until onPrepared
            // and the timer take over.
            boolPlayAudio = false;
            boolPrepared = false;

            videoProgressbar.setVisibility(View.VISIBLE);
            ivPlayVideoIcon.setVisibility(View.GONE);
            tvRemainTime.setVisibility(View.GONE);

            ivPlayAudio.setImageResource(R.drawable.ic_sound_mute);
            videoView.setVideoURI(Uri.parse(strUrl));
            videoView.requestFocus();

            // Removing before posting keeps one timer loop; two copies would each re-post and
            // update twice as often.
            videoHandler.removeCallbacks(updateVideoTimer);
            videoHandler.postDelayed(updateVideoTimer, 300);
        } else {
            videoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the comment list for a photo only when both the photo id and the owner id are
     * non-empty. Request code 1101 brings its result back to onActivityResult.
     */
    public void navToCommentList(int mealPosition, String photoId, String photoUserId) {
        if (photoId != null && photoId.length() > 0) {
            if (photoUserId != null && photoUserId.length() > 0) {

                Intent intent = new Intent(activity, PhotoCommentListActivity.class);
                intent.putExtra("photo_object_id", photoId);
                intent.putExtra("photo_user_id", photoUserId);
                intent.putExtra("meal_position", mealPosition);

                startActivityForResult(intent, 1101);
            }
        }
    }

    public void updateCommentCount(final String strPhotoId, final int mealPosition) {

        ParseQuery<ParseObject> push1 = ParseQuery.getQuery("Photo");
        // Fetches only commentCount of the photo.
        push1.selectKeys(Collections.singletonList("commentCount"));
        push1.getInBackground(strPhotoId, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, com.parse.ParseException e) {
                if (e == null) {
                    int intCommentCount = object.getInt("commentCount");
                    int photoIndex = -1, groupIndex = -1;

                    // The row at mealPosition is tried first. Every page there must have a photo
                    // object, since its id is read directly.
                    if (mealPosition >= 0 && mealPosition < mWallList.size()) {
                        for (int i = 0; i < mWallList.get(mealPosition).getWallinfoLinkedList().size(); i++) {
                            if (mWallList.get(mealPosition).getWallinfoLinkedList().get(i).get_photo_object().getObjectId().equals(strPhotoId)) {
                                photoIndex = i;
                                break;
                            }
                        }

                        if (photoIndex != -1) {
                            groupIndex = mealPosition;
                        }
                    }

                    // If the hint misses, every row is searched. The outer loop goes on after a
                    // match, so a later row holding the same photo would win.
                    if (photoIndex == -1) {
                        for (int i = 0; i < mWallList.size(); i++) {
                            for (int j = 0; j < mWallList.get(i).getWallinfoLinkedList().size(); j++) {
                                if (mWallList.get(i).getWallinfoLinkedList().get(j).get_photo_object().getObjectId().equals(strPhotoId)) {
                                    groupIndex = i;
                                    photoIndex = j;

                                    break;
                                }
                            }
                        }
                    }

                    // Only the matching page's comment count changes, and only that row is
                    // redrawn.
                    if (groupIndex != -1) {
                        mWallList.get(groupIndex).getWallinfoLinkedList().get(photoIndex).set_comment_num(intCommentCount);
                        mainWallRecyclerAdapter.notifyItemChanged(groupIndex);
                    }
                }
            }
        });
    }

    /**
     * Opens the achievement screen with the newbie-complete flag on the given page.
     */
    public final void navToUserAchievement(int intPage) {
        Intent intent = new Intent(MealScrollViewActivity.this, UserAchievementActivity.class);
        intent.putExtra("bool_complete_newbie", true);
        intent.putExtra("pager_index", intPage);
        startActivity(intent);
    }

    /**
     * Sends one event for the row at groupPosition, labelled with the same source mapping as
     * onStop. strTarget currentMeal sends the row's object id, currentUser sends the signed-in
     * user's id, and any other value sends nothing. Rows without an object id are skipped.
     */
    public void sendMealViewGA(String strEvent, int groupPosition, String strTarget) {
        if (groupPosition >= 0 && groupPosition < mWallList.size() &&
                mWallList.get(groupPosition).getStrObjectID() != null && mWallList.get(groupPosition).getStrObjectID().length() > 0) {

            String strGA2 = "Default";

            if (strGA != null && strGA.length() > 0) {

                if (strGA.equals("From Explore Photo Search Page")) {
                    strGA2 = "FromExploreSearchPhoto";

                } else if (strGA.equals("From Explore Photo Page")) {
                    strGA2 = "FromExplorePhoto";

                } else if (strGA.equals("From My Photo Page")) {
                    strGA2 = "FromMyPage";

                } else if (strGA.equals("From User Photo Page")) {
                    strGA2 = "FromUserPage";

                } else if (strGA.equals("From Shop New Photo Page")) {
                    strGA2 = "FromRstPhoto";

                } else if (strGA.equals("From Shop Dish Page")) {
                    strGA2 = "FromRstDish";

                } else if (strGA.equals("From Bookmark Photo")) {

                    strGA2 = "FromBookmarkPhoto";

                } else if (strGA.equals("From Notification System Page")) {

                    strGA2 = "FromOfficial";

                } else {
                    strGA2 = strGA;
                }
            }

            if (strTarget.equals("currentMeal")) {
                MenuUtils.getFirebaseAnalyticsBundle(activity, strEvent, strGA2, mWallList.get(groupPosition).getStrObjectID());
            } else if (strTarget.equals("currentUser")) {
                MenuUtils.getFirebaseAnalyticsBundle(activity, strEvent, strGA2, ParseUser.getCurrentUser().getObjectId());
            }
        }
    }

    /**
     * Starts the main page as the root of a fresh task and finishes this activity; onBackPressed
     * uses it when this activity is the task root.
     */
    public final void navToMainPage() {
        Intent intent = new Intent(MealScrollViewActivity.this, MainPageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
