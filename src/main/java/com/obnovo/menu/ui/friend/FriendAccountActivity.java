/*
 * Shows another user's profile page from Parse data. The user record is fetched first, and only
 * after it arrives are the background queries started: meal count, follower and following counts,
 * the meal photo grid, level data and certification badges. Their callbacks write into shared
 * fields and lists (thumbnailList, certificationList, the level fields) that two RecyclerView
 * adapters read. The follow button updates the screen and FollowingUserCache at once, then calls a
 * cloud function and reverts if that call fails. While the page is resumed, a one-second handler
 * loop checks for a bonus banner to animate, and onStop sends view-time analytics and stops that
 * loop.
 */
package com.obnovo.menu.ui.friend;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.appcompat.widget.Toolbar;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.Type;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.obnovo.menu.ui.base.MenuApplication;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.achievement.CertiShowRecyclerAdapter;
import com.obnovo.menu.ui.achievement.PopUpTotalUpgradeCertiDialogFragment;
import com.obnovo.menu.ui.achievement.UserAchievementActivity;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.certification.Certification;
import com.obnovo.menu.ui.chat.UserChatActivity;
import com.obnovo.menu.ui.follow.FollowerActivity;
import com.obnovo.menu.ui.follow.FollowingActivity;
import com.obnovo.menu.ui.multipost.PopUpPostPhotoDialogFragment;
import com.obnovo.menu.ui.photoview.ThumbnailPhoto;
import com.obnovo.menu.ui.main.WelcomeActivity;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.model.FollowingUserCache;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.Me;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.post.ObservableScrollView;
import com.obnovo.menu.ui.post.ScrollViewListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.makeramen.roundedimageview.RoundedImageView;
import com.parse.CountCallback;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The OnDismissListener side hides the blurred backdrop when a dialog closes. The
 * ScrollViewListener side receives scrolls of the outer scroll view, so it can load older photos
 * when the bottom is reached.
 */
public class FriendAccountActivity extends MenuBaseActivity implements DialogInterface.OnDismissListener, ScrollViewListener {

    @InjectView(R.id.toolbar_default_friend)
    Toolbar mToolbar;

    @InjectView(R.id.tv_title)
    TextView tvUserAchievementTitle;

    @InjectView(R.id.gridview)
    RecyclerView mGridView;

    @InjectView(R.id.root_scrollview)
    ObservableScrollView mRootNestScrollView;

    @InjectView(R.id.self_profile_photo)
    RoundedImageView ivUserSelfPhoto;

    @InjectView(R.id.photos_no_photo_text)
    TextView tvNoPhoto;

    @InjectView(R.id.tv_user_name)
    TextView tvUserName;

    @InjectView(R.id.tv_user_photo_num)
    TextView tvUserMealNum;

    @InjectView(R.id.tv_following_num)
    TextView tvAccountFollowing;

    @InjectView(R.id.tv_follower_num)
    TextView tvAccountFollowers;

    @InjectView(R.id.tv_follower_text)
    TextView tvAccountFollowerText;

    @InjectView(R.id.tv_following_text)
    TextView tvAccountFollowingText;

    @InjectView(R.id.user_info_text)
    TextView tvUserInfo;

    @InjectView(R.id.user_info_layout)
    RelativeLayout selfInfoLayout;

    /**
     * Horizontal strip showing certificationList through certiShowRecyclerAdapter; badges come
     * first, then up to five level entries.
     */
    @InjectView(R.id.certi_recyclerview)
    RecyclerView certiRecyclerView;
    private CertiShowRecyclerAdapter certiShowRecyclerAdapter;
    private CustomLinearLayoutManager linearLayoutManager;

    @InjectView(R.id.user_achievement_layout)
    RelativeLayout achievementInfoLayout;

    @InjectView(R.id.achievement_title_layout)
    RelativeLayout achievementTitleLayout;

    @InjectView(R.id.get_bonuts_noti_layout)
    RelativeLayout getBonutsNotiLayout;

    @InjectView(R.id.tv_get_bonuts)
    TextView tvGetBonuts;

    @InjectView(R.id.tv_bonuts_num)
    TextView tvBonutsNum;

    @InjectView(R.id.bonuts_title)
    TextView tvBonutsTitle;

    @InjectView(R.id.root_view)
    RelativeLayout rootView;

    /**
     * Kept so dismissPopUpUpgradeCertiDialogFragment can close the last title-detail dialog opened
     * by popupUpgradeTitleDetail; stays null until the first one is shown.
     */
    private PopUpTotalUpgradeCertiDialogFragment popUpTotalUpgradeCertiDialogFragment;

    /**
     * In-flight guards: updateFollower and updateFollowing set these before querying and clear
     * them in every callback, so callers skip a refresh while one is pending.
     */
    private boolean boolFollowerQuery = false;
    private boolean boolFollowingQuery = false;

    /**
     * Last counts shown; an error callback shows these again instead of blanking the text.
     */
    private int accountFollowers = 0;
    private int accountFollowings = 0;
    private int accountMealNum = 0;

    /**
     * Null until the profile fetch in initActionBar succeeds. Navigation, chat, follow, share and
     * paging all return early while it is null.
     */
    private ParseUser mParseUser;

    private Button btnUserFollow;
    /**
     * Current follow state driving the button. boolDefaultFollow records the state found at load,
     * and onStop compares the two to decide whether a follow change happened.
     */
    private boolean boolUserFollow = false;
    private boolean boolDefaultFollow = false;

    private float btnFollowLetterspacing = 0.3f;

    private ImageView ivShare;
    private ImageView ivChat;

    private FriendPhotoRecyclerAdapter mRecyclerAdapter;
    private GridLayoutManager gridLayoutManager;

    /**
     * Passed to FriendPhotoRecyclerAdapter in onCreate and appended to by both photo queries, so
     * every change must be followed by notifyDataSetChanged on that adapter.
     */
    public LinkedList<ThumbnailPhoto> thumbnailList = new LinkedList<>();
    /**
     * One createdAt per meal row returned, including rows without a firstPhoto, so it can be
     * longer than thumbnailList. Its last entry is the paging cursor for queryOlder.
     */
    public LinkedList<Date> thumbnailCreateList = new LinkedList<>();

    /**
     * True while a photo page request is in flight; blocks a second page from starting before the
     * first lands.
     */
    public boolean boolIsQuery = false;
    /**
     * Cleared for good once an older-page query returns zero rows, which ends paging for this page
     * instance.
     */
    private boolean boolOldQuery = true;

    private String strUserObjectID;

    private int bonutsNum = 0;

    /**
     * Set after the certification query callback runs, even on error or empty results, so level
     * entries can still be added to the strip later.
     */
    private boolean boolQueryCerti = false;
    /**
     * List the badge adapter reads: certification badges in server order followed by level
     * entries. oldCertificationList holds only the badges so the list can be rebuilt without
     * duplicating level entries.
     */
    private LinkedList<Certification> certificationList = new LinkedList<>();
    private LinkedList<Certification> oldCertificationList = new LinkedList<>();
    private java.util.ArrayList<String> certificationIDList = new java.util.ArrayList<>();

    private Tracker tracker;

    private int accountLevel = 0;

    private String strUserProfilePhotoUrl = "";

    /**
     * Ensures the five level entries are appended to certificationList by only one of the two
     * racing callbacks; later refreshes go through the rebuild in setUpgradeTile.
     */
    private boolean boolAddLevelCerti = false;

    /**
     * -1 means no level was read for that type; such types are skipped both when picking the top
     * title and when adding level entries.
     */
    private int checkinLevel = -1;
    private int bookmarkLevel = -1;
    private int followLevel = -1;
    private int commentLevel = -1;
    private int likeLevel = -1;

    private String strCheckinLevelTitle = "";
    private String strBookmarkLevelTitle = "";
    private String strFollowLevelTitle = "";
    private String strCommentLevelTitle = "";
    private String strLikeLevelTitle = "";

    /**
     * Per-type completion flags reset and set inside queryBonutsNum; setUpgradeTile runs once all
     * five are true.
     */
    private boolean boolQueryCheckinLevel = false;
    private boolean boolQueryBookmarkLevel = false;
    private boolean boolQueryFollowLevel = false;
    private boolean boolQueryCommentLevel = false;
    private boolean boolQueryLikeLevel = false;

    /**
     * Image URL and title of the highest level, passed to the title-detail dialog; both stay empty
     * until setUpgradeTile finds them.
     */
    private String strTopUpgradeUrl = "";
    private String strTopUpgradeTitle = "";

    private Activity activity;

    /**
     * Created on the first onResume and reused afterwards; drives checkAchievementRunnable.
     */
    private Handler checkAchievementHandler;

    /**
     * boolScrollBadge is reported by onStop and reset in onResume; boolFirstScrollBadge makes the
     * first onScrolled callback not count.
     */
    private boolean boolScrollBadge = false;
    private boolean boolFirstScrollBadge = false;

    /**
     * Reset in onCreate and each onResume; onStop measures view time from it.
     */
    private Date viewStartDate;

    @InjectView(R.id.iv_title)
    ImageView ivTitle;

    @InjectView(R.id.iv_blur_background)
    ImageView ivBackgroundBlur;

    @InjectView(R.id.target_user_layout)
    RelativeLayout targetUserLayout;

