/*
 * Hosts the main tabbed screen: one container shows a wall, explore, notification or user-info
 * fragment, chosen from a bottom bar of five icons, and the add-photo icon opens a separate picker
 * instead of a fragment. onCreate sends a signed-out user to the welcome screen, then sizes the
 * bar, wires the icon and video listeners, loads the followed users into shared lists and caches,
 * asks for location permission, and fetches ad unit ids and a cloud flag for a promotional dialog.
 * drawerIndex records which fragment is shown; the many small public methods forward to a fragment
 * only when drawerIndex matches it. onResume refetches the user and arms three Handler loops: a
 * 30-second new-post check once the wall starts it, a one-second message-dot and upload-progress
 * loop, and a one-second mission-popup loop. onStop removes all of them along with the 300 ms
 * timer of the full-screen video overlay.
 */
package com.obnovo.menu.ui.main;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.Glide;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.data.remote.parse.MenuParseHelper;
import com.obnovo.menu.data.repository.UserRepositoryImpl;
import com.obnovo.menu.model.explore.SearchContent;
import com.obnovo.menu.ui.achievement.UserAchievementActivity;
import com.obnovo.menu.ui.addphoto.MultiSelectPhotoActivity;
import com.obnovo.menu.ui.addphoto.PhotoEditActivity;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.bookmark.RecommendBookmarkShopActivity;
import com.soundcloud.android.crop.Crop;
import com.obnovo.menu.ui.main.inappreview.InAppReviewer;
import com.obnovo.menu.ui.main.viewmodel.MainPageViewModel;
import com.obnovo.menu.ui.mainwall.PhotoCommentListActivity;
import com.obnovo.menu.ui.model.FollowingUserCache;
import com.obnovo.menu.ui.model.LocationMonitoringService;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.model.TagUserCache;
import com.obnovo.menu.ui.model.VideoViewControlAudio;
import com.obnovo.menu.ui.navigationdrawer.DrawerExploreFragment;
import com.obnovo.menu.ui.navigationdrawer.DrawerMainWallFragment;
import com.obnovo.menu.ui.navigationdrawer.DrawerNotificationFragment;
import com.obnovo.menu.ui.navigationdrawer.DrawerUserInfoFragment;
import com.obnovo.menu.ui.navigationdrawer.WallTagFollowingListAdapter;
import com.obnovo.menu.ui.navigationdrawer.Wallinfo;
import com.obnovo.menu.ui.notification.NotificationSubjectActivity;
import com.obnovo.menu.ui.post.Tag;
import com.obnovo.menu.utils.livedata.EventObserver;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.parse.CountCallback;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.LogInCallback;
import com.parse.ParseACL;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.facebook.ParseFacebookUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also listens for dialog dismissal so that the blurred background overlay is hidden when a dialog
 * closes.
 */
public class MainPageActivity extends MenuBaseActivity implements DialogInterface.OnDismissListener {

    /**
     * Cleared to false by both fragment-swap paths, onBottomNavigationItemSelected and setView.
     */
    public boolean boolDisplayThumbnail = false;

    @InjectView(R.id.root_view)
    RelativeLayout rootView;

    /**
     * Hint that appears during the back-to-exit animation in onBackPressed; it is hidden again
     * when the animation ends.
     */
    @InjectView(R.id.tv_close_app)
    TextView tvCloseApp;

    /**
     * Text of the drop-down points banner; the upload, newbie, daily and upgrade flows each write
     * their own message into it before the banner animates.
     */
    @InjectView(R.id.tv_get_bonuts)
    TextView tvGetBonuts;

    /**
     * Banner that drops down to announce points. Tapping it moves it up by 60 dp through a
     * negative top margin.
     */
    @InjectView(R.id.ll_get_bonuts)
    RelativeLayout getBonutsNotiLayout;

    /**
     * The five tab containers; onCreate gives each one a fifth of the screen width.
     */
    @InjectView(R.id.rl_mainpage_iconlayout)
    RelativeLayout mainPageIconLayout;
    @InjectView(R.id.rl_explore_iconlayout)
    RelativeLayout exploreIconLayout;
    @InjectView(R.id.rl_add_photo_iconlayout)
    RelativeLayout addPhotoIconLayout;
    @InjectView(R.id.rl_notification_iconlayout)
    RelativeLayout notificationIconLayout;
    @InjectView(R.id.rl_user_icon_layout)
    RelativeLayout userPageIconLayout;

    /**
     * Icons that updateIconOnBottomNavByIndex switches between selected and unselected drawables,
     * indexes 0 to 3 in bar order, skipping the add-photo icon.
     */
    @InjectView(R.id.iv_main_page)
    ImageView ivMainPage;
    @InjectView(R.id.iv_explore_icon)
    ImageView ivExplore;
    /**
     * Badge over the add-photo icon. It is shown while the promotePost flag from the cloud is true
     * and hidden during an upload that is below 100%.
     */
    @InjectView(R.id.iv_menu_day_add_photo)
    ImageView ivMENUDayAddPhoto;
    /**
     * Swapped with uploadMealProgressbar while an upload runs, and swapped back when progress
     * reaches 100.
     */
    @InjectView(R.id.iv_add_photo)
    ImageView ivAddPhoto;
    @InjectView(R.id.iv_notification_icon)
    ImageView ivNotification;
    @InjectView(R.id.iv_user_icon)
    ImageView ivUserPage;

    /**
     * Red dots. The explore dot follows the explore-tutorial pref, the notification dot follows
     * the stored notification count, the new-post dot is set by the wall and by upload completion,
     * and the message dot is driven by checkNewMessageRunnable.
     */
    @InjectView(R.id.iv_explore_tutorial_red_pot)
    RoundedImageView ivExploreTutorialRedPot;
    @InjectView(R.id.iv_noti_red_pot)
    RoundedImageView ivNotiRedPot;
    @InjectView(R.id.iv_newpost_red_pot)
    RoundedImageView ivNewPostRedPot;
    @InjectView(R.id.iv_new_message_red_pot)
    RoundedImageView ivNewMessageRedPot;

    /**
     * Which fragment the container holds: 0 wall, 1 explore, 2 notification, 3 user info. Back
     * handling, setView and every pass-through method branch on it.
     */
    private int drawerIndex = 0;
    /**
     * Index of the highlighted bottom icon, 0 to 3, handed to updateIconOnBottomNavByIndex. The
     * tab handlers keep it equal to drawerIndex, but onBackPressed and setView can change one
     * without the other.
     */
    private int bottomNavSelectedPosition = 0;

    /**
     * Set to this in onCreate; the anonymous callbacks use it where an Activity is needed.
     */
    private Activity activity;
    /**
     * Filled from the fetched user in onResume, with "" when displayName or displayAccount is
     * absent.
     */
    public String strUserName, strUserAccount;
    /**
     * First the cache file that the crop writes to, then, after the crop returns, the output URI
     * that postProfilePicture decodes.
     */
    private Uri uriCropImage;
    /**
     * True only from the start to the end of the close-app hint animation; a back press while it
     * is true finishes the activity.
     */
    private boolean boolCanExit = false;
    /**
     * Mute state of the video overlay. showPopUpVideo resets it to false, so each new video starts
     * muted.
     */
    private boolean boolPlayAudio = false;
    /**
     * Created with the activity on the main thread and used only for the 300 ms updateVideoTimer
     * chain.
     */
    private Handler videoHandler = new Handler();

    @InjectView(R.id.video_layout)
    RelativeLayout videoLayout;
    /**
     * Player for the overlay. onPrepared, onCompletion and the touch listener in onCreate drive
     * it, and updateVideoTimer reads its position.
     */
    @InjectView(R.id.surfaceView)
    VideoViewControlAudio videoView;
    @InjectView(R.id.tv_remain_time)
    TextView tvRemainTime;
    @InjectView(R.id.iv_play_audio)
    ImageView ivPlayAudio;
    @InjectView(R.id.iv_play_video)
    ImageView ivPlayVideoIcon;
    /**
     * Spinner that shows while a video loads; updateVideoTimer hides it once playback is under
     * way.
     */
    @InjectView(R.id.ivphoto)
    ProgressBar ivPhoto;

    /**
     * Set by onPrepared and reset by showPopUpVideo. A tap on videoLayout closes the overlay only
     * after this is true.
     */
    private boolean boolPrepared = false;

    //Handlers
    private Handler checkNewPostHandler;
    /**
     * Created the first time onResume runs and reused afterwards; checkNewMessageRunnable reposts
     * itself on it every second.
     */
    private Handler checkNewMessageHandler;
    /**
     * Same pattern as checkNewMessageHandler, used for the mission and bonus popup loop.
     */
    private Handler checkMissionTitleLevelUpHandler;
    /**
     * Set by startCheckNewPost. onResume re-arms the 30-second new-post poll only after the wall
     * has started it once.
     */
    private boolean boolStartCheckNewPost = false;
    /**
     * True between onResume and onStop. Async callbacks check it so that the promotional dialog
     * and the shop-recommendation notification only happen while the screen is in front.
     */
    private boolean boolResume = false;
    private boolean boolWallReset = false;  //Whether the main wall fragment should be recreated on the next selection

    /**
     * Built over showFollowingList. queryFollowing calls notifyDataSetChanged on it after
     * appending to followingList.
     */
    public WallTagFollowingListAdapter mfollowingAdapter;

    public String strActivityTitle = "", strActivityContent = "", strActivityPhotoID = "", strActivityPhotoUrl = "";

    /**
     * Static so that it outlives this instance. It is created in onCreate, and onActivityResult
     * forwards every result to it.
     */
    public static CallbackManager callbackmanager;

    public FusedLocationProviderClient mFusedLocationClient;
    /**
     * Last known location, set by the getLastLocation success callbacks in onCreate and
     * onRequestPermissionsResult; resetSearch reads it.
     */
    public Location mLocation;

    /**
     * Application context, used for strings, toasts and the pre-Oreo notification manager.
     */
    public Context mContext;

    /**
     * userIDList, followingAccountList and followingList are appended together in queryFollowing,
     * so the same index refers to the same user; userIDList also blocks duplicates.
     */
    public LinkedList<String> followingAccountList = new LinkedList<>();
    public LinkedList<Tag> followingList = new LinkedList<>();
    public LinkedList<Tag> showFollowingList = new LinkedList<>();
    public LinkedList<String> userIDList = new LinkedList<>();
    /**
     * Appended together by setTagPosition with a name and an id from showFollowingList; duplicates
     * are kept.
     */
    public LinkedList<String> tagTapList = new LinkedList<>();
    public LinkedList<String> tagTapIdList = new LinkedList<>();

    /**
     * Search text from a search-notification launch. While it is non-empty, onBackPressed hands
     * the press to the default back handling.
     */
    private String keyword = "";

    /**
     * All four fragments are created once in onCreate. The wall is replaced on reset and the
     * notification fragment on every selection of tab 2.
     */
    private DrawerUserInfoFragment mDrawerUserInfoFragment;
    private DrawerNotificationFragment mDrawerNotificationFragment;
    private DrawerMainWallFragment mDrawerMainWallFragment;
    private DrawerExploreFragment drawerExploreFragment;
    /**
     * Reassigned from getSupportFragmentManager right before each transaction.
     */
    private FragmentManager mFragmentManager;

    /**
     * boolFirstCreate lets queryPostBongoNum run once per true value, and upload completion sets
     * it true again. boolFirstUploadProgress becomes true on the first progress tick of an upload,
     * which shows the thumbnail and the start message.
     */
    private boolean boolFirstCreate = true, boolFirstUploadProgress = false;

    @InjectView(R.id.rl_main_page_toolbar)
    RelativeLayout mainPageToolbarLayout;
    /**
     * Takes the place of ivAddPhoto during an upload. Its progress comes from the upload-progress
     * pref and is read on each tick of checkNewMessageRunnable.
     */
    @InjectView(R.id.pb_upload_meal_progressbar)
    ProgressBar uploadMealProgressbar;
    @InjectView(R.id.rl_upload_message_layout)
    RelativeLayout uploadMessageLayout;
    @InjectView(R.id.iv_upload_thumbnail)
    ImageView ivUploadThumbnail;
    @InjectView(R.id.tv_upload_message)
    TextView tvUploadMessage;
    /**
     * Blurred backdrop that is hidden by a tap, by onDismiss and by
     * dismissPopUpUpgradeCertiDialogFragment.
     */
    @InjectView(R.id.iv_background_blurlayout)
    ImageView ivBackgroundBlur;

    private MainPageViewModel mainPageViewModel;

