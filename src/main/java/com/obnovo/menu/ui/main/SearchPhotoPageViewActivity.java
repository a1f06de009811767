/*
 * Hosts a single-photo viewer. It reads a list of photo ids and a starting id from the launching
 * Intent, hands them to a PhotoGroupSingleViewFragment, and many of its public methods simply
 * forward calls on to that fragment. It also keeps three index-aligned lists of the users the
 * current user follows. These lists feed @-mention suggestions, the conversion of caption text
 * into a JSON list of plain-text and mention items, and the saving of mention Activity objects to
 * Parse. Besides that, it plays a pop-up video with a remaining-time label refreshed every 300 ms
 * and shows tutorial overlays whose dismissal is stored in Me preferences. While it is resumed, it
 * polls those preferences every second to show a level-up dialog, a notification or a sliding
 * bonus banner.
 */
package com.obnovo.menu.ui.main;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentManager;
import androidx.core.app.NotificationCompat;
import androidx.appcompat.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obnovo.menu.ui.base.MenuApplication;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.achievement.UserAchievementActivity;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.navigationdrawer.PhotoGroupSingleViewFragment;
import com.obnovo.menu.ui.multipost.PopUpPostPhotoDialogFragment;
import com.obnovo.menu.ui.navigationdrawer.SinglePageTagFollowingAdapter;
import com.obnovo.menu.ui.navigationdrawer.Wallinfo;
import com.obnovo.menu.ui.model.FollowingUserCache;
import com.obnovo.menu.ui.model.Me;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.model.TagUserCache;
import com.obnovo.menu.ui.model.VideoViewControlAudio;
import com.obnovo.menu.ui.post.Comment;
import com.obnovo.menu.ui.post.Tag;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class SearchPhotoPageViewActivity extends MenuBaseActivity {

    private FragmentManager mFragmentManager;

    /**
     * Created in setView during onCreate. Most forwarding methods below call it without a null
     * check, so they depend on setView having run; createContentView and sendMealEvent are the
     * exceptions.
     */
    private PhotoGroupSingleViewFragment mDrawerWallFragment;
    /**
     * Position of the opened photo id within array_photo_id. setView falls back to 0 when the id
     * is not in the list.
     */
    private int photoIndex = 0;
    private ArrayList<String> array_photo_id;
    private String str_photo_object_id;
    @InjectView(R.id.toolbar_default_search_photo_page_view)
    Toolbar mToolbar;
    private TextView mTitle;
    private TextView tvScrollPage;

    /**
     * followingAccountList, followingList and userIDList are parallel lists. One index holds one
     * followed user's display name, Tag and object id. Every add, and the swaps in
     * setFollowingListVisible, touch all three together. getTagByTap and sendActivityMention take
     * an indexOf from one list and use it on another.
     */
    public LinkedList<String> followingAccountList = new LinkedList<>();
    public LinkedList<Tag> followingList = new LinkedList<>();
    /**
     * This is the list handed to mfollowingAdapter in onCreate, and setTagPosition reads the
     * chosen entry from it by position. This class itself never adds to it.
     */
    public LinkedList<Tag> showFollowingList = new LinkedList<>();
    public LinkedList<String> userIDList = new LinkedList<>();
    public SinglePageTagFollowingAdapter mfollowingAdapter;

    /**
     * Names the user picked from the suggestion list. Index i here pairs with index i in
     * tagTapIdList, because setTagPosition appends to both at once. translateTag and handleTag
     * reorder the two lists in place with matching swaps.
     */
    private LinkedList<String> tag_tap_list = new LinkedList<>();
    private LinkedList<String> tagTapIdList = new LinkedList<>();
    private Tracker tracker;
    private Context mContext;
    private boolean bool_notification = false;
    /**
     * Taken from the bool_show_page extra. When it is false, checkShowPage blanks the page counter
     * instead of writing it.
     */
    private boolean boolActionBarShowPage = false;
    private Activity activity;
    /**
     * Last start index passed to setFollowingListVisible. It is stored and handed straight on to
     * the fragment.
     */
    private int tagStartIndex = 0;

    @InjectView(R.id.video_play_icon)
    ImageView ivPlayVideoIcon;
    @InjectView(R.id.videoview)
    VideoViewControlAudio videoView;
    @InjectView(R.id.video_layout)
    RelativeLayout videoLayout;
    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    /**
     * Sound state of the pop-up video. showPopUpVideo resets it to false and shows the volume-off
     * icon, so each new video starts muted.
     */
    private boolean boolPlayAudio = false;
    @InjectView(R.id.video_play_audio)
    ImageView ivPlayAudio;
    /**
     * Main-thread handler for the updateVideoTimer loop. Every path that hides the video removes
     * that loop's callback here.
     */
    private Handler videoHandler = new Handler();
    @InjectView(R.id.video_progressbar)
    ProgressBar videoProgressbar;
    @InjectView(R.id.tv_remain_time)
    TextView tvRemainTime;
    /**
     * Set in the prepared listener and reset by showPopUpVideo. Until it is true, a tap on the
     * video layout does not close the video.
     */
    private boolean boolPrepared = false;

    @InjectView(R.id.follow_tutorial)
    RelativeLayout followTutorialLayout;
    @InjectView(R.id.text_layout)
    RelativeLayout followTextTutorialLayout;
    @InjectView(R.id.follow_user_status)
    Button followButtonTutorialLayout;
    /**
     * True from the moment the follow overlay is shown until its text animation ends. The
     * overlay's click handler ignores taps while it is true.
     */
    private boolean boolFollowTutorialAnimate = false;

    @InjectView(R.id.scroll_vertical_tutorial)
    RelativeLayout scrollVerticalTutorialLayout;
    @InjectView(R.id.vertical_scroll_hand)
    ImageView ivVerticalScrollHand;
    /**
     * Same role as the follow flag, for the vertical scroll overlay and its hand animation.
     */
    private boolean boolScrollTutorialAnimate = false;

    @InjectView(R.id.bookmark_tutorial)
    RelativeLayout bookmarkTutorialLayout;
    @InjectView(R.id.bookmark_tutorial_layout)
    RelativeLayout bookmarkTextTutorialLayout;
    @InjectView(R.id.bookmark_tutorial_icon_layout)
    RelativeLayout bookmarkIconTutorialLayout;
    /**
     * Same role, for the bookmark overlay and its text animation.
     */
    private boolean boolBookmarkTutorialAnimate = false;

    @InjectView(R.id.get_bonuts_noti_layout)
    RelativeLayout getBonutsNotiLayout;
    @InjectView(R.id.tv_get_bonuts)
    TextView tvGetBonuts;
    /**
     * Stays null until the first onResume creates it. onStop checks for null before removing
     * callbacks.
     */
    private Handler checkAchievementHandler;
    /**
     * Records which kind of bonus the banner last showed: false after a newbie bonus, true after a
     * daily or upgrade bonus. navToUserAchievement() passes it on when the banner is tapped.
     */
    private boolean boolNewbieMissionComplete = false;
    /**
     * Preference poll that reposts itself every 1000 ms while the activity is between onResume and
     * onStop. Each tick checks up to five one-shot flags in a fixed order. Those flags are the
     * level-up dialog, the newbie notification, and the newbie, daily and upgrade bonus banners.
     */
    private Runnable checkAchievementRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Reloads the stored values on every tick, so flags written since the previous tick
            // are seen.
            Me.restorePrefs(getApplicationContext());

            // Each flag is cleared before its UI is shown. One flag being set therefore produces
            // one dialog, notification or banner, not one per tick.
            if (Me.getPrefBoolMentionMissionLevelUp())
            {
                Me.setPrefBoolMentionMissionLevelUp(false);

                final PopUpMissionTitleLevelUpDialogFragment.Listener listener = new PopUpMissionTitleLevelUpDialogFragment.Listener() {
                    @Override
                    public void returnData(int tag) {
                        // Only a returned tag of 1 opens the achievements screen, on pager index
                        // 1. Any other value just lets the dialog close.
                        if (tag == 1) {
                            navToUserAchievement(1);
                        }
                    }
                };

                PopUpMissionTitleLevelUpDialogFragment popUpMissionTitleLevelUpDialogFragment = new PopUpMissionTitleLevelUpDialogFragment();
                popUpMissionTitleLevelUpDialogFragment.setListener(listener);
                popUpMissionTitleLevelUpDialogFragment.show(getSupportFragmentManager(), "mention mission title level up");
            }

            if (Me.getPrefBoolShowCompleteNewbieBookmark()) {
                Me.setPrefBoolShowCompleteNewbieBookmark(false);
                // Posts a system notification; see showCompleteNewbieMission.
                showCompleteNewbieMission();

            }

            if (Me.getPrefBoolReceiveNewbieMissionBonuts())
            {
                // Marks this banner as a newbie bonus, so a tap on it opens achievements with
                // bool_complete_newbie set to false.
                boolNewbieMissionComplete = false;
                Me.setPrefBoolReceiveNewbieMissionBonuts(false);

                String str_bonuts = Me.getPrefStrReceiveNewbieMissionBonuts();
                tvGetBonuts.setText(str_bonuts);
                getBonutsNotiLayout.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.achievement_bonuts_down);
                // Fill-after keeps the banner at the end position of the slide-down instead of
                // snapping back before the slide-up starts.
                animation.setFillAfter(true);
                getBonutsNotiLayout.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The banner stays down for 1000 ms, then slides up. When that second
                        // animation ends, the view is set to GONE.
                        getBonutsNotiLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Animation animationUp = AnimationUtils.loadAnimation(activity, R.anim.achievement_bonuts_up);
                                animationUp.setFillAfter(true);
                                getBonutsNotiLayout.startAnimation(animationUp);
                                animationUp.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animationUp) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animationUp) {
                                        // Clears the flag a second time at the end of the banner
                                        // cycle. Any value written during the 1 s tick gap is
                                        // therefore dropped and not shown again.
                                        Me.setPrefBoolReceiveNewbieMissionBonuts(false);
                                        // Posted to the view's queue, so the banner is hidden
                                        // after the animation callback has returned.
                                        getBonutsNotiLayout.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                getBonutsNotiLayout.setVisibility(View.GONE);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animationUp) {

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

            // Same banner cycle as the newbie block, with the daily bonus text. If the newbie and
            // daily flags are both set in one tick, this block runs straight after the one above.
            // The banner then shows this text, and this animation restarts it.
            if (Me.getPrefBoolReceiveDailyMissionBonuts())
            {
                // A daily bonus marks the banner so a tap opens achievements with
                // bool_complete_newbie set to true.
                boolNewbieMissionComplete = true;
                Me.setPrefBoolReceiveDailyMissionBonuts(false);

                String str_bonuts = Me.getPrefStrReceiveDailyMissionBonuts();
                tvGetBonuts.setText(str_bonuts);
                getBonutsNotiLayout.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.achievement_bonuts_down);
                animation.setFillAfter(true);
                getBonutsNotiLayout.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        getBonutsNotiLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Animation animationUp = AnimationUtils.loadAnimation(activity, R.anim.achievement_bonuts_up);
                                animationUp.setFillAfter(true);
                                getBonutsNotiLayout.startAnimation(animationUp);
                                animationUp.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animationUp) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animationUp) {
                                        Me.setPrefBoolReceiveDailyMissionBonuts(false);
                                        getBonutsNotiLayout.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                getBonutsNotiLayout.setVisibility(View.GONE);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animationUp) {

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

            if (Me.getPrefBoolReceiveUpgradeMissionBonuts())
            {
                boolNewbieMissionComplete = true;
                Me.setPrefBoolReceiveUpgradeMissionBonuts(false);

                // The upgrade bonus reads its text from getPrefStrReceiveBonuts, not from a
                // mission-specific key.
                String str_bonuts = Me.getPrefStrReceiveBonuts();
                tvGetBonuts.setText(str_bonuts);
                getBonutsNotiLayout.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.achievement_bonuts_down);
                animation.setFillAfter(true);
                getBonutsNotiLayout.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        getBonutsNotiLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Animation animationUp = AnimationUtils.loadAnimation(activity, R.anim.achievement_bonuts_up);
                                animationUp.setFillAfter(true);
                                getBonutsNotiLayout.startAnimation(animationUp);
                                animationUp.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animationUp) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animationUp) {
                                        Me.setPrefBoolReceiveUpgradeMissionBonuts(false);
                                        getBonutsNotiLayout.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                getBonutsNotiLayout.setVisibility(View.GONE);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animationUp) {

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

            // Reposting from inside run is what makes the poll repeat. onResume removes any
            // pending copy before posting, and onStop removes it, so at most one chain runs.
            checkAchievementHandler.postDelayed(checkAchievementRunnable, 1000);
        }
    };

    /**
     * Order matters here. The content view comes first, so ButterKnife.inject can find the
     * annotated views. `activity` is assigned before initActionBar, which builds TextViews with
     * it. The tracker is read before the official-notification event uses it. setView creates the
     * fragment before queryFollowing may call checkFollow on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_photo_page_view);
        ButterKnife.inject(this);
        MenuUtils.setStatusBarColor(this);
        activity = this;

        initActionBar();

        tracker = ((MenuApplication) getApplication()).getDefaultTracker();

        bool_notification = getIntent().getBooleanExtra("notification", false);
        boolActionBarShowPage = getIntent().getBooleanExtra("bool_show_page", false);
        mContext = getApplicationContext();

        Me.restorePrefs(this);
        // Stores whether this screen was opened from a notification. The value comes from the
        // notification extra and defaults to false when it is absent.
        if (bool_notification){
            Log.d("MENU", "set notification true");
            Me.setPrefBoolOnNotificationPage(true);
        }else {
            Log.d("MENU", "set notification false");

            Me.setPrefBoolOnNotificationPage(false);
        }

        String strOfficialNotification = getIntent().getStringExtra("official_notification");
        // The push-open event is sent only when the extra is present and a user is logged in. The
        // label is the current user's object id.
        if (strOfficialNotification != null)
        {
            Log.d("MENU", "strOfficialNotification = " + strOfficialNotification);

            if (ParseUser.getCurrentUser() != null)
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("PushOpen")
                        .setAction(strOfficialNotification)
                        .setLabel(ParseUser.getCurrentUser().getObjectId())
                        .build());
        }

        setView();

        // The adapter has to exist before queryFollowing, which calls notifyDataSetChanged on it
        // for each user it adds.
        mfollowingAdapter = new SinglePageTagFollowingAdapter(SearchPhotoPageViewActivity.this, showFollowingList, false);
        queryFollowing();

        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the dark area closes the video only once it is prepared. It stops the
                // countdown loop, hides the layout and spinner, and stops playback.
                if (boolPrepared)
                {
                    videoHandler.removeCallbacks(updateVideoTimer);
                    videoLayout.setVisibility(View.GONE);
                    videoProgressbar.setVisibility(View.GONE);
                    videoView.stopPlaying();
                }
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                boolPrepared = true;
                videoView.setPrepared(mp);
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Rewinds to the start only when the view reports a valid player, so the next tap
                // plays from the beginning.
                if (videoView.isBoolValid())
                    mp.seekTo(0);
                // The label shows the full length as whole seconds modulo 60. For a duration of
                // 42500 ms it reads "00:42"; minutes are not shown.
                tvRemainTime.setText("00:" + String.format("%02d", videoView.getDuration() / 1000 % 60));
                ivPlayVideoIcon.setVisibility(View.VISIBLE);
            }
        });

        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each finger-down toggles between playing and stopped, but only after the player
                // is prepared. The play icon follows the toggle only when startPlaying or
                // stopPlaying returns true.
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    if (videoView.isBoolPrepared())
                        if (videoView.boolPlaying()) {
                            if (videoView.stopPlaying())
                                ivPlayVideoIcon.setVisibility(View.VISIBLE);
                        }else {
                            if (videoView.startPlaying())
                                ivPlayVideoIcon.setVisibility(View.GONE);
                        }

                    // The down event is consumed whether or not playback changed. All other touch
                    // actions return false and pass through.
                    return true;
                }else {
                    return false;
                }
            }
        });

        ivPlayAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored sound state and its icon every time. The player is muted or
                // unmuted only when the view reports it valid.
                if (boolPlayAudio) {
                    boolPlayAudio = false;
                    ivPlayAudio.setImageResource(R.drawable.img_main_volume_off);
                    if (videoView.isBoolValid())
                        videoView.mute();
                } else {
                    boolPlayAudio = true;
                    ivPlayAudio.setImageResource(R.drawable.img_main_volume_on);
                    if (videoView.isBoolValid())
                        videoView.unmute();
                }
            }
        });

        ////////// Tutorial
        //////// Follow

        ViewGroup.MarginLayoutParams followTextParams = (ViewGroup.MarginLayoutParams) followTextTutorialLayout.getLayoutParams();
        // The text box sits one action bar height plus 75 dp from the top, 30 dp from the right.
        // At density 3 with a 168 px bar, that is a top margin of 168 + 225 = 393 px.
        followTextParams.leftMargin = 0;
        followTextParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material) + (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, mContext.getResources().getDisplayMetrics());
        followTextParams.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, mContext.getResources().getDisplayMetrics());
        followTextParams.bottomMargin = 0;
        followTextTutorialLayout.setLayoutParams(followTextParams);

        ViewGroup.MarginLayoutParams followButtonParams = (ViewGroup.MarginLayoutParams) followButtonTutorialLayout.getLayoutParams();
        followButtonParams.leftMargin = 0;
        // The highlighted button is placed one bar height plus 14 dp down and 36 dp from the
        // right, so it lines up with the follow button under the overlay.
        followButtonParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material) + (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics());
        followButtonParams.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, mContext.getResources().getDisplayMetrics());
        followButtonParams.bottomMargin = 0;
        followButtonTutorialLayout.setLayoutParams(followButtonParams);

        // A tap dismisses the overlay and records in preferences that the follow tutorial was
        // seen, unless the text is still animating in.
        followTutorialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!boolFollowTutorialAnimate) {
                    Me.restorePrefs(mContext);
                    Me.setPrefBoolFollowTutorial(true);
                    followTutorialLayout.setVisibility(View.GONE);
                }
            }
        });

        //// scroll vertical
        scrollVerticalTutorialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!boolScrollTutorialAnimate) {
                    Me.restorePrefs(mContext);
                    Me.setPrefBoolVerticalScrollMainPageTutorial(true);
                    scrollVerticalTutorialLayout.setVisibility(View.GONE);
                }
            }
        });

        bookmarkTutorialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!boolBookmarkTutorialAnimate)
                {
                    Me.restorePrefs(mContext);
                    Me.setPrefBoolBookmarkTutorial(true);
                    bookmarkTutorialLayout.setVisibility(View.GONE);
                }
            }
        });

        ////// tutorial (bookmark)
        Me.restorePrefs(mContext);

        // The measured height of one caption line is cached in preferences, where 0 means not
        // measured yet. The measurement happens once, and later launches reuse the stored value.
        int singleLineHeight = 0;

        if (Me.getPrefSingleLineHeight() != 0)
        {
            singleLineHeight = Me.getPrefSingleLineHeight();
        }else {
            TextView textView = new TextView(mContext);
            String watch_more = "watch more";
            Spannable sp = new SpannableString(watch_more);
            sp.setSpan(new ForegroundColorSpan(Color.argb(227, 51, 51, 51)), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new StyleSpan(Typeface.BOLD), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(sp);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setSingleLine(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                textView.setLetterSpacing(0.05f);
            textView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 3, mContext.getResources().getDisplayMetrics()), 1);
            // The measure width is screen width × 13 / 15 minus 53 dp. For 1080 px at density 3:
            // 1080 × 13 / 15 = 936, minus 159 = 777 px, used as an upper bound.
            int availableSize = View.MeasureSpec.makeMeasureSpec(mContext.getResources().getDisplayMetrics().widthPixels * 13 / 15 - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 53, mContext.getResources().getDisplayMetrics()), View.MeasureSpec.AT_MOST);
            textView.measure(availableSize, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            singleLineHeight = textView.getMeasuredHeight();

            Me.setPrefSingleLineHeight(singleLineHeight);
        }

        int maxLineCount = 0;

        if (Me.getPrefNewMaxLineCount() != 0)
        {
            maxLineCount = Me.getPrefNewMaxLineCount();
        }else {
            // When no cached count exists, the caption's maximum height from MenuUtils is divided
            // by one line's height, rounding down. For example, 400 px / 57 px gives 7 lines. When
            // singleLineHeight is 0, the count stays 0 and nothing is cached.
            int maxHeight = MenuUtils.returnMaxCaptionHeight(mContext);
            if (singleLineHeight != 0) {
                maxLineCount = maxHeight / singleLineHeight;
                Me.setPrefNewMaxLineCount(maxLineCount);
            }
        }

        ViewGroup.MarginLayoutParams tutorialImageParams = (ViewGroup.MarginLayoutParams) bookmarkIconTutorialLayout.getLayoutParams();
        tutorialImageParams.leftMargin = 0;
        // The icon's top margin adds: the bar height, 60 dp, width × 13 / 15, minus 36 dp, 20 dp
        // per caption line, and 18 dp. Each dp term is truncated to int separately. At density 3,
        // width 1080, bar 168 px and 3 lines: 168 + 180 + 936 − 108 + 180 + 54 = 1410 px.
        tutorialImageParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material) + (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, mContext.getResources().getDisplayMetrics()) + mContext.getResources().getDisplayMetrics().widthPixels * 13 / 15 - (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, mContext.getResources().getDisplayMetrics()) + (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mContext.getResources().getDisplayMetrics()) * maxLineCount + (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, mContext.getResources().getDisplayMetrics());
        // The right margin is width / 12 + 48 dp + 95 dp. At 1080 px and density 3, that is 90 +
        // 144 + 285 = 519 px.
        tutorialImageParams.rightMargin = getResources().getDisplayMetrics().widthPixels / 12 + (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, mContext.getResources().getDisplayMetrics()) + (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 95, mContext.getResources().getDisplayMetrics());
        tutorialImageParams.bottomMargin = 0;
        bookmarkIconTutorialLayout.setLayoutParams(tutorialImageParams);

        ViewGroup.MarginLayoutParams tutorialTextParams = (ViewGroup.MarginLayoutParams) bookmarkTextTutorialLayout.getLayoutParams();
        tutorialTextParams.leftMargin = 0;
        // Same sum as the icon, but with 17 dp and minus 90 dp at the end, which places the text
        // above the icon. With the same numbers: 168 + 180 + 936 − 108 + 180 + 51 − 270 = 1137 px.
        // The right margin is 90 + 225 = 315 px.
        tutorialTextParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material) + (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, mContext.getResources().getDisplayMetrics()) + mContext.getResources().getDisplayMetrics().widthPixels * 13 / 15 - (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, mContext.getResources().getDisplayMetrics()) + maxLineCount * (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mContext.getResources().getDisplayMetrics()) + (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, mContext.getResources().getDisplayMetrics()) - (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, mContext.getResources().getDisplayMetrics());
        tutorialTextParams.rightMargin = getResources().getDisplayMetrics().widthPixels / 12 + (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, mContext.getResources().getDisplayMetrics());
        tutorialTextParams.bottomMargin = 0;
        bookmarkTextTutorialLayout.setLayoutParams(tutorialTextParams);

        getBonutsNotiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBonutsNotiLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) getBonutsNotiLayout.getLayoutParams();
                        marginParams.topMargin = 0 - (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
                        getBonutsNotiLayout.setLayoutParams(marginParams);
                    }
                });
            }
        });

        // Tapping the banner stops its animation and hides it. It then sets the top margin to
        // minus 60 dp (−180 px at density 3) and opens the achievements screen with the kind
        // recorded in boolNewbieMissionComplete.
        getBonutsNotiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBonutsNotiLayout.clearAnimation();
                getBonutsNotiLayout.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) getBonutsNotiLayout.getLayoutParams();
                marginParams.topMargin = 0 - (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
                getBonutsNotiLayout.setLayoutParams(marginParams);
                navToUserAchievement();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            // The toolbar's up arrow goes through onBackPressed, so the video-close and task-root
            // rules there apply to it too.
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

        if (checkAchievementHandler != null)
        {
            // The pending poll is removed before a new one is posted. Repeated resumes therefore
            // never stack several 1 s chains.
            checkAchievementHandler.removeCallbacks(checkAchievementRunnable);
            checkAchievementHandler.postDelayed(checkAchievementRunnable, 1000);
        }else {
            checkAchievementHandler = new Handler();
            checkAchievementHandler.postDelayed(checkAchievementRunnable, 1000);
        }

        // The screen name sent to Analytics depends on the ga_from extra. Any missing or unmatched
        // value is reported as SearchPhotoPageViewActivity.
        String strFrom = getIntent().getStringExtra("ga_from");

        if (strFrom != null && strFrom.equals("From Explore Photo Search Page")) {
            tracker.setScreenName("ExploreSearchPhotoPageViewActivity");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } else if (strFrom != null && strFrom.equals("From Explore Photo Page")) {
            tracker.setScreenName("ExplorePhotoPageViewActivity");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } else if (strFrom != null && strFrom.equals("From My Photo Page")) {
            tracker.setScreenName("MyPhotoPageViewActivity");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } else if (strFrom != null && strFrom.equals("From User Photo Page")) {
            tracker.setScreenName("UserPhotoPageViewActivity");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } else if (strFrom != null && strFrom.equals("From Bookmark Photo")) {
            tracker.setScreenName("BookmarkPhotoPageViewActivity");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } else if (strFrom != null && strFrom.equals("From Shop New Photo Page")) {
            tracker.setScreenName("ShopNewPhotoPageViewActivity");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } else if (strFrom != null && strFrom.equals("From Shop Dish Page")) {
            tracker.setScreenName("ShopDishPhotoPageViewActivity");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
        else {
            tracker.setScreenName("SearchPhotoPageViewActivity");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the video and the preference poll whenever the activity leaves the screen.
        // onResume starts the poll again.
        videoView.stopPlayback();

        if (checkAchievementHandler != null)
            checkAchievementHandler.removeCallbacks(checkAchievementRunnable);
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open video. With no video showing, the last screen in its task
        // opens the main page in a fresh task instead of leaving the app. Otherwise normal back
        // handling runs.
        if (videoLayout.getVisibility() == View.VISIBLE){
            videoHandler.removeCallbacks(updateVideoTimer);
            videoView.stopPlaying();
            videoLayout.setVisibility(View.GONE);

        } else if (isTaskRoot())
        {
            navToMainPage();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Removes the countdown callback before teardown, so it cannot fire against a destroyed
        // activity.
        videoHandler.removeCallbacks(updateVideoTimer);
        super.onDestroy();
    }

    /**
     * Sets the toolbar as the action bar with an up arrow, then fills the title. Later sources
     * overwrite earlier ones: the dish name first, then the explore or shop-photo title, then
     * subject_title if it is non-empty.
     */
    private void initActionBar() {

        mTitle = (TextView) mToolbar.findViewById(R.id.title);
        tvScrollPage = (TextView) mToolbar.findViewById(R.id.scroll_page);

        String str_dish_name = getIntent().getStringExtra("dish_name");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (str_dish_name != null && str_dish_name.length() > 0) {
            mTitle.setText(str_dish_name);

            // Decides the title size by measuring. The dish name is measured at 20 sp within the
            // width minus 80 dp minus one bar height, and compared against a short sample measured
            // as one line. If the name wraps, the title drops to 16 sp. At 1080 px, density 3 and
            // a 168 px bar, the width limit is 1080 − 240 − 168 = 672 px.
            TextView textView = new TextView(activity);
            textView.setText(str_dish_name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

            TextView textViewTestOneLine = new TextView(activity);
            textViewTestOneLine.setText("測試");
            textViewTestOneLine.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            int availableSize = View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
            textViewTestOneLine.measure(availableSize, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int oneLineHeight = textViewTestOneLine.getMeasuredHeight();
            int mActionBarHeight = getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material);
            int availableSize2 = View.MeasureSpec.makeMeasureSpec(
                    getResources().getDisplayMetrics().widthPixels -
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics()) -
                            mActionBarHeight, View.MeasureSpec.AT_MOST);
            textView.measure(availableSize2, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            if (textView.getMeasuredHeight() > oneLineHeight)
                mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else {
            mTitle.setText("");
        }

        if (getIntent().getBooleanExtra("fromExplore", false))
        {
            Me.restorePrefs(getApplicationContext());
            // From explore, the title depends on whether a search was stored in preferences.
            if (Me.getPrefBoolHasSearch())
            {
                mTitle.setText(getString(R.string.explore_search_title));
            }else {
                mTitle.setText(getString(R.string.explore_title));
            }
        }else if (getIntent().getBooleanExtra("fromShopPhoto", false))
        {
            mTitle.setText(getString(R.string.shop_info_latest));
        }

        String strSubjectTitle = getIntent().getStringExtra("subject_title");
        if (strSubjectTitle != null && strSubjectTitle.length() > 0)
            mTitle.setText(strSubjectTitle);

        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.img_back_key_black));
    }

    /**
     * Posts one notification that opens the achievements screen with bool_complete_newbie set to
     * false. Notification id 0 means a new post replaces any earlier one with that id. On Android
     * O and later a notification channel is created first, because a notification needs one there.
     */
    public void showCompleteNewbieMission()
    {
        Intent intent = new Intent(activity, UserAchievementActivity.class);
        intent.putExtra("bool_complete_newbie", false);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent and refreshes
        // its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.img_andriod_notification_icon);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Create a Channel
            NotificationChannel mChannel = new NotificationChannel(
                    "obnovo_menu_channel_01", "MENU", NotificationManager.IMPORTANCE_HIGH);

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(activity, "obnovo_menu_channel_01")
                            .setSmallIcon(R.drawable.img_andriod_status_icon)
                            .setLargeIcon(icon)
                            .setContentIntent(pendingIntent)
                            .setContentTitle("MENU")
                            .setContentText("完成1個新手鑑定任務，其他任務等著你！")
                            .setAutoCancel(true)
                            .setDefaults(NotificationCompat.DEFAULT_ALL);

            // Sets an ID for the notification
            int mNotificationId = 0;
            // Gets an instance of the NotificationManager service
            NotificationManager mNotifyMgr =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // createNotificationChannel with an existing id leaves that channel in place, so
            // calling it on every post is allowed.
            mNotifyMgr.createNotificationChannel(mChannel);
            // Builds the notification and issues it.
            mNotifyMgr.notify(mNotificationId, mBuilder.build());
        }else {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(activity)
                            .setSmallIcon(R.drawable.img_andriod_status_icon)
                            .setLargeIcon(icon)
                            .setContentIntent(pendingIntent)
                            .setContentTitle("MENU")
                            .setContentText("完成1個新手鑑定任務，其他任務等著你！")
                            .setAutoCancel(true)
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setDefaults(NotificationCompat.DEFAULT_ALL);

            // Sets an ID for the notification
            int mNotificationId = 0;
            // Gets an instance of the NotificationManager service
            NotificationManager mNotifyMgr =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Builds the notification and issues it.
            mNotifyMgr.notify(mNotificationId, mBuilder.build());
        }
    }

    /**
     * Builds the photo fragment from the Intent and puts it into search_photo_view_content. It
     * does nothing if the activity is already finishing.
     */
    private void setView() {

        //check if activity is still there
        if (!isFinishing()) {

            str_photo_object_id = getIntent().getStringExtra("photo_object_id");
            photoIndex = getIntent().getIntExtra("currentNumber", 0);
            array_photo_id = getIntent().getStringArrayListExtra("photo_id");

            // The currentNumber extra is overwritten by the position of photo_object_id in the id
            // list. An id that is not found gives position 0, so the first photo opens.
            photoIndex = array_photo_id.indexOf(str_photo_object_id);
            if (photoIndex == -1) photoIndex = 0;

            String strFrom = getIntent().getStringExtra("ga_from");

            mDrawerWallFragment = new PhotoGroupSingleViewFragment();
            // With queryMeal the ids are Meals ids (a shop's or a user's photo grid), as on the meal page.
            mDrawerWallFragment.setWallRequire(str_photo_object_id, photoIndex, array_photo_id, getIntent().getBooleanExtra("queryMeal", false), strFrom);

            mFragmentManager = getSupportFragmentManager();
            // commitAllowingStateLoss lets the transaction go through even after the activity's
            // state has been saved.
            mFragmentManager.beginTransaction()
                    .replace(R.id.search_photo_view_content, mDrawerWallFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Fills the three parallel following lists. It reads from FollowingUserCache when that holds
     * users, and otherwise queries the current user's following relation. When no user is logged
     * in, it sends the app to the welcome screen instead.
     */
    private void queryFollowing() {

        if (ParseUser.getCurrentUser() != null) {
            //get following user
            ArrayList<ParseUser> arrayFollowingUser = FollowingUserCache.getUsers();

            if (arrayFollowingUser != null && arrayFollowingUser.size() > 0) {
                for (int i = 0; i < arrayFollowingUser.size(); i++) {

                    Tag tag = new Tag();
                    tag.set_user_object_id(arrayFollowingUser.get(i).getObjectId());

                    // A user without a displayName key is still added, under an empty name.
                    String strUserName = "";

                    if (arrayFollowingUser.get(i).containsKey("displayName")) {
                        tag.set_user_name(arrayFollowingUser.get(i).getString("displayName"));
                        strUserName = arrayFollowingUser.get(i).getString("displayName");

                        if (arrayFollowingUser.get(i).getString("displayName") != null)
                            tag.set_user_name_lowercase(arrayFollowingUser.get(i).getString("displayName").toLowerCase());
                    }

                    tag.set_parse_user(arrayFollowingUser.get(i));


                    if (arrayFollowingUser.get(i).containsKey("profilePictureMedium")) {

                        ParseFile imageFile = arrayFollowingUser.get(i).getParseFile("profilePictureMedium");

                        if (imageFile != null) {
                            tag.set_profile_url(imageFile.getUrl());
                        }
                    }

                    // On the cache path, a user id already in userIDList is skipped, so repeated
                    // calls do not duplicate entries.
                    if (!userIDList.contains(arrayFollowingUser.get(i).getObjectId())) {
                        userIDList.add(arrayFollowingUser.get(i).getObjectId());
                        followingAccountList.add(strUserName);
                        followingList.add(tag);

                        mfollowingAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                // Fetches up to 1500 followed users, with only displayName and
                // profilePictureMedium selected.
                ParseQuery<ParseUser> getFollowingUserQuery = ParseUser.getCurrentUser().<ParseUser>getRelation("following").getQuery();
                getFollowingUserQuery.setLimit(1500);
                getFollowingUserQuery.selectKeys(Arrays.asList("displayName", "profilePictureMedium"));
                getFollowingUserQuery.findInBackground(new FindCallback<ParseUser>() {
                    @Override
                    public void done(List<ParseUser> objects, ParseException e) {

                        // On error the callback does nothing, and the lists stay as they were.
                        if (e == null) {
                            for (int i = 0; i < objects.size(); i++) {

                                // Fills both caches, so a later call takes the cache path.
                                FollowingUserCache.put(objects.get(i).getObjectId(), objects.get(i));
                                TagUserCache.put(objects.get(i).getObjectId(), objects.get(i));

                                Tag tag = new Tag();

                                tag.set_user_object_id(objects.get(i).getObjectId());

                                String strUserName = "";

                                if (objects.get(i).containsKey("displayName")) {
                                    tag.set_user_name(objects.get(i).getString("displayName"));
                                    strUserName = objects.get(i).getString("displayName");

                                    if (objects.get(i).getString("displayName") != null)
                                        tag.set_user_name_lowercase(objects.get(i).getString("displayName").toLowerCase());
                                }

                                tag.set_parse_user(objects.get(i));

                                if (objects.get(i).containsKey("profilePictureMedium")) {

                                    ParseFile imageFile = objects.get(i).getParseFile("profilePictureMedium");

                                    if (imageFile != null) {
                                        tag.set_profile_url(imageFile.getUrl());
                                    }
                                }

                                // This path adds every returned user without the duplicate check
                                // the cache path uses. After each user it refreshes the adapter
                                // and asks the fragment to recheck follow state.
                                userIDList.add(objects.get(i).getObjectId());
                                followingAccountList.add(strUserName);
                                followingList.add(tag);

                                mfollowingAdapter.notifyDataSetChanged();

                                if (mDrawerWallFragment != null)
                                    mDrawerWallFragment.checkFollow();
                            }
                        }
                    }
                });
            }

        } else {

            navToWelcome();
        }
    }

    /**
     * Forwarding methods like this one hand the call straight to the fragment, and they require
     * setView to have created it.
     */
    public void calculatecommentTotalHeight(int h) {

        mDrawerWallFragment.calculateCommentTotalHeight(h);
    }

    public void queryCommentCount(Wallinfo wall_info_DATA) {

        mDrawerWallFragment.queryCommentCount(wall_info_DATA);
    }

    public String translateTag(String strContent) {

        ArrayList<HashTag> arrayHashTag = new ArrayList<>();

        // Backslashes, quotes, line breaks and tabs are escaped before scanning, so every index found
        // below points into the escaped text. strEscapedContent keeps that same escaped copy so
        // the slices line up with those indices.
        strContent = strContent.replace("\\", "\\\\").replaceAll("\"", "\\\\\"").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
        String strEscapedContent = strContent;

        // Reorders picked names longest first, applying the same swap to tagTapIdList so each name
        // keeps its id. This needs both lists to be the same length, which setTagPosition
        // maintains.
        for (int i = 0; i < tag_tap_list.size(); i++) {
            for (int j = i + 1; j < tag_tap_list.size(); j++) {
                if (tag_tap_list.get(j).length() > tag_tap_list.get(i).length()) {
                    String tmp = tag_tap_list.get(i);
                    tag_tap_list.set(i, tag_tap_list.get(j));
                    tag_tap_list.set(j, tmp);

                    String tmp2 = tagTapIdList.get(i);
                    tagTapIdList.set(i, tagTapIdList.get(j));
                    tagTapIdList.set(j, tmp2);
                }
            }
        }

        boolean tag = false;
        int start = 0;

        // `tag` is true while reading after an '@', and `start` holds that '@' position. A mention
        // is recorded when one of three things happens: a second '@' ends it, the text stops
        // matching any picked name, or the text ends.
        for (int i = 0; i < strContent.length(); i++) {

            if (strContent.charAt(i) == '@') {
                if (tag) {
                    // Between two '@' signs there must be at least one character. For "@@",
                    // nothing is recorded.
                    if (i - start >= 2) {
                        String strTag = strContent.substring(start + 1, i);

                        if (followingAccountList.contains(strTag)) {

                            arrayHashTag.add(getTagByTap(strTag, start, i));
                        }
                    }
                } else {
                    tag = true;
                }
                // The new '@' always becomes the start of the next candidate, even when the one
                // before it matched.
                start = i;
            } else if (tag) {
                String strTag = strContent.substring(start + 1, i);

                if (i <= strContent.length() - 1) {
                    String strNextWord = strContent.substring(start + 1, i + 1);
                    boolean boolPossibleTag = false;

                    // The run plus the current character counts as a possible tag while it appears
                    // anywhere inside some picked name. While that holds, the scan keeps reading,
                    // which lets names containing spaces match in full.
                    for (int j = 0; j < tag_tap_list.size(); j++) {
                        String strValidTag = tag_tap_list.get(j);
                        Log.d("MENU", strValidTag + ", next = " + strNextWord);
                        if (strValidTag.length() >= strNextWord.length()) {
                            if (strValidTag.contains(strNextWord)) {
                                boolPossibleTag = true;
                                break;
                            }
                        }
                    }

                    // At the first character that breaks every picked name, the run before it is
                    // checked against followed names. If it matches, a mention is recorded from
                    // '@' up to, but not including, this character. For "hi @Amy ok", that is
                    // positions 3 to 7.
                    if (!boolPossibleTag) {
                        if (followingAccountList.contains(strTag)) {

                            tag = false;
                            arrayHashTag.add(getTagByTap(strTag, start, i));
                        }
                    }
                }
            }
            if (tag == true) {
                // At the last character, any open run up to the end of the text is tried. For "hey
                // @Amy", the '@' is at 4, so positions 4 to 8 cover "Amy".
                if (i == strContent.length() - 1) {
                    if (i - start >= 1) {
                        String strTag = strContent.substring(start + 1, i + 1);

                        if (followingAccountList.contains(strTag)) {
                            arrayHashTag.add(getTagByTap(strTag, start, i + 1));
                        }
                    }
                    tag = false;
                }
            }
        }
        if (arrayHashTag.size() > 0) {
            // The mentions were recorded in text order. Each plain slice between them is taken
            // from strEscapedContent, from the previous end to the next start, and written as a
            // quoted string. Mentions that touch each other get no empty string between them.
            strContent = "{\"content\":[";
            int index = 0;
            for (int i = 0; i < arrayHashTag.size(); i++) {
                if (i == 0) {

                    if (arrayHashTag.get(i).index_start == 0) {
                        strContent += "{\"type\": \"mention\",\"text\":\"" + arrayHashTag.get(i).str_content + "\",\"objectId\":\"" + arrayHashTag.get(i).str_object_id + "\"}";
                    } else {
                        strContent += "\"" + strEscapedContent.substring(0, arrayHashTag.get(i).index_start) + "\"";
                        strContent += ",{\"type\": \"mention\",\"text\":\"" + arrayHashTag.get(i).str_content + "\",\"objectId\":\"" + arrayHashTag.get(i).str_object_id + "\"}";
                    }
                    index = arrayHashTag.get(i).index_end;
                } else {
                    if (index == arrayHashTag.get(i).index_start) {
                        strContent += ",{\"type\": \"mention\",\"text\":\"" + arrayHashTag.get(i).str_content + "\",\"objectId\":\"" + arrayHashTag.get(i).str_object_id + "\"}";
                    } else {
                        strContent += ",\"" + strEscapedContent.substring(index, arrayHashTag.get(i).index_start) + "\"";
                        strContent += "," + "{\"type\": \"mention\",\"text\":\"" + arrayHashTag.get(i).str_content + "\",\"objectId\":\"" + arrayHashTag.get(i).str_object_id + "\"}";
                    }
                    index = arrayHashTag.get(i).index_end;
                }
            }
            // Whatever follows the last mention becomes the final string item.
            if (index != strEscapedContent.length()) {
                strContent += ",\"" + strEscapedContent.substring(index, strEscapedContent.length()) + "\"";
            }
        } else {
            // When there are no mentions, the whole escaped text becomes the single item.
            strContent = "{\"content\":[\"" + strContent + "\"";
        }
        strContent += "]}";

        return strContent;
    }

    /**
     * Builds a HashTag spanning start to end in the escaped text. The id comes from tagTapIdList
     * when the name was picked from suggestions, and otherwise from the followed user with that
     * name. Callers only pass names found in followingAccountList, so the fallback indexOf is
     * never -1.
     */
    private HashTag getTagByTap(String tag, int start, int end) {
        HashTag hashTag;

        if (tag_tap_list.contains(tag)) {
            int index = tag_tap_list.indexOf(tag);

            // The bounds check guards the pairing with tagTapIdList. When it fails, the id comes
            // from the following list instead.
            if (index >= 0 && index < tagTapIdList.size()) {
                hashTag = new HashTag();
                hashTag.index_start = start;
                hashTag.index_end = end;
                hashTag.str_object_id = tagTapIdList.get(index);
                hashTag.str_content = tag;
            } else {
                int index_following_list = followingAccountList.indexOf(tag);
                hashTag = new HashTag();
                hashTag.index_start = start;
                hashTag.index_end = end;
                hashTag.str_object_id = followingList.get(index_following_list).get_user_object_id();
                hashTag.str_content = tag;
            }
        } else {
            int index_following_list = followingAccountList.indexOf(tag);
            hashTag = new HashTag();
            hashTag.index_start = start;
            hashTag.index_end = end;
            hashTag.str_object_id = followingList.get(index_following_list).get_user_object_id();
            hashTag.str_content = tag;
        }
        return hashTag;
    }

    /**
     * Runs the same scan as translateTag, but instead of building JSON it makes one
     * sendActivityMention call per followed name matched. The escaping matches translateTag, so
     * both scans see the same characters.
     */
    public void handleTag(String strContent, ParseObject parsePhoto, String strParsePhotoOwnerId) {
        strContent = strContent.replace("\\", "\\\\").replaceAll("\"", "\\\\\"").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");

        for (int i = 0; i < tag_tap_list.size(); i++) {
            for (int j = i + 1; j < tag_tap_list.size(); j++) {
                if (tag_tap_list.get(j).length() > tag_tap_list.get(i).length()) {
                    String tmp = tag_tap_list.get(i);
                    tag_tap_list.set(i, tag_tap_list.get(j));
                    tag_tap_list.set(j, tmp);

                    String tmp2 = tagTapIdList.get(i);
                    tagTapIdList.set(i, tagTapIdList.get(j));
                    tagTapIdList.set(j, tmp2);
                }
            }
        }

        boolean tag = false;
        int start = 0;

        // A name repeated in the caption triggers sendActivityMention once per occurrence.
        for (int i = 0; i < strContent.length(); i++) {

            if (strContent.charAt(i) == '@') {
                if (tag) {
                    if (i - start >= 2) {
                        String strTag = strContent.substring(start + 1, i);

                        if (followingAccountList.contains(strTag)) {

                            sendActivityMention(strTag, strParsePhotoOwnerId, parsePhoto);
                        }
                    }
                } else {
                    tag = true;
                }
                start = i;
            } else if (tag) {
                String strTag = strContent.substring(start + 1, i);

                if (i <= strContent.length() - 1) {
                    String strNextWord = strContent.substring(start + 1, i + 1);
                    boolean boolPossibleTag = false;

                    for (int j = 0; j < tag_tap_list.size(); j++) {
                        String strValidTag = tag_tap_list.get(j);
                        Log.d("MENU", strValidTag + ", next = " + strNextWord);
                        if (strValidTag.length() >= strNextWord.length()) {
                            if (strValidTag.contains(strNextWord)) {
                                boolPossibleTag = true;
                                break;
                            }
                        }
                    }

                    if (!boolPossibleTag) {
                        if (followingAccountList.contains(strTag)) {

                            tag = false;
                            sendActivityMention(strTag, strParsePhotoOwnerId, parsePhoto);
                        }
                    }
                }
            }
            if (tag == true) {
                if (i == strContent.length() - 1) {
                    if (i - start >= 1) {
                        String strTag = strContent.substring(start + 1, i + 1);

                        if (followingAccountList.contains(strTag)) {
                            sendActivityMention(strTag, strParsePhotoOwnerId, parsePhoto);
                        }
                    }
                    tag = false;
                }
            }
        }
    }

    /**
     * Saves a Parse Activity of type mention, from the current user to the mentioned user, for the
     * given photo. The save runs in the background, and the result is not checked here. The photo
     * owner is never sent a mention.
     */
    private void sendActivityMention(String strTag, String strParsePhotoOwnerId, ParseObject parsePhoto) {
        // check if tag_tap_list contains the tag
        if (tag_tap_list.contains(strTag)) {
            int index = tag_tap_list.indexOf(strTag);

            if (index >= 0 && index < tagTapIdList.size()) {
                // skip mentions of the photo owner
                if (!tagTapIdList.get(index).equals(strParsePhotoOwnerId)) {
                    String strTagUserId = tagTapIdList.get(index);

                    // For a picked name, the recipient is found by id in followingList. If no
                    // followed user has that id, nothing is saved.
                    for (int i = 0; i < followingList.size(); i++) {
                        if (followingList.get(i).get_user_object_id().equals(strTagUserId)) {
                            // send activity
                            ParseObject parseActivityMention = new ParseObject("Activity");
                            parseActivityMention.put("fromUser", ParseUser.getCurrentUser());
                            parseActivityMention.put("type", "mention");
                            parseActivityMention.put("toUser", followingList.get(i).get_parse_user());
                            parseActivityMention.put("photo", parsePhoto);
                            parseActivityMention.saveInBackground();
                            break;
                        }
                    }
                }
            } else {
                // The fallback goes by name instead. With duplicate display names, indexOf picks
                // the first followed user carrying that name.
                int index_following_list = followingAccountList.indexOf(strTag);

                if (!followingList.get(index_following_list).get_parse_user().getObjectId().equals(strParsePhotoOwnerId)) {
                    // send activity
                    ParseObject parseActivityMention = new ParseObject("Activity");
                    parseActivityMention.put("fromUser", ParseUser.getCurrentUser());
                    parseActivityMention.put("type", "mention");
                    parseActivityMention.put("toUser", followingList.get(index_following_list).get_parse_user());
                    parseActivityMention.put("photo", parsePhoto);
                    parseActivityMention.saveInBackground();
                }
            }
        } else {
            int index_following_list = followingAccountList.indexOf(strTag);

            if (!followingList.get(index_following_list).get_parse_user().getObjectId().equals(strParsePhotoOwnerId)) {
                // send activity
                ParseObject parseActivityMention = new ParseObject("Activity");
                parseActivityMention.put("fromUser", ParseUser.getCurrentUser());
                parseActivityMention.put("type", "mention");
                parseActivityMention.put("toUser", followingList.get(index_following_list).get_parse_user());
                parseActivityMention.put("photo", parsePhoto);
                parseActivityMention.saveInBackground();
            }
        }
    }


    public void setTagPosition(int position) {

        String strTag = "@" + showFollowingList.get(position).get_user_name() + " ";

        mDrawerWallFragment.setTagPosition(strTag);

        tag_tap_list.add(showFollowingList.get(position).get_user_name());
        tagTapIdList.add(showFollowingList.get(position).get_user_object_id());
    }

    public void hideSoftKeyboard() {
        // With no focused view there is no window token to pass, so nothing happens.
        if (getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Clears the stored preferences, shows the login-expired toast, and starts the welcome screen
     * in a new task that replaces this one.
     */
    private void navToWelcome() {
        Me.restorePrefs(getApplicationContext());
        Me.clearPref();

        MenuUtils.toast(getApplicationContext(), getString(R.string.login_expired));

        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void navToMainPage() {
        Intent intent = new Intent(this, MainPageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Writes the page counter as "index/size", for example "3/10" for index 3 of 10. Whether it is
     * shown at all depends on the bool_show_page extra.
     */
    public void checkShowPage(int third_group_index, int photoGroupSize){

        if (boolActionBarShowPage)
            tvScrollPage.setText(third_group_index + "/" + photoGroupSize);
        else
            tvScrollPage.setText("");
    }

    public void showSlidingIndex(int index){
        mDrawerWallFragment.showSlidingIndex(index);
    }

    public void showTextBookmark() {
        mDrawerWallFragment.showTextBookmark();
    }

    public void showTextLike() {
        mDrawerWallFragment.showTextLike();
    }

    public void showSelfPhotoPopUpDialog (Wallinfo wall_info_data, int index) {
        mDrawerWallFragment.showSelfPhotoPopUpDialog(wall_info_data, index);
    }

    public void showSelfPhotoWithoutShopPopUpDialog (Wallinfo wall_info_data, int index) {
        mDrawerWallFragment.showSelfPhotoWithoutShopPopUpDialog(wall_info_data, index);
    }

    public void showFriendPhotoPopUpDialog (Wallinfo wall_info_data) {
        mDrawerWallFragment.showFriendPhotoPopUpDialog(wall_info_data);
    }

    public void showFriendPhotoWithoutShopPopUpDialog (Wallinfo wall_info_data) {
        mDrawerWallFragment.showFriendPhotoWithoutShopPopUpDialog(wall_info_data);
    }

    /**
     * Moves followed users who commented toward the front of the three parallel lists, most recent
     * commenter first. Commenter ids are collected from the newest comment backwards without
     * duplicates. For each collected id at position i, its entry in userIDList is swapped into
     * slot i. With userIDList [a,b,c] and comments by b then c, the collected ids are [c,b]; c
     * swaps into slot 0, giving [c,b,a].
     */
    public void setFollowingListVisible(int fromWhere, LinkedList<Comment> commentList, int indexStartAt) {
        ArrayList<String> userIdList = new ArrayList<>();
        for (int i = commentList.size() - 1; i >= 0; i--) {
            if (!userIdList.contains(commentList.get(i).get_user_object_id()) )
                userIdList.add(commentList.get(i).get_user_object_id());
        }
        for(int i = 0; i < userIdList.size(); i++) {
            int index = userIDList.indexOf(userIdList.get(i));
            // Swaps happen only when the commenter is followed and slot i exists. A non-followed
            // commenter still uses up a position i.
            if (index != -1 && index >= 0 && index < userIDList.size() && i < userIDList.size()) {
                String userId = userIDList.get(i);
                userIDList.set(i, userIDList.get(index));
                userIDList.set(index, userId);

                String accountName = followingAccountList.get(i);
                followingAccountList.set(i, followingAccountList.get(index));
                followingAccountList.set(index, accountName);

                Tag tag = followingList.get(i);
                followingList.set(i, followingList.get(index));
                followingList.set(index, tag);
            }
        }
        mfollowingAdapter.notifyDataSetChanged();
        tagStartIndex = indexStartAt;
        mDrawerWallFragment.setFollowingListVisible(fromWhere, tagStartIndex);
    }

    public void setFollowingListGone() {
        mDrawerWallFragment.setFollowingListGone();
    }

    /**
     * Shows the photo in a pop-up dialog with the fixed arguments false and -1.
     */
    public void showPopUpPhoto(String photoUrl) {
        PopUpPostPhotoDialogFragment popUpPhotoDialogFragment = PopUpPostPhotoDialogFragment.newInstance(photoUrl, false, -1);
        popUpPhotoDialogFragment.show(getSupportFragmentManager(), "Pop Up Photo");
    }

    /**
     * An empty or null URL just hides the video layout. Otherwise it resets the view state
     * (spinner on, play icon and time off, muted), loads the URI, and restarts the countdown loop
     * after 300 ms. Any earlier loop is removed first, so only one runs.
     */
    public void showPopUpVideo(String video_url, String video_thumb_url)
    {

        if (video_url != null && video_url.length() > 0)
        {
            videoLayout.setVisibility(View.VISIBLE);
            boolPlayAudio = false;
            boolPrepared = false;
            videoProgressbar.setVisibility(View.VISIBLE);
            ivPlayVideoIcon.setVisibility(View.GONE);
            tvRemainTime.setVisibility(View.GONE);
            ivPlayAudio.setImageResource(R.drawable.img_main_volume_off);

            Uri videoUri  = Uri.parse(video_url);
            videoView.setVideoURI(videoUri);
            videoView.requestFocus();
            videoHandler.removeCallbacks(updateVideoTimer);
            videoHandler.postDelayed(updateVideoTimer, 300);
        }else
            videoLayout.setVisibility(View.GONE);
    }

    /**
     * Loop that repeats every 300 ms until a callback removal stops it. Once the video plays, it
     * hides the spinner and play icon and shows the remaining seconds modulo 60. For a duration of
     * 30000 ms at position 12400, (30000 − 12400) / 1000 = 17, which reads "00:17".
     */
    private Runnable updateVideoTimer = new Runnable() {
        @Override
        public void run() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (videoView.isBoolValid()) {
                        if (videoView.isPlaying())
                        {
                            videoProgressbar.setVisibility(View.GONE);
                            ivPlayVideoIcon.setVisibility(View.GONE);
                            tvRemainTime.setText("00:" + String.format("%02d", (videoView.getDuration() - videoView.getCurrentPosition()) / 1000 % 60));
                            tvRemainTime.setVisibility(View.VISIBLE);
                        }
                    } else
                        tvRemainTime.setVisibility(View.GONE);
                }
            });

            // The loop reposts itself outside the UI block, so it keeps running even while the
            // player is not valid.
            videoHandler.postDelayed(this, 300);
        }
    };

    public void showTopShadow()
    {
        mDrawerWallFragment.showTopShadow();
    }

    public void hideTopShadow()
    {
        mDrawerWallFragment.hideTopShadow();
    }

    /**
     * Shows the follow overlay at once and marks it as animating. After 300 ms it reveals and
     * animates the text box. Taps on the overlay are ignored until that animation ends. The scroll
     * and bookmark tutorials below follow the same steps.
     */
    public void showFollowTutorial()
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                followTutorialLayout.setVisibility(View.VISIBLE);

                boolFollowTutorialAnimate = true;

                Handler followTutorialHandler = new Handler();
                followTutorialHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                followTextTutorialLayout.setVisibility(View.VISIBLE);
                                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.follow_tutorial_anim);
                                followTextTutorialLayout.startAnimation(animation);
                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {}

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        boolFollowTutorialAnimate = false;
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {}
                                });
                            }
                        });
                    }
                }, 300);
            }
        });
    }

    public void showScrollVerticalTutorial()
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scrollVerticalTutorialLayout.setVisibility(View.VISIBLE);
                boolScrollTutorialAnimate = true;

                Handler scrollTutorialHandler = new Handler();
                scrollTutorialHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.vertical_scroll_tutorial_anim);
                                ivVerticalScrollHand.startAnimation(animation);
                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {}

                                    @Override
                                    public void onAnimationEnd(Animation animation) {

                                        boolScrollTutorialAnimate = false;
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {}
                                });
                            }
                        });
                    }
                }, 300);
            }
        });
    }

    public void showBookmarkTutorial()
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bookmarkTutorialLayout.setVisibility(View.VISIBLE);
                boolBookmarkTutorialAnimate = true;

                Handler bookmarkTutorialHandler = new Handler();
                bookmarkTutorialHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bookmarkTextTutorialLayout.setVisibility(View.VISIBLE);
                                Animation animation =  AnimationUtils.loadAnimation(mContext, R.anim.explore_tutorial_layout);
                                bookmarkTextTutorialLayout.startAnimation(animation);
                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {}

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        boolBookmarkTutorialAnimate = false;
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {}
                                });
                            }
                        });
                    }
                }, 300);
            }
        });
    }

    /**
     * Adds one followed user to the three parallel lists, unless the id is already present, and
     * refreshes the adapter.
     */
    public void addFollowingUser(String strObjectId, String strUserName, Tag tag)
    {
        if (!userIDList.contains(strObjectId)) {
            userIDList.add(strObjectId);
            followingAccountList.add(strUserName);
            followingList.add(tag);

            mfollowingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns an empty Wallinfo when the fragment has not been created yet.
     */
    public Wallinfo createContentView(ParseObject photo, int i, String strFrom)
    {
        if (mDrawerWallFragment != null)
            return mDrawerWallFragment.createContentView(photo, i, strFrom);
        else
            return new Wallinfo();
    }

    /**
     * Opens achievements on the given pager tab with bool_complete_newbie set to true.
     */
    private void navToUserAchievement(int tagIndex)
    {
        Intent intent = new Intent(this, UserAchievementActivity.class);
        intent.putExtra("bool_complete_newbie", true);
        intent.putExtra("pager_index", tagIndex);
        startActivity(intent);
    }

    /**
     * The bool_complete_newbie extra reflects the last bonus banner shown; see
     * boolNewbieMissionComplete.
     */
    private void navToUserAchievement()
    {
        Intent intent = new Intent(activity, UserAchievementActivity.class);
        intent.putExtra("bool_complete_newbie", boolNewbieMissionComplete);
        startActivity(intent);
    }

    public void enableWallScroll()
    {
    }

    /**
     * One mention found by translateTag. index_start is the '@' position and index_end is
     * exclusive, both measured in the escaped text.
     */
    static class HashTag {
        int index_start;
        int index_end;
        String str_object_id;
        String str_content;
    }

    /**
     * Lets other components trigger the same back rules, including the video close and the
     * task-root jump.
     */
    public void performBack()
    {
        onBackPressed();
    }

    public void sendMealEvent(String meal_objectId)
    {
        if (mDrawerWallFragment != null)
            mDrawerWallFragment.sendMealEvent(meal_objectId, true);
    }

    /**
     * The event is sent only when a user is logged in. The action is the meal id, and the label is
     * the current user's object id.
     */
    public void sendDoubleClickEvent(String meal_objectId)
    {
        if (ParseUser.getCurrentUser() != null)
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("PhotoDoubleClick")
                    .setAction(meal_objectId)
                    .setLabel(ParseUser.getCurrentUser().getObjectId())
                    .build());
    }
}