    @InjectView(R.id.promote_target_user_layout)
    RelativeLayout promoteTargetUserLayout;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_account_test);
        // View injection must come before any access to the annotated fields below.
        ButterKnife.inject(this);

        viewStartDate = new Date();

        activity = this;

        MenuUtils.setStatusBarColor(this);

        // Binds the toolbar views (including btnUserFollow, which is used just below) and reads
        // strUserObjectID, which the newbie mission check further down depends on. It also starts
        // the profile fetch.
        initActionBar();

        MenuApplication application = (MenuApplication) getApplication();
        tracker = application.getDefaultTracker();

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // notify message open
        String strOfficialNotification = getIntent().getStringExtra("official_notification");
        // Only when the page was opened from a notification that carries this extra is a push-open
        // event sent, labelled with the signed-in user's id.
        if (strOfficialNotification != null) {
            Log.d("MENU", "strOfficialNotification = " + strOfficialNotification);

            if (ParseUser.getCurrentUser() != null) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("PushOpen")
                        .setAction(strOfficialNotification)
                        .setLabel(ParseUser.getCurrentUser().getObjectId())
                        .build());
            }

        }

        // Three-column vertical grid for the meal photos.
        gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerAdapter = new FriendPhotoRecyclerAdapter(this, thumbnailList);
        // The adapter gets the profile id from the same intent extra that initActionBar reads.
        mRecyclerAdapter.str_user_object_id = getIntent().getStringExtra("user_object_id");
        // Stable ids let the RecyclerView keep item views across notifyDataSetChanged calls after
        // each page is appended.
        mRecyclerAdapter.setHasStableIds(true);

        mGridView.setLayoutManager(gridLayoutManager);
        mGridView.setAdapter(mRecyclerAdapter);
        // With nested scrolling off, the grid scrolls as part of mRootNestScrollView, whose
        // reaching the bottom triggers queryOlder through onScrollChanged.
        mGridView.setNestedScrollingEnabled(false);

        linearLayoutManager = new CustomLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        certiShowRecyclerAdapter = new CertiShowRecyclerAdapter(this, certificationList, false);
        certiRecyclerView.setLayoutManager(linearLayoutManager);
        certiRecyclerView.setAdapter(certiShowRecyclerAdapter);

        // The first onScrolled callback only sets boolFirstScrollBadge; every later callback marks
        // boolScrollBadge, which onStop reports as a badge swipe.
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (boolFirstScrollBadge) {
                    Log.d("MENU","scroll user badge");
                    boolScrollBadge = true;
                }

                if (!boolFirstScrollBadge) {
                    boolFirstScrollBadge = true;
                }

            }
        };

        certiRecyclerView.addOnScrollListener(scrollListener);

        ((SimpleItemAnimator) mGridView.getItemAnimator()).setSupportsChangeAnimations(false);

        // set user follow button
        final int sdk = Build.VERSION.SDK_INT;
        // Hidden until the profile fetch decides whether this is the viewer's own page; the fetch
        // callback always runs after this line.
        btnUserFollow.setVisibility(View.GONE);

        // first set follow or following
        btnUserFollow.setText(getString(R.string.follow_follow));
        Drawable drawable = getResources().getDrawable(R.drawable.img_friend_unfollow_icon);

        // Dip values converted to pixels for the current density; on a density of 2.0 these give
        // 24 px and 20 px.
        int paddingStart = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        int paddingBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

        // Same "not following" look as setFollowBtn; the profile callback switches it to
        // setFollowingBtn if the cache shows an existing follow.
        btnUserFollow.setPadding(paddingStart, 0, 0, 0);
        btnUserFollow.setCompoundDrawablePadding(paddingBottom);
        btnUserFollow.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        btnUserFollow.setGravity(Gravity.CENTER_VERTICAL);
        btnUserFollow.setBackgroundResource(R.drawable.friend_page_follow_btn_background);
        btnUserFollow.setTextColor(Color.rgb(255, 255, 255));

        // set font
        Typeface NotoSansTCRegular = FontCache.get(getString(R.string.noto_sans_medium), this);
        // FontCache can return null, in which case the default typefaces are kept.
        if (NotoSansTCRegular != null) {
            tvUserName.setTypeface(NotoSansTCRegular);
            tvBonutsTitle.setTypeface(NotoSansTCRegular);
            btnUserFollow.setTypeface(NotoSansTCRegular);
            tvUserAchievementTitle.setTypeface(NotoSansTCRegular);
        }

        // Disabled on tap so a double tap cannot start two follow changes. Every path in
        // handleFollow, pushFollow and removeFollow turns it back on.
        btnUserFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnUserFollow.setClickable(false);
                handleFollow();
            }
        });

        // The count labels and their captions open the same screens; navToFollower and
        // navToFollowing do nothing until mParseUser has loaded.
        tvAccountFollowerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Friend Page")
                        .setAction("Follower Click")
                        .setLabel(ParseUser.getCurrentUser().getObjectId())
                        .build());
                navToFollower();
            }
        });

        tvAccountFollowers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Friend Page")
                        .setAction("Follower Click")
                        .setLabel(ParseUser.getCurrentUser().getObjectId())
                        .build());
                navToFollower();
            }
        });

        tvAccountFollowing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Friend Page")
                        .setAction("Following Click")
                        .setLabel(ParseUser.getCurrentUser().getObjectId())
                        .build());
                navToFollowing();
            }
        });

        tvAccountFollowingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Friend Page")
                        .setAction("Following Click")
                        .setLabel(ParseUser.getCurrentUser().getObjectId())
                        .build());
                navToFollowing();
            }
        });

        final float density = getResources().getDisplayMetrics().density;

        final int statusBarHeight;

        int statusBarHeightTemp = 0;

        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeightTemp = getResources().getDimensionPixelSize(resourceId);
        }

        statusBarHeight = statusBarHeightTemp;

        boolean tabletSize = getResources().getBoolean(R.bool.isTablet);

        // The full-size photo popup opens only after the profile callback has stored a picture
        // URL; before that, or for users without a picture, taps are ignored.
        ivUserSelfPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (strUserProfilePhotoUrl.length()>0) {
                    PopUpPostPhotoDialogFragment popUpPhotoDialogFragment = PopUpPostPhotoDialogFragment.newInstance(strUserProfilePhotoUrl, false, -1);
                    popUpPhotoDialogFragment.show(getSupportFragmentManager(), "Pop Up Photo");
                }
            }
        });

        // Visiting either of the two account ids held in string resources can finish the newbie
        // mission. Once the user is flagged as done, no server check is made.
        if (strUserObjectID != null) {
            if (strUserObjectID.equals(getString(R.string.default_follow_object_id))) {

                boolean boolCompleteNewbie = false;

                if (ParseUser.getCurrentUser().containsKey("newbieMissionCompleted")) {
                    boolCompleteNewbie = ParseUser.getCurrentUser().getBoolean("newbieMissionCompleted");
                }

                if (!boolCompleteNewbie) {
                    // Counts completed newbie missions of the matching type. Only a count of zero
                    // shows the notification and completes both account-visit mission types, so
                    // visiting the second account afterwards finds a completed record.
                    ParseQuery queryCompleteMission = ParseQuery.getQuery("CompleteMission");
                    queryCompleteMission.whereEqualTo("user", ParseUser.getCurrentUser());
                    queryCompleteMission.whereEqualTo("category","newbie");
                    queryCompleteMission.whereEqualTo("type", "menutaiwan");
                    queryCompleteMission.whereEqualTo("completed", true);
                    queryCompleteMission.countInBackground(new CountCallback() {
                        @Override
                        public void done(int count, ParseException e) {
                            if (e == null) {
                                if (count == 0) {
                                    showCompleteNewbieMission();

                                    MenuUtils.completeNewbieMission(FriendAccountActivity.this, "menutaiwan", "");
                                    MenuUtils.completeNewbieMission(FriendAccountActivity.this, "menunews", "");
                                }
                            }
                        }
                    });
                }

            } else if (strUserObjectID.equals(getString(R.string.menu_news_id))) {

                // Same check as the branch above, but filtering on the other mission type; the
                // completion calls are identical.
                boolean boolCompleteNewbie = false;

                if (ParseUser.getCurrentUser().containsKey("newbieMissionCompleted")) {
                    boolCompleteNewbie = ParseUser.getCurrentUser().getBoolean("newbieMissionCompleted");
                }

                if (!boolCompleteNewbie) {
                    ParseQuery queryCompleteMission = ParseQuery.getQuery("CompleteMission");
                    queryCompleteMission.whereEqualTo("user", ParseUser.getCurrentUser());
                    queryCompleteMission.whereEqualTo("category","newbie");
                    queryCompleteMission.whereEqualTo("type", "menunews");
                    queryCompleteMission.whereEqualTo("completed", true);
                    queryCompleteMission.countInBackground(new CountCallback() {
                        @Override
                        public void done(int count, ParseException e) {
                            if (e == null) {
                                if (count == 0) {
                                    showCompleteNewbieMission();

                                    MenuUtils.completeNewbieMission(FriendAccountActivity.this, "menutaiwan", "");
                                    MenuUtils.completeNewbieMission(FriendAccountActivity.this, "menunews", "");
                                }
                            }
                        }
                    });
                }
            }
        }

        // Tapping the blurred backdrop hides it even if a dialog is still up.
        ivBackgroundBlur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivBackgroundBlur.setVisibility(View.GONE);
            }
        });

        // The click is tracked only when viewing someone else's page; the detail popup opens in
        // both cases.
        tvUserAchievementTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (strUserObjectID != null && !strUserObjectID.equals(ParseUser.getCurrentUser().getObjectId())) {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("UserPage")
                            .setAction("ClickTitle")
                            .setLabel(ParseUser.getCurrentUser().getObjectId())
                            .build());
                }

                popupUpgradeTitleDetail();
            }
        });

        ivTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (strUserObjectID != null && !strUserObjectID.equals(ParseUser.getCurrentUser().getObjectId())) {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("UserPage")
                            .setAction("ClickTitle")
                            .setLabel(ParseUser.getCurrentUser().getObjectId())
                            .build());
                }

                popupUpgradeTitleDetail();
            }
        });

        // Tapping the bonus banner stops its animation, hides it and puts its top margin back to
        // minus 60 dp (minus 180 px at density 3), then opens the achievements screen.
        getBonutsNotiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBonutsNotiLayout.clearAnimation();
                getBonutsNotiLayout.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams paramsNotiLayout = (ViewGroup.MarginLayoutParams) getBonutsNotiLayout.getLayoutParams();
                paramsNotiLayout.topMargin = 0 - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        60,
                        getResources().getDisplayMetrics());
                getBonutsNotiLayout.setLayoutParams(paramsNotiLayout);

                navToUserAchievement();
            }
        });

        mRootNestScrollView.setScrollViewListener(this);
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y,  int oldx, int oldy) {

        // Zero only when scrolled exactly to the end: for example, a last child ending at 2400 px,
        // a view 1800 px tall and scrollY 600 give 2400 - 2400 = 0.
        if (scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom() - (scrollView.getHeight() + scrollView.getScrollY()) == 0) {

            Log.d("MENU", "scroll bottom");

            if (boolOldQuery && !boolIsQuery) {
                Log.d("MENU","query old");
                // A non-empty thumbnailList means thumbnailCreateList is also non-empty, which
                // queryOlder needs for its cursor.
                if (thumbnailList.size() > 0) {
                    queryOlder();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow behaves like the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shares a profile address built from the loaded user's object id as plain text through the
     * system chooser; does nothing before the profile has loaded.
     */
    private void sendUserLink() {

        if (mParseUser != null) {
            String shareUrl = "https://app.example/users/" + mParseUser.getObjectId();
            Intent shareTextIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareTextIntent.setType("text/plain");
            shareTextIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareUrl);
            startActivity(Intent.createChooser(shareTextIntent, getString(R.string.share_account_page)));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        tracker.setScreenName("FriendAccountActivity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Badge swipes and view time are measured per visible session, so both restart here.
        boolScrollBadge = false;

        viewStartDate = new Date();

        Log.d("MENU","resume");

        // Refreshes the counts on return, for example after following someone in another screen;
        // skipped before the profile loads or while a query is pending.
        if (mParseUser != null) {
            if (!boolFollowerQuery) {
                updateFollower();
            }

            if (!boolFollowingQuery) {
                updateFollowing();
            }
        }

        // Chinese locales get the Noto face for the name; other languages get Roboto Medium.
        if (Locale.getDefault().getLanguage().equals("zh")) {

            Typeface menuFont = FontCache.get(getString(R.string.noto_sans_medium), activity);

            if (menuFont != null) {
                tvUserName.setTypeface(menuFont);
            }

        } else {

            Typeface menuFont = FontCache.get(getString(R.string.roboto_medium), activity);
            Typeface followFont = FontCache.get(getString(R.string.roboto_light), activity);

            if (menuFont != null) {
                tvUserName.setTypeface(menuFont);
            }
        }

        // Existing callbacks are removed before posting, so only one one-second polling chain runs
        // after repeated resumes.
        if (checkAchievementHandler != null) {
            checkAchievementHandler.removeCallbacks(checkAchievementRunnable);
            checkAchievementHandler.postDelayed(checkAchievementRunnable, 1000);
        } else {
            checkAchievementHandler = new Handler();
            checkAchievementHandler.postDelayed(checkAchievementRunnable, 1000);
        }
    }

    private void initActionBar() {
        // These views live inside the toolbar layout, so they are looked up there rather than
        // injected.
        ivShare = (ImageView) mToolbar.findViewById(R.id.iv_share);
        ivChat = (ImageView) mToolbar.findViewById(R.id.iv_chat);
        btnUserFollow = (Button) mToolbar.findViewById(R.id.user_follow_button);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("");

        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.img_back_key_black));

        strUserObjectID = getIntent().getStringExtra("user_object_id");

        // A missing session sends the user back to the welcome screen with a fresh task, closes
        // this page and loads no profile.
        if (ParseUser.getCurrentUser() == null) {
            navToWelcome();
            return;
        }

        // Placeholder "0" meal text until the meal count query answers.
        tvUserMealNum.setText(accountMealNum + " " +  getString(R.string.account_meal));
        tvBonutsNum.setText("");

        ParseQuery<ParseUser> query = ParseUser.getQuery();
        // Tell Parse to only get the fields we care about
        query.selectKeys(Arrays.asList(
                "displayName",
                "level",
                "profilePictureMedium",
                "information",
                "photoCount",
                "following",
                "follower",
                "level",
                "photoCount",
                "likeCount",
                "newbieMissionCompleted"));

        // Everything that depends on the profile starts in this callback; on error or a null user
        // the page keeps its placeholders and mParseUser stays null.
        query.getInBackground(strUserObjectID, new GetCallback<ParseUser>() {
            public void done(ParseUser user, ParseException e) {
                if (e == null && user != null) {

                    if (user.containsKey("displayName")) {
                        final String title = user.getString("displayName");
                        if (title != null && title.length() > 0) {
                            tvUserName.setText(title);
                            // Long names get a smaller size: a 13-character name is set at 20 sp,
                            // a 12-character one at 26 sp.
                            if (title.length() > 12) {
                                tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                            } else {
                                tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                            }
                        } else {
                            tvUserName.setText("");
                        }
                    } else {
                        tvUserName.setText("");
                    }

                    // Assigned before the queries below, which all filter on mParseUser.
                    mParseUser = user;

                    // On the viewer's own profile, chat and follow are hidden.
                    if (strUserObjectID.equals(ParseUser.getCurrentUser().getObjectId())) {
                        ivChat.setVisibility(View.GONE);
                        btnUserFollow.setVisibility(View.GONE);
                    } else {
                        ivChat.setVisibility(View.VISIBLE);
                        btnUserFollow.setVisibility(View.VISIBLE);
                    }

                    // Counts only meals with at least one photo. Any count above 1 uses the plural
                    // string, while 0 and 1 use the singular.
                    ParseQuery queryMealNum = ParseQuery.getQuery("Meals");
                    queryMealNum.whereEqualTo("user", mParseUser);
                    queryMealNum.whereGreaterThan("photoCount",0);
                    queryMealNum.countInBackground(new CountCallback() {
                        @Override
                        public void done(int i, ParseException e) {
                            if (e == null) {
                                accountMealNum = i;
                                if (i>1) {
                                    tvUserMealNum.setText(accountMealNum + " " + getString(R.string.account_meals));
                                } else {
                                    tvUserMealNum.setText(accountMealNum + " " + getString(R.string.account_meal));
                                }
                            }
                        }
                    });

                    // A cache hit means the viewer already follows this user; setting both flags
                    // keeps onStop from reporting a change unless the user toggles.
                    if (FollowingUserCache.get(mParseUser.getObjectId()) != null) {
                        boolUserFollow = true;
                        boolDefaultFollow = true;

                        setFollowingBtn();
                    }

                    if (user.containsKey("level")) {
                        accountLevel = user.getInt("level");
                    }

                    // user photo
                    if (!isDestroyed()) {
                        if (user.containsKey("profilePictureMedium")) {
                            ParseFile imageFile = (ParseFile) user.get("profilePictureMedium");
                            if (imageFile != null) {

                                String imageUrl = imageFile.getUrl();
                                Uri uri = Uri.parse(imageUrl);

                                // Kept for the full-size popup opened by tapping the avatar.
                                strUserProfilePhotoUrl = imageUrl;

                                Glide.with(activity)
                                        .load(imageFile.getUrl())
                                        .into(ivUserSelfPhoto);

                                // store user small pic
                                Picasso.with(activity).load(uri).into(new com.squareup.picasso.Target() {
                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                                        // Center-crops to a square before caching: a 400x300
                                        // bitmap becomes the 300x300 block starting at x = (400 -
                                        // 300) / 2 = 50.
                                        if (bitmap.getWidth() > bitmap.getHeight()) {
                                            bitmap = Bitmap.createBitmap(bitmap,
                                                    (bitmap.getWidth() - bitmap.getHeight()) / 2,
                                                    0,
                                                    bitmap.getHeight(),
                                                    bitmap.getHeight());
                                        } else if (bitmap.getWidth() < bitmap.getHeight()) {
                                            bitmap = Bitmap.createBitmap(bitmap,
                                                    0,
                                                    (bitmap.getHeight() - bitmap.getWidth()) / 2,
                                                    bitmap.getWidth(),
                                                    bitmap.getWidth());
                                        }

                                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                                        circularBitmapDrawable.setCircular(true);

                                        try {
                                            // Cached in private storage as <objectId>.jpg, scaled
                                            // to 150x150 and JPEG quality 10.
                                            FileOutputStream fos = openFileOutput(user.getObjectId() + ".jpg", Context.MODE_PRIVATE);
                                            try {
                                                // Use the compress method on the BitMap object to write image to the OutputStream
                                                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                                                if (!scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 10, fos)) {
                                                    throw new IOException();
                                                }
                                                fos.close();
                                            } catch (Exception error) {
                                                Log.d("MENU","store file error");
                                                try {
                                                    fos.close();
                                                } catch (Exception e2) {
                                                }
                                                deleteFile(user.getObjectId() + ".jpg");
                                            }catch (OutOfMemoryError ome) {
                                                Log.d("MENU","Out of Memory");
                                                try {
                                                    fos.close();
                                                } catch (Exception e2) {
                                                }
                                                deleteFile(user.getObjectId() + ".jpg");
                                            }
                                        } catch (FileNotFoundException e) {
                                            Log.d("Camera", "File not found: " + e.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onBitmapFailed(Drawable drawable) {}

                                    @Override
                                    public void onPrepareLoad(Drawable drawable) {}
                                });

                            } else {
                                // Without a picture file the old cached avatar for this id is
                                // removed.
                                activity.deleteFile(user.getObjectId() + ".jpg");
                            }
                        } else {
                            activity.deleteFile(user.getObjectId() + ".jpg");
                        }
                    }

                    if (!boolFollowerQuery) {
                        updateFollower();
                    }

                    if (!boolFollowingQuery) {
                        updateFollowing();
                    }

                    // user info
                    if (user.containsKey("information")) {
                        final String userInfo = user.getString("information");
                        if (userInfo != null && userInfo.length() > 0) {

                            tvUserInfo.setVisibility(View.VISIBLE);
                            tvUserInfo.setText(userInfo);
                        } else {
                            tvUserInfo.setVisibility(View.GONE);
                        }
                    } else {
                        tvUserInfo.setVisibility(View.GONE);
                    }

                    // Loads the first page of the photo grid; later pages come from queryOlder.
                    setUserPhotoView();

                    // The achievement block and its title row are shown only when the user's
                    // newbieMissionCompleted is true; the user info margins change with it.
                    if (mParseUser.containsKey("newbieMissionCompleted")) {

                        if (mParseUser.getBoolean("newbieMissionCompleted")) {
                            achievementInfoLayout.setVisibility(View.VISIBLE);
                            achievementTitleLayout.setVisibility(View.VISIBLE);
                            // set user info margin for certification layout

                            RelativeLayout.LayoutParams userInfoParams = (RelativeLayout.LayoutParams) tvUserInfo.getLayoutParams();
                            userInfoParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                                    tvUserInfo.getResources().getDisplayMetrics());
                            userInfoParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                                    tvUserInfo.getResources().getDisplayMetrics());
                            userInfoParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17,
                                    tvUserInfo.getResources().getDisplayMetrics());
                            userInfoParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                                    tvUserInfo.getResources().getDisplayMetrics());

                            tvUserInfo.setLayoutParams(userInfoParams);

                            queryBonutsNum();

                            // Runs once per page instance: certifications linked to the user,
                            // marked for display to others, in ascending "order".
                            if (!boolQueryCerti) {
                                ParseQuery<ParseObject> certiQuery = mParseUser.getRelation("certification").getQuery();
                                certiQuery.orderByAscending("order");
                                certiQuery.whereEqualTo("showInOthers", true);
                                certiQuery.findInBackground(new FindCallback<ParseObject>() {
                                    @Override
                                    public void done(List<ParseObject> objects, ParseException e) {
                                        if (e == null && objects.size() > 0) {

                                            for (int j=0;j<objects.size();j++) {
                                                Certification certification = new Certification();

                                                certification.setObjectID(objects.get(j).getObjectId());

                                                // missionImage is preferred; image is read only when
                                                // missionImage is absent.
                                                if (objects.get(j).containsKey("missionImage")) {
                                                    ParseFile certiPhotoFile = objects.get(j).getParseFile("missionImage");
                                                    if (certiPhotoFile != null) {
                                                        certification.setStrAchiPhotoUrl(certiPhotoFile.getUrl());
                                                    }
                                                } else if (objects.get(j).containsKey("image")) {
                                                    ParseFile certiPhotoFile = objects.get(j).getParseFile("image");
                                                    if (certiPhotoFile != null) {
                                                        certification.setStrAchiPhotoUrl(certiPhotoFile.getUrl());
                                                    }
                                                }

                                                if (objects.get(j).containsKey("achieveDisplayname")) {
                                                    certification.setStrTitle(objects.get(j).getString("achieveDisplayname"));
                                                }

                                                if (objects.get(j).containsKey("achieveDescription")) {
                                                    certification.setStrDescription(objects.get(j).getString("achieveDescription"));
                                                }

                                                if (objects.get(j).containsKey("missionImageWithShadow")) {
                                                    ParseFile certiPhotoShadowFile = objects.get(j).getParseFile("missionImageWithShadow");
                                                    if (certiPhotoShadowFile != null) {
                                                        certification.setStrAchiPhotoShadowUrl(certiPhotoShadowFile.getUrl());
                                                    }
                                                }

                                                certification.setBoolCerti(true);

                                                // The badge also goes into oldCertificationList so
                                                // setUpgradeTile can rebuild the strip from badges
                                                // only.
                                                certificationList.add(certification);
                                                certificationIDList.add(objects.get(j).getObjectId());
                                                certificationList.get(j).setBoolCerti(true);
                                                oldCertificationList.add(certification);
                                            }
                                        }

                                        // Set even on error or no rows, so the level entries below
                                        // are still added.
                                        boolQueryCerti = true;

                                        certiShowRecyclerAdapter.notifyDataSetChanged();

                                        // Whichever of this callback and queryBonutsNum finishes
                                        // second sees both parts and appends the level entries. If
                                        // this one finishes first, levels are still -1 and nothing
                                        // is added; setUpgradeTile later rebuilds the list once
                                        // the levels arrive.
                                        if (boolQueryCerti && !boolAddLevelCerti) {
                                            boolAddLevelCerti = true;

                                            if (checkinLevel != -1) {
                                                Certification certification = new Certification();
                                                certification.setBoolLevelCerti(true);
                                                certification.setLevel(checkinLevel);
                                                certification.setStrType("checkin");
                                                certification.setStrLevelTitle(strCheckinLevelTitle);
                                                certificationList.add(certification);
                                            }

                                            if (bookmarkLevel != -1) {
                                                Certification certification = new Certification();
                                                certification.setBoolLevelCerti(true);
                                                certification.setLevel(bookmarkLevel);
                                                certification.setStrType("bookmark");
                                                certification.setStrLevelTitle(strBookmarkLevelTitle);
                                                certificationList.add(certification);
                                            }

                                            if (followLevel != -1) {
                                                Certification certification = new Certification();
                                                certification.setBoolLevelCerti(true);
                                                certification.setLevel(followLevel);
                                                certification.setStrType("follow");
                                                certification.setStrLevelTitle(strFollowLevelTitle);
                                                certificationList.add(certification);
                                            }

                                            if (commentLevel != -1) {
                                                Certification certification = new Certification();
                                                certification.setBoolLevelCerti(true);
                                                certification.setLevel(commentLevel);
                                                certification.setStrType("comment");
                                                certification.setStrLevelTitle(strCommentLevelTitle);
                                                certificationList.add(certification);
                                            }

                                            if (likeLevel != -1) {
                                                Certification certification = new Certification();
                                                certification.setBoolLevelCerti(true);
                                                certification.setLevel(likeLevel);
                                                certification.setStrType("like");
                                                certification.setStrLevelTitle(strLikeLevelTitle);
                                                certificationList.add(certification);
                                            }

                                            certiShowRecyclerAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        } else {
                            achievementInfoLayout.setVisibility(View.GONE);
                            achievementTitleLayout.setVisibility(View.GONE);

                            // set user info margin without certification layout
                            RelativeLayout.LayoutParams userInfoParams = (RelativeLayout.LayoutParams) tvUserInfo.getLayoutParams();
                            userInfoParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                                    tvUserInfo.getResources().getDisplayMetrics());
                            userInfoParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22,
                                    tvUserInfo.getResources().getDisplayMetrics());
                            userInfoParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17,
                                    tvUserInfo.getResources().getDisplayMetrics());
                            userInfoParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                                    tvUserInfo.getResources().getDisplayMetrics());

                            tvUserInfo.setLayoutParams(userInfoParams);

                        }
                    } else {
                        achievementInfoLayout.setVisibility(View.GONE);
                        achievementTitleLayout.setVisibility(View.GONE);

                        // set user info margin without certification layout
                        RelativeLayout.LayoutParams userInfoParams = (RelativeLayout.LayoutParams) tvUserInfo.getLayoutParams();
                        userInfoParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                                tvUserInfo.getResources().getDisplayMetrics());
                        userInfoParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                                tvUserInfo.getResources().getDisplayMetrics());
                        userInfoParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17,
                                tvUserInfo.getResources().getDisplayMetrics());
                        userInfoParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                                tvUserInfo.getResources().getDisplayMetrics());

                        tvUserInfo.setLayoutParams(userInfoParams);

                    }

                }
            }
        });

        // Share and chat are wired here, but both act only once the profile has loaded.
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendUserLink();
            }
        });

        ivChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mParseUser != null && !mParseUser.getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                    navToUserChat();
                }
            }
        });
    }

    /**
     * Reads the user's first UserLevelData row for the bonus count and the five per-type levels
     * and titles, then updates the top title and the badge strip.
     */
    private void queryBonutsNum() {
        ParseQuery queryBonuts = ParseQuery.getQuery("UserLevelData");
        queryBonuts.whereEqualTo("user", mParseUser);
        queryBonuts.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                    if (e == null) {

                        // The stored value is shown as plain digits; if the key is missing the
                        // text stays empty.
                        if (object.containsKey("bongo")) {
                            bonutsNum = object.getInt("bongo");
                            tvBonutsNum.setText(object.getInt("bongo") + "");
                        }

                        // set the upgrade layout title, type, level

                        boolQueryCheckinLevel = false;
                        // All five flags restart false so the title is rebuilt only after every
                        // type below has been processed.
                        boolQueryBookmarkLevel = false;
                        boolQueryFollowLevel = false;
                        boolQueryCommentLevel = false;
                        boolQueryLikeLevel = false;

                        // A type's level is read only when its title key exists; a level without a
                        // title stays at -1.
                        if (object.containsKey("checkinTitle")) {

                            if (object.containsKey("checkinLevel")) {
                                checkinLevel = object.getInt("checkinLevel");
                            }

                            if (object.containsKey("checkinTitle")) {
                                strCheckinLevelTitle = object.getString("checkinTitle");
                            }

                            boolQueryCheckinLevel = true;

                            // These inner checks need the later flags too, so in practice only the
                            // like block's check can pass, because by then the other four are set.
                            // The unconditional check after the blocks then calls setUpgradeTile
                            // again.
                            if (boolQueryBookmarkLevel && boolQueryCommentLevel && boolQueryFollowLevel && boolQueryLikeLevel) {
                                setUpgradeTile();
                            }
                        } else {
                            boolQueryCheckinLevel = true;
                        }


                        if (object.containsKey("bookmarkTitle")) {

                            if (object.containsKey("bookmarkLevel")) {
                                bookmarkLevel = object.getInt("bookmarkLevel");
                            }
                            if (object.containsKey("bookmarkTitle")) {
                                strBookmarkLevelTitle = object.getString("bookmarkTitle");
                            }

                            boolQueryBookmarkLevel = true;

                            if (boolQueryCheckinLevel && boolQueryCommentLevel && boolQueryFollowLevel && boolQueryLikeLevel) {
                                setUpgradeTile();
                            }
                        } else {
                            boolQueryBookmarkLevel = true;
                        }

                        if (object.containsKey("followTitle")) {

                            if (object.containsKey("followLevel")) {
                                followLevel = object.getInt("followLevel");
                            }
                            if (object.containsKey("followTitle")) {
                                strFollowLevelTitle = object.getString("followTitle");
                            }
                            boolQueryFollowLevel = true;
                            if (boolQueryCheckinLevel && boolQueryBookmarkLevel && boolQueryCommentLevel && boolQueryLikeLevel) {
                                setUpgradeTile();
                            }
                        } else {
                            boolQueryFollowLevel = true;
                        }

                        if (object.containsKey("commentTitle")) {

                            if (object.containsKey("commentLevel")) {
                                commentLevel = object.getInt("commentLevel");
                            }
                            if (object.containsKey("commentTitle")) {
                                strCommentLevelTitle = object.getString("commentTitle");
                            }
                            boolQueryCommentLevel = true;
                            if (boolQueryCheckinLevel && boolQueryBookmarkLevel && boolQueryFollowLevel && boolQueryLikeLevel) {
                                setUpgradeTile();
                            }
                        } else {
                            boolQueryCommentLevel = true;
                        }

                        if (object.containsKey("likeTitle")) {

                            if (object.containsKey("likeLevel")) {
                                likeLevel = object.getInt("likeLevel");
                            }
                            if (object.containsKey("likeTitle")) {
                                strLikeLevelTitle = object.getString("likeTitle");
                            }

                            boolQueryLikeLevel = true;

                            if (boolQueryCheckinLevel && boolQueryBookmarkLevel && boolQueryCommentLevel && boolQueryFollowLevel) {
                                setUpgradeTile();
                            }
                        } else {
                            boolQueryLikeLevel = true;
                        }

                        if (boolQueryLikeLevel && boolQueryCheckinLevel && boolQueryBookmarkLevel && boolQueryCommentLevel && boolQueryFollowLevel) {
                            setUpgradeTile();
                        }

                        // Same append as in the certification callback; runs only if the badges
                        // already arrived and no level entries were added yet.
                        if (boolQueryCerti && !boolAddLevelCerti) {
                            boolAddLevelCerti = true;

                            if (checkinLevel != -1) {
                                Certification certification = new Certification();
                                certification.setBoolLevelCerti(true);
                                certification.setLevel(checkinLevel);
                                certification.setStrType("checkin");
                                certification.setStrLevelTitle(strCheckinLevelTitle);
                                certificationList.add(certification);
                            }

                            if (bookmarkLevel != -1) {
                                Certification certification = new Certification();
                                certification.setBoolLevelCerti(true);
                                certification.setLevel(bookmarkLevel);
                                certification.setStrType("bookmark");
                                certification.setStrLevelTitle(strBookmarkLevelTitle);
                                certificationList.add(certification);
                            }

                            if (followLevel != -1) {
                                Certification certification = new Certification();
                                certification.setBoolLevelCerti(true);
                                certification.setLevel(followLevel);
                                certification.setStrType("follow");
                                certification.setStrLevelTitle(strFollowLevelTitle);
                                certificationList.add(certification);
                            }

                            if (commentLevel != -1) {
                                Certification certification = new Certification();
                                certification.setBoolLevelCerti(true);
                                certification.setLevel(commentLevel);
                                certification.setStrType("comment");
                                certification.setStrLevelTitle(strCommentLevelTitle);
                                certificationList.add(certification);
                            }

                            if (likeLevel != -1) {
                                Certification certification = new Certification();
                                certification.setBoolLevelCerti(true);
                                certification.setLevel(likeLevel);
                                certification.setStrType("like");
                                certification.setStrLevelTitle(strLikeLevelTitle);
                                certificationList.add(certification);
                            }

                            certiShowRecyclerAdapter.notifyDataSetChanged();
                        }

                    }
            }
        });
    }

    /**
     * Opens the follower list for the viewed profile; ignored before it has loaded.
     */
    private void navToFollower() {
        if (mParseUser == null) return;

        Intent followerIntent = new Intent(activity, FollowerActivity.class);
        followerIntent.putExtra("user_object_id", strUserObjectID);
        startActivity(followerIntent);
    }

    private void navToFollowing() {
        if (mParseUser == null) return;

        Intent followingIntent = new Intent(activity, FollowingActivity.class);
        followingIntent.putExtra("user_object_id", strUserObjectID);
        startActivity(followingIntent);
    }

    /**
     * Fetches only followerCount for the viewed user. When the session is missing it sends the
     * user to the welcome screen.
     */
    private void updateFollower() {
        if (ParseUser.getCurrentUser() == null) {
            navToWelcome();
        }

        // Marked before querying so onResume and the follow handlers do not start a second
        // request.
        boolFollowerQuery = true;

        if (mParseUser != null) {
            ParseQuery<ParseUser> query = ParseUser.getQuery();
            query.selectKeys(Collections.singletonList("followerCount"));
            query.getInBackground(mParseUser.getObjectId(),new GetCallback<ParseUser>() {
                @Override
                public void done(ParseUser object, ParseException e) {
                    if (e == null) {

                        if (object.containsKey("followerCount")) {
                            accountFollowers = object.getInt("followerCount");
                        } else {
                            accountFollowers = 0;
                        }

                        tvAccountFollowers.setText(accountFollowers + "");

                        // Fewer than 2 uses the singular caption: 1 becomes "1 follower", and 0
                        // uses the singular too.
                        if (accountFollowers<2) {
                            tvAccountFollowerText.setText(getString(R.string.acc_follower));
                        } else {
                            tvAccountFollowerText.setText(getString(R.string.acc_followers));
                        }
                        boolFollowerQuery = false;

                    } else {
                        // error
                        Log.d("MENU","follower error = " + e.getMessage());
                        // On failure the previous count stays on screen and the flag is cleared so
                        // a later refresh can retry.
                        tvAccountFollowers.setText(accountFollowers + "");

                        tvAccountFollowerText.setText(getString(R.string.acc_follower));
                        boolFollowerQuery = false;
                    }
                }
            });
        }
    }

    /**
     * Same pattern as updateFollower for followingCount, without a plural caption.
     */
    private void updateFollowing() {
        boolFollowingQuery = true;

        if (mParseUser != null) {
            ParseQuery<ParseUser> query = ParseUser.getQuery();
            query.selectKeys(Collections.singletonList("followingCount"));
            query.getInBackground(mParseUser.getObjectId(),new GetCallback<ParseUser>() {
                @Override
                public void done(ParseUser object, ParseException e) {
                    if (e == null) {

                        if (object.containsKey("followingCount")) {
                            accountFollowings = object.getInt("followingCount");
                        } else {
                            accountFollowings = 0;
                        }

                        tvAccountFollowing.setText(accountFollowings+"");

                        boolFollowingQuery = false;

                    } else {
                        tvAccountFollowing.setText(accountFollowings+"");
                        boolFollowingQuery = false;
                    }
                }
            });
        }
    }

    private void handleFollow() {

        // Unfollowing asks for confirmation first, while following happens at once.
        if (boolUserFollow) {
            // remove follow
            AlertDialog followDialog = new AlertDialog.Builder(activity, 5)
                    .setTitle(getString(R.string.stop_following_title))
                    .setMessage(getString(R.string.stop_following_content))
                    .setPositiveButton(getString(R.string.stop_following_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            removeFollow();
                        }
                    }).setNegativeButton(getString(R.string.stop_following_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            btnUserFollow.setClickable(true);
                            dialog.dismiss();
                        }
                    }).create();

            followDialog.show();
            // The dialog buttons exist only after show(), so styling has to come after it.
            followDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.text_gold));
            followDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            followDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(null, Typeface.NORMAL);
            followDialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);

            followDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.text_gold));
            followDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            followDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(null, Typeface.NORMAL);
            followDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);

            followDialog.setCanceledOnTouchOutside(true);

            // Title and message are found by their platform ids and restyled; before API 21 the
            // title divider is coloured too.
            if (Build.VERSION.SDK_INT<21) {
                int alertTitleId = followDialog.getContext().getResources()
                        .getIdentifier("android:id/alertTitle", null, null);

                TextView titleText = (TextView) followDialog.findViewById(alertTitleId);

                titleText.setTextColor(Color.rgb(26,26,26));
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                titleText.setTypeface(null, Typeface.NORMAL);

                int dialogMessage = followDialog.getContext().getResources()
                        .getIdentifier("android:id/message", null, null);

                TextView dialogMessageText = (TextView) followDialog.findViewById(dialogMessage);
                dialogMessageText.setTextColor(Color.rgb(26, 26, 26));
                dialogMessageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                dialogMessageText.setTypeface(null, Typeface.NORMAL);

                int dividerId = followDialog.getContext().getResources()
                        .getIdentifier("android:id/titleDivider", null, null);

                View divider = followDialog.findViewById(dividerId);
                divider.setBackgroundColor(Color.rgb(26,26,26));
            } else {
                int alertTitleId = followDialog.getContext().getResources()
                        .getIdentifier("android:id/alertTitle", null, null);

                TextView titleText = (TextView) followDialog.findViewById(alertTitleId);
                titleText.setTextColor(Color.rgb(26, 26, 26));
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                titleText.setTypeface(null, Typeface.NORMAL);

                int dialogMessage = followDialog.getContext().getResources()
                        .getIdentifier("android:id/message", null, null);

                TextView dialogMessageText = (TextView) followDialog.findViewById(dialogMessage);
                dialogMessageText.setTextColor(Color.rgb(26, 26, 26));
                dialogMessageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                dialogMessageText.setTypeface(null, Typeface.NORMAL);
            }
            // Re-enabled as soon as the dialog is shown, so the button is usable again while the
            // dialog is open and after it is cancelled.
            btnUserFollow.setClickable(true);
        } else {
            // add follow
            boolean boolCompleteNewbie = false;

            // The newbie follow mission check runs in parallel with pushFollow and does not block
            // it.
            if (ParseUser.getCurrentUser().containsKey("newbieMissionCompleted")) {
                boolCompleteNewbie = ParseUser.getCurrentUser().getBoolean("newbieMissionCompleted");
            }

            if (boolCompleteNewbie) {
                Log.d("MENU","complete newbie mission");
            } else {
                ParseQuery queryCompleteMission = ParseQuery.getQuery("CompleteMission");
                queryCompleteMission.whereEqualTo("user",ParseUser.getCurrentUser());
                queryCompleteMission.whereEqualTo("category","newbie");
                queryCompleteMission.whereEqualTo("type","follow");
                queryCompleteMission.whereEqualTo("completed",true);
                queryCompleteMission.countInBackground(new CountCallback() {
                    @Override
                    public void done(int count, ParseException e) {
                        if (e == null) {
                            if (count == 0) {
                                // pop up complete mission and bonuts here
                                showCompleteNewbieMission();

                                // Only when no completed follow mission exists is the cloud
                                // function told to complete it, right after the notification is
                                // shown.
                                Map<String, Object> params = new HashMap<String, Object>();
                                params.put("type", "follow");
                                params.put("searchString","");

                                ParseCloud.callFunctionInBackground("completeNewbieMission", params);
                            }
                        }
                    }
                });
            }

            pushFollow();
        }
    }

    /**
     * Follows the viewed user optimistically: the button, cache and follower count update before
     * the cloud call, and a failed call puts all three back.
     */
    private void pushFollow() {

        if (mParseUser == null) {
            btnUserFollow.setClickable(true);
            return;
        }

        // Offline: nothing changes, the button is re-enabled and a toast explains why.
        if (!MenuUtils.isOnline(activity)) {
            btnUserFollow.setClickable(true);
            MenuUtils.toast(activity, R.string.error_not_online);
            return;
        }
        boolUserFollow = true;
        setFollowingBtn();

        if (!boolFollowerQuery) {
            updateFollower();
        }

        FollowingUserCache.put(mParseUser.getObjectId(), mParseUser);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("toUserID", mParseUser.getObjectId());
        params.put("followStatus", true);

        // updateUserFollowStatus gets the target id and followStatus true. The success path
        // repeats the optimistic updates and completes the newbie follow mission through
        // MenuUtils.
        ParseCloud.callFunctionInBackground("updateUserFollowStatus", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object result, ParseException e) {
                if (e == null) {
                    boolUserFollow = true;
                    setFollowingBtn();

                    if (!boolFollowerQuery) {
                        updateFollower();
                    }

                    FollowingUserCache.put(mParseUser.getObjectId(), mParseUser);

                    MenuUtils.completeNewbieFollowMission(activity, mParseUser.getObjectId());

                } else {

                    Log.e("MENU", "cloud updateUserFollowStatus error" + e.getMessage());

                    boolUserFollow = false;
                    setFollowBtn();

                    if (!boolFollowerQuery) {
                        updateFollower();
                    }
                    FollowingUserCache.remove(mParseUser.getObjectId());
                }

                // Runs for success and failure alike, ending the disable set by the click handler.
                btnUserFollow.setClickable(true);
            }
        });
    }

    /**
     * Mirror of pushFollow for unfollowing: updates optimistically, sends followStatus false, and
     * restores the follow state if the cloud call fails.
     */
    private void removeFollow() {

        if (mParseUser == null) {
            btnUserFollow.setClickable(true);
            return;
        }

        if (!MenuUtils.isOnline(activity)) {
            btnUserFollow.setClickable(true);
            MenuUtils.toast(activity, R.string.error_not_online);
            return;
        }

        boolUserFollow = false;

        setFollowBtn();

        if (!boolFollowerQuery) {
            updateFollower();
        }

        FollowingUserCache.remove(mParseUser.getObjectId());

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("toUserID", mParseUser.getObjectId());
        params.put("followStatus", false);

        ParseCloud.callFunctionInBackground("updateUserFollowStatus", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object result, ParseException e) {
                if (e == null) {
                    boolUserFollow = false;
                    setFollowBtn();

                    if (!boolFollowerQuery) {
                        updateFollower();
                    }
                    FollowingUserCache.remove(mParseUser.getObjectId());

                } else {

                    Log.e("MENU", "cloud updateUserFollowStatus error" + e.getMessage());

                    boolUserFollow = true;
                    setFollowingBtn();

                    if (!boolFollowerQuery) {
                        updateFollower();
                    }
                    FollowingUserCache.put(mParseUser.getObjectId(), mParseUser);
                }

                btnUserFollow.setClickable(true);
            }
        });
    }
    /**
     * Following look: gold text on the following background. The icon gap is 10 dp only for
     * Chinese locales and 0 otherwise.
     */
    private void setFollowingBtn() {
        final int sdk = Build.VERSION.SDK_INT;

        btnUserFollow.setText(getString(R.string.account_following));
        Drawable drawable = getResources().getDrawable(R.drawable.img_friend_following_icon);

        int paddingStart = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        int paddingBottom = 0;

        if (Locale.getDefault().getLanguage().equals("zh")) {
            paddingBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        }

        btnUserFollow.setPadding(paddingStart, 0, 0, 0);
        btnUserFollow.setCompoundDrawablePadding(paddingBottom);
        btnUserFollow.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        btnUserFollow.setGravity(Gravity.CENTER_VERTICAL);
        btnUserFollow.setBackgroundResource(R.drawable.friend_page_following_btn_background);
        btnUserFollow.setTextColor(getResources().getColor(R.color.text_gold));
    }

    /**
     * Not-following look: white text with a 10 dp icon gap in every locale, matching the initial
     * setup in onCreate.
     */
    private void setFollowBtn() {
        final int sdk = Build.VERSION.SDK_INT;

        btnUserFollow.setText(getString(R.string.follow_follow));

        Drawable drawable = getResources().getDrawable(R.drawable.img_friend_unfollow_icon);

        int paddingStart = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        int paddingBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

        btnUserFollow.setPadding(paddingStart, 0, 0, 0);
        btnUserFollow.setCompoundDrawablePadding(paddingBottom);
        btnUserFollow.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        btnUserFollow.setGravity(Gravity.CENTER_VERTICAL);
        btnUserFollow.setBackgroundResource(R.drawable.friend_page_follow_btn_background);
        btnUserFollow.setTextColor(Color.rgb(255, 255, 255));
    }

    /**
     * Clears the stored prefs, opens the welcome screen in a new, cleared task and closes this
     * page, so Back cannot return to it.
     */
    private void navToWelcome() {
        // restorePrefs is called before clearPref on the same Me store.
        Me.restorePrefs(activity);
        Me.clearPref();

        MenuUtils.toast(activity, getString(R.string.login_expired));

        Intent welcomeIntent = new Intent(activity, WelcomeActivity.class);
        welcomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(welcomeIntent);
        finish();
    }

    /**
     * First page of the grid: up to 32 meals of this user that have photos, newest first, with
     * only the firstPhoto fields the grid needs.
     */
    private void setUserPhotoView() {

        boolIsQuery = true;

        ParseQuery queryMeal = ParseQuery.getQuery("Meals");
        queryMeal.whereEqualTo("user", mParseUser);
        queryMeal.whereGreaterThan("photoCount", 0);
        queryMeal.include("firstPhoto");
        queryMeal.selectKeys(Arrays.asList(
                "photoCount",
                "firstPhoto.image",
                "firstPhoto.video",
                "firstPhoto.unreadCount",
                "favorLevel"));
        queryMeal.orderByDescending("createdAt");
        queryMeal.setLimit(32);
        queryMeal.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    for (int i = 0; i < objects.size(); i++) {
                        Date objectDate = objects.get(i).getCreatedAt();
                        // The date is recorded for every row, even one without firstPhoto, so the
                        // cursor points at the oldest row of the page.
                        thumbnailCreateList.add(objectDate);

                        if (objects.get(i).containsKey("firstPhoto")) {

                            ParseObject firstPhoto = objects.get(i).getParseObject("firstPhoto");
                            ThumbnailPhoto thumbnailPhoto = new ThumbnailPhoto();

                            thumbnailPhoto.set_photo_id(objects.get(i).getObjectId());

                            if (objects.get(i).containsKey("favorLevel")) {
                                int favorLevel = objects.get(i).getInt("favorLevel");
                                // Only a favorLevel of exactly 4 sets the recommend flag.
                                if (favorLevel == 4) {
                                    thumbnailPhoto.setBoolRecommend(true);
                                }
                            }

                            thumbnailPhoto.setMealPhotoCount(objects.get(i).getInt("photoCount"));

                            if (firstPhoto.containsKey("image")) {
                                ParseFile photoFile = (ParseFile) firstPhoto.get("image");
                                // The first photo's one image URL is used for both the full photo
                                // and the thumbnail.
                                thumbnailPhoto.set_photo_url(photoFile.getUrl());
                                thumbnailPhoto.set_thumbnail_photo_url(photoFile.getUrl());
                            }

                            if (firstPhoto.containsKey("video")) {
                                thumbnailPhoto.setBoolVideo(true);
                            }

                            if (firstPhoto.containsKey("unreadCount")) {
                                thumbnailPhoto.set_unread_count(firstPhoto.getInt("unreadCount"));
                            }

                            thumbnailList.add(thumbnailPhoto);
                        }
                    }

                    mRecyclerAdapter.notifyDataSetChanged();

                    // Emptiness is judged by rows returned, not by thumbnails built. A page whose
                    // rows all lack firstPhoto still shows the empty grid instead of the no-photo
                    // text.
                    if (objects.size() == 0) {
                        tvNoPhoto.setVisibility(View.VISIBLE);
                        mGridView.setVisibility(View.GONE);
                    } else {
                        tvNoPhoto.setVisibility(View.GONE);
                        mGridView.setVisibility(View.VISIBLE);
                    }

                } else {
                    tvNoPhoto.setVisibility(View.VISIBLE);
                    mGridView.setVisibility(View.GONE);
                }

                // Cleared on success and on error so bottom-of-scroll paging can start.
                boolIsQuery = false;
            }
        });
    }

    /**
     * Loads the next 32 older meals. Nothing happens without a profile, while a query is running,
     * or after an empty page has ended paging.
     */
    public void queryOlder() {

        if (mParseUser == null) return;

        if (boolOldQuery && !boolIsQuery) {

            if (!MenuUtils.isOnline(this)) {
                MenuUtils.toast(this, R.string.error_not_online);
                return;
            }
            Log.d("MENU", "query photo");
            boolIsQuery = true;

            ParseQuery queryMeal = ParseQuery.getQuery("Meals");
            // Strictly before the oldest date loaded so far, so no row from earlier pages comes
            // back.
            queryMeal.whereLessThan("createdAt", thumbnailCreateList.get(thumbnailCreateList.size()-1));
            queryMeal.whereEqualTo("user", mParseUser);
            queryMeal.whereGreaterThan("photoCount", 0);
            queryMeal.include("firstPhoto");
            queryMeal.selectKeys(Arrays.asList(
                    "photoCount",
                    "firstPhoto.image",
                    "firstPhoto.video",
                    "firstPhoto.unreadCount",
                    "favorLevel"));
            queryMeal.orderByDescending("createdAt");
            queryMeal.setLimit(32);
            queryMeal.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> objects, ParseException e) {
                    if (e == null) {

                        if (objects.size() == 0) {
                            // An empty page ends paging; an error leaves paging on so the next
                            // bottom scroll retries.
                            boolOldQuery = false;
                        }

                        for (int i = 0; i < objects.size(); i++) {
                            Date objectDate = objects.get(i).getCreatedAt();
                            thumbnailCreateList.add(objectDate);

                            if (objects.get(i).containsKey("firstPhoto")) {

                                ParseObject firstPhoto = objects.get(i).getParseObject("firstPhoto");
                                ThumbnailPhoto thumbnailPhoto = new ThumbnailPhoto();

                                thumbnailPhoto.set_photo_id(objects.get(i).getObjectId());

                                if (objects.get(i).containsKey("favorLevel")) {
                                    int favorLevel = objects.get(i).getInt("favorLevel");
                                    if (favorLevel == 4) {
                                        thumbnailPhoto.setBoolRecommend(true);
                                    }
                                }

                                thumbnailPhoto.setMealPhotoCount(objects.get(i).getInt("photoCount"));

                                if (firstPhoto.containsKey("image")) {
                                    ParseFile photoFile = (ParseFile) firstPhoto.get("image");
                                    thumbnailPhoto.set_photo_url(photoFile.getUrl());
                                    thumbnailPhoto.set_thumbnail_photo_url(photoFile.getUrl());
                                }

                                if (firstPhoto.containsKey("video")) {
                                    thumbnailPhoto.setBoolVideo(true);
                                }

                                if (firstPhoto.containsKey("unreadCount")) {
                                    thumbnailPhoto.set_unread_count(firstPhoto.getInt("unreadCount"));
                                }

                                thumbnailList.add(thumbnailPhoto);
                            }
                        }

                        mRecyclerAdapter.notifyDataSetChanged();
                    }

                    boolIsQuery = false;
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        Date viewEndDate = new Date();
        // Whole seconds viewed since the last resume, rounded down: 95,400 ms gives 95.
        Long time = viewEndDate.getTime() - viewStartDate.getTime();
        Long timeInSecond = TimeUnit.MILLISECONDS.toSeconds(time);

        // Me.setPrefBoolFollowChange(true) is called only when the follow state differs from the
        // one found at load; following then unfollowing in one visit does not call it.
        if (boolDefaultFollow != boolUserFollow) {
            Me.restorePrefs(getApplicationContext());
            Me.setPrefBoolFollowChange(true);
        }

        if (ParseUser.getCurrentUser() != null) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Friend Page")
                    .setAction("View Time")
                    .setLabel(ParseUser.getCurrentUser().getObjectId())
                    .setValue(timeInSecond)
                    .build());

            if (thumbnailList.size() > 0) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("UserPage")
                        .setAction("ViewUserPhoto")
                        .setLabel(ParseUser.getCurrentUser().getObjectId())
                        .setValue(thumbnailList.size())
                        .build());
            }

            if (boolScrollBadge) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("UserPage")
                        .setAction("SlideBadge")
                        .setLabel(ParseUser.getCurrentUser().getObjectId())
                        .build());
            }

        } else {
            // With no session, stopping also sends the user to the welcome screen.
            navToWelcome();
        }

        // Stops the one-second polling chain while hidden; onResume starts it again.
        if (checkAchievementHandler != null) {
            checkAchievementHandler.removeCallbacks(checkAchievementRunnable);
        }
    }

    /**
     * Posts a local notification that opens the achievements screen; using notification id 0 each
     * time replaces an earlier one instead of stacking.
     */
    private void showCompleteNewbieMission() {
        Intent achievedIntent = new Intent(activity, UserAchievementActivity.class);
        achievedIntent.putExtra("bool_complete_newbie", false);

        PendingIntent pendingIntentAll = PendingIntent.getActivity(activity, 0,
                achievedIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.img_andriod_notification_icon);

        // API 26 and later need a channel; creating one that already exists with the same id does
        // not add a second.
        if (Build.VERSION.SDK_INT >= 26) {
            String CHANNEL_ID = "obnovo_menu_channel_01";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "MENU",
                    NotificationManager.IMPORTANCE_HIGH);

            NotificationCompat.Builder notification_builder = new NotificationCompat.Builder(activity, CHANNEL_ID)
                    .setSmallIcon(R.drawable.img_andriod_status_icon)
                    .setLargeIcon(icon)
                    .setContentIntent(pendingIntentAll)
                    .setContentTitle("MENU")
                    .setContentText("完成1個新手鑑定任務，其他任務等著你！")
                    .setAutoCancel(true)
                    .setDefaults(-1);

            NotificationManager notificationManagerComment = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManagerComment.createNotificationChannel(channel);
            notificationManagerComment.notify(0, notification_builder.build());

        } else {
            NotificationCompat.Builder notification_builder = new NotificationCompat.Builder(activity)
                    .setSmallIcon(R.drawable.img_andriod_status_icon)
                    .setLargeIcon(icon)
                    .setContentIntent(pendingIntentAll)
                    .setContentTitle("MENU")
                    .setContentText("完成1個新手鑑定任務，其他任務等著你！")
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setDefaults(-1);

            NotificationManager notificationManagerComment = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManagerComment.notify(0, notification_builder.build());
        }
    }

    /**
     * Opens chat with the viewed user and passes the display name as title when present.
     */
    private void navToUserChat() {
        if (mParseUser == null) return;

        Intent userChatIntent = new Intent(activity, UserChatActivity.class);
        userChatIntent.putExtra("user_id",strUserObjectID);

        if (mParseUser.containsKey("displayName")) {
            userChatIntent.putExtra("title",mParseUser.getString("displayName"));
        }
        userChatIntent.putExtra("from_user_page",true);
        startActivity(userChatIntent);
    }

    /**
     * Picks the highest level among the five types for the title. Strict comparison means ties go
     * to the earlier type: checkin 3, follow 5, like 5 selects follow.
     */
    private void setUpgradeTile() {

        int topLevel = -1;

        String strLevelType = "";
        String strTopLevelTitle = "";

        if (this.checkinLevel >= 0 && this.checkinLevel > topLevel) {
            topLevel = checkinLevel;
            strLevelType = "checkin";
            strTopLevelTitle = this.strCheckinLevelTitle;
        }

        if (bookmarkLevel >= 0 && bookmarkLevel > topLevel) {
            topLevel = bookmarkLevel;
            strLevelType = "bookmark";
            strTopLevelTitle = this.strBookmarkLevelTitle;
        }

        if (followLevel >= 0 && followLevel > topLevel) {
            topLevel = followLevel;
            strLevelType = "follow";
            strTopLevelTitle = this.strFollowLevelTitle;
        }

        if (commentLevel >= 0 && commentLevel > topLevel) {
            topLevel = commentLevel;
            strLevelType = "comment";
            strTopLevelTitle = this.strCommentLevelTitle;
        }

        if (likeLevel >= 0 && likeLevel > topLevel) {
            topLevel = likeLevel;
            strLevelType = "like";
            strTopLevelTitle = this.strLikeLevelTitle;
        }

        Log.d("MENU","checkin level = " + checkinLevel);
        Log.d("MENU", "bookmark level = " + bookmarkLevel);
        Log.d("MENU", "follow level = " + followLevel);
        Log.d("MENU", "comment level = " + commentLevel);
        Log.d("MENU", "like level = " + likeLevel);

        // With no non-empty top title the label and image keep their previous content.
        if (strTopLevelTitle.length()>0) {
            tvUserAchievementTitle.setText(strTopLevelTitle);

            strTopUpgradeTitle = strTopLevelTitle;

            if (topLevel >= 0) {
                // Looks up the level image by level and type in LevelTable and keeps its URL for
                // the detail dialog.
                ParseQuery<ParseObject> queryLevelImg = ParseQuery.getQuery("LevelTable");
                queryLevelImg.whereEqualTo("level", topLevel);
                queryLevelImg.whereEqualTo("type", strLevelType);
                queryLevelImg.getFirstInBackground(new GetCallback<ParseObject>() {
                    @Override
                    public void done(ParseObject object, ParseException e) {
                        if (e == null) {
                            if (object.containsKey("img")) {
                                ParseFile levelImageFile = object.getParseFile("img");
                                strTopUpgradeUrl = levelImageFile.getUrl();
                                Picasso.with(activity).load(levelImageFile.getUrl()).into(ivTitle);
                            }
                        }
                    }
                });
            }
        }

        // Once level entries have been added, the strip is rebuilt from the saved badges plus
        // current levels, so repeated calls never duplicate entries.
        if (boolQueryCerti && boolAddLevelCerti) {
            certificationList.clear();

            certificationList.addAll(oldCertificationList);

            if (checkinLevel != -1) {
                Certification certification = new Certification();
                certification.setBoolLevelCerti(true);
                certification.setLevel(checkinLevel);
                certification.setStrType("checkin");
                certification.setStrLevelTitle(strCheckinLevelTitle);
                certificationList.add(certification);
            }

            if (bookmarkLevel != -1) {
                Certification certification = new Certification();
                certification.setBoolLevelCerti(true);
                certification.setLevel(bookmarkLevel);
                certification.setStrType("bookmark");
                certification.setStrLevelTitle(strBookmarkLevelTitle);
                certificationList.add(certification);
            }

            if (followLevel != -1) {
                Certification certification = new Certification();
                certification.setBoolLevelCerti(true);
                certification.setLevel(followLevel);
                certification.setStrType("follow");
                certification.setStrLevelTitle(strFollowLevelTitle);
                certificationList.add(certification);
            }

            if (commentLevel != -1) {
                Certification certification = new Certification();
                certification.setBoolLevelCerti(true);
                certification.setLevel(commentLevel);
                certification.setStrType("comment");
                certification.setStrLevelTitle(strCommentLevelTitle);
                certificationList.add(certification);
            }

            if (likeLevel != -1) {
                Certification certification = new Certification();
                certification.setBoolLevelCerti(true);
                certification.setLevel(likeLevel);
                certification.setStrType("like");
                certification.setStrLevelTitle(strLikeLevelTitle);
                certificationList.add(certification);
            }

            certiShowRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Snapshots the whole page into a bitmap and blurs it for a backdrop behind the title-detail
     * dialog.
     */
    public void showBlurBackground() {

        Bitmap originalBitmap =  Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(originalBitmap);

        rootView.layout(rootView.getLeft(), rootView.getTop(), rootView.getRight(), rootView.getBottom());
        rootView.draw(canvas);

        Bitmap resultBitmap = originalBitmap;

        if (resultBitmap == null) {
            ivBackgroundBlur.setVisibility(View.GONE);
        } else {

            int width = resultBitmap.getWidth();
            int height = resultBitmap.getHeight();

            RenderScript rs = RenderScript.create(this);

            // The blur radius is 10 dp in pixels, capped at 25, the largest radius
            // ScriptIntrinsicBlur accepts: density 2 gives 20 and density 3 gives 30, which
            // becomes 25.
            int intRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            if (intRadius >25) intRadius = 25;
            final Allocation input = Allocation.createTyped(rs, new Type.Builder(rs, Element.RGBA_8888(rs)).setX(width).setY(height).setMipmaps(false).create());
            final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

            script.setRadius(intRadius);

            // One allocation is used as both input and output, so the blur is written back into
            // the same bitmap shown below.
            input.copyFrom(resultBitmap);
            script.setInput(input);
            script.forEach(input);
            input.copyTo(resultBitmap);
            input.destroy();
            script.destroy();
            ivBackgroundBlur.setImageBitmap(resultBitmap);
            ivBackgroundBlur.setVisibility(View.VISIBLE);


        }
    }

    /**
     * Dialogs shown here report dismissal to this activity, which removes the backdrop.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (ivBackgroundBlur.getVisibility() == View.VISIBLE) {
            ivBackgroundBlur.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the title-detail dialog over a blurred backdrop. The three lists are parallel by index
     * in the order checkin, bookmark, follow, comment, like, and levels may be -1 there.
     */
    private void popupUpgradeTitleDetail() {
        if (strUserObjectID != null && !strUserObjectID.equals(ParseUser.getCurrentUser().getObjectId())) {
            tracker.setScreenName("PopUpFriendAchievementTitleDetail");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }

        showBlurBackground();

        java.util.ArrayList<String> levelTitleList = new java.util.ArrayList<>();
        levelTitleList.add(strCheckinLevelTitle);
        levelTitleList.add(strBookmarkLevelTitle);
        levelTitleList.add(strFollowLevelTitle);
        levelTitleList.add(strCommentLevelTitle);
        levelTitleList.add(strLikeLevelTitle);

        java.util.ArrayList<String> levelTypeList = new java.util.ArrayList<>();
        levelTypeList.add("checkin");
        levelTypeList.add("bookmark");
        levelTypeList.add("follow");
        levelTypeList.add("comment");
        levelTypeList.add("like");

        java.util.ArrayList<Integer> levelNumList = new java.util.ArrayList<>();
        levelNumList.add(checkinLevel);
        levelNumList.add(bookmarkLevel);
        levelNumList.add(followLevel);
        levelNumList.add(commentLevel);
        levelNumList.add(likeLevel);

        popUpTotalUpgradeCertiDialogFragment = PopUpTotalUpgradeCertiDialogFragment.newInstance(strTopUpgradeUrl, strTopUpgradeTitle, levelTitleList, levelNumList, levelTypeList,false);
        popUpTotalUpgradeCertiDialogFragment.show(getSupportFragmentManager(), "title detail dialog");
    }

    /**
     * Public so that code holding this activity can close the title-detail dialog and remove the
     * backdrop together.
     */
    public void dismissPopUpUpgradeCertiDialogFragment() {
        if (popUpTotalUpgradeCertiDialogFragment != null) {
            popUpTotalUpgradeCertiDialogFragment.dismiss();
            if (ivBackgroundBlur.getVisibility() == View.VISIBLE) {
                ivBackgroundBlur.setVisibility(View.GONE);
            }
        }
    }

    private void navToUserAchievement() {
        Intent myAchievementIntent = new Intent(activity, UserAchievementActivity.class);
        myAchievementIntent.putExtra("bool_complete_newbie", false);
        startActivity(myAchievementIntent);
    }

    /**
     * Analytics for a tap on a certification badge, sent only when viewing someone else's page.
     */
    public void clickUserCertificationImage() {
        if (strUserObjectID != null  && !strUserObjectID.equals(ParseUser.getCurrentUser().getObjectId())) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("UserPage")
                    .setAction("ClickBadge")
                    .setLabel(ParseUser.getCurrentUser().getObjectId())
                    .build());
                    tracker.setScreenName("PopUpFriendCertification");
                    tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Same as clickUserCertificationImage, for a level entry in the badge strip.
     */
    public void clickUserLevelMissionImage() {
        if (strUserObjectID != null  && !strUserObjectID.equals(ParseUser.getCurrentUser().getObjectId())) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("UserPage")
                    .setAction("ClickLevelMissionBadge")
                    .setLabel(ParseUser.getCurrentUser().getObjectId())
                    .build());
                    tracker.setScreenName("PopUpFriendCertification");
                    tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Polls once per second: when Me.getPrefBoolReceiveNewbieMissionBonuts() is true it resets it
     * and slides the bonus banner down, waits one second, slides it up, then hides it.
     */
    private Runnable checkAchievementRunnable = new Runnable() {
        @Override
        public void run() {

            Me.restorePrefs(getApplicationContext());

            if (Me.getPrefBoolReceiveNewbieMissionBonuts()) {
                Me.setPrefBoolReceiveNewbieMissionBonuts(false);

                String receiveBonutsTitle = Me.getPrefStrReceiveNewbieMissionBonuts();
                tvGetBonuts.setText(receiveBonutsTitle);

                // show animation here
                getBonutsNotiLayout.setVisibility(View.VISIBLE);

                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.achievement_bonuts_down);
                // fillAfter keeps the banner at each animation's end position between the down and
                // up moves.
                animation.setFillAfter(true);
                getBonutsNotiLayout.startAnimation(animation);

                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(final Animation animation) {

                        // goto top
                        getBonutsNotiLayout.postDelayed(new Runnable() {
                            public void run() {
                                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.achievement_bonuts_up);
                                animation.setFillAfter(true);
                                getBonutsNotiLayout.startAnimation(animation);

                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(final Animation animation) {

                                        Me.setPrefBoolReceiveNewbieMissionBonuts(false);

                                        // Hiding is posted so it happens after the animation-end
                                        // callback has returned.
                                        getBonutsNotiLayout.post(new Runnable() {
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

            // Re-posts itself at the end of every run, so polling continues until onStop removes
            // the callback.
            checkAchievementHandler.postDelayed(checkAchievementRunnable,1000);
        }
    };
}