    /**
     * Order matters in onCreate: views are bound before any view is touched, and the view model
     * exists before its observers are attached. A signed-out user leaves before the fragments and
     * listeners are built, so nothing after the login check runs for them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainpage);

        // Binds every @InjectView field; any view access before this line would find null fields.
        ButterKnife.inject(this);
        // Must come before the three setup calls below, since each of them observes LiveData on
        // mainPageViewModel.
        setupViewModel();
        setupInAppPreview();
        setupSearchContentObserver();
        setupUpdateChecker();
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Starts the Mobile Ads SDK; the completion callback is left empty, so nothing waits on
        // it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        activity = this;
        mContext = getApplicationContext();

        // Set when the screen is opened from a push. With a signed-in user, a PushOpen analytics
        // event records the extra's value and the user id.
        String strOfficialNotification = getIntent().getStringExtra("official_notification");
        if (strOfficialNotification != null) {
            if (ParseUser.getCurrentUser() != null) {
                MenuUtils.getFirebaseAnalyticsBundle(activity, "PushOpen", strOfficialNotification, ParseUser.getCurrentUser().getObjectId());
            }
        }

        // navToWelcome clears prefs and finishes the activity. The return skips the rest of
        // onCreate, so no fragments, listeners or queries are set up.
        if (ParseUser.getCurrentUser() == null) {
            navToWelcome();
            return;
        }

        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_content_type", "Login");
        // The login event needs a current user, which is present past the check above.
        eventValue.put("af_content_id", ParseUser.getCurrentUser().getObjectId());
        AppsFlyerLib.getInstance().trackEvent(activity, "af_login", eventValue);

        MenuUtils.setStatusBarColor(this);

        // A search-notification launch copies its extras into a SearchContent and hands it to the
        // view model; the observer from setupSearchContentObserver then switches to explore.
        if (getIntent().getBooleanExtra("bool_search_notification", false)) {
            setupSearchContentAndExecuteSearchInExplore();
        }

        ivNotiRedPot.setVisibility(View.GONE);
        ivNewPostRedPot.setVisibility(View.GONE);

        // Each of the five tabs gets widthPixels / 5 with integer division. For example, a 1080 px
        // screen gives 216 px per tab, while 1082 px also gives 216 px and leaves 2 px unused.
        RelativeLayout.LayoutParams lpMainPage = (RelativeLayout.LayoutParams) mainPageIconLayout.getLayoutParams();
        lpMainPage.width = getResources().getDisplayMetrics().widthPixels / 5;
        mainPageIconLayout.setLayoutParams(lpMainPage);

        RelativeLayout.LayoutParams lpExplore = (RelativeLayout.LayoutParams) exploreIconLayout.getLayoutParams();
        lpExplore.width = getResources().getDisplayMetrics().widthPixels / 5;
        exploreIconLayout.setLayoutParams(lpExplore);

        RelativeLayout.LayoutParams lpAddPhoto = (RelativeLayout.LayoutParams) addPhotoIconLayout.getLayoutParams();
        lpAddPhoto.width = getResources().getDisplayMetrics().widthPixels / 5;
        addPhotoIconLayout.setLayoutParams(lpAddPhoto);

        RelativeLayout.LayoutParams lpNotification = (RelativeLayout.LayoutParams) notificationIconLayout.getLayoutParams();
        lpNotification.width = getResources().getDisplayMetrics().widthPixels / 5;
        notificationIconLayout.setLayoutParams(lpNotification);

        RelativeLayout.LayoutParams lpIconLayout = (RelativeLayout.LayoutParams) userPageIconLayout.getLayoutParams();
        lpIconLayout.width = getResources().getDisplayMetrics().widthPixels / 5;
        userPageIconLayout.setLayoutParams(lpIconLayout);

        // Clears two flags that other screens may have left set, so this screen starts with no
        // pending photo deletion and no active chat.
        AppPreferencesHelper.setPrefBoolDeletePhoto(false);
        AppPreferencesHelper.setPrefBoolChatting(false);

        // A tap on the wall icon while the wall is already shown rebuilds the wall when there are
        // new posts or a follow change, and otherwise scrolls to the top or, if it is already at
        // the top, refreshes. From another tab, the wall is rebuilt only when the new-post dot is
        // showing, and is otherwise reattached as it was.
        mainPageIconLayout.setOnClickListener(v2-> {
            if (bottomNavSelectedPosition == 0) {
                if (ivNewPostRedPot.getVisibility() == View.VISIBLE || AppPreferencesHelper.getPrefBoolFollowChange()) {
                    // Both this flag and boolWallReset make case 0 of
                    // onBottomNavigationItemSelected build a new DrawerMainWallFragment, and that
                    // case clears both.
                    AppPreferencesHelper.setPrefBoolFollowChange(true);
                    boolWallReset = true;
                    onBottomNavigationItemSelected(0);
                }
                else {
                    boolWallReset = false;

                    if (!mDrawerMainWallFragment.isBoolScrollTop())
                        mDrawerMainWallFragment.scrollTop();
                    else
                        mDrawerMainWallFragment.setRefreshMeal(true);
                }
                // The dot is hidden after the reload or scroll has been triggered, whichever path
                // ran.
                ivNewPostRedPot.setVisibility(View.GONE);
            } else {
                if (ivNewPostRedPot.getVisibility() == View.VISIBLE)
                    boolWallReset = true;
                else
                    boolWallReset = false;
                ivNewPostRedPot.setVisibility(View.GONE);

                bottomNavSelectedPosition = 0;
                updateIconOnBottomNavByIndex(bottomNavSelectedPosition);

                onBottomNavigationItemSelected(0);
            }
        });

        // The first tap on explore also turns off the tutorial dot and its pref for good. Tapping
        // explore while it is already shown scrolls it to the top instead of replacing the
        // fragment.
        exploreIconLayout.setOnClickListener(v -> {
            bottomNavSelectedPosition = 1;
            updateIconOnBottomNavByIndex(bottomNavSelectedPosition);
            if (ivExploreTutorialRedPot.getVisibility() == View.VISIBLE) {
                ivExploreTutorialRedPot.setVisibility(View.GONE);
                AppPreferencesHelper.setPrefBoolExploreTutorial(false);
            }
            if (drawerIndex != 1)
                onBottomNavigationItemSelected(1);
            else
                drawerExploreFragment.scrollTop();
        });

        addPhotoIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one upload at a time: while the upload pref is true, the picker is not
                // opened and a toast appears instead.
                if (!AppPreferencesHelper.getPrefBoolUploadMeal()) {
                    navToAddPhoto();
                }
                else {
                    MenuUtils.toast(mContext, mContext.getString(R.string.main_page_upload_meal_toast));
                }
            }
        });

        // Opening notifications zeroes the stored count that onResume uses to show the dot. Case 2
        // builds a new notification fragment on every selection.
        notificationIconLayout.setOnClickListener(v22 -> {
            AppPreferencesHelper.setPrefNotificationNum(0);
            ivNotiRedPot.setVisibility(View.GONE);

            bottomNavSelectedPosition = 2;
            updateIconOnBottomNavByIndex(bottomNavSelectedPosition);
            onBottomNavigationItemSelected(2);
        });

        // A second tap on the user tab only scrolls the fragment up. Otherwise the message and
        // weekly-rank flags are cleared, so the next checkNewMessageRunnable tick keeps the dot
        // hidden unless the unlock-achievement flag is still set.
        userPageIconLayout.setOnClickListener(v2-> {
            if (bottomNavSelectedPosition == 3) {
                mDrawerUserInfoFragment.scrollUp();
                return;
            }
            AppPreferencesHelper.setPrefBoolReceiveNewMessage(false);
            AppPreferencesHelper.setPrefBoolReceiveNewWeeklyRank(false);
            ivNewMessageRedPot.setVisibility(View.GONE);

            bottomNavSelectedPosition = 3;
            updateIconOnBottomNavByIndex(bottomNavSelectedPosition);
            onBottomNavigationItemSelected(3);
        });

        // Created only after the login check has passed; every pass-through method assumes these
        // four references are non-null.
        mDrawerUserInfoFragment = new DrawerUserInfoFragment();
        mDrawerNotificationFragment = new DrawerNotificationFragment();
        mDrawerMainWallFragment = new DrawerMainWallFragment();
        drawerExploreFragment = new DrawerExploreFragment();

        // Turns off every StrictMode thread check for this thread, so blocking disk or network
        // calls made on it are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Resets the follow-change flag at creation, so the first selection of the wall reuses the
        // fragment built above.
        AppPreferencesHelper.setPrefBoolFollowChange(false);

        if (AppPreferencesHelper.getPrefBoolExploreTutorial())
            ivExploreTutorialRedPot.setVisibility(View.VISIBLE);
        else
            ivExploreTutorialRedPot.setVisibility(View.GONE);

        mfollowingAdapter = new WallTagFollowingListAdapter(this, showFollowingList);
        // Must exist before checkFBUserInfo and before any onActivityResult call, since both rely
        // on this static manager.
        callbackmanager = CallbackManager.Factory.create();
        checkFBUserInfo();

        // No location callback has run yet at this point in onCreate, so mLocation is normally
        // null and resetSearch takes its no-position branch.
        resetSearch();

        // A tap on the overlay background closes it only after the video is prepared. The timer is
        // removed first so that it stops updating views that are about to be hidden.
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (boolPrepared) {
                    videoHandler.removeCallbacks(updateVideoTimer);
                    videoLayout.setVisibility(View.GONE);
                    ivPhoto.setVisibility(View.GONE);
                    videoView.stopPlaying();
                }
            }
        });

        // Marks the overlay as closable and hands the MediaPlayer to the view, which its play,
        // stop, mute and unmute calls then use.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {

                boolPrepared = true;
                videoView.setPrepared(player);
            }
        });

        // At the end of playback the video rewinds to the start when the player is valid, and the
        // label shows the full length as seconds modulo 60. A 45 000 ms clip shows "00:45", and a
        // 75 000 ms clip shows "00:15", because the minutes field is always "00".
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {

                if (videoView.isBoolValid())
                    player.seekTo(0);

                tvRemainTime.setText("00:" + String.format("%02d", videoView.getDuration() / 1000 % 60));
                ivPlayVideoIcon.setVisibility(View.VISIBLE);
            }
        });

        videoView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN toggles playback, and the play icon follows the boolean that
                // stopPlaying or startPlaying returns. Returning true for the down event keeps the
                // rest of the gesture on this view, and other actions return false.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (videoView.isBoolPrepared()) {
                        if (videoView.boolPlaying()) {
                            if (videoView.stopPlaying())
                                ivPlayVideoIcon.setVisibility(View.VISIBLE);
                        } else {
                            if (videoView.startPlaying())
                                ivPlayVideoIcon.setVisibility(View.GONE);
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        ivPlayAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flips the mute state and its icon right away, but the player is only muted or
                // unmuted when isBoolValid says it can be.
                if (boolPlayAudio) {
                    boolPlayAudio = false;
                    ivPlayAudio.setImageResource(R.drawable.icon_mute);

                    if (videoView.isBoolValid())
                        videoView.mute();
                } else {
                    boolPlayAudio = true;
                    ivPlayAudio.setImageResource(R.drawable.icon_play_audio);

                    if (videoView.isBoolValid())
                        videoView.unmute();
                }
            }
        });

        // Computes, once per install, how many caption lines fit in the caption area. Both values
        // are cached in prefs, and zero means not yet computed.
        int pref_single_line_height, photo_max_caption_height, new_max_line_count;

        if (AppPreferencesHelper.getPrefSingleLineHeight() != 0) {
            pref_single_line_height = AppPreferencesHelper.getPrefSingleLineHeight();
        } else {
            // The height of one line is measured with an off-screen TextView that uses the
            // caption's style: bold "watch more", 14 sp, 3 sp extra spacing and 0.05 letter
            // spacing.
            TextView textView = new TextView(mContext);

            Spannable WordtoSpan = new SpannableString("watch more");
            WordtoSpan.setSpan(new ForegroundColorSpan(Color.argb(227, 51, 51, 51)), 0, WordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            WordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, WordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(WordtoSpan);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setSingleLine(true);
            textView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 3, mContext.getResources().getDisplayMetrics()), 1);
            textView.setLetterSpacing((float) 0.05);

            // Caption width is 13/15 of the screen minus a 53 dp margin. On a 1080 px screen at
            // density 3 that is 936 − 159 = 777 px.
            int photo_caption_width_int = mContext.getResources().getDisplayMetrics().widthPixels * 13 / 15;
            int right_margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 53, mContext.getResources().getDisplayMetrics());
            int photo_caption_width = photo_caption_width_int - right_margin;

            // AT_MOST for the width and UNSPECIFIED for the height, so the measured height is the
            // natural height of a single line.
            textView.measure(View.MeasureSpec.makeMeasureSpec(photo_caption_width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            pref_single_line_height = textView.getMeasuredHeight();
            AppPreferencesHelper.setPrefSingleLineHeight(pref_single_line_height);
        }

        // The line count is the integer quotient of the maximum caption height and the line
        // height; for example, 400 / 57 = 7. It is stored only when the line height is non-zero,
        // which avoids division by zero and keeps the pref at 0 so it is tried again next time.
        if (AppPreferencesHelper.getPrefNewMaxLineCount() != 0) {
            new_max_line_count = AppPreferencesHelper.getPrefNewMaxLineCount();
        }
        else {
            photo_max_caption_height = MenuUtils.returnMaxCaptionHeight(mContext);
            if (pref_single_line_height != 0) {
                new_max_line_count = photo_max_caption_height / pref_single_line_height;
                AppPreferencesHelper.setPrefNewMaxLineCount(new_max_line_count);
            }
        }

        // Adds the user to their own following relation once per install, so the user's own posts
        // are among the followed users. The pref is set only after a successful save, so a failed
        // save is tried again on the next launch.
        if (!AppPreferencesHelper.getPrefBoolAddSelfRelation()) {
            ParseUser.getCurrentUser().getRelation("following").add(ParseUser.getCurrentUser());

            ParseUser.getCurrentUser().saveInBackground(new SaveCallback() {
                public void done(ParseException e) {
                    if (e == null) {
                        AppPreferencesHelper.setPrefBoolAddSelfRelation(true);
                    }
                    // the save has written the user to disk by now (see below)
                    queryFollowing();
                }
            });
        } else {
            queryFollowing();
        }
        // The following list is queried once the self-follow is added and saved: Parse's relation add, or its
        // write of the saved user to disk, and a relation query's answer on another thread lock the user and the
        // relation in opposite orders, and the two could deadlock.

        if ((ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)) {

            // Android 13 and later request location and notifications together, and earlier
            // versions request location only. Code 201 is the one onRequestPermissionsResult
            // handles.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS}, 201);
            else
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 201);

        } else {

            // A null location, meaning none is known yet, leaves the stored coordinates as they
            // were. A non-null one is stored as floats and starts LocationMonitoringService, while
            // a failure stores 0,0.
            mFusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {

                    if (location != null) {

                        mLocation = location;
                        AppPreferencesHelper.setPrefUserLat((float) mLocation.getLatitude());
                        AppPreferencesHelper.setPrefUserLong((float) mLocation.getLongitude());
                        Intent service = new Intent(activity, LocationMonitoringService.class);
                        startService(service);
                    }
                }
            }).addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    AppPreferencesHelper.setPrefUserLat(0);
                    AppPreferencesHelper.setPrefUserLong(0);
                }
            });
        }

        getBonutsNotiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted so that the margin change happens after any pending layout. The banner
                // ends at a top margin of −60 dp, for example −165 px at density 2.75, which moves
                // it up out of sight.
                getBonutsNotiLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.MarginLayoutParams lp= (ViewGroup.MarginLayoutParams) getBonutsNotiLayout.getLayoutParams();
                        lp.topMargin = 0;
                        lp.topMargin -= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
                        getBonutsNotiLayout.setLayoutParams(lp);
                    }
                });
            }
        });

        ivBackgroundBlur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivBackgroundBlur.setVisibility(View.GONE);
            }
        });

        uploadMealProgressbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuUtils.toast(mContext, mContext.getString(R.string.main_page_upload_meal_toast));
            }
        });

        // Rebuilds the ad unit list in ascending "order", skipping rows whose adUnitId is missing
        // or empty. On a query error the existing list is left as it was.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("GoogleAdMob");
        query.orderByAscending("order");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {

                if (e == null) {

                    MenuUtils.clearGoogleAdMobUnitList();

                    for (int i = 0; i < objects.size(); i++) {
                        if (objects.get(i).containsKey("adUnitId") && objects.get(i).getString("adUnitId").length() > 0)
                            MenuUtils.addGoogleAdMobUnitId(objects.get(i).getString("adUnitId"));
                    }
                }
            }
        });

        HashMap<String, Object> params = new HashMap<>();
        // One cloud call returns three settings: whether to show the promotional dialog with its
        // object, the promoteFindTargetUser flag, and the promotePost flag that also toggles the
        // add-photo badge.
        ParseCloud.callFunctionInBackground(getString(R.string.cloud_get_menu_day_function), params, new FunctionCallback<HashMap<String, Object>>() {
            @Override
            public void done(HashMap<String, Object> object, ParseException e) {

                if (e == null) {
                    // Each key is checked before the cast, since casting a missing value to
                    // boolean would throw.
                    if (object.containsKey("showMENUday") && (boolean) object.get("showMENUday")) {

                        if (object.containsKey("menuDayObject")) {
                            ParseObject menuDayObject = (ParseObject) object.get("menuDayObject");

                            PopUpMENUdayDialogFragment.Listener listener = new PopUpMENUdayDialogFragment.Listener() {
                                @Override
                                public void returnData(int position) {
                                    // Only the first button (position 0) acts. Type 0 opens the
                                    // subject screen; type 1 opens the meal viewer with a one-item
                                    // id list, and queryMeal tells it to load the meal itself.
                                    if (position == 0) {

                                        if (menuDayObject.getInt("type") == 0) {
                                            Intent intent = new Intent(mContext, NotificationSubjectActivity.class);
                                            intent.putExtra("str_subject", menuDayObject.getString("subject"));
                                            startActivity(intent);
                                        }
                                        else if (menuDayObject.getInt("type") == 1) {
                                            String mealId = menuDayObject.getString("mealID");

                                            ArrayList<String> photoIdArray = new ArrayList<>();
                                            photoIdArray.add(mealId);

                                            Intent intent = new Intent(mContext, MealScrollViewActivity.class);
                                            intent.putExtra("photo_object_id", mealId);
                                            intent.putStringArrayListExtra("photo_id", photoIdArray);
                                            intent.putExtra("ga_from", "From MENU day dialog");
                                            intent.putExtra("queryMeal", true);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            };

                            String strYesText = getString(R.string.popup_notification_yes_to_start_mission);
                            String strNoText = getString(R.string.popup_notification_no_to_start_mission);

                            // Button labels come from the object when it has them, the
                            // Chinese-locale fields for "zh" and the En fields otherwise, and fall
                            // back to the string resources.
                            if (MenuUtils.getCurrentLocale(activity).getLanguage().equals("zh")) {
                                if (menuDayObject.containsKey("yesText"))
                                    strYesText = menuDayObject.getString("yesText");
                                if (menuDayObject.containsKey("noText"))
                                    strNoText = menuDayObject.getString("noText");
                            } else {
                                if (menuDayObject.containsKey("yesTextEn"))
                                    strYesText = menuDayObject.getString("yesTextEn");
                                if (menuDayObject.containsKey("noTextEn"))
                                    strNoText = menuDayObject.getString("noTextEn");
                            }

                            PopUpMENUdayDialogFragment doalog = PopUpMENUdayDialogFragment.newInstance(menuDayObject.getString("title"), menuDayObject.getString("content")
                                    , strYesText, strNoText);
                            doalog.setListener(listener);

                            doalog.setCancelable(false);
                            // If the response arrives after onStop, the dialog is skipped for this
                            // launch, since nothing stores it for later.
                            if (boolResume) {
                                doalog.show(getSupportFragmentManager(), "menu day dialog fragment");
                            }
                        }
                    }

                    if (object.containsKey("promoteFindTargetUser")) {
                        boolean promoteFindTargetUser = (boolean) object.get("promoteFindTargetUser");
                        AppPreferencesHelper.setPrefBoolPromoteTargetUser(promoteFindTargetUser);
                    }

                    if (object.containsKey("promotePost")) {
                        boolean promotePost = (boolean) object.get("promotePost");
                        AppPreferencesHelper.setPrefBoolPromotePost(promotePost);

                        if (promotePost)
                            ivMENUDayAddPhoto.setVisibility(View.VISIBLE);
                        else
                            ivMENUDayAddPhoto.setVisibility(View.GONE);
                    }
                }

            }
        });
    }

    /**
     * Scoped to this activity, so the same view model survives configuration changes.
     */
    private void setupViewModel() {
        mainPageViewModel = new ViewModelProvider(this).get(MainPageViewModel.class);
    }

    /**
     * Gives the view model the time of the last review prompt; the observer acts only when the
     * view model emits true.
     */
    private void setupInAppPreview() {
        long recentInAppReviewTime = AppPreferencesHelper.getPrefRecentInAppReviewTime();
        mainPageViewModel.checkRecentInAppReviewTimeToStartReviewFlow(recentInAppReviewTime);

        mainPageViewModel.getCanStartPlayReview().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (!aBoolean) return;
                startInAppReviewAndKeepTimeOfNow();
            }
        });
    }

    /**
     * A new reviewer is created each time true arrives, and the review flow is launched on every
     * emission of getCanShowPlayReview whatever value it carries.
     */
    private void startInAppReviewAndKeepTimeOfNow() {
        InAppReviewer reviewer = new InAppReviewer(mainPageViewModel);
        reviewer.start();
        mainPageViewModel.getCanShowPlayReview().observe(this, isShow -> {
            reviewer.launchReviewFlowAndKeepCurrentTimeByActivity(this);
        });
    }

    /**
     * Handles a search event by pointing both indexes at explore, passing the search parameters to
     * the explore fragment, swapping it in through setView and highlighting its icon.
     * EventObserver is used so that each search event is handled once.
     */
    private void setupSearchContentObserver() {
        mainPageViewModel.getKeywordForSearch().observe(this, new EventObserver<>(searchContent -> {
            setupNavTargetToExplore();
            setupParamsBySearchContent(searchContent);
            setView();
            updateIconOnBottomNavByIndex(bottomNavSelectedPosition);
            return null;
        }));
    }

    private void setupNavTargetToExplore() {
        drawerIndex = 1;
        bottomNavSelectedPosition = 1;
    }

    /**
     * Skipped when the explore fragment does not exist yet, so an early search event passes no
     * parameters.
     */
    private void setupParamsBySearchContent(SearchContent searchContent) {
        if (drawerExploreFragment != null) {
            drawerExploreFragment.setKeywordContent(
                    searchContent.getContent(),
                    searchContent.getLocation(),
                    searchContent.getLatitude(),
                    searchContent.getLongitude(),
                    searchContent.getLowerRange(),
                    searchContent.getUpperRange()
            );
        }
    }

    /**
     * Missing extras default to "" and 0. The coordinates arrive as doubles and are narrowed to
     * float. Setting keyword also changes back handling for the rest of this screen's life.
     */
    private void setupSearchContentAndExecuteSearchInExplore() {
        String content = getIntent().getStringExtra("str_search_content");
        if (content == null) content = "";
        keyword = content;

        String location = getIntent().getStringExtra("str_search_location");
        if (location == null) location = "";

        float userSearchLat = (float) getIntent().getDoubleExtra("search_lat", 0);
        float userSearchLng = (float) getIntent().getDoubleExtra("search_lng", 0);

        int lowerRange = getIntent().getIntExtra("search_lower_range", 0);
        int upperRange = getIntent().getIntExtra("search_upper_range", 0);

        SearchContent searchContent = new SearchContent(
                keyword,
                location,
                userSearchLat,
                userSearchLng,
                lowerRange,
                upperRange
        );

        // The search is not run here; the view model emits the event that
        // setupSearchContentObserver handles.
        mainPageViewModel.executeSearchInExploreByContent(searchContent);
    }

    /**
     * The view model compares the stored time of the last check; when it emits, the update check
     * runs and the current time is stored as the new last check.
     */
    private void setupUpdateChecker() {
        long recentCheckUpdateTime = AppPreferencesHelper.getPrefRecentCheckUpdateTime();
        mainPageViewModel.checkTimeToCheckUpdateAfterOneDay(recentCheckUpdateTime);

        mainPageViewModel.getCanCheckUpdate().observe(this, new EventObserver<>(aBoolean -> {
            checkUpdate();
            keepCheckUpdateTimeToPrefs();
            return null;
        }));
    }

    /**
     * Sends the platform and a fixed version string. When the server says this version is not the
     * latest, the update dialog is queued; otherwise the same string is stored as the app version
     * if it differs. On an exception, withException returns true and nothing happens.
     */
    private void checkUpdate() {
        Map<String, String> params = new HashMap<>();
        params.put("platform", "android");
        params.put("version", "4.11.3");

        ParseCloud.callFunctionInBackground(getString(R.string.cloud_check_update_function), params,
                (HashMap<String, Object> result, ParseException exception) -> {
            if (MenuParseHelper.withException(exception)) return;

            if (!((boolean) result.get("isLatest"))) {
                invokeUpdateDialogEvent((String) result.get("title"), (String) result.get("message"));
                return;
            }

            if (!"4.11.3".equals(AppPreferencesHelper.getPrefAppVersion()))
                AppPreferencesHelper.setPrefAppVersion("4.11.3");
        });
    }

    /**
     * The dialog is not shown directly: the title and message go through the view model's event,
     * and the observer attached here shows it.
     */
    private void invokeUpdateDialogEvent(String title, String message) {
        mainPageViewModel.showUpdate(title, message);
        mainPageViewModel.getShowUpdateEvent().observe(this, new EventObserver<>(titleMessagePair -> {
            showUpdateDialog(titleMessagePair.getFirst(), titleMessagePair.getSecond());
            return null;
        }));
    }

    /**
     * Only the confirm button (position 0) acts. It opens the store app through the market scheme
     * and falls back to the store web page when no app handles that scheme.
     */
    private void showUpdateDialog(String title, String message) {
        PopUpUpdateAppVersionDialogFragment.Listener listener = position -> {
            if (position != 0) return;

            String applicationId = getApplicationContext().getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + applicationId)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + applicationId)));
            }
        };

        PopUpUpdateAppVersionDialogFragment dialog = PopUpUpdateAppVersionDialogFragment.newInstance(title, message);
        dialog.setListener(listener);
        dialog.show(getSupportFragmentManager(), "update app version dialog");
    }

    /**
     * Stores the view model's notion of now, so the next check compares against the moment this
     * check ran.
     */
    private void keepCheckUpdateTimeToPrefs() {
        AppPreferencesHelper.setPrefRecentCheckUpdateTime(mainPageViewModel.getNow());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        // super hands results of fragments' own requests (PopUpPhotoDialog's camera) back to them.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults[0] is the location result, since location is first in both request arrays.
        // The extra permission check confirms location itself before getLastLocation is called.
        switch (requestCode) {
            case 201: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // Same handling as in onCreate: a non-null location is stored and starts
                        // the monitoring service, and a failure stores 0,0.
                        mFusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {

                                if (location != null) {

                                    mLocation = location;
                                    AppPreferencesHelper.setPrefUserLat((float) mLocation.getLatitude());
                                    AppPreferencesHelper.setPrefUserLong((float) mLocation.getLongitude());
                                    Intent service = new Intent(activity, LocationMonitoringService.class);
                                    startService(service);
                                }
                            }
                        }).addOnFailureListener(this, new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                AppPreferencesHelper.setPrefUserLat(0);
                                AppPreferencesHelper.setPrefUserLong(0);
                            }
                        });
                    }
                }
                break;
            }
        }
    }


    /**
     * Loads up to 1500 followed users, requesting only displayName and profilePictureMedium. Each
     * user goes into both user caches and becomes a Tag appended to the parallel lists unless its
     * id is already in userIDList, so a second call adds no duplicates. The full result is then
     * handed to the wall fragment. Errors are ignored.
     */
    private void queryFollowing() {
        final ParseUser user = ParseUser.getCurrentUser();
        ParseRelation relation = user.getRelation("following");
        ParseQuery query = relation.getQuery();
        query.setLimit(1500);
        query.selectKeys(Arrays.asList("displayName", "profilePictureMedium"));
        query.findInBackground(new FindCallback<ParseUser>() {
            @Override
            public void done(final List<ParseUser> objects, ParseException e) {
                if (e == null) {
                    // The count includes the user themself, since onCreate adds the self-follow,
                    // and it is capped by the 1500 limit.
                    AppPreferencesHelper.setPrefUserFollowingNum(objects.size());

                    for (int i = 0; i < objects.size(); i++) {
                        TagUserCache.put(objects.get(i).getObjectId(), objects.get(i));
                        FollowingUserCache.put(objects.get(i).getObjectId(), objects.get(i));

                        Tag tag = new Tag();
                        // A local that shadows the field. It stays "" when displayName is absent,
                        // so followingAccountList still gets an entry and its indexes stay aligned
                        // with followingList.
                        String strUserName = "";

                        tag.set_user_object_id(objects.get(i).getObjectId());

                        if (objects.get(i).containsKey("displayName")) {
                            tag.set_user_name(objects.get(i).getString("displayName"));
                            strUserName = objects.get(i).getString("displayName");

                            if (objects.get(i).getString("displayName") != null)
                                tag.set_user_name_lowercase(objects.get(i).getString("displayName").toLowerCase());
                        }

                        tag.set_parse_user(objects.get(i));

                        if (objects.get(i).containsKey("profilePictureMedium")) {

                            ParseFile profile_file = objects.get(i).getParseFile("profilePictureMedium");

                             // A user with the key but a null file keeps the Tag's default profile
                             // URL.
                             if (profile_file != null)
                                tag.set_profile_url(profile_file.getUrl());
                        }

                        if (!userIDList.contains(objects.get(i).getObjectId())) {
                            userIDList.add(objects.get(i).getObjectId());

                            followingAccountList.add(strUserName);
                            followingList.add(tag);
                        }
                    }

                    mfollowingAdapter.notifyDataSetChanged();

                    if (mDrawerMainWallFragment != null)
                        mDrawerMainWallFragment.setFollowingList(objects);

                }
            }
        });
    }


    /**
     * Swaps the container's fragment and records drawerIndex. Cases 0 and 2 commit with state loss
     * allowed. Cases 1 and 3 use commit(), which throws if the activity state has already been
     * saved.
     */
    private void onBottomNavigationItemSelected(int pos) {

        boolDisplayThumbnail = false;

        switch (pos) {
            case 0:
                // Only the wall case also checks isDestroyed before starting a transaction.
                if (!isFinishing() && !isDestroyed()) {
                    drawerIndex = 0;

                    // A fresh wall is built when the follow-change pref or boolWallReset is set;
                    // both are then cleared, so the next selection reuses this instance.
                    if (AppPreferencesHelper.getPrefBoolFollowChange() || boolWallReset) {
                        mDrawerMainWallFragment = new DrawerMainWallFragment();
                        mFragmentManager = getSupportFragmentManager();
                        mFragmentManager.beginTransaction().replace(R.id.rl_drawer_content_layout, mDrawerMainWallFragment).commitAllowingStateLoss();

                        boolWallReset = false;
                        AppPreferencesHelper.setPrefBoolFollowChange(false);

                    } else {
                        mFragmentManager = getSupportFragmentManager();
                        mFragmentManager.beginTransaction().replace(R.id.rl_drawer_content_layout, mDrawerMainWallFragment).commitAllowingStateLoss();
                    }
                }
                break;
            case 1:
                if (!isFinishing()) {
                    drawerIndex = 1;
                    mFragmentManager = getSupportFragmentManager();
                    mFragmentManager.beginTransaction().replace(R.id.rl_drawer_content_layout, drawerExploreFragment).commit();
                }
                break;
            case 2:
                if (!isFinishing()) {
                    drawerIndex = 2;
                    // A new instance on every selection, so the notification list is rebuilt each
                    // time the tab opens.
                    mDrawerNotificationFragment = new DrawerNotificationFragment();
                    mFragmentManager = getSupportFragmentManager();
                    mFragmentManager.beginTransaction().replace(R.id.rl_drawer_content_layout, mDrawerNotificationFragment).commitAllowingStateLoss();
                }
                break;
            case 3:
                if (!isFinishing()) {
                    drawerIndex = 3;
                    mFragmentManager = getSupportFragmentManager();
                    mFragmentManager.beginTransaction().replace(R.id.rl_drawer_content_layout, mDrawerUserInfoFragment).commit();
                }
                break;
        }
    }

    /**
     * Back is handled in priority order: an open video overlay closes first; a screen opened from
     * a search leaves through the default handling; the wall and explore need a second press
     * during the hint animation to exit; and the notification and user tabs return to the wall.
     */
    @Override
    public void onBackPressed() {

        if (videoLayout.getVisibility() == View.VISIBLE) {

            videoHandler.removeCallbacks(updateVideoTimer);
            videoView.stopPlaying();
            videoLayout.setVisibility(View.GONE);
            return;
        }

        // keyword is set only by setupSearchContentAndExecuteSearchInExplore, so only a
        // search-notification launch leaves this way.
        if (keyword != null && keyword.length() > 0) {
            super.onBackPressed();
            return;
        }

        switch (drawerIndex) {
            case 0:
                // The first press shows the hint. boolCanExit is true from the start to the end of
                // the animation, whose length comes from the anim resource, and a press in that
                // window finishes the activity.
                if (boolCanExit)
                    finish();
                else {

                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha_up_and_down);
                    animation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            boolCanExit = true;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            boolCanExit = false;
                            tvCloseApp.setVisibility(View.GONE);
                        }
                    });

                    tvCloseApp.setVisibility(View.VISIBLE);
                    tvCloseApp.startAnimation(animation);
                }
                break;
            case 1:

                // Explore first consumes back for its own inner state when boolCanBack says it
                // can; only after that does the two-press exit apply.
                if (drawerExploreFragment.boolCanBack())
                    drawerExploreFragment.setBackPressed();
                else {
                    if (boolCanExit)
                        finish();
                    else {
                        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha_up_and_down);
                        animation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                                boolCanExit = true;
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                boolCanExit = false;
                                tvCloseApp.setVisibility(View.GONE);
                            }
                        });

                        tvCloseApp.setVisibility(View.VISIBLE);
                        tvCloseApp.startAnimation(animation);
                    }
                }

                break;
            // Tabs 2 and 3, and any other index, return to the wall and highlight its icon instead
            // of exiting.
            default:
                bottomNavSelectedPosition = 0;
                updateIconOnBottomNavByIndex(bottomNavSelectedPosition);
                onBottomNavigationItemSelected(0);
        }
    }

    /**
     * Stops playback and removes every self-reposting runnable: the video timer, the new-post
     * poll, the message and upload loop, and the mission loop. Without this they would keep
     * reposting while the screen is stopped. boolResume turns false so that late callbacks skip
     * dialogs and notifications.
     */
    @Override
    protected void onStop() {
        super.onStop();

        boolResume = false;
        videoView.stopPlayback();
        videoHandler.removeCallbacks(updateVideoTimer);

        if (checkNewPostHandler != null) {
            checkNewPostHandler.removeCallbacks(checkNewPostRunnable);
        }

        if (checkNewMessageHandler != null) {
            checkNewMessageHandler.removeCallbacks(checkNewMessageRunnable);
        }

        if (checkMissionTitleLevelUpHandler != null) {
            checkMissionTitleLevelUpHandler.removeCallbacks(checkMissionTitleLevelUpRunnable);
        }
    }

    /**
     * Each resume restarts the video timer if the overlay is open, refetches the user, which also
     * leads to setView, and re-arms the polling loops. The message and mission handlers are
     * created on the first resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        boolResume = true;

        if (videoLayout.getVisibility() == View.VISIBLE) {
            videoHandler.removeCallbacks(updateVideoTimer);
            videoHandler.postDelayed(updateVideoTimer, 300);
        }

        // Runs before the user fetch below and uses the cached current user's id.
        updateDataOnResume();

        if (ParseUser.getCurrentUser() != null) {
            ParseUser.getCurrentUser().fetchInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {

                    // On a successful fetch the name fields are cached, the display name goes to
                    // prefs, a pending shop recommendation is checked, the newbie-mission and
                    // level-data state is brought up to date, and the current tab is reattached.
                    if (e == null && object != null) {
                        strUserName = object.getString("displayName");
                        if (strUserName == null) {
                            strUserName = "";
                        }

                        strUserAccount = object.getString("displayAccount");
                        if (strUserAccount == null) {
                            strUserAccount = "";
                        }

                        AppPreferencesHelper.setPrefUserDisplayName(strUserName);

                        checkRecommendShopNotification();

                        // A user without the newbieMissionCompleted key gets the newbie check
                        // cloud call and then the achievement-info call. When the second succeeds,
                        // the unlock flag is set and checkNewMessageRunnable shows the user dot.
                        if (!object.containsKey("newbieMissionCompleted")) {
                            HashMap<String, Object> params = new HashMap<>();
                            ParseCloud.callFunctionInBackground(getString(R.string.cloud_check_newbie_missions_function), params, new FunctionCallback<Object>() {
                                @Override
                                public void done(Object object, ParseException e) {

                                    if (e == null) {
                                        HashMap<String, Object> params2 = new HashMap<>();
                                        ParseCloud.callFunctionInBackground(getString(R.string.cloud_get_user_achievement_info_function), params2,
                                                new FunctionCallback<HashMap<String, Object>>() {
                                                    @Override
                                                    public void done(HashMap<String, Object> object, ParseException e) {
                                                        if (e == null) {
                                                            AppPreferencesHelper.setPrefBoolUnlockAchievement(true);
                                                        }
                                                    }
                                                });
                                    }
                                }
                            });
                        }
                        else {
                            // A completed newbie with no level data cached looks up its
                            // UserLevelData row. If found, the pref stops future lookups. If the
                            // error message equals the no-object resource string, the
                            // achievement-info function is called with no callback, and other
                            // errors do nothing.
                            if (object.getBoolean("newbieMissionCompleted") && !AppPreferencesHelper.getPrefBoolHasUserLevelData()) {
                                ParseQuery query = ParseQuery.getQuery("UserLevelData");
                                query.whereEqualTo("user", ParseUser.getCurrentUser());
                                query.selectKeys(Collections.singletonList("unread"));
                                query.getFirstInBackground(new GetCallback<ParseObject>() {
                                    @Override
                                    public void done(ParseObject object, ParseException e) {

                                        if (e == null) {
                                            AppPreferencesHelper.setPrefBoolHasUserLevelData(true);
                                        }
                                        else {
                                            if (e.getMessage().equals(mContext.getString(R.string.cloud_no_object_error_message))) {
                                                HashMap<String, Object> params2 = new HashMap<>();
                                                ParseCloud.callFunctionInBackground(getString(R.string.cloud_get_user_achievement_info_function), params2);
                                            }
                                        }
                                    }
                                });
                            }
                        }

                        setView();

                    } else if (e != null && e.getCode() == ParseException.INVALID_SESSION_TOKEN) {
                        navToWelcome();

                    } else {
                        navToWelcome();
                    }
                }
            });

        } else {
            navToWelcome();
        }

        AppPreferencesHelper.setPrefStrChatGroupId("");

        // Stored as epoch milliseconds.
        AppPreferencesHelper.setPrefAppOpenDate(Calendar.getInstance().getTime().getTime());

        if (AppPreferencesHelper.getPrefNotificationNum() > 0)
            ivNotiRedPot.setVisibility(View.VISIBLE);
        else
            ivNotiRedPot.setVisibility(View.GONE);

        // The poll restarts with a full 30-second delay; removing first keeps a single chain.
        if (boolStartCheckNewPost) {
            if (checkNewPostHandler != null) {
                checkNewPostHandler.removeCallbacks(checkNewPostRunnable);
                checkNewPostHandler.postDelayed(checkNewPostRunnable, 30000);
            }
        }

        // Removing before posting leaves exactly one pending run; the first tick comes one second
        // after resume.
        if (checkNewMessageHandler != null) {
            checkNewMessageHandler.removeCallbacks(checkNewMessageRunnable);
            checkNewMessageHandler.postDelayed(checkNewMessageRunnable, 1000);
        }
        else {
            checkNewMessageHandler = new Handler();
            checkNewMessageHandler.postDelayed(checkNewMessageRunnable, 1000);
        }

        if (checkMissionTitleLevelUpHandler != null) {
            checkMissionTitleLevelUpHandler.removeCallbacks(checkMissionTitleLevelUpRunnable);
            checkMissionTitleLevelUpHandler.postDelayed(checkMissionTitleLevelUpRunnable, 1000);
        }
        else {
            checkMissionTitleLevelUpHandler = new Handler();
            checkMissionTitleLevelUpHandler.postDelayed(checkMissionTitleLevelUpRunnable, 1000);
        }
    }

    /**
     * Per-resume refresh of analytics state, the weekly-rank flag and the add-friend reminder.
     */
    private void updateDataOnResume() {
        checkUserWeeklyRank();
        setupMentionFindFriendDate();
    }

    /**
     * Reads the current user and sets the app-events user id, then separately checks
     * UserLevelData, which sets the weekly-rank flag that lights the user dot.
     */
    private void checkUserWeeklyRank() {
        ParseUser.getQuery().getInBackground(ParseUser.getCurrentUser().getObjectId(), new GetCallback<ParseUser>() {
            @Override
            public void done(ParseUser object, ParseException e) {

                if (e == null) {
                    Bundle parameters = new Bundle();

                    int intHistoryPhotoCount = 0;
                    if (object.containsKey("photoCount"))
                        intHistoryPhotoCount = object.getInt("photoCount");

                    parameters.putInt("photoCount", intHistoryPhotoCount);

                    Date newAccountCreatedTime = new Date();
                    // $account_created_time gets the current time only when the logger already has
                    // a user id and it differs from this user's.
                    if (AppEventsLogger.getUserID() != null && !AppEventsLogger.getUserID().equals(object.getObjectId()))
                        parameters.putLong("$account_created_time", newAccountCreatedTime.getTime());

                    // Sets the app-events user id to this user's id, so the comparison above finds
                    // them equal on later resumes.
                    AppEventsLogger.setUserID(object.getObjectId());

                    ParseRelation follower_relation = object.getRelation("follower");
                    ParseQuery follower_query = follower_relation.getQuery();
                    follower_query.countInBackground(new CountCallback() {
                        @Override
                        public void done(int count, ParseException e) {

                            if (e == null) {
                                Bundle parameters = new Bundle();
                                parameters.putInt("followerNum", count);
                            }
                        }
                    });

                    ParseRelation following_relation = object.getRelation("following");
                    ParseQuery following_query = following_relation.getQuery();
                    following_query.countInBackground(new CountCallback() {
                        @Override
                        public void done(int count, ParseException e) {

                            if (e == null) {
                                Bundle parameters = new Bundle();
                                parameters.putInt("followingNum", count);
                            }
                        }
                    });

                    ParseQuery comment_query = ParseQuery.getQuery("Activity");
                    comment_query.whereEqualTo("fromUser", object);
                    comment_query.whereEqualTo("type", "comment");
                    comment_query.countInBackground(new CountCallback() {
                        @Override
                        public void done(int count, ParseException e) {

                            if (e == null) {
                                Bundle parameters = new Bundle();
                                parameters.putInt("commentNum", count);
                            }
                        }
                    });

                    ParseQuery bookmark_query = ParseQuery.getQuery("BookmarkList");
                    bookmark_query.whereEqualTo("user", object);
                    bookmark_query.whereEqualTo("name", "我的收藏");
                    bookmark_query.getFirstInBackground(new GetCallback<ParseObject>() {
                        @Override
                        public void done(ParseObject object, ParseException e) {

                            if (e == null && object.containsKey("count")) {
                                Bundle parameters = new Bundle();
                                parameters.putInt("bookmarkNum", object.getInt("count"));
                            }
                        }
                    });
                }
            }
        });

        ParseQuery levelDataQuery = ParseQuery.getQuery("UserLevelData");
        levelDataQuery.whereEqualTo("user", ParseUser.getCurrentUser());
        levelDataQuery.selectKeys(Arrays.asList("lastWeekRank", "unread"));
        levelDataQuery.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {

                // The flag is set only when both keys exist, the rank is positive and unread is
                // true. Nothing here clears it; the user-tab tap does.
                if (e == null && object.containsKey("lastWeekRank") && object.containsKey("unread")) {

                    if (object.getInt("lastWeekRank") > 0 && object.getBoolean("unread"))
                        AppPreferencesHelper.setPrefBoolReceiveNewWeeklyRank(true);
                }
            }
        });
    }

    /**
     * Turns on the add-friend message when more than six whole days have passed since the previous
     * stamp, the stamp is non-zero, so a first run never shows it, and fewer than 10 users are
     * followed, counting self. For example, a stamp 7 days and 2 hours old gives 7 and shows it,
     * while one 6 days and 23 hours old gives 6 and does not. The stamp is then reset, so the gap
     * is measured between resumes.
     */
    private void setupMentionFindFriendDate() {
        int user_following_follower_num = AppPreferencesHelper.getPrefUserFollowingNum();

        Date date = new Date();
        long diff = date.getTime() - AppPreferencesHelper.getPrefLongMentionFindFriendDate();
        long diffDays = diff / (24 * 60 * 60 * 1000);

        if (diffDays > 6 && AppPreferencesHelper.getPrefLongMentionFindFriendDate() != 0 && user_following_follower_num < 10)
            AppPreferencesHelper.setPrefDrawerShowAddFriendMessage(true);
        else
            AppPreferencesHelper.setPrefDrawerShowAddFriendMessage(false);

        AppPreferencesHelper.setPrefLongMentionFindFriendDate(date.getTime());
    }

    /**
     * Reattaches the fragment for drawerIndex, with any value other than 1, 2 or 3 going to the
     * wall. It does not change bottomNavSelectedPosition or the icons. Every branch allows state
     * loss, so a call from the user-fetch callback after state is saved does not throw.
     */
    private void setView() {

        // The launching intent is not cleared, so while it carries notification=true every setView
        // call, including each one after a resume fetch, moves to the user tab.
        if (getIntent().getBooleanExtra("notification", false))
            drawerIndex = 3;

        boolDisplayThumbnail = false;

        switch (drawerIndex) {
            case 1:
                if (!isFinishing()) {
                    mFragmentManager = getSupportFragmentManager();
                    mFragmentManager.beginTransaction().replace(R.id.rl_drawer_content_layout, drawerExploreFragment).commitAllowingStateLoss();
                }
                break;
            case 2:
                if (!isFinishing()) {
                    mFragmentManager = getSupportFragmentManager();
                    mFragmentManager.beginTransaction().replace(R.id.rl_drawer_content_layout, mDrawerNotificationFragment).commitAllowingStateLoss();
                }
                break;
            case 3:
                if (!isFinishing()) {
                    mFragmentManager = getSupportFragmentManager();
                    mFragmentManager.beginTransaction().replace(R.id.rl_drawer_content_layout, mDrawerUserInfoFragment).commitAllowingStateLoss();
                }
                break;
            default:
                if (!isFinishing()) {
                    mFragmentManager = getSupportFragmentManager();
                    mFragmentManager.beginTransaction().replace(R.id.rl_drawer_content_layout, mDrawerMainWallFragment).commitAllowingStateLoss();
                }
                break;
        }
    }

    /**
     * Results go to the Facebook helpers first, whatever their result code; the rest acts only on
     * RESULT_OK. Codes 500 and 501 crop the picked image, REQUEST_CROP hands the crop on, 1101
     * updates a comment count on the wall, 301 opens explore, and 101 logs and runs an explore
     * search.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        ParseFacebookUtils.onActivityResult(requestCode, resultCode, intent);
        callbackmanager.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == RESULT_OK) {
            Uri cropUri = intent.getData();

            switch (requestCode) {
                case 500:
                    cropPic(cropUri, 1, 1);
                    break;
                case 501:
                    cropPic(cropUri, 1, 1);
                    break;
                case Crop.REQUEST_CROP:
                    handleCroppedImage(Crop.getOutput(intent));
                    break;
                // Crop.REQUEST_PICK starts the same square crop as 500 and 501 and then also runs
                // the 1101 handling below. That handling only does anything when "photo_id" is
                // present and the wall is showing.
                case Crop.REQUEST_PICK:
                    cropPic(cropUri, 1, 1);
                    // falls through
                case 1101:
                    String returnMealId = intent.getStringExtra("photo_id");
                    int position = intent.getIntExtra("meal_position", -1);

                    if (drawerIndex == 0)
                        mDrawerMainWallFragment.updateCommentCount(returnMealId, position);
                    break;
                case 301:
                    if (drawerExploreFragment != null) {
                        exploreIconLayout.performClick();
                        // The one-second delay lets the fragment transaction started by
                        // performClick run before setBookingSearch reaches the explore fragment.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                drawerExploreFragment.setBookingSearch();
                            }
                        }, 1000);
                    }
                    break;
                case 101:
                    // Results from 101 are used only while explore is shown.
                    if (drawerIndex == 1) {

                        AppEventsLogger logger = AppEventsLogger.newLogger(this);
                        Bundle parameters = new Bundle();
                        parameters.putString("content", intent.getStringExtra("content"));
                        parameters.putString("position", intent.getStringExtra("position"));

                        String strContentType = null;
                        int price = intent.getIntExtra("price", 0);

                        // The price index maps to a range label for the search event, for example
                        // 3 to "301-500". Indexes outside 0–5 leave the label null, and no price
                        // parameter is added.
                        if (price == 0)
                            strContentType = "0-2000";
                        else if (price == 1)
                            strContentType = "1000-2000";
                        else if (price == 2)
                            strContentType = "501-1000";
                        else if (price == 3)
                            strContentType = "301-500";
                        else if (price == 4)
                            strContentType = "101-300";
                        else if (price == 5)
                            strContentType = "0-100";

                        if (strContentType != null)
                            parameters.putString("price", strContentType);
                        logger.logEvent("fb_mobile_search", parameters);

                        drawerExploreFragment.setNewSearch(intent.getStringExtra("content"), intent.getStringExtra("position"), intent.getIntExtra("price", 0), true);
                    }
                    break;
            }
        }
    }

    /**
     * The crop always writes to the same cache file, "cropped", so each crop overwrites the last.
     * Crop returns its result under REQUEST_CROP.
     */
    private void cropPic(Uri uri, int x, int y) {

        uriCropImage = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(uri, uriCropImage).asSquare().start(MainPageActivity.this);
    }

    /**
     * The photo-select pref decides where the crop goes: 1 makes it the profile picture, and any
     * other value sends it to the photo editor.
     */
    private void handleCroppedImage(Uri uri) {

        int select_image_index = AppPreferencesHelper.getPrefPhotoSelectIndex();

        uriCropImage = uri;

        //to update profile picture
        if (select_image_index == 1) {
            postProfilePicture();
        } else {
            handleUploadCroppedImage(uri);
        }
    }

    /**
     * Needs a connection. The cropped image becomes a 512×512 PNG as the medium picture and a
     * 180×180 JPEG as the small one, both saved on the user. Any exception before the save leaves
     * bitmapPhoto null, including a null decode, since scaling null throws, and the private file
     * take_photo.png is then tried with the same encoding.
     */
    private void postProfilePicture() {

        if (!MenuUtils.isOnline(mContext)) {
            MenuUtils.toast(mContext, R.string.main_connect_network_alert);
            return;
        }

        Bitmap bitmapPhoto = null;
        byte[] imageData;
        ParseFile imageFile;

        try {
            try (InputStream cropStream = getContentResolver().openInputStream(uriCropImage)) {
                bitmapPhoto = BitmapFactory.decodeStream(cropStream);
            }
            // Scaled to exactly 512×512; the crop path asked for a square, so the scaling only
            // resizes.
            bitmapPhoto = Bitmap.createScaledBitmap(bitmapPhoto, 512, 512, true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmapPhoto.compress(Bitmap.CompressFormat.PNG, 100, stream);
            imageData = stream.toByteArray();
            imageFile = new ParseFile("a_user.png", imageData, "image/png");

            Bitmap userThumbnail = Bitmap.createScaledBitmap(bitmapPhoto, 180, 180, true);
            ByteArrayOutputStream userThumbnailStream = new ByteArrayOutputStream();
            userThumbnail.compress(Bitmap.CompressFormat.JPEG, 100, userThumbnailStream);
            byte[] userThumbnailData = userThumbnailStream.toByteArray();
            ParseFile userThumbnailFile = new ParseFile("a_user_thumbnail.jpg", userThumbnailData, "image/jpeg");

            ParseUser user = ParseUser.getCurrentUser();

            user.put("profilePictureMedium", imageFile);
            user.put("profilePictureSmall", userThumbnailFile);
            user.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {

                    // Success on the crop path shows the user tab and refreshes its profile; the
                    // fallback path below selects tab 1 instead.
                    if (e == null) {
                        onBottomNavigationItemSelected(3);
                        mDrawerUserInfoFragment.updateProfile();
                    } else {
                        MenuUtils.toast(getApplicationContext(), getString(R.string.main_page_decode_png_error));
                    }
                }
            });
        } catch (Exception e) {
        }

        if (bitmapPhoto == null) {

            try {
                // openFileInput throws FileNotFoundException, an IOException, when the file is
                // missing, which sends it to the report below.
                FileInputStream fis = openFileInput("take_photo.png");

                if (fis != null) {
                    bitmapPhoto = BitmapFactory.decodeStream(fis);
                    fis.close();
                    // A file that does not decode is turned into an IOException so that it is
                    // filed through the same report.
                    if (bitmapPhoto == null) {
                        throw new IOException("bitmap is null");
                    }
                    bitmapPhoto = Bitmap.createScaledBitmap(bitmapPhoto, 512, 512, true);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmapPhoto.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    imageData = stream.toByteArray();
                    imageFile = new ParseFile("a_user.png", imageData, "image/png");

                    Bitmap userThumbnail = Bitmap.createScaledBitmap(bitmapPhoto, 180, 180, true);
                    ByteArrayOutputStream userThumbnailStream = new ByteArrayOutputStream();
                    userThumbnail.compress(Bitmap.CompressFormat.JPEG, 100, userThumbnailStream);
                    byte[] userThumbnailData = userThumbnailStream.toByteArray();
                    ParseFile userThumbnailFile = new ParseFile("a_user_thumbnail.jpg", userThumbnailData, "image/jpeg");

                    ParseUser user = ParseUser.getCurrentUser();

                    user.put("profilePictureMedium", imageFile);
                    user.put("profilePictureSmall", userThumbnailFile);
                    user.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {

                            if (e == null) {
                                onBottomNavigationItemSelected(1);
                            } else {
                                MenuUtils.toast(getApplicationContext(), getString(R.string.main_page_decode_png_error));
                            }
                        }
                    });
                }
            } catch (IOException e) {
                // A read or decode failure of the private file is saved as a Report object with
                // the exception message.
                ParseObject object = new ParseObject("Report");
                object.put("user", ParseUser.getCurrentUser());
                object.put("title", "android profile picture error");
                object.put("description", "decode private file fail : " + e.getMessage());
                object.saveInBackground();
            }
        }
    }

    private void handleUploadCroppedImage(Uri uri) {

        navToFilterPhoto(uri);
    }

    /**
     * The URI travels as a string extra named crop_uri.
     */
    private void navToFilterPhoto(Uri uri) {

        Intent intent = new Intent(this, PhotoEditActivity.class);
        intent.putExtra("crop_uri", uri.toString());
        startActivity(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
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
     * Clears every stored pref, shows the login-error toast, and starts the welcome screen in a
     * new task with the old one cleared, so back cannot return here. finish() then ends this
     * instance.
     */
    private void navToWelcome() {

        AppPreferencesHelper.clearPref();
        MenuUtils.toast(getApplicationContext(), getString(R.string.main_page_log_in_error));

        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * position indexes showFollowingList, and an index out of range throws. The name and id are
     * appended together, so the two tap lists stay aligned.
     */
    public void setTagPosition(int position) {

        tagTapList.add(showFollowingList.get(position).get_user_name());
        tagTapIdList.add(showFollowingList.get(position).get_user_object_id());
    }

    /**
     * Like the other explore pass-throughs below, this does nothing unless explore is the fragment
     * shown (drawerIndex 1), since the explore fragment may not be attached otherwise.
     */
    public void hideExploreFAB() {

        if (drawerIndex == 1)
            drawerExploreFragment.hideExploreFAB();
    }

    public void showExploreFAB() {

        if (drawerIndex == 1)
            drawerExploreFragment.showExploreFAB();
    }

    /**
     * Reports false whenever explore is not the fragment shown.
     */
    public boolean isHeadAnimate() {

        if (drawerIndex == 1)
            return drawerExploreFragment.isHeadAnimate();
        return false;
    }

    public void photoQueryOld() {

        if (drawerIndex == 1)
            drawerExploreFragment.photoQueryOld();
    }

    public void photoSearchQueryOld() {

        if (drawerIndex == 1)
            drawerExploreFragment.photoSearchQueryOld();
    }

    public void shopQueryOld() {

        if (drawerIndex == 1)
            drawerExploreFragment.shopQueryOld();
    }

    public void shopRefresh() {

        if (drawerIndex == 1)
            drawerExploreFragment.shopRefresh();
    }

    public void photoRefresh() {

        if (drawerIndex == 1)
            drawerExploreFragment.photoRefresh();
    }

    public void photoSearchRefresh() {

        if (drawerIndex == 1)
            drawerExploreFragment.photoSearchRefresh();
    }

    /**
     * Writes the default search state: the position search is on with the current location and the
     * default place name when a location is known, and off with 0,0 and "" otherwise. Search text
     * is empty, the price filter is off with bounds 0 to 2000, and no search is active.
     */
    private void resetSearch() {
        String str_photo_shop_position_string = getString(R.string.map_default_position);
        boolean bool_photo_shop_position;

        if (mLocation != null) {
            bool_photo_shop_position = true;

            AppPreferencesHelper.setPrefBoolSearchPosition(bool_photo_shop_position);
            AppPreferencesHelper.setPrefSearchPositionLat((float) mLocation.getLatitude());
            AppPreferencesHelper.setPrefSearchPositionLng((float) mLocation.getLongitude());
            AppPreferencesHelper.setPrefSearchPositionString(str_photo_shop_position_string);
        } else {
            bool_photo_shop_position = false;

            AppPreferencesHelper.setPrefBoolSearchPosition(bool_photo_shop_position);
            AppPreferencesHelper.setPrefSearchPositionLat(0);
            AppPreferencesHelper.setPrefSearchPositionLng(0);
            AppPreferencesHelper.setPrefSearchPositionString("");
        }

        AppPreferencesHelper.setPrefSearchString("");
        AppPreferencesHelper.setPrefBoolSearchPrice(false);
        AppPreferencesHelper.setPrefSearchPriceLowerBound(0);
        AppPreferencesHelper.setPrefSearchPriceUpperBound(2000);
        AppPreferencesHelper.setPrefBoolHasSearch(false);
    }

    /**
     * Only while explore is shown: logs the search to analytics, completes the daily search
     * mission, logs an app event with content, place and price range, then runs a new search in
     * the fragment.
     */
    public void exploreMapSearch() {
        if (drawerIndex == 1) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_content_type", "Search");
            eventValue.put("af_content_id", ParseUser.getCurrentUser().getObjectId());
            AppsFlyerLib.getInstance().trackEvent(activity, "af_search", eventValue);

            MenuUtils.completeDailyMission(activity, "search");

            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            Bundle parameters = new Bundle();
            parameters.putString("content", AppPreferencesHelper.getPrefSearchString());
            parameters.putString("position", AppPreferencesHelper.getPrefSearchPositionString());

            String strContentType = "";
            int price = 0;
            boolean boolSetPrice = AppPreferencesHelper.getPrefBoolSearchPrice();

            // Only the five preset bound pairs map to an index, for example 101–300 to 4. Any
            // other pair, or the price filter being off, keeps 0 and is logged as "0-2000".
            if (boolSetPrice) {
                if (AppPreferencesHelper.getPrefSearchPriceLowerBound() == 0 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 100)
                    price = 5;
                else if (AppPreferencesHelper.getPrefSearchPriceLowerBound() == 101 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 300)
                    price = 4;
                else if (AppPreferencesHelper.getPrefSearchPriceLowerBound() == 301 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 500)
                    price = 3;
                else if (AppPreferencesHelper.getPrefSearchPriceLowerBound() == 501 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 1000)
                    price = 2;
                else if (AppPreferencesHelper.getPrefSearchPriceLowerBound() == 1000 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 2000)
                    price = 1;
            }

            if (price == 0)
                strContentType = "0-2000";
            else if (price == 1)
                strContentType = "1000-2000";
            else if (price == 2)
                strContentType = "501-1000";
            else if (price == 3)
                strContentType = "301-500";
            else if (price == 4)
                strContentType = "101-300";
            else if (price == 5)
                strContentType = "0-100";

            parameters.putString("price", strContentType);
            logger.logEvent("fb_mobile_search", parameters);

            drawerExploreFragment.queryNewSearch(true, true);
        }
    }

    public void hideMapHead() {
        if (drawerIndex == 1) {
            drawerExploreFragment.hideMapHead();
        }
    }

    public void showMapHead() {
        if (drawerIndex == 1) {
            drawerExploreFragment.showMapHead();
        }
    }

    /**
     * Wrapped in runOnUiThread so callers off the main thread can toggle the dot.
     */
    public void showNewPostNotification() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ivNewPostRedPot.setVisibility(View.VISIBLE);
            }
        });
    }

    public void hideNewPostNotification() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ivNewPostRedPot.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Runs only for a user linked to Facebook who has no stored Facebook id and a token that is
     * present and unexpired. The Graph "me" request fills facebookId, and displayName, photoCount
     * and level only when missing. It triggers the friend-check cloud function and, if there is no
     * profile picture, downloads the Facebook one. Errors are saved as Report objects.
     */
    private void checkFBUserInfo() {
        if (UserRepositoryImpl.INSTANCE.isLinkedToFacebook()
                && !UserRepositoryImpl.INSTANCE.hasFacebookId()) {

            AccessToken accessToken = AccessToken.getCurrentAccessToken();

            if (accessToken != null && !accessToken.isExpired()) {

                Bundle params = new Bundle();
                params.putString("fields", "id,name,email,picture.type(large)");

                GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(final JSONObject object, GraphResponse response) {

                        if (response.getError() != null) {
                            ParseObject reportObject = new ParseObject("Report");
                            reportObject.put("title", "android get fb info error");
                            reportObject.put("description", response.getError().getErrorMessage());
                            reportObject.put("user", ParseUser.getCurrentUser());
                            reportObject.saveInBackground();

                        } else {
                            try {
                                final String str_id = object.getString("id");
                                final String str_name = object.getString("name");
                                final String str_url;

                                // The picture URL is nested under picture.data.url; without a
                                // picture object it is "", which later skips the download.
                                if (object.has("picture"))
                                    str_url = object.getJSONObject("picture").getJSONObject("data").getString("url");
                                else
                                    str_url = "";

                                final ParseUser user = ParseUser.getCurrentUser();

                                // With a current user the fields go on it directly; without one
                                // the code logs in through Facebook first and applies the same
                                // steps to the user that comes back.
                                if (user != null) {
                                    user.put("facebookId", str_id);
                                    if (!user.containsKey("displayName"))
                                        user.put("displayName", str_name);
                                    if (!user.containsKey("photoCount"))
                                        user.put("photoCount", 0);
                                    if (!user.containsKey("level"))
                                        user.put("level", 0);
                                    user.saveInBackground();

                                    HashMap<String, Object> params = new HashMap<String, Object>();
                                    ParseCloud.callFunctionInBackground(getString(R.string.cloud_check_facebook_friend_function), params, new FunctionCallback<Object>() {
                                        @Override
                                        public void done(Object object, ParseException e) {
                                        }
                                    });

                                    if (!user.containsKey("profilePictureMedium") && str_url.length() > 0) {

                                        URL url = null;

                                        try {
                                            url = new URL(str_url);

                                            try {
                                                // A blocking read of the image stream. If
                                                // decodeStream returns null, the compress call below
                                                // throws NullPointerException, which is reported as
                                                // "null pointer".
                                                InputStream inputStream = url.openConnection().getInputStream();
                                                Bitmap bitmapPhoto = BitmapFactory.decodeStream(inputStream);
                                                inputStream.close();
                                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                                bitmapPhoto.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                                byte[] image = stream.toByteArray();
                                                // Decodes again from the JPEG bytes to get a bitmap
                                                // for the 180×180 thumbnail; the medium file keeps
                                                // the full-size JPEG bytes.
                                                Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                                                ParseFile fb_profile_url_file = new ParseFile("a_user.jpg", image, "image/jpeg");

                                                Bitmap userThumbnail = Bitmap.createScaledBitmap(bitmap, 180, 180, true);
                                                ByteArrayOutputStream userThumbnailStream = new ByteArrayOutputStream();
                                                userThumbnail.compress(Bitmap.CompressFormat.JPEG, 100, userThumbnailStream);
                                                byte[] userThumbnailData = userThumbnailStream.toByteArray();
                                                ParseFile userThumbnailFile = new ParseFile("a_user_thumbnail.jpg", userThumbnailData, "image/jpeg");

                                                user.put("profilePictureMedium", fb_profile_url_file);
                                                user.put("profilePictureSmall", userThumbnailFile);
                                                user.saveInBackground(new SaveCallback() {
                                                    @Override
                                                    public void done(ParseException e) {

                                                    }
                                                });

                                            } catch (NullPointerException e) {
                                                ParseObject reportObject = new ParseObject("Report");
                                                reportObject.put("title", "android get fb info error");
                                                reportObject.put("description", "null pointer");
                                                reportObject.put("user", ParseUser.getCurrentUser());
                                                reportObject.saveInBackground();
                                            } catch (IOException e) {
                                                ParseObject reportObject = new ParseObject("Report");
                                                reportObject.put("title", "android get fb info error");
                                                reportObject.put("description", "decode fb profile picture failed");
                                                reportObject.put("user", ParseUser.getCurrentUser());
                                                reportObject.saveInBackground();
                                            } catch (OutOfMemoryError e) {
                                                ParseObject reportObject = new ParseObject("Report");
                                                reportObject.put("title", "android get fb info error");
                                                reportObject.put("description", "Out of Memory");
                                                reportObject.put("user", ParseUser.getCurrentUser());
                                                reportObject.saveInBackground();
                                            }

                                        } catch (MalformedURLException e) {
                                            e.printStackTrace();

                                            ParseObject reportObject = new ParseObject("Report");
                                            reportObject.put("title", "android get fb info error");
                                            reportObject.put("description", "null pointer " + e.getMessage());
                                            reportObject.put("user", ParseUser.getCurrentUser());
                                            reportObject.saveInBackground();
                                        }
                                    }
                                } else {
                                    // Login asks for public_profile, email and user_friends. A
                                    // null user from the callback leads to no save.
                                    ParseFacebookUtils.logInWithReadPermissionsInBackground(activity, Arrays.asList("public_profile", "email", "user_friends"), new LogInCallback() {
                                        @Override
                                        public void done(final ParseUser user, ParseException err) {

                                            if (user != null) {

                                                user.put("facebookId", str_id);
                                                if (!user.containsKey("displayName"))
                                                    user.put("displayName", str_name);
                                                if (!user.containsKey("photoCount"))
                                                    user.put("photoCount", 0);
                                                if (!user.containsKey("level"))
                                                    user.put("level", 0);
                                                user.saveInBackground();

                                                HashMap<String, Object> params = new HashMap<String, Object>();
                                                ParseCloud.callFunctionInBackground(getString(R.string.cloud_check_facebook_friend_function), params, new FunctionCallback<Object>() {
                                                    @Override
                                                    public void done(Object object, ParseException e) {
                                                    }
                                                });

                                                if (!user.containsKey("profilePictureMedium") && str_url.length() > 0) {

                                                    URL url = null;

                                                    try {
                                                        url = new URL(str_url);

                                                        try {
                                                            InputStream inputStream = url.openConnection().getInputStream();
                                                            Bitmap bitmapPhoto = BitmapFactory.decodeStream(inputStream);
                                                            inputStream.close();
                                                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                                            bitmapPhoto.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                                            byte[] image = stream.toByteArray();
                                                            Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                                                            ParseFile fb_profile_url_file = new ParseFile("a_user_.jpg", image, "image/jpeg");

                                                            Bitmap userThumbnail = Bitmap.createScaledBitmap(bitmap, 180, 180, true);
                                                            ByteArrayOutputStream userThumbnailStream = new ByteArrayOutputStream();
                                                            userThumbnail.compress(Bitmap.CompressFormat.JPEG, 100, userThumbnailStream);
                                                            byte[] userThumbnailData = userThumbnailStream.toByteArray();
                                                            ParseFile userThumbnailFile = new ParseFile("a_user_thumbnail.jpg", userThumbnailData, "image/jpeg");

                                                            user.put("profilePictureMedium", fb_profile_url_file);
                                                            user.put("profilePictureSmall", userThumbnailFile);
                                                            user.saveInBackground();

                                                        } catch (IOException e) {
                                                            ParseObject reportObject = new ParseObject("Report");
                                                            reportObject.put("title", "android get fb info error");
                                                            reportObject.put("description", "decode fb profile picture failed");
                                                            reportObject.put("user", ParseUser.getCurrentUser());
                                                            reportObject.saveInBackground();
                                                        } catch (OutOfMemoryError e) {
                                                            ParseObject reportObject = new ParseObject("Report");
                                                            reportObject.put("title", "android get fb info error");
                                                            reportObject.put("description", "Out of Memory");
                                                            reportObject.put("user", ParseUser.getCurrentUser());
                                                            reportObject.saveInBackground();
                                                        } catch (NullPointerException e) {
                                                            ParseObject reportObject = new ParseObject("Report");
                                                            reportObject.put("title", "android get fb info error");
                                                            reportObject.put("description", "null pointer");
                                                            reportObject.put("user", ParseUser.getCurrentUser());
                                                            reportObject.saveInBackground();
                                                        }

                                                    } catch (MalformedURLException e) {
                                                        e.printStackTrace();

                                                        ParseObject reportObject = new ParseObject("Report");
                                                        reportObject.put("title", "android get fb info error");
                                                        reportObject.put("description", "null pointer " + e.getMessage());
                                                        reportObject.put("user", ParseUser.getCurrentUser());
                                                        reportObject.saveInBackground();
                                                    }
                                                }
                                            } else {
                                                err.getMessage();
                                            }
                                        }
                                    });
                                }

                            } catch (JSONException e) {
                                ParseObject reportObject = new ParseObject("Report");
                                reportObject.put("title", "android get fb info error");
                                reportObject.put("description", e.getMessage());
                                reportObject.put("user", ParseUser.getCurrentUser());
                                reportObject.saveInBackground();
                            }
                        }
                    }
                });

                request.setParameters(params);
                request.executeAsync();
            }
        }
    }

    /**
     * Clears every pref and the shared lists that a post in progress uses, such as shop, meal,
     * categories, selected photos and tags, so the picker starts with nothing carried over.
     */
    private void navToAddPhoto() {

        AppPreferencesHelper.setPrefBoolShopAddPhoto(false);
        AppPreferencesHelper.setPrefPhotoShopName("");
        AppPreferencesHelper.setPrefPhotoShopID("");
        AppPreferencesHelper.setPrefMealID("");
        AppPreferencesHelper.setPrefStrPhotoCategory("");
        AppPreferencesHelper.setPrefStrPhotoNewCategory("");
        AppPreferencesHelper.setPrefAddShop(false);
        AppPreferencesHelper.setPrefAddRestaurant("");
        AppPreferencesHelper.setPrefAddByGoogle(false);
        MenuUtils.clearMultiPhotoArray();
        MenuUtils.cleanTag();

        Intent intent = new Intent(this, MultiSelectPhotoActivity.class);
        startActivity(intent);
    }

    /**
     * Wall pass-throughs like this and those below act only while the wall is shown (drawerIndex
     * 0).
     */
    public void showTextBookmark() {
        if (drawerIndex == 0)
            mDrawerMainWallFragment.showTextBookmark();
    }

    public void showSelfPhotoPopUpDialog(Wallinfo wall, int position) {
        if (drawerIndex == 0)
            mDrawerMainWallFragment.showSelfPhotoPopUpDialog(wall, position);
    }

    public void showSelfPhotoWithoutShopPopUpDialog(Wallinfo wall, int position) {
        if (drawerIndex == 0)
            mDrawerMainWallFragment.showSelfPhotoWithoutShopPopUpDialog(wall, position);
    }

    public void showFriendPhotoPopUpDialog(Wallinfo wall, int position) {
        if (drawerIndex == 0)
            mDrawerMainWallFragment.showFriendPhotoPopUpDialog(wall, position);
    }

    public void showFriendPhotoWithoutShopPopUpDialog(Wallinfo wall) {
        if (drawerIndex == 0)
            mDrawerMainWallFragment.showFriendPhotoWithoutShopPopUpDialog(wall);
    }

    /**
     * Forwards to the wall's updateMealPhotoLike.
     */
    public void updatePealPhotoLike(String meal_object_id) {
        if (drawerIndex == 0)
            mDrawerMainWallFragment.updateMealPhotoLike(meal_object_id);
    }

    public void sendMealViewGA(String action, int position, String label) {
        if (drawerIndex == 0)
            mDrawerMainWallFragment.sendMealViewGA(action, position, label);
    }

    /**
     * A null or empty URL just hides the overlay. Otherwise the overlay opens muted and not
     * prepared, with the spinner showing and the time label hidden until updateVideoTimer sees
     * playback. The timer is removed before it is posted, so only one chain runs.
     */
    public void showPopUpVideo(String strVideo, String strThumbnail) {

        if (strVideo != null && strVideo.length() > 0) {

            videoLayout.setVisibility(View.VISIBLE);
            boolPlayAudio = false;
            boolPrepared = false;

            ivPhoto.setVisibility(View.VISIBLE);
            ivPlayVideoIcon.setVisibility(View.GONE);
            tvRemainTime.setVisibility(View.GONE);
            ivPlayAudio.setImageResource(R.drawable.icon_mute);

            videoView.setVideoURI(Uri.parse(strVideo));
            videoView.requestFocus();

            videoHandler.removeCallbacks(updateVideoTimer);
            videoHandler.postDelayed(updateVideoTimer, 300);

        } else {
            videoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the flag onResume checks, drops any pending run, and starts a fresh handler whose first
     * check is 30 seconds away. Repeated calls leave a single chain.
     */
    public void startCheckNewPost() {

        boolStartCheckNewPost = true;

        if (checkNewPostHandler != null) {
            checkNewPostHandler.removeCallbacks(checkNewPostRunnable);
        }

        checkNewPostHandler = new Handler();
        checkNewPostHandler.postDelayed(checkNewPostRunnable, 30000);
    }

    /**
     * Asks the current wall instance to look for new posts, then schedules the next check 30
     * seconds later, until onStop removes it.
     */
    private final Runnable checkNewPostRunnable = new Runnable()
    {
        public void run()
        {
            mDrawerMainWallFragment.checkNewPost();
            checkNewPostHandler.postDelayed(checkNewPostRunnable, 30000);
        }
    };

    /**
     * Runs every second. It shows the user dot while any of the new-message, weekly-rank or
     * unlock-achievement flags is set, and while on the user tab it also asks that fragment to
     * recount messages on each tick. It then advances the upload indicator.
     */
    private final Runnable checkNewMessageRunnable = new Runnable()
    {
        public void run()
        {
            if (AppPreferencesHelper.getPrefBoolReceiveNewMessage() || AppPreferencesHelper.getPrefBoolReceiveNewWeeklyRank() || AppPreferencesHelper.getPrefBoolUnlockAchievement()) {
                ivNewMessageRedPot.post(new Runnable() {
                    public void run() {
                        ivNewMessageRedPot.setVisibility(View.VISIBLE);

                        if (drawerIndex == 3 && mDrawerUserInfoFragment != null)
                            mDrawerUserInfoFragment.checkQueryNewMessageNum();
                    }
                });
            }
            else {
                ivNewMessageRedPot.post(new Runnable() {
                    public void run() {
                        ivNewMessageRedPot.setVisibility(View.GONE);
                    }
                });
            }

            // The upload indicator runs only while the upload pref is true and the shared photo
            // list is non-empty.
            if (AppPreferencesHelper.getPrefBoolUploadMeal() && MenuUtils.getMultiPhotoList().size() > 0) {

                int originUploadProgress = uploadMealProgressbar.getProgress();

                // The first tick of an upload starts the animation from 0 and shows a thumbnail of
                // the first item: none for a video, the edited bitmap for an adjusted photo, or
                // the photo's URL loaded with Glide. The start message is shown for 2 seconds.
                if (!boolFirstUploadProgress) {

                    originUploadProgress = 0;

                    if (MenuUtils.getMultiPhotoList().get(0).isBoolVideo()) {
                        ivUploadThumbnail.setImageBitmap(null);
                    }
                    else if (MenuUtils.getMultiPhotoList().get(0).isBoolPhotoAdjusted()) {
                        Bitmap bmp = MenuUtils.getMultiPhotoList().get(0).getBitmap();
                        ivUploadThumbnail.setImageBitmap(bmp);
                    }
                    else {
                        Uri uri = Uri.parse(MenuUtils.getMultiPhotoList().get(0).getStrPhotoUrl());
                        Glide.with(activity).load(uri).into(ivUploadThumbnail);
                    }

                    boolFirstUploadProgress = true;
                    tvUploadMessage.setText(getString(R.string.main_page_start_to_upload_message));
                    uploadMessageLayout.setVisibility(View.VISIBLE);
                    uploadMessageLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            uploadMessageLayout.setVisibility(View.GONE);
                        }
                    }, 2000);
                }

                if (ivAddPhoto.getVisibility() == View.VISIBLE) {
                    uploadMealProgressbar.setVisibility(View.VISIBLE);
                    ivAddPhoto.setVisibility(View.GONE);
                }

                // The bar is set to the target at once, so the completion check below reads the
                // new value, and then animated from the previous value over 500 ms. For example,
                // 40 then 70 sets 70 and animates 40 to 70.
                uploadMealProgressbar.setProgress(AppPreferencesHelper.getPrefUploadMealProgressValue());

                ObjectAnimator animation = ObjectAnimator.ofInt(uploadMealProgressbar, "progress", originUploadProgress, AppPreferencesHelper.getPrefUploadMealProgressValue());
                animation.setDuration(500);
                animation.setInterpolator(new LinearInterpolator());
                animation.start();

                // At 100 the upload is finished: the flags are reset, the add icon returns with a
                // success icon and message for 1.5 seconds, the new-post dot turns on, and
                // queryPostBongoNum runs a second later with boolFirstCreate set true.
                if (uploadMealProgressbar.getProgress() == 100) {

                    AppPreferencesHelper.setPrefBoolUploadMeal(false);
                    AppPreferencesHelper.setPrefBoolDeletePhoto(true);
                    boolFirstUploadProgress = false;

                    uploadMealProgressbar.setVisibility(View.GONE);
                    ivAddPhoto.setVisibility(View.VISIBLE);
                    tvUploadMessage.setText(getString(R.string.main_page_success_to_upload_message));
                    uploadMessageLayout.setVisibility(View.VISIBLE);
                    uploadMessageLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            uploadMessageLayout.setVisibility(View.GONE);
                        }
                    }, 1500);

                    ivAddPhoto.setImageResource(R.drawable.icon_upload_complete);
                    ivAddPhoto.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ivAddPhoto.setImageResource(R.drawable.icon_main_page_add_photo);
                        }
                    }, 1500);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            boolFirstCreate = true;
                            queryPostBongoNum();
                        }
                    }, 1000);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ivNewPostRedPot.setVisibility(View.VISIBLE);
                        }
                    });

                    // The completion dialog appears once per install while promotePost is on; its
                    // pref is set before the dialog is shown.
                    if (AppPreferencesHelper.getPrefBoolPromotePost() && !AppPreferencesHelper.getPrefBoolHasPromoteTargetUserInPostFinish()) {

                        AppPreferencesHelper.setPrefBoolHasPromoteTargetUserInPostFinish(true);

                        PopUpCompleteMENUDayPostDialogFragment dialog = new PopUpCompleteMENUDayPostDialogFragment();
                        dialog.show(getSupportFragmentManager(), "complete post");
                    }

                    if (AppPreferencesHelper.getPrefBoolPromotePost())
                        ivMENUDayAddPhoto.setVisibility(View.VISIBLE);
                } else {
                    if (AppPreferencesHelper.getPrefBoolPromotePost())
                        ivMENUDayAddPhoto.setVisibility(View.GONE);
                }
            } else {
                // Clears an upload flag left set with an empty photo list, and puts the add icon
                // back if the bar had replaced it.
                AppPreferencesHelper.setPrefBoolUploadMeal(false);

                if (ivAddPhoto.getVisibility() == View.GONE) {
                    uploadMealProgressbar.setVisibility(View.GONE);
                    ivAddPhoto.setVisibility(View.VISIBLE);
                }
            }

            // Reposts itself, so the loop runs until onStop removes it.
            checkNewMessageHandler.postDelayed(checkNewMessageRunnable, 1000);
        }
    };

    /**
     * Runs at most once per time the pref is set, while the screen is in front; the pref is
     * cleared before anything else. It saves a RecommendBookmarkShop row that only this user can
     * write and anyone can read, asks the cloud for nearby bookmarked shops, and posts a
     * notification that opens the recommendation screen.
     */
    private void checkRecommendShopNotification() {
        if (boolResume && AppPreferencesHelper.getPrefBoolShowInAppRecommendShop()) {

            AppPreferencesHelper.setPrefBoolShowInAppRecommendShop(false);

            double user_lat = AppPreferencesHelper.getPrefUserLat();
            double user_lng = AppPreferencesHelper.getPrefUserLong();

            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("latitude", user_lat);
            params.put("longitude", user_lng);
            params.put("deviceType", "android");
            params.put("saveNotification", true);

            ParseACL acl = new ParseACL();
            acl.setWriteAccess(ParseUser.getCurrentUser(), true);
            acl.setPublicReadAccess(true);

            ParseObject recommendObject = new ParseObject("RecommendBookmarkShop");
            recommendObject.put("user", ParseUser.getCurrentUser());
            recommendObject.setACL(acl);
            recommendObject.saveInBackground();

            ParseCloud.callFunctionInBackground(getString(R.string.cloud_get_recommend_shop), params, new FunctionCallback<HashMap<String, Object>>() {
                @Override
                public void done(HashMap<String, Object> object, ParseException e) {

                    if (e == null) {

                        ArrayList<ParseObject> shopObjectArray = new ArrayList<>();
                        if (object.containsKey("shopList"))
                            shopObjectArray = (ArrayList<ParseObject>) object.get("shopList");

                        if (shopObjectArray.size() > 0 && object.containsKey("recommendSurveyObject")) {

                            ParseObject recommendObject = (ParseObject) object.get("recommendSurveyObject");

                            ArrayList<String> shopIdArray = new ArrayList<>();
                            String strShowShopString = "";

                            for (int i = 0; i < shopObjectArray.size(); i++) {

                                // Names from the first three shops (i ≤ 2) are joined with ", ",
                                // while every shop id goes into the list. For shops A, B, C and D
                                // the text is "A, B, C" with four ids. If shop 0 has no name, the
                                // next name starts with ", ".
                                if (shopObjectArray.get(i).containsKey("name") && i <= 2) {

                                    if (i == 0)
                                        strShowShopString += shopObjectArray.get(i).getString("name");
                                    else
                                        strShowShopString += ", " + shopObjectArray.get(i).getString("name");
                                }

                                shopIdArray.add(shopObjectArray.get(i).getObjectId());
                            }

                            Intent intent = new Intent(mContext, RecommendBookmarkShopActivity.class);
                            intent.putStringArrayListExtra("shop_id_list", shopIdArray);
                            intent.putExtra("user_lat", user_lat);
                            intent.putExtra("user_lng", user_lng);
                            intent.putExtra("bool_show_survey", true);
                            intent.putExtra("survey_id", recommendObject.getObjectId());

                            // Android 12 and later require a mutability flag. FLAG_UPDATE_CURRENT
                            // replaces the extras of an earlier pending intent with the same
                            // request code 0.
                            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                            Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(),
                                    R.drawable.icon_obnovo_map_marker);

                            // Oreo and later need a channel. Creating one with an existing id does
                            // not make a second channel, and notify id 0 replaces any earlier
                            // recommendation.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
                                bigTextStyle.bigText("你收藏的" + strShowShopString + " 在附近，一起去看看?");

                                NotificationChannel mChannel = new NotificationChannel(
                                        "obnovo_menu_channel_01", "MENU", NotificationManager.IMPORTANCE_DEFAULT);

                                Notification notification = new Notification.Builder(activity)
                                        .setSmallIcon(R.drawable.icon_obnovo_map_marker_notification)
                                        .setLargeIcon(icon)
                                        .setContentIntent(pendingIntent)
                                        .setContentTitle("MENU")
                                        .setContentText("你收藏的" + strShowShopString + " 在附近，一起去看看?")
                                        .setAutoCancel(true)
                                        .setStyle(bigTextStyle)
                                        .setChannelId("obnovo_menu_channel_01")
                                        .build();

                                NotificationManager notificationManager =
                                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                notificationManager.createNotificationChannel(mChannel);
                                notificationManager.notify(0, notification);

                            } else {
                                // Before Oreo there is no channel, and the compat builder with
                                // DEFAULT_ALL applies the default sound, vibration and lights.
                                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                                bigTextStyle.bigText("你收藏的" + strShowShopString + " 在附近，一起去看看?");

                                NotificationCompat.Builder notificationBuilder =
                                        new NotificationCompat.Builder(mContext)
                                                .setSmallIcon(R.drawable.icon_obnovo_map_marker_notification)
                                                .setLargeIcon(icon)
                                                .setContentIntent(pendingIntent)
                                                .setContentTitle("MENU")
                                                .setContentText("你收藏的" + strShowShopString + " 在附近，一起去看看?")
                                                .setAutoCancel(true)
                                                .setStyle(bigTextStyle)
                                                .setDefaults(Notification.DEFAULT_ALL);

                                NotificationManager notificationManager =
                                        (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

                                notificationManager.notify(0, notificationBuilder.build());
                            }
                        }
                    }
                }
            });
        }
    }

    public void updateProfile() {
        mDrawerUserInfoFragment.updateProfile();
    }

    /**
     * Every 300 ms, while the player is valid and playing, hides the spinner and play icon and
     * shows the remaining whole seconds modulo 60. For example, 30 000 − 12 400 ms gives "00:17",
     * and a 90 s clip at its start gives "00:30".
     */
    private final Runnable updateVideoTimer = new Runnable()
    {
        public void run()
        {
            activity.runOnUiThread(new Runnable() {
                public void run() {

                    if (videoView.isBoolValid()) {

                        if (videoView.isPlaying()) {

                            ivPhoto.setVisibility(View.GONE);
                            ivPlayVideoIcon.setVisibility(View.GONE);
                            tvRemainTime.setText("00:" + String.format("%02d", ((videoView.getDuration() - videoView.getCurrentPosition()) / 1000) % 60));
                            tvRemainTime.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        tvRemainTime.setVisibility(View.GONE);
                    }
                }
            });
            // This reposts itself every 300 ms until removeCallbacks(updateVideoTimer) runs in the
            // overlay close paths, in onStop or before a new video is shown.
            videoHandler.postDelayed(this, 300);
        }
    };

    /**
     * Runs only when boolFirstCreate is true, then sets it false. It takes the meal id stored for
     * the points banner and clears it so it is shown once, finds the user's meal with that mealID,
     * then that meal's postMeal score row. The banner with its points drops down, stays one second
     * after the drop ends, then rises and hides.
     */
    public void queryPostBongoNum() {
        if (boolFirstCreate) {

            boolFirstCreate = false;

            String strShowMealPostBonutsNum = AppPreferencesHelper.getPrefStrShowMealPostBonutsNum();
            if (strShowMealPostBonutsNum.length() > 0) {

                AppPreferencesHelper.setPrefStrShowMealPostBonutsNum("");

                ParseQuery<ParseObject> query = ParseQuery.getQuery("Meals");
                query.whereEqualTo("mealID", strShowMealPostBonutsNum);
                query.whereEqualTo("user", ParseUser.getCurrentUser());
                query.selectKeys(Collections.singletonList("mealID"));
                query.getFirstInBackground(new GetCallback<ParseObject>() {
                    @Override
                    public void done(ParseObject object, ParseException e) {

                        if (e == null) {

                            ParseQuery<ParseObject> query = ParseQuery.getQuery("UserScores");
                            query.whereEqualTo("user", ParseUser.getCurrentUser());
                            query.whereEqualTo("meal", object);
                            query.whereEqualTo("type", "postMeal");
                            query.getFirstInBackground(new GetCallback<ParseObject>() {
                                @Override
                                public void done(ParseObject object, ParseException e) {

                                    if (e == null) {

                                        if (object != null && object.containsKey("points")) {

                                            // The banner text is the title resource, the points
                                            // number and the message resource concatenated.
                                            String strPointMessage = getString(R.string.main_page_bonuts_title) + object.getInt("points") + getString(R.string.main_page_bonuts_message);
                                            tvGetBonuts.setText(strPointMessage);

                                            getBonutsNotiLayout.setVisibility(View.VISIBLE);
                                            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.drop_down);
                                            animation.setFillAfter(true);
                                            getBonutsNotiLayout.startAnimation(animation);
                                            animation.setAnimationListener(new Animation.AnimationListener() {

                                                @Override
                                                public void onAnimationStart(Animation animation) {
                                                }

                                                @Override
                                                public void onAnimationRepeat(Animation animation) {
                                                }

                                                @Override
                                                public void onAnimationEnd(Animation animation) {
                                                    getBonutsNotiLayout.postDelayed(new Runnable() {
                                                        public void run() {
                                                            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.drop_up);
                                                            animation.setFillAfter(true);
                                                            getBonutsNotiLayout.startAnimation(animation);
                                                            animation.setAnimationListener(new Animation.AnimationListener() {

                                                                @Override
                                                                public void onAnimationStart(Animation animation) {
                                                                }

                                                                @Override
                                                                public void onAnimationRepeat(Animation animation) {
                                                                }

                                                                @Override
                                                                public void onAnimationEnd(Animation animation) {
                                                                    getBonutsNotiLayout.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            getBonutsNotiLayout.setVisibility(View.GONE);
                                                                        }
                                                                    });
                                                                }
                                                            });
                                                        }
                                                    }, 1000);
                                                }

                                            });
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Every second this checks four one-shot pref flags and clears each before acting: a title
     * level-up dialog (button 1 opens achievements page 1), a special-mission dialog (button 1
     * opens page 3), and three points banners. The banners share getBonutsNotiLayout, so if
     * several flags are set in one tick the last one's text is the one shown.
     */
    private final Runnable checkMissionTitleLevelUpRunnable = new Runnable() {
        @Override
        public void run() {

            if (AppPreferencesHelper.getPrefBoolMentionMissionLevelUp()) {

                AppPreferencesHelper.setPrefBoolMentionMissionLevelUp(false);

                PopUpMissionTitleLevelUpDialogFragment.Listener listener = new PopUpMissionTitleLevelUpDialogFragment.Listener() {
                    @Override
                    public void returnData(int position) {
                        if (position == 1) {
                            navToUserAchievement(1);
                        }
                    }
                };
                PopUpMissionTitleLevelUpDialogFragment dialog = new PopUpMissionTitleLevelUpDialogFragment();
                dialog.setListener(listener);
                dialog.show(getSupportFragmentManager(), "mention mission title level up");
            }

            if (AppPreferencesHelper.getPrefBoolMentionSpecialMissionComplete()) {

                AppPreferencesHelper.setPrefBoolMentionSpecialMissionComplete(false);

                PopUpSpecialMissionCompleteDialogFragment.Listener listener = new PopUpSpecialMissionCompleteDialogFragment.Listener() {
                    @Override
                    public void returnData(int position) {
                        if (position == 1) {
                            navToUserAchievement(3);
                        }
                    }
                };

                // The dialog takes the completed mission's id and type from prefs.
                PopUpSpecialMissionCompleteDialogFragment dialog = PopUpSpecialMissionCompleteDialogFragment.newInstance(
                        AppPreferencesHelper.getPrefStrSpecialMissionCompleteID(), AppPreferencesHelper.getPrefSpecialMissionCompleteType());
                dialog.setListener(listener);
                dialog.show(getSupportFragmentManager(), "special mission complete");
            }

            if (AppPreferencesHelper.getPrefBoolReceiveNewbieMissionBonuts()) {

                AppPreferencesHelper.setPrefBoolReceiveNewbieMissionBonuts(false);

                String strBonutsMessage = AppPreferencesHelper.getPrefStrReceiveNewbieMissionBonuts();
                tvGetBonuts.setText(strBonutsMessage);

                getBonutsNotiLayout.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.drop_down);
                animation.setFillAfter(true);
                getBonutsNotiLayout.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        getBonutsNotiLayout.postDelayed(new Runnable() {
                            public void run() {
                                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.drop_up);
                                animation.setFillAfter(true);
                                getBonutsNotiLayout.startAnimation(animation);
                                animation.setAnimationListener(new Animation.AnimationListener() {

                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // The flag is cleared again when the banner finishes
                                        // rising.
                                        AppPreferencesHelper.setPrefBoolReceiveNewbieMissionBonuts(false);
                                        getBonutsNotiLayout.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                getBonutsNotiLayout.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                });
                            }
                        }, 1000);
                    }

                });
            }

            if (AppPreferencesHelper.getPrefBoolReceiveDailyMissionBonuts()) {

                AppPreferencesHelper.setPrefBoolReceiveDailyMissionBonuts(false);

                String strBonutsMessage = AppPreferencesHelper.getPrefStrReceiveDailyMissionBonuts();
                tvGetBonuts.setText(strBonutsMessage);

                getBonutsNotiLayout.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.drop_down);
                animation.setFillAfter(true);
                getBonutsNotiLayout.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        getBonutsNotiLayout.postDelayed(new Runnable() {
                            public void run() {
                                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.drop_up);
                                animation.setFillAfter(true);
                                getBonutsNotiLayout.startAnimation(animation);
                                animation.setAnimationListener(new Animation.AnimationListener() {

                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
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
                                });
                            }
                        }, 1000);
                    }

                });
            }

            if (AppPreferencesHelper.getPrefBoolReceiveUpgradeMissionBonuts()) {

                AppPreferencesHelper.setPrefBoolReceiveUpgradeMissionBonuts(false);

                String strBonutsMessage = AppPreferencesHelper.getPrefStrReceiveBonuts();
                tvGetBonuts.setText(strBonutsMessage);

                getBonutsNotiLayout.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.drop_down);
                animation.setFillAfter(true);
                getBonutsNotiLayout.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        getBonutsNotiLayout.postDelayed(new Runnable() {
                            public void run() {
                                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.drop_up);
                                animation.setFillAfter(true);
                                getBonutsNotiLayout.startAnimation(animation);
                                animation.setAnimationListener(new Animation.AnimationListener() {

                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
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
                                });
                            }
                        }, 1000);
                    }

                });
            }

            // Reposts itself every second until onStop removes it.
            checkMissionTitleLevelUpHandler.postDelayed(checkMissionTitleLevelUpRunnable, 1000);
        }
    };

    /**
     * Opens achievements at the given pager page, always with bool_complete_newbie set to true.
     */
    private void navToUserAchievement(int pagerIndex) {
        Intent intent = new Intent(this, UserAchievementActivity.class);
        intent.putExtra("bool_complete_newbie", true);
        intent.putExtra("pager_index", pagerIndex);
        startActivity(intent);
    }

    public int returnDrawerIndex() {
        return drawerIndex;
    }

    /**
     * Any dialog that reports its dismissal here takes the blurred backdrop down with it.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {

        if (ivBackgroundBlur.getVisibility() == View.VISIBLE)
            ivBackgroundBlur.setVisibility(View.GONE);
    }

    /**
     * Closes the user-tab dialog only when that tab is shown, but hides the backdrop in every
     * case.
     */
    public void dismissPopUpUpgradeCertiDialogFragment() {

        if (drawerIndex == 3)
            mDrawerUserInfoFragment.dismissPopUpUpgradeCertiDialogFragment();

        if (ivBackgroundBlur.getVisibility() == View.VISIBLE)
            ivBackgroundBlur.setVisibility(View.GONE);
    }

    public void mapAdapterNotify() {
        if (drawerIndex == 1)
            drawerExploreFragment.mapAdapterNotify();
    }

    public void scrollMapList(String from_where) {
        if (drawerIndex == 1)
            drawerExploreFragment.scrollMapList(from_where);
    }

    public void clearExploreSearch() {
        if (drawerIndex == 1)
            drawerExploreFragment.clearExploreSearch();
    }

    /**
     * Logs a PhotoDoubleClick analytics event for the photo id, only when a user is signed in.
     */
    public void sendDoubleClickEvent(String objectId) {
        if (ParseUser.getCurrentUser() != null)
            MenuUtils.getFirebaseAnalyticsBundle(activity, "PhotoDoubleClick", objectId, ParseUser.getCurrentUser().getObjectId());
    }

    /**
     * Tells the cloud that the user shared their page, with no callback, then opens a share
     * chooser whose plain text is a profile link built from the user's object id.
     */
    public void sharePersonalPage() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        ParseCloud.callFunctionInBackground(mContext.getString(R.string.cloud_check_share_personal_achievement), params);

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "https://app.example/users/" + ParseUser.getCurrentUser().getObjectId());
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.user_achievement_intent_title)));
    }

    /**
     * Opens the comments only when both ids are non-empty. Request code 1101 brings back photo_id
     * and meal_position, which onActivityResult uses to update the wall's comment count.
     */
    public void navToCommentList(int position, String photoObjectId, String photoUserId) {
        if ((photoObjectId != null && photoObjectId.length() > 0)
                && (photoUserId != null && photoUserId.length() > 0)) {
            Intent intent = new Intent(activity, PhotoCommentListActivity.class);
            intent.putExtra("photo_object_id", photoObjectId);
            intent.putExtra("photo_user_id", photoUserId);
            intent.putExtra("meal_position", position);
            startActivityForResult(intent, 1101);
        }
    }

    /**
     * Logs a promoted-service tap or a hot-keyword tap depending on promoted, then marks a search
     * as active with the position search off. The search itself runs only if explore is shown,
     * with price index 0.
     */
    public void setPromoteSearch(String content, String category, boolean promoted) {
        if (promoted)
            MenuUtils.getFirebaseAnalyticsBundle(activity, "ExploreList", "TapPromotedService", category);
        else
            MenuUtils.getFirebaseAnalyticsBundle(activity, "ExploreView", "TapHotKeyword", category);

        AppPreferencesHelper.setPrefBoolSearchPosition(false);
        AppPreferencesHelper.setPrefBoolHasSearch(true);

        if (drawerIndex == 1)
            drawerExploreFragment.setNewSearch(content, "", 0, true);
    }

    /**
     * Switches explore to search mode 1 and selects the explore tab, clearing the tutorial dot as
     * a tap would. Nothing happens if the explore fragment was never created.
     */
    public void navToExploreShop() {
        MenuUtils.getFirebaseAnalyticsBundle(activity, "MainPage", "TapNearBy", ParseUser.getCurrentUser().getObjectId());

        if (drawerExploreFragment != null) {
            drawerExploreFragment.setSearchModeIndex(1);
            if (ivExploreTutorialRedPot.getVisibility() == View.VISIBLE) {
                ivExploreTutorialRedPot.setVisibility(View.GONE);
                AppPreferencesHelper.setPrefBoolExploreTutorial(false);
            }
            bottomNavSelectedPosition = 1;
            updateIconOnBottomNavByIndex(bottomNavSelectedPosition);
            onBottomNavigationItemSelected(1);
        }
    }

    /**
     * select must be 0 to 3, since options.set throws for any other index. Exactly that icon gets
     * its selected drawable. Selecting 2 also zeroes the stored notification count.
     */
    private void updateIconOnBottomNavByIndex(int select) {
        List<Boolean> options = new ArrayList<>();
        options.add(false);
        options.add(false);
        options.add(false);
        options.add(false);

        options.set(select, true);

        ivMainPage.setImageResource(options.get(0) ? R.drawable.icon_main_page_wall_select : R.drawable.icon_main_page_wall_unselect);
        ivExplore.setImageResource(options.get(1) ? R.drawable.icon_main_page_explore_select : R.drawable.icon_main_page_explore_unselect);
        ivNotification.setImageResource(options.get(2) ? R.drawable.icon_main_page_notification_select : R.drawable.icon_main_page_notification_unselect);
        ivUserPage.setImageResource(options.get(3) ? R.drawable.icon_main_page_user_select : R.drawable.icon_main_page_user_unselect);

        if (options.get(2))
            AppPreferencesHelper.setPrefNotificationNum(0);
    }
}
