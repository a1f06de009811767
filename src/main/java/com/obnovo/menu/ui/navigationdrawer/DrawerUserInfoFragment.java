/*
 * Shows the signed-in user's own profile page inside the drawer: name, avatar, intro, follower and
 * following counts, meal count, badges and level badges, a points count, an unread group-message
 * count and a paged grid of meal thumbnails. onCreateView binds the views and wires every click to
 * a navigation or dialog method. onResume calls setView, which starts several independent Parse
 * background queries whose callbacks write into the shared fields and views. The badge query and
 * the level query can finish in either order, so boolQueryCerti, boolQueryLevelData and
 * boolAddLevelCerti make whichever finishes second append the level badges. The first page of
 * thumbnails comes from setUserPhotoView and later pages from queryOlder, which onScrollChanged
 * triggers at the bottom of the scroll view.
 */
package com.obnovo.menu.ui.navigationdrawer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.Glide;
import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.achievement.PopUpTotalUpgradeCertiDialogFragment;
import com.obnovo.menu.ui.achievement.PopUpTurnToResidentsDialogFragment;
import com.obnovo.menu.ui.achievement.UserAchievementActivity;
import com.obnovo.menu.ui.addfriend.UserFriendActivity;
import com.obnovo.menu.ui.addphoto.MultiSelectPhotoActivity;
import com.obnovo.menu.ui.bookmark.BookmarkActivity;
import com.obnovo.menu.ui.certification.Certification;
import com.obnovo.menu.ui.chat.UserGroupChatListActivity;
import com.obnovo.menu.ui.follow.FollowerActivity;
import com.obnovo.menu.ui.follow.FollowingActivity;
import com.obnovo.menu.ui.friend.FriendPhotoRecyclerAdapter;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.model.ReceiveMessageGroupId;
import com.obnovo.menu.ui.photoview.ThumbnailPhoto;
import com.obnovo.menu.ui.post.ObservableScrollView;
import com.obnovo.menu.ui.post.ScrollViewListener;
import com.obnovo.menu.ui.userinfo.AccountSettingActivity;
import com.obnovo.menu.ui.userinfo.PopUpPhotoDialog;
import com.obnovo.menu.ui.userinfo.SearchUserPhotoActivity;
import com.obnovo.menu.ui.userinfo.UserPhotoMapActivity;
import com.obnovo.menu.ui.voucher.VoucherActivity;
import com.obnovo.menu.utils.uihelper.SafeClickListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.makeramen.roundedimageview.RoundedImageView;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DrawerUserInfoFragment extends Fragment implements ScrollViewListener {

    /**
     * Outer scroll view for the whole page; its scroll callback (this fragment) drives thumbnail
     * pagination, and scrollUp resets it to the top.
     */
    public ObservableScrollView mRootNestScrollView;

    public TextView tvUserName, tvUserNoPhotoAdd, tvUserMealNum, tvFollowerNum, tvFollowingNum,
                     tvBonutsTitle, tvBonutsNum, tvFollowerText, tvFollowingText,
                     tvUserAchievementTitle, tvUserIntro, tvAddUserInfoTitle, tvBookmark,
                     tvMap, tvMore, btnMessageUnRead, tvNewbieBonutsTitle, tvNewbieEntryTitle,
                     tvNewbieBonutsNum, tvNewBonuts;

    public ImageView ivSetting, ivMessage;

    public RoundedImageView ivUserPhoto, ivMoreRedPot;

    public RelativeLayout addUserInfoLayout, noPhotoAddLayout, searchLayout, achievementLayout,
                           userBookmarkClickLayout, userMapClickLayout, newbieLayout, completeNewbieLayout, achievementTitleLayout;
    
    public RecyclerView mGridView, certiRecyclerView;

    public ImageView ivVoucher, ivTitle;

    public CustomLinearLayoutManager linearLayoutManager;

    public GridLayoutManager gridLayoutManager;

    public FriendPhotoRecyclerAdapter mRecyclerAdapter;

    public DrawerCertiShowRecyclerAdapter certiShowRecyclerAdapter;

    public Context mContext;

    /**
     * List backed by certiShowRecyclerAdapter: the server badges followed by one generated entry
     * per known level type.
     */
    public LinkedList<Certification> certificationList = new LinkedList<>();
    /**
     * Copy holding only the server badges, so setUpgradeTile can rebuild certificationList with
     * fresh level entries instead of appending duplicates.
     */
    public LinkedList<Certification> oldCertificationList = new LinkedList<>();

    /**
     * Object ids of the server badges, appended in the same order as oldCertificationList.
     */
    public ArrayList<String> certificationIDList = new ArrayList<>();

    /**
     * Backing list of mRecyclerAdapter; each entry is one meal that has a firstPhoto.
     */
    public LinkedList<ThumbnailPhoto> thumbnailList = new LinkedList<>();
    /**
     * createdAt of every fetched meal, including meals skipped for lacking firstPhoto, so its last
     * element is the paging cursor for queryOlder and its size can exceed thumbnailList's.
     */
    public LinkedList<Date> thumbnailCreateList = new LinkedList<>();

    /**
     * True while a meal query is in flight; setUserPhotoView sets it and both query callbacks
     * clear it, so onScrollChanged and queryOlder do not start a second page load.
     */
    public boolean bool_is_query = false;
    /**
     * Stays true while older pages may exist; queryOlder clears it when a page comes back empty,
     * and setUserPhotoView sets it again.
     */
    public boolean bool_old_query = true;

    /**
     * Last follower and following counts received, shown directly by setView once the matching
     * query flag is set.
     */
    public int accountFollowers = 0, accountFollowings = 0;
    public int accountMealNum = 0;

    /**
     * Each becomes true only after its count query succeeds; until then every setView retries that
     * query.
     */
    public boolean boolQueryFollower = false, boolQueryFollowing = false;

    /**
     * Set at the end of the profile callback in setView; until then achievementLayout ignores
     * clicks, so boolCompleteNewbieMission is known before navToUserAchievement reads it.
     */
    public boolean boolQueryAchievement = false;
    /**
     * Empty means the user has no intro; the add-intro click opens the editor only in that case.
     */
    public String strUserSelfIntro = "";
    /**
     * Value of the level record's "bongo" field, 0 when the field is missing.
     */
    public int bonutsNum = 0;

    /**
     * Set once the badge cloud function has answered (successfully or not); it is never reset, so
     * the badge query runs once per fragment instance.
     */
    public boolean boolQueryCerti = false;
    /**
     * Set once the level query callback has run, whatever its result.
     */
    public boolean boolQueryLevelData = false;

    /**
     * True between onResume and onStop; background callbacks check it before showing dialogs or
     * loading the avatar, so nothing is shown after the page has stopped.
     */
    public boolean boolResume = false;

    /**
     * Mirrors the profile's "newbieMissionCompleted" field as last read, and is passed to the
     * achievement screen.
     */
    public boolean boolCompleteNewbieMission = false;

    /**
     * -1 means no level for that type has been read; a level badge is generated only for values
     * other than -1, and setUpgradeTile skips negatives.
     */
    public int checkinLevel = -1, bookmarkLevel = -1, followLevel = -1, commentLevel = -1, likeLevel = -1;
    public String strCheckinLevelTitle = "", strBookmarkLevelTitle = "", strFollowLevelTitle = "", strCommentLevelTitle = "", strLikeLevelTitle = "";

    public String strUserProfilePhotoUrl = "";

    public DisplayMetrics displayMetrics;

    /**
     * Per-type flags reset at the start of each level callback and set as each of the five types
     * is processed in order.
     */
    public boolean boolQueryCheckinLevel = false, boolQueryBookmarkLevel = false, boolQueryFollowLevel = false, boolQueryCommentLevel = false, boolQueryLikeLevel = false;
    /**
     * Makes the first append of level badges happen once, by whichever of the badge and level
     * callbacks finishes second; once true, later level results go through setUpgradeTile's
     * rebuild.
     */
    public boolean boolAddLevelCerti = false;

    /**
     * Title and image URL of the highest level type, set by setUpgradeTile and passed to the title
     * detail dialog.
     */
    public String strTopUpgradeUrl = "", strTopUpgradeTitle = "";

    /**
     * Kept so dismissPopUpUpgradeCertiDialogFragment can close the last shown detail dialog.
     */
    public PopUpTotalUpgradeCertiDialogFragment popUpTotalUpgradeCertiDialogFragment;

    /**
     * Size of ReceiveMessageGroupId when the unread count was last requested;
     * checkQueryNewMessageNum requeries only when the size differs.
     */
    public int unReadNum = 0;

    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Page size used as the limit for both the first and the older meal queries.
     */
    public int queryMealNum = 47;

    @Override
    public void onAttach(Context context) {
        // The context is stored here and used throughout instead of getActivity, so it must be set
        // before onCreateView and the query callbacks run.
        super.onAttach(context);
        mContext = context;

        // Cached for dp-to-pixel conversions in setView and for the screen width in setGridHeight.
        displayMetrics = mContext.getResources().getDisplayMetrics();
    }

    @SuppressLint("CheckResult")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.fragment_user_info, container, false);
        // Analytics instance used for the screen names logged in onResume and the popups.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);

        ivUserPhoto = (RoundedImageView)root.findViewById(R.id.iv_feed_my_photo);
        ivMoreRedPot = (RoundedImageView)root.findViewById(R.id.iv_more_red_pot);
        tvFollowerNum = (TextView)root.findViewById(R.id.tv_total_follower_num);
        tvFollowingNum = (TextView)root.findViewById(R.id.tv_total_following_num);
        tvFollowerText = (TextView)root.findViewById(R.id.tv_drawer_follower_text);
        tvFollowingText = (TextView)root.findViewById(R.id.tv_drawer_following_text);
        tvUserIntro = (TextView)root.findViewById(R.id.tv_drawer_user_info);
        tvUserAchievementTitle = (TextView)root.findViewById(R.id.tv_user_achievement);
        tvBonutsTitle = (TextView)root.findViewById(R.id.tv_bonuts_title);
        tvBonutsNum = (TextView)root.findViewById(R.id.tv_bonuts_num);
        tvNewbieBonutsTitle = (TextView)root.findViewById(R.id.tv_complete_bonuts_title);
        tvNewbieEntryTitle = (TextView)root.findViewById(R.id.tv_complete_entry_title);
        tvNewbieBonutsNum = (TextView)root.findViewById(R.id.tv_complete_bonuts_num);
        tvAddUserInfoTitle = (TextView)root.findViewById(R.id.tv_drawer_add_data_title);
        addUserInfoLayout = (RelativeLayout)root.findViewById(R.id.layout_add_user_info);
        tvUserMealNum = (TextView)root.findViewById(R.id.tv_total_meal_num);
        mGridView = (RecyclerView)root.findViewById(R.id.recycler_view_thumbnail_photos);
        tvBookmark = (TextView)root.findViewById(R.id.tv_bookmark_title);
        tvMap = (TextView)root.findViewById(R.id.tv_maps_title);
        tvMore = (TextView)root.findViewById(R.id.tv_more_title);
        searchLayout = (RelativeLayout)root.findViewById(R.id.layout_search_btn);
        achievementLayout = (RelativeLayout)root.findViewById(R.id.layout_user_achievement);
        tvNewBonuts = (TextView)root.findViewById(R.id.tv_new_bonuts);
        ivTitle = (ImageView)root.findViewById(R.id.iv_certi_title);

        ivVoucher = (ImageView)root.findViewById(R.id.iv_voucher_icon);

        // The voucher icon opens the voucher screen through the shared SafeClickListener wrapper
        // rather than a plain listener.
        SafeClickListener shareClickListener = new SafeClickListener((view) -> {
            VoucherActivity.startAsIntent(requireContext());
        });
        ivVoucher.setOnClickListener(shareClickListener);

        ivSetting = (ImageView)root.findViewById(R.id.iv_drawer_setting_btn);
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navToAccountSetting();
            }
        });

        ivMessage = (ImageView)root.findViewById(R.id.iv_drawer_group_message);
        ivMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The set of group ids with new messages is cleared and the counter zeroed before
                // opening the chat list, so a later checkQueryNewMessageNum compares against the
                // emptied set.
                ReceiveMessageGroupId.clear();
                unReadNum = 0;
                navToUserChat();
            }
        });

        tvUserName = (TextView)root.findViewById(R.id.tv_account);
        mRootNestScrollView = (ObservableScrollView)root.findViewById(R.id.layout_root_nest_scroll_view);
        certiRecyclerView = (RecyclerView)root.findViewById(R.id.recycler_view_certification);
        tvUserNoPhotoAdd = (TextView)root.findViewById(R.id.tv_user_no_photo_add);
        noPhotoAddLayout = (RelativeLayout)root.findViewById(R.id.layout_user_no_photo_add);
        btnMessageUnRead = (TextView)root.findViewById(R.id.red_pot_group);

        userBookmarkClickLayout = (RelativeLayout)root.findViewById(R.id.layout_achiv_bookmark);
        userMapClickLayout = (RelativeLayout)root.findViewById(R.id.layout_achiv_map);

        newbieLayout = (RelativeLayout)root.findViewById(R.id.layout_newbie);
        completeNewbieLayout = (RelativeLayout)root.findViewById(R.id.layout_complete_newbie);

        achievementTitleLayout = (RelativeLayout)root.findViewById(R.id.layout_user_achievement_titleL);

        btnMessageUnRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same behaviour as the message icon: tapping the unread badge clears the pending
                // ids and opens the chat list.
                ReceiveMessageGroupId.clear();
                unReadNum = 0;
                navToUserChat();
            }
        });

        // The custom typeface is applied only when FontCache returns one; otherwise these views
        // keep their default font.
        Typeface face = FontCache.get(mContext.getString(R.string.bariol_regular), mContext);
        if (face != null) {
            tvUserName.setTypeface(face);
            tvFollowerText.setTypeface(face);
            tvFollowingText.setTypeface(face);
            tvUserIntro.setTypeface(face);
            tvUserAchievementTitle.setTypeface(face);
            tvBonutsTitle.setTypeface(face);
            tvUserNoPhotoAdd.setTypeface(face);
            tvNewbieBonutsTitle.setTypeface(face);
            tvNewbieEntryTitle.setTypeface(face);
            tvAddUserInfoTitle.setTypeface(face);
            tvNewbieBonutsNum.setTypeface(face);
            tvBookmark.setTypeface(face);
            tvMap.setTypeface(face);
            tvMore.setTypeface(face);
        }

        // Cleared at creation so a leftover flag does not force an extra reload; the first setView
        // loads the grid anyway because thumbnailList starts empty.
        AppPreferencesHelper.setPrefBoolDeletePhoto(false);

        // Name comes from preferences so it shows immediately, before any network result; setView
        // refreshes it on each resume.
        String strUserName = AppPreferencesHelper.getPrefUserDisplayName();
        tvUserName.setText(strUserName);

        addUserInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The editor opens only when there is no intro yet; when an intro exists this
                // layout is hidden by setView.
                if(strUserSelfIntro.length() == 0) {
                    final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_edit_user_info, null);
                    AlertDialog dialog;
                    final EditText et_add_self_info = (EditText)dialogView.findViewById(R.id.et_add_user_info);
                    dialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            .setTitle(mContext.getString(R.string.title_user_info)).setView(dialogView)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Text is read when OK is pressed; an empty entry is saved too
                                    // and clears the intro.
                                    final String str_self_info = et_add_self_info.getText().toString();

                                    // The intro is stored in the user's "information" field; the
                                    // views change only after the save succeeds, so a failed save
                                    // leaves the page as it was.
                                    ParseUser user = ParseUser.getCurrentUser();
                                    user.put("information", str_self_info);
                                    user.saveInBackground(new SaveCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            if(e == null) {
                                                // Non-empty text shows the intro and hides the add
                                                // prompt; empty text restores the prompt, matching
                                                // the rule setView applies to the same field.
                                                if(str_self_info != null && str_self_info.length() > 0) {
                                                    strUserSelfIntro = str_self_info;

                                                    tvUserIntro.setText(strUserSelfIntro);
                                                    addUserInfoLayout.setVisibility(View.GONE);
                                                    tvUserIntro.setVisibility(View.VISIBLE);
                                                } else {
                                                    strUserSelfIntro = "";

                                                    addUserInfoLayout.setVisibility(View.VISIBLE);
                                                    tvUserIntro.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    });
                                }
                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                    dialog.show();

                    // Button styling is applied after show(), because an AlertDialog's buttons and
                    // title view only exist once the dialog has been shown.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(mContext, R.color.dark_orange_text));
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(null, Typeface.NORMAL);
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(mContext, R.color.dark_orange_text));
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(null, Typeface.NORMAL);
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);

                    dialog.setCanceledOnTouchOutside(true);
                    // The dialog title view is found through the framework's "alertTitle" id so
                    // its color, size and style can be set.
                    int textViewId = dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
                    TextView tv = dialog.findViewById(textViewId);
                    tv.setTextColor(Color.rgb(26, 26, 26));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    tv.setTypeface(null, Typeface.NORMAL);
                }
            }
        });

        // Three-column vertical grid; setGridHeight assumes this column count when it sizes the
        // view.
        gridLayoutManager = new GridLayoutManager(mContext, 3);

        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

        mRecyclerAdapter = new FriendPhotoRecyclerAdapter(mContext, thumbnailList);
        // The adapter is told the current user's object id.
        mRecyclerAdapter.str_user_object_id = ParseUser.getCurrentUser().getObjectId();
        // Stable ids let the adapter keep item identity across the frequent notifyDataSetChanged
        // calls.
        mRecyclerAdapter.setHasStableIds(true);

        mGridView.setLayoutManager(gridLayoutManager);
        mGridView.setAdapter(mRecyclerAdapter);

        // The grid does not scroll on its own; it scrolls with the outer scroll view, which is why
        // setGridHeight must give it a full height for all rows.
        mGridView.setNestedScrollingEnabled(false);

        // Badges are shown in a horizontal row backed by certificationList.
        linearLayoutManager = new CustomLinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        certiShowRecyclerAdapter = new DrawerCertiShowRecyclerAdapter(mContext, certificationList, true);
        certiRecyclerView.setLayoutManager(linearLayoutManager);
        certiRecyclerView.setAdapter(certiShowRecyclerAdapter);

        ((SimpleItemAnimator)mGridView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The follower number and its label both open the follower list; the following number and
        // label below do the same for the following list.
        tvFollowerNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navToFollower();
            }
        });

        tvFollowerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navToFollower();
            }
        });

        tvFollowingNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navToFollowing();
            }
        });

        tvFollowingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navToFollowing();
            }
        });

        // The bookmark and map tiles call the same methods the "more" menu uses for codes 0 and 1.
        userBookmarkClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navToBookmark();
            }
        });
        userMapClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navToUserMap();
            }
        });

        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // create an instance of the dialog fragment and show it
                PopUpUserInfoMoreDialogFragment.Listener listener = new PopUpUserInfoMoreDialogFragment.Listener() {
                    @Override
                    public void returnData(int n) {
                        // Codes the menu can return: 0 bookmarks, 1 map, 3 share the personal
                        // page, 4 friends; any other code, such as 2, does nothing here.
                        if(n == 0) {
                            navToBookmark();
                        }
                        else if(n == 1) {
                            navToUserMap();
                        }
                        else if(n == 3) {
                            // Sharing needs a signed-in user; analytics are logged only while
                            // attached to an activity, and the share itself assumes the host is
                            // MainPageActivity.
                            ParseUser user = ParseUser.getCurrentUser();

                            if(user != null) {
                                if (getActivity() != null) {
                                    mFirebaseAnalytics.setCurrentScreen(getActivity(), "PopUpShareMyPageLink", null);

                                    String strUserObjectId = user.getObjectId();
                                    MenuUtils.getFirebaseAnalyticsBundle(requireContext(), "UserPage", "ShareToOther", strUserObjectId);
                                }

                                ((MainPageActivity)mContext).sharePersonalPage();
                            }
                        }
                        else if(n == 4) {
                            navToUserFriend();
                        }
                    }
                };

                PopUpUserInfoMoreDialogFragment dialog = new PopUpUserInfoMoreDialogFragment();
                dialog.setListener(listener);
                // The menu is shown only when a fragment manager is available, so a click while
                // detached does nothing.
                if(getFragmentManager() != null) {
                    dialog.show(getFragmentManager(), "user info more dialog fragment");
                }
            }
        });

        achievementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks before the profile callback has run are ignored; the achievement screen
                // then opens on pager index 1.
                if(boolQueryAchievement) {
                    navToUserAchievement(1);
                }
            }
        });

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navToUserSearch();
            }
        });

        ivUserPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Photo select index 1 is stored before the popup opens, and the popup receives
                // the current avatar URL, which is empty until setView's profile callback sets it.
                AppPreferencesHelper.setPrefPhotoSelectIndex(1);

                PopUpPhotoDialog popUpPhotoDialog = new PopUpPhotoDialog();
                Bundle bundle = new Bundle();
                bundle.putString("strUserProfilePhotoUrl", strUserProfilePhotoUrl);

                popUpPhotoDialog.setArguments(bundle);
                popUpPhotoDialog.show(((MainPageActivity)mContext).getSupportFragmentManager(), "photoDialog");
            }
        });

        noPhotoAddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navToAddPhoto();
            }
        });

        // The achievement title text and the title image both open the same level detail popup.
        tvUserAchievementTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupUpgradeTitleDetail();
            }
        });

        ivTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupUpgradeTitleDetail();
            }
        });

        // Registered last, once all views exist, because onScrollChanged reads thumbnailList and
        // calls queryOlder.
        mRootNestScrollView.setScrollViewListener(this);

        return root;
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
        // Gap between the bottom of the last child and the bottom of the visible area; for example
        // a child bottom of 3000, view height 1200 and scrollY 1800 gives 0, meaning the end has
        // been reached.
        View view = scrollView.getChildAt(scrollView.getChildCount() - 1);

        int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));

        if (diff == 0) {
            // your pagination code
            if(bool_old_query && !bool_is_query && thumbnailList.size() > 0) {
                queryOlder();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before setView so dialogs and avatar loads started by its callbacks are allowed.
        boolResume = true;

        // The whole page refreshes on every resume, including after returning from any screen
        // opened here.
        setView();

        if (getActivity() != null) {
            mFirebaseAnalytics.setCurrentScreen(getActivity(), "UserInfoFragment", null);
        }

        // Clears the new-message preference flag whenever this page becomes visible.
        AppPreferencesHelper.setPrefBoolReceiveNewMessage(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared so callbacks that finish after the page stops skip their dialogs and avatar
        // loads.
        boolResume = false;

        // Logs how many thumbnails were loaded, only when there is at least one.
        if(thumbnailList.size() > 0) {
            MenuUtils.getFirebaseAnalyticsBundle(mContext, "MyPage", "ViewMyPhoto", ParseUser.getCurrentUser().getObjectId(), thumbnailList.size());
        }
    }

    public final void navToAccountSetting() {
        Intent intent = new Intent(mContext, AccountSettingActivity.class);
        startActivity(intent);
    }

    public final void navToUserChat() {
        Intent intent = new Intent(mContext, UserGroupChatListActivity.class);
        mContext.startActivity(intent);
    }

    public final void navToFollower() {
        Intent intent = new Intent(mContext, FollowerActivity.class);
        // The follower screen gets the current user's own object id under "user_object_id";
        // navToFollowing does the same for the following screen.
        intent.putExtra("user_object_id", ParseUser.getCurrentUser().getObjectId());
        startActivity(intent);
    }

    public final void navToFollowing() {
        Intent intent = new Intent(mContext, FollowingActivity.class);
        intent.putExtra("user_object_id", ParseUser.getCurrentUser().getObjectId());
        startActivity(intent);
    }

    public final void navToBookmark() {
        // An AppsFlyer content-view event and a Firebase event are logged before the bookmark
        // screen is opened.
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_content_type", "Bookmark");
        eventValue.put("af_content_id", ParseUser.getCurrentUser().getObjectId());

        AppsFlyerLib.getInstance().trackEvent(mContext, "af_content_view", eventValue);

        MenuUtils.getFirebaseAnalyticsBundle(mContext, "Bookmark", "MyBookmark", ParseUser.getCurrentUser().getObjectId());

        Intent intent = new Intent(mContext, BookmarkActivity.class);
        mContext.startActivity(intent);
    }

    public final void navToUserMap() {
        Intent intent = new Intent(mContext, UserPhotoMapActivity.class);
        mContext.startActivity(intent);
    }

    public final void navToUserSearch() {
        Intent intent = new Intent(mContext, SearchUserPhotoActivity.class);
        mContext.startActivity(intent);
    }

    public final void navToUserFriend() {
        Intent intent = new Intent(mContext, UserFriendActivity.class);
        mContext.startActivity(intent);
    }

    public final void navToUserAchievement(int nPagerIndex) {
        // Clears the new-bonuts flag so the tvNewBonuts marker is hidden on the next setView.
        AppPreferencesHelper.setPrefBoolReceiveNewBonuts(false);

        Intent intent = new Intent(mContext, UserAchievementActivity.class);
        // The achievement screen receives the newbie-completion state and the pager index to open
        // on (1 from this page's tile and popup, 2 from the weekly rank popup).
        intent.putExtra("bool_complete_newbie", boolCompleteNewbieMission);
        intent.putExtra("pager_index", nPagerIndex);
        mContext.startActivity(intent);
    }

    /**
     * Refreshes the whole page from the server and preferences; called on each resume, it relies
     * on the query flags so counts and badges are fetched only as needed while profile, level and
     * unread data are fetched every time.
     */
    public final void setView() {
        // Shows the cached meal count right away, with the singular string, until the profile
        // query answers.
        tvUserMealNum.setText(accountMealNum+" "+mContext.getString(R.string.account_meal_num));

        ParseUser user = ParseUser.getCurrentUser();
        ParseQuery<ParseUser> query = ParseUser.getQuery();
        query.selectKeys(Arrays.asList("displayName", "profilePictureMedium", "photoCount", "level", "information", "newbieMissionCompleted", "mealCount", "promoteShare", "targetUser"));
        // Reads only the selected keys of the current user's record; each field below is handled
        // only if the record contains it.
        query.getInBackground(user.getObjectId(), new GetCallback<ParseUser>() {
            @Override
            public void done(ParseUser user, ParseException e) {
                if (e == null) {

                    // The avatar URL is stored even when not resumed, but it is loaded into the
                    // view only while resumed.
                    if (user.containsKey("profilePictureMedium")) {
                        ParseFile parseFile = (ParseFile)user.get("profilePictureMedium");
                        strUserProfilePhotoUrl = parseFile.getUrl();
                        if(boolResume) {
                            Glide.with(mContext).load(strUserProfilePhotoUrl).into(ivUserPhoto);
                        }
                    }

                    if(user.containsKey("mealCount")) {
                        accountMealNum = user.getInt("mealCount");

                        // Plural string only above 1, so 0 and 1 both use the singular form.
                        if(accountMealNum > 1) {
                            tvUserMealNum.setText(accountMealNum+" "+mContext.getString(R.string.account_meal_nums));
                        }
                        else {
                            tvUserMealNum.setText(accountMealNum+" "+mContext.getString(R.string.account_meal_num));
                        }
                    }

                    boolean boolSharePersonalPage = false;

                    if(user.containsKey("promoteShare")) {
                        boolSharePersonalPage = user.getBoolean("promoteShare");
                    }

                    // With at least three meals and no "promoteShare" flag on the record, a cloud
                    // function is asked for a mission to show; this happens on every resume while
                    // both conditions hold.
                    if(accountMealNum >= 3 && !boolSharePersonalPage) {
                        HashMap<String, Object> arguments = new HashMap<String, Object>();
                        ParseCloud.callFunctionInBackground(mContext.getString(R.string.co_user_active_menu_challenge), arguments, new FunctionCallback<ParseObject>() {
                            @Override
                            public void done(final ParseObject object, ParseException e) {
                                if (e == null) {
                                    PopUpMENUSpecialMissionDialogFragment.Listener listener = new PopUpMENUSpecialMissionDialogFragment.Listener() {
                                        @Override
                                        public void returnData(int n) {
                                            // Only code 0 from the mission popup triggers sharing
                                            // the personal page through the host activity.
                                            if(n == 0) {
                                                ((MainPageActivity)mContext).sharePersonalPage();
                                            }
                                        }
                                    };

                                    // The popup is built from four string fields of the object the
                                    // cloud function returns, and is shown only if the page is
                                    // still resumed.
                                    PopUpMENUSpecialMissionDialogFragment dialog = PopUpMENUSpecialMissionDialogFragment.newInstance(object.getString("achieveDisplayname"), object.getString("missionDescription"), object.getString("achieveName"), object.getString("action"));
                                    dialog.setListener(listener);

                                    if(boolResume) {
                                        dialog.show(((MainPageActivity)mContext).getSupportFragmentManager(), "special mission detail");
                                    }
                                }
                            }
                        });
                    }

                    if(user.containsKey("newbieMissionCompleted")) {
                        if(user.getBoolean("newbieMissionCompleted")) {
                            // A completed newbie mission shows the title row and moves the intro
                            // up: its top margin is 3dp here versus 22dp otherwise, each converted
                            // with the screen density, e.g. at density 2.0, 24dp becomes 48px.
                            achievementTitleLayout.setVisibility(View.VISIBLE);

                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvUserIntro.getLayoutParams();
                            params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, displayMetrics);
                            params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, displayMetrics);
                            params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, displayMetrics);
                            params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, displayMetrics);
                            tvUserIntro.setLayoutParams(params);

                            RelativeLayout.LayoutParams addParams = (RelativeLayout.LayoutParams) addUserInfoLayout.getLayoutParams();
                            addParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);
                            addParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, displayMetrics);
                            addParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);
                            addParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);
                            addUserInfoLayout.setLayoutParams(addParams);

                            // The flag and the badge adapter are updated together so both the
                            // achievement screen and the badge row see the same state.
                            boolCompleteNewbieMission = true;
                            certiShowRecyclerAdapter.setBoolCompleteNewbieMission(true);

                            newbieLayout.setVisibility(View.GONE);
                            completeNewbieLayout.setVisibility(View.VISIBLE);

                            // One-shot popup: the preference is cleared before the dialog is
                            // built, so it is not offered again even when the page is not resumed
                            // and the dialog is skipped.
                            if(AppPreferencesHelper.getPrefBoolUnlockAchievement()) {
                                AppPreferencesHelper.setPrefBoolUnlockAchievement(false);

                                PopUpTurnToResidentsDialogFragment.Listener listener = new PopUpTurnToResidentsDialogFragment.Listener() {
                                    @Override
                                    public void returnData(int n) {
                                        // Choosing code 0 in the popup opens the achievement
                                        // screen on pager index 1.
                                        if(n == 0) {
                                            navToUserAchievement(1);
                                        }
                                    }
                                };

                                PopUpTurnToResidentsDialogFragment popUpTurnToResidentsDialogFragment = PopUpTurnToResidentsDialogFragment.newInstance(true);
                                popUpTurnToResidentsDialogFragment.setListener(listener);

                                if(boolResume) {
                                    popUpTurnToResidentsDialogFragment.show(((MainPageActivity)mContext).getSupportFragmentManager(), "show resident info");
                                }
                            }
                        }
                        else {
                            // Newbie mission not completed: the title row is hidden and the
                            // default 22dp top margins are used.
                            achievementTitleLayout.setVisibility(View.GONE);

                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvUserIntro.getLayoutParams();
                            params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, displayMetrics);
                            params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, displayMetrics);
                            params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, displayMetrics);
                            params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, displayMetrics);
                            tvUserIntro.setLayoutParams(params);

                            RelativeLayout.LayoutParams addParams = (RelativeLayout.LayoutParams) addUserInfoLayout.getLayoutParams();
                            addParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);
                            addParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, displayMetrics);
                            addParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);
                            addParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);
                            addUserInfoLayout.setLayoutParams(addParams);

                            boolCompleteNewbieMission = false;
                            certiShowRecyclerAdapter.setBoolCompleteNewbieMission(false);

                            newbieLayout.setVisibility(View.VISIBLE);
                            completeNewbieLayout.setVisibility(View.GONE);
                        }
                    }
                    else {
                        // A record without "newbieMissionCompleted" is treated the same as an
                        // incomplete mission.
                        achievementTitleLayout.setVisibility(View.GONE);

                        RelativeLayout.LayoutParams newParams = (RelativeLayout.LayoutParams) tvUserIntro.getLayoutParams();
                        newParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, displayMetrics);
                        newParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, displayMetrics);
                        newParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, displayMetrics);
                        newParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, displayMetrics);
                        tvUserIntro.setLayoutParams(newParams);

                        RelativeLayout.LayoutParams addNewParams = (RelativeLayout.LayoutParams) addUserInfoLayout.getLayoutParams();
                        addNewParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);
                        addNewParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, displayMetrics);
                        addNewParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);
                        addNewParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);
                        addUserInfoLayout.setLayoutParams(addNewParams);

                        boolCompleteNewbieMission = false;
                        certiShowRecyclerAdapter.setBoolCompleteNewbieMission(false);

                        newbieLayout.setVisibility(View.VISIBLE);
                        completeNewbieLayout.setVisibility(View.GONE);
                    }

                    // Set after the newbie state is known, enabling the achievement tile.
                    boolQueryAchievement = true;

                    if (user.containsKey("information")) {
                        String strSelfIntro = user.getString("information");
                        // A missing, null or empty intro shows the add prompt instead of the intro
                        // text.
                        if(strSelfIntro != null && strSelfIntro.length() > 0) {
                            strUserSelfIntro = strSelfIntro;

                            tvUserIntro.setText(strSelfIntro);
                            addUserInfoLayout.setVisibility(View.GONE);
                            tvUserIntro.setVisibility(View.VISIBLE);
                        } else {
                            strUserSelfIntro = "";

                            addUserInfoLayout.setVisibility(View.VISIBLE);
                            tvUserIntro.setVisibility(View.GONE);
                        }
                    } else {
                        strUserSelfIntro = "";

                        addUserInfoLayout.setVisibility(View.VISIBLE);
                        tvUserIntro.setVisibility(View.GONE);
                    }
                }
            }
        });

        // When the follow flag is set, the following count is refreshed and the follower count is
        // fetched only if it has not been yet, and the flag is not cleared here. Otherwise each
        // count is fetched once, and cached values are shown after that.
        if(AppPreferencesHelper.getPrefBoolFollowChange()) {
            queryFollowing();
            if(!boolQueryFollower) {
                queryFollower();
            }
        }
        else {
            if(!boolQueryFollower) {
                queryFollower();
            }
            else {
                // Cached count reused; label is singular for 0 and 1 and plural from 2 up, the
                // same rule queryFollower applies.
                tvFollowerNum.setText(""+accountFollowers);

                if (getActivity() != null) {
                    if(accountFollowers < 2) {
                        tvFollowerText.setText(mContext.getString(R.string.drawer_follower));
                    }
                    else {
                        tvFollowerText.setText(mContext.getString(R.string.drawer_followers));
                    }
                }
            }

            if(!boolQueryFollowing) {
                queryFollowing();
            }
            else {
                tvFollowingNum.setText(""+accountFollowings);
            }
        }

        // Name is read again from preferences in case it changed on another screen.
        String strUserName = AppPreferencesHelper.getPrefUserDisplayName();
        tvUserName.setText(strUserName);

        // The grid is reloaded from scratch when it is empty or when the delete flag says a photo
        // was removed; otherwise the existing list is only redrawn.
        if(thumbnailList.size() > 0) {
            if(AppPreferencesHelper.getPrefBoolDeletePhoto()) {
                AppPreferencesHelper.setPrefBoolDeletePhoto(false);
                setUserPhotoView();
            }
            else {
                mRecyclerAdapter.notifyDataSetChanged();
            }
        }
        else {
            setUserPhotoView();
        }

        // The red dot on "more" follows a preference flag for add-friend messages.
        if(AppPreferencesHelper.getPrefDrawerShowAddFriendMessage()) {
            ivMoreRedPot.setVisibility(View.VISIBLE);
        }
        else {
            ivMoreRedPot.setVisibility(View.GONE);
        }

        // The new-bonuts marker follows a preference flag that navToUserAchievement clears.
        if(AppPreferencesHelper.getPrefBoolReceiveNewBonuts()) {
            tvNewBonuts.setVisibility(View.VISIBLE);
        }
        else {
            tvNewBonuts.setVisibility(View.GONE);
        }

        // Badges are fetched once per fragment instance, since boolQueryCerti is never reset.
        if(!boolQueryCerti) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userId", ParseUser.getCurrentUser().getObjectId());
            params.put("showInSelf", true);

            // The cloud function is asked for the current user's badges flagged for showing on
            // their own page.
            ParseCloud.callFunctionInBackground("getUserPageBadgeList", params, new FunctionCallback<ArrayList<ParseObject>>() {
                @Override
                public void done(ArrayList<ParseObject> object, ParseException e) {
                    if (e == null) {
                        if(object.size() > 0) {

                            for(int i = 0 ; i < object.size() ; i++) {
                                Certification certification = new Certification();
                                certification.setObjectID(object.get(i).getObjectId());

                                // "missionImage" is preferred over "image"; a badge with neither
                                // has no photo URL.
                                if(object.get(i).containsKey("missionImage")) {
                                    ParseFile pFile = object.get(i).getParseFile("missionImage");
                                    if(pFile != null) {
                                        certification.setStrAchiPhotoUrl(pFile.getUrl());
                                    }
                                }
                                else if(object.get(i).containsKey("image")) {
                                    ParseFile pFile = object.get(i).getParseFile("image");
                                    if(pFile != null) {
                                        certification.setStrAchiPhotoUrl(pFile.getUrl());
                                    }
                                }
                                certification.setBoolCerti(true);

                                // Each badge goes into the displayed list, the id list and the
                                // preserved copy used for later rebuilds.
                                certificationList.add(certification);
                                certificationIDList.add(object.get(i).getObjectId());


                                certificationList.get(i).setBoolCerti(true);

                                oldCertificationList.add(certification);
                            }

                        }
                    }

                    // Marked done even on error, so the level badges can still be merged in.
                    boolQueryCerti = true;

                    // Level data arrived first: level badges are appended here, in the fixed order
                    // checkin, bookmark, follow, comment, like, skipping any type still at -1.
                    if(boolQueryLevelData && !boolAddLevelCerti) {
                        boolAddLevelCerti = true;

                        if(checkinLevel != -1) {
                            Certification level_cerfiticaion = new Certification();
                            level_cerfiticaion.setBoolLevelCerti(true);
                            level_cerfiticaion.setLevel(checkinLevel);
                            level_cerfiticaion.setStrType("checkin");
                            level_cerfiticaion.setStrLevelTitle(strCheckinLevelTitle);

                            certificationList.add(level_cerfiticaion);
                        }

                        if(bookmarkLevel != -1) {
                            Certification level_cerfiticaion = new Certification();
                            level_cerfiticaion.setBoolLevelCerti(true);
                            level_cerfiticaion.setLevel(bookmarkLevel);
                            level_cerfiticaion.setStrType("bookmark");
                            level_cerfiticaion.setStrLevelTitle(strBookmarkLevelTitle);

                            certificationList.add(level_cerfiticaion);
                        }

                        if(followLevel != -1) {
                            Certification level_cerfiticaion = new Certification();
                            level_cerfiticaion.setBoolLevelCerti(true);
                            level_cerfiticaion.setLevel(followLevel);
                            level_cerfiticaion.setStrType("follow");
                            level_cerfiticaion.setStrLevelTitle(strFollowLevelTitle);

                            certificationList.add(level_cerfiticaion);
                        }

                        if(commentLevel != -1) {
                            Certification level_cerfiticaion = new Certification();
                            level_cerfiticaion.setBoolLevelCerti(true);
                            level_cerfiticaion.setLevel(commentLevel);
                            level_cerfiticaion.setStrType("comment");
                            level_cerfiticaion.setStrLevelTitle(strCommentLevelTitle);

                            certificationList.add(level_cerfiticaion);
                        }

                        if(likeLevel != -1) {
                            Certification level_cerfiticaion = new Certification();
                            level_cerfiticaion.setBoolLevelCerti(true);
                            level_cerfiticaion.setLevel(likeLevel);
                            level_cerfiticaion.setStrType("like");
                            level_cerfiticaion.setStrLevelTitle(strLikeLevelTitle);

                            certificationList.add(level_cerfiticaion);
                        }
                    }

                    certiShowRecyclerAdapter.notifyDataSetChanged();
                }
            });
        }

        // The level record is fetched on every setView, so points, levels and the weekly rank
        // popup stay current.
        ParseQuery queryLevel = ParseQuery.getQuery("UserLevelData");
        queryLevel.whereEqualTo("user", ParseUser.getCurrentUser());
        queryLevel.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(final ParseObject object, ParseException e) {
                if(e == null) {
                    // Points reset to 0 before reading, so a record without "bongo" shows 0.
                    bonutsNum = 0;

                    if(object.containsKey("bongo")){
                        bonutsNum = object.getInt("bongo");
                    }

                    tvBonutsNum.setText(""+bonutsNum);

                    // Flags reset so the checks below reflect only this callback's processing.
                    boolQueryCheckinLevel = false;
                    boolQueryBookmarkLevel = false;
                    boolQueryFollowLevel = false;
                    boolQueryCommentLevel = false;
                    boolQueryLikeLevel = false;

                    // A type's level and title are read only when its title key exists; a level
                    // without a title key is ignored, and a missing type is marked processed
                    // without changing the stored values.
                    if(object.containsKey("checkinTitle")) {
                        if(object.containsKey("checkinLevel")) {
                            checkinLevel = object.getInt("checkinLevel");
                        }

                        if(object.containsKey("checkinTitle")) {
                            strCheckinLevelTitle = object.getString("checkinTitle");
                        }

                        boolQueryCheckinLevel = true;

                        // The five branches run in order, so only the last branch's check can see
                        // all other flags set; when "likeTitle" exists setUpgradeTile runs there
                        // and again below, otherwise only below.
                        if(boolQueryBookmarkLevel && boolQueryCommentLevel && boolQueryFollowLevel && boolQueryLikeLevel) {
                            setUpgradeTile();
                        }
                    }
                    else {
                        boolQueryCheckinLevel = true;
                    }

                    if(object.containsKey("bookmarkTitle")) {
                        if(object.containsKey("bookmarkLevel")) {
                            bookmarkLevel = object.getInt("bookmarkLevel");
                        }

                        if(object.containsKey("bookmarkTitle")) {
                            strBookmarkLevelTitle = object.getString("bookmarkTitle");
                        }

                        boolQueryBookmarkLevel = true;

                        if(boolQueryCheckinLevel && boolQueryCommentLevel && boolQueryFollowLevel && boolQueryLikeLevel) {
                            setUpgradeTile();
                        }
                    }
                    else {
                        boolQueryBookmarkLevel = true;
                    }

                    if(object.containsKey("followTitle")) {
                        if(object.containsKey("followLevel")) {
                            followLevel = object.getInt("followLevel");
                        }

                        if(object.containsKey("followTitle")) {
                            strFollowLevelTitle = object.getString("followTitle");
                        }

                        boolQueryFollowLevel = true;

                        if(boolQueryCheckinLevel && boolQueryBookmarkLevel && boolQueryCommentLevel && boolQueryLikeLevel) {
                            setUpgradeTile();
                        }
                    }
                    else {
                        boolQueryFollowLevel = true;
                    }

                    if(object.containsKey("commentTitle")) {
                        if(object.containsKey("commentLevel")) {
                            commentLevel = object.getInt("commentLevel");
                        }

                        if(object.containsKey("commentTitle")) {
                            strCommentLevelTitle = object.getString("commentTitle");
                        }

                        boolQueryCommentLevel = true;

                        if(boolQueryCheckinLevel && boolQueryBookmarkLevel && boolQueryFollowLevel && boolQueryLikeLevel) {
                            setUpgradeTile();
                        }
                    }
                    else {
                        boolQueryCommentLevel = true;
                    }

                    if(object.containsKey("likeTitle")) {
                        if(object.containsKey("likeLevel")) {
                            likeLevel = object.getInt("likeLevel");
                        }

                        if(object.containsKey("likeTitle")) {
                            strLikeLevelTitle = object.getString("likeTitle");
                        }

                        boolQueryLikeLevel = true;

                        if(boolQueryCheckinLevel && boolQueryBookmarkLevel && boolQueryCommentLevel && boolQueryFollowLevel) {
                            setUpgradeTile();
                        }
                    }
                    else {
                        boolQueryLikeLevel = true;
                    }

                    // After all five types are processed every flag is true, so this call always
                    // runs for a found record.
                    if(boolQueryLikeLevel && boolQueryCheckinLevel && boolQueryBookmarkLevel && boolQueryCommentLevel && boolQueryFollowLevel) {
                        setUpgradeTile();
                    }

                    // Weekly rank popup shows when last week's rank is positive and the record is
                    // marked unread.
                    if(object.containsKey("lastWeekRank") && object.containsKey("unread")) {
                        int nRank = object.getInt("lastWeekRank");

                        if(nRank > 0 && object.getBoolean("unread")) {
                            // The record is saved as read before the dialog is built, even when
                            // the page is not resumed and the dialog is not shown.
                            object.put("unread", false);
                            object.saveInBackground();

                            PopUpWeeklyRankDialogFragment.Listener listener = new PopUpWeeklyRankDialogFragment.Listener() {
                                @Override
                                public void returnData(int n) {
                                    // Code 1 from the rank popup opens the achievement screen on
                                    // pager index 2.
                                    if(n == 1) {
                                        navToUserAchievement(2);
                                    }
                                }
                            };

                            // The popup gets last week's rank, the rank from the week before and
                            // last week's score from the same record.
                            PopUpWeeklyRankDialogFragment popUpWeeklyRankDialogFragment = PopUpWeeklyRankDialogFragment.newInstance(nRank, object.getInt("theWeekBeforeLastWeekRank"), object.getInt("lastWeekScore"));
                            popUpWeeklyRankDialogFragment.setListener(listener);

                            if(boolResume) {
                                popUpWeeklyRankDialogFragment.show(((MainPageActivity)mContext).getSupportFragmentManager(), "weekly rank");
                            }
                        }
                    }
                }

                // Marked done even when the query failed or found no record, so the badge callback
                // can still finish the merge.
                boolQueryLevelData = true;

                // Badges arrived first: this callback appends the level badges, in the same order
                // and with the same -1 rule as the badge callback.
                if(boolQueryCerti && !boolAddLevelCerti) {
                    boolAddLevelCerti = true;

                    if(checkinLevel != -1) {
                        Certification level_cerfiticaion = new Certification();
                        level_cerfiticaion.setBoolLevelCerti(true);
                        level_cerfiticaion.setLevel(checkinLevel);
                        level_cerfiticaion.setStrType("checkin");
                        level_cerfiticaion.setStrLevelTitle(strCheckinLevelTitle);

                        certificationList.add(level_cerfiticaion);
                    }

                    if(bookmarkLevel != -1) {
                        Certification level_cerfiticaion = new Certification();
                        level_cerfiticaion.setBoolLevelCerti(true);
                        level_cerfiticaion.setLevel(bookmarkLevel);
                        level_cerfiticaion.setStrType("bookmark");
                        level_cerfiticaion.setStrLevelTitle(strBookmarkLevelTitle);

                        certificationList.add(level_cerfiticaion);
                    }

                    if(followLevel != -1) {
                        Certification level_cerfiticaion = new Certification();
                        level_cerfiticaion.setBoolLevelCerti(true);
                        level_cerfiticaion.setLevel(followLevel);
                        level_cerfiticaion.setStrType("follow");
                        level_cerfiticaion.setStrLevelTitle(strFollowLevelTitle);

                        certificationList.add(level_cerfiticaion);
                    }

                    if(commentLevel != -1) {
                        Certification level_cerfiticaion = new Certification();
                        level_cerfiticaion.setBoolLevelCerti(true);
                        level_cerfiticaion.setLevel(commentLevel);
                        level_cerfiticaion.setStrType("comment");
                        level_cerfiticaion.setStrLevelTitle(strCommentLevelTitle);

                        certificationList.add(level_cerfiticaion);
                    }

                    if(likeLevel != -1) {
                        Certification level_cerfiticaion = new Certification();
                        level_cerfiticaion.setBoolLevelCerti(true);
                        level_cerfiticaion.setLevel(likeLevel);
                        level_cerfiticaion.setStrType("like");
                        level_cerfiticaion.setStrLevelTitle(strLikeLevelTitle);

                        certificationList.add(level_cerfiticaion);
                    }

                    certiShowRecyclerAdapter.notifyDataSetChanged();
                }
            }
        });

        // The unread group-message count is refreshed on every setView.
        queryNewMessageNum();
    }

    /**
     * Picks the highest level among the five types, shows its title and image, then rebuilds the
     * badge row if level badges were already appended. Comparison is strictly greater, so ties
     * keep the earlier type: with checkin 2, bookmark 3 and follow 3, bookmark wins. Negative
     * levels never win. When no type wins or its title is empty, the title view, the stored title
     * and the image stay as they were.
     */
    public final void setUpgradeTile() {
        String strTopUpgradeTitle = "";
        String strTopUpgradeType = "";
        int nTopLevel = -1;

        if(checkinLevel >= 0 && checkinLevel > nTopLevel) {
            nTopLevel = checkinLevel;
            strTopUpgradeTitle = strCheckinLevelTitle;
            strTopUpgradeType = "checkin";
        }

        if(bookmarkLevel >= 0 && bookmarkLevel > nTopLevel) {
            nTopLevel = bookmarkLevel;
            strTopUpgradeTitle = strBookmarkLevelTitle;
            strTopUpgradeType = "bookmark";
        }

        if(followLevel >= 0 && followLevel > nTopLevel) {
            nTopLevel = followLevel;
            strTopUpgradeTitle = strFollowLevelTitle;
            strTopUpgradeType = "follow";
        }

        if(commentLevel >= 0 && commentLevel > nTopLevel) {
            nTopLevel = commentLevel;
            strTopUpgradeTitle = strCommentLevelTitle;
            strTopUpgradeType = "comment";
        }

        if(likeLevel >= 0 && likeLevel > nTopLevel) {
            nTopLevel = likeLevel;
            strTopUpgradeTitle = strLikeLevelTitle;
            strTopUpgradeType = "like";
        }

        if(strTopUpgradeTitle.length() > 0) {
            tvUserAchievementTitle.setText(strTopUpgradeTitle);
            // The local name hides the field, so the field is assigned explicitly for
            // popupUpgradeTitleDetail.
            this.strTopUpgradeTitle = strTopUpgradeTitle;

            if(nTopLevel >= 0) {
                // The title image is looked up in "LevelTable" by the winning level and type, and
                // its URL kept for the detail popup.
                ParseQuery queryTitleImage = ParseQuery.getQuery("LevelTable");
                queryTitleImage.whereEqualTo("level", nTopLevel);
                queryTitleImage.whereEqualTo("type", strTopUpgradeType);
                queryTitleImage.getFirstInBackground(new GetCallback<ParseObject>() {
                    @Override
                    public void done(ParseObject object, ParseException e) {
                        if(e == null) {
                            if(object.containsKey("img")) {
                                ParseFile pFile = object.getParseFile("img");
                                strTopUpgradeUrl = pFile.getUrl();

                                Picasso.with(mContext)
                                        .load(pFile.getUrl())
                                        .into(ivTitle);
                            }
                        }
                    }
                });
            }
        }

        // Only when level badges were already appended by a callback: the list is rebuilt from the
        // saved server badges plus fresh level entries, so repeated refreshes replace level badges
        // instead of duplicating them.
        if(boolQueryCerti && boolAddLevelCerti) {
            certificationList.clear();
            certificationList.addAll(oldCertificationList);

            if(checkinLevel != -1) {
                Certification level_cerfiticaion = new Certification();
                level_cerfiticaion.setBoolLevelCerti(true);
                level_cerfiticaion.setLevel(checkinLevel);
                level_cerfiticaion.setStrType("checkin");
                level_cerfiticaion.setStrLevelTitle(strCheckinLevelTitle);

                certificationList.add(level_cerfiticaion);
            }

            if(bookmarkLevel != -1) {
                Certification level_cerfiticaion = new Certification();
                level_cerfiticaion.setBoolLevelCerti(true);
                level_cerfiticaion.setLevel(bookmarkLevel);
                level_cerfiticaion.setStrType("bookmark");
                level_cerfiticaion.setStrLevelTitle(strBookmarkLevelTitle);

                certificationList.add(level_cerfiticaion);
            }

            if(followLevel != -1) {
                Certification level_cerfiticaion = new Certification();
                level_cerfiticaion.setBoolLevelCerti(true);
                level_cerfiticaion.setLevel(followLevel);
                level_cerfiticaion.setStrType("follow");
                level_cerfiticaion.setStrLevelTitle(strFollowLevelTitle);

                certificationList.add(level_cerfiticaion);
            }

            if(commentLevel != -1) {
                Certification level_cerfiticaion = new Certification();
                level_cerfiticaion.setBoolLevelCerti(true);
                level_cerfiticaion.setLevel(commentLevel);
                level_cerfiticaion.setStrType("comment");
                level_cerfiticaion.setStrLevelTitle(strCommentLevelTitle);

                certificationList.add(level_cerfiticaion);
            }

            if(likeLevel != -1) {
                Certification level_cerfiticaion = new Certification();
                level_cerfiticaion.setBoolLevelCerti(true);
                level_cerfiticaion.setLevel(likeLevel);
                level_cerfiticaion.setStrType("like");
                level_cerfiticaion.setStrLevelTitle(strLikeLevelTitle);

                certificationList.add(level_cerfiticaion);
            }

            certiShowRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches only "followerCount" for the current user; a missing field counts as 0.
     */
    public final void queryFollower() {
        if(ParseUser.getCurrentUser() != null) {
            ParseQuery<ParseUser> query = ParseUser.getQuery();
            query.selectKeys(Collections.singletonList("followerCount"));
            query.getInBackground(ParseUser.getCurrentUser().getObjectId(), new GetCallback<ParseUser>() {
                @Override
                public void done(ParseUser parseUser, ParseException e) {
                    if (e == null && parseUser != null) {
                        if (parseUser.containsKey("followerCount")) {
                            accountFollowers = parseUser.getInt("followerCount");
                        } else {
                            accountFollowers = 0;
                        }

                        // Both numbers are written here, the following one from its cached value.
                        tvFollowingNum.setText("" + accountFollowings);
                        tvFollowerNum.setText("" + accountFollowers);

                        if (getActivity() != null) {
                            // Label is singular for 0 and 1, plural from 2, and set only while
                            // attached to an activity.
                            if (accountFollowers < 2) {
                                tvFollowerText.setText(mContext.getString(R.string.drawer_follower));
                            } else {
                                tvFollowerText.setText(mContext.getString(R.string.drawer_followers));
                            }
                        }

                        // Set only on success, so a failed query is retried on the next setView.
                        boolQueryFollower = true;
                    }
                }
            });
        }
    }

    /**
     * Fetches only "followingCount"; a missing field counts as 0 and, as with followers, the flag
     * is set only on success.
     */
    public final void queryFollowing() {
        if(ParseUser.getCurrentUser() != null) {
            ParseQuery<ParseUser> query = ParseUser.getQuery();
            query.selectKeys(Collections.singletonList("followingCount"));
            query.getInBackground(ParseUser.getCurrentUser().getObjectId(), new GetCallback<ParseUser>() {
                @Override
                public void done(ParseUser parseUser, ParseException e) {
                    if (e == null && parseUser != null) {
                        if (parseUser.containsKey("followingCount")) {
                            accountFollowings = parseUser.getInt("followingCount");
                        } else {
                            accountFollowings = 0;
                        }

                        tvFollowingNum.setText("" + accountFollowings);

                        boolQueryFollowing = true;
                    }
                }
            });
        }
    }

    /**
     * Reloads the first page of thumbnails from scratch: the lists are emptied and paging reset
     * before the query, and bool_is_query blocks scroll-triggered paging until the callback ends.
     */
    public void setUserPhotoView() {
        thumbnailCreateList.clear();
        thumbnailList.clear();
        bool_old_query = true;

        bool_is_query = true;

        // The current user's meals with at least one photo, newest first, limited to queryMealNum,
        // including the first photo's image and video fields.
        ParseQuery<ParseObject> queryMeal = ParseQuery.getQuery("Meals");
        queryMeal.whereEqualTo("user", ParseUser.getCurrentUser());
        queryMeal.whereGreaterThan("photoCount", 0);
        queryMeal.include("firstPhoto");
        queryMeal.orderByDescending("createdAt");
        queryMeal.selectKeys(Arrays.asList("photoCount", "firstPhoto.image", "firstPhoto.video", "favorLevel", "mealID"));
        queryMeal.setLimit(queryMealNum);
        queryMeal.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> object, ParseException e) {
                if (e == null) {
                    //query photo was successful. fill up the list
                    for (int i = 0; i < object.size(); i++) {
                        // Every meal's date is recorded, even one without firstPhoto, so the
                        // cursor for queryOlder is the oldest meal fetched.
                        Date date = object.get(i).getCreatedAt();
                        thumbnailCreateList.add(date);

                        if (object.get(i).containsKey("firstPhoto")) {
                            ParseObject photoObject = object.get(i).getParseObject("firstPhoto");

                            ThumbnailPhoto thumbnailPhotoItem = new ThumbnailPhoto();
                            thumbnailPhotoItem.set_photo_id(object.get(i).getObjectId());

                            if (object.get(i).containsKey("mealID")) {
                                thumbnailPhotoItem.setStrMealID(object.get(i).getString("mealID"));
                            }

                            if (object.get(i).containsKey("favorLevel")) {
                                // Only a "favorLevel" of exactly 4 marks the thumbnail as
                                // recommended.
                                if (object.get(i).getInt("favorLevel") == 4) {
                                    thumbnailPhotoItem.setBoolRecommend(true);
                                }
                            }

                            thumbnailPhotoItem.setMealPhotoCount(object.get(i).getInt("photoCount"));

                            if (photoObject.containsKey("image")) {
                                ParseFile photoFile = (ParseFile) photoObject.get("image");

                                // The same image URL is used for both the full photo and the
                                // thumbnail.
                                thumbnailPhotoItem.set_photo_url(photoFile.getUrl());
                                thumbnailPhotoItem.set_thumbnail_photo_url(photoFile.getUrl());
                            }

                            if (photoObject.containsKey("video")) {
                                thumbnailPhotoItem.setBoolVideo(true);
                            }

                            thumbnailList.add(thumbnailPhotoItem);
                        }
                    }

                    // The grid's height is recalculated for the new item count before it is shown.
                    setGridHeight();

                    // An empty result or a failed query shows the add-photo prompt instead of the
                    // grid.
                    if(object.size() == 0) {
                        noPhotoAddLayout.setVisibility(View.VISIBLE);
                        mGridView.setVisibility(View.GONE);
                    }
                    else {
                        noPhotoAddLayout.setVisibility(View.GONE);
                        mGridView.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    noPhotoAddLayout.setVisibility(View.VISIBLE);
                    mGridView.setVisibility(View.GONE);
                }

                // Cleared on both success and failure, so paging is never blocked permanently.
                bool_is_query = false;
                mRecyclerAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Loads the next page of older meals, appending to the existing lists; it runs only while
     * attached, signed in, with more pages possible and no query running.
     */
    public final void queryOlder() {
        if(getActivity() != null) {
            if (ParseUser.getCurrentUser() != null) {
                if (bool_old_query && !bool_is_query) {
                    // Offline, a toast is shown and no state changes, so scrolling to the bottom
                    // again retries.
                    if (MenuUtils.isOnline(getActivity())) {
                        bool_is_query = true;

                        ParseQuery<ParseObject> queryMeal = ParseQuery.getQuery("Meals");
                        // Cursor paging: meals created strictly before the oldest date fetched so
                        // far, with the same filters, ordering and limit as the first page.
                        queryMeal.whereLessThan("createdAt", thumbnailCreateList.get(thumbnailCreateList.size() - 1));
                        queryMeal.whereEqualTo("user", ParseUser.getCurrentUser());
                        queryMeal.whereGreaterThan("photoCount", 0);
                        queryMeal.include("firstPhoto");
                        queryMeal.selectKeys(Arrays.asList("photoCount", "firstPhoto.image", "firstPhoto.video", "favorLevel", "mealID"));
                        queryMeal.orderByDescending("createdAt");
                        queryMeal.setLimit(queryMealNum);
                        queryMeal.findInBackground(new FindCallback<ParseObject>() {
                            @Override
                            public void done(List<ParseObject> object, ParseException e) {
                                //query photo was successful. fill up the list

                                if (e == null) {
                                    // An empty page means no older meals remain, and scrolling no
                                    // longer triggers queries until setUserPhotoView resets
                                    // paging.
                                    if (object.size() == 0) {
                                        bool_old_query = false;
                                    }

                                    // Results are processed exactly as in setUserPhotoView,
                                    // appending dates and thumbnails.
                                    for (int i = 0; i < object.size(); i++) {

                                        Date date = object.get(i).getCreatedAt();
                                        thumbnailCreateList.add(date);

                                        if (object.get(i).containsKey("firstPhoto")) {
                                            ParseObject photoObject = object.get(i).getParseObject("firstPhoto");

                                            ThumbnailPhoto thumbnailPhotoItem = new ThumbnailPhoto();
                                            thumbnailPhotoItem.set_photo_id(object.get(i).getObjectId());

                                            if (object.get(i).containsKey("mealID")) {
                                                thumbnailPhotoItem.setStrMealID(object.get(i).getString("mealID"));
                                            }

                                            if (object.get(i).containsKey("favorLevel")) {
                                                if (object.get(i).getInt("favorLevel") == 4) {
                                                    thumbnailPhotoItem.setBoolRecommend(true);
                                                }
                                            }

                                            thumbnailPhotoItem.setMealPhotoCount(object.get(i).getInt("photoCount"));

                                            if (photoObject.containsKey("image")) {
                                                ParseFile photoFile = (ParseFile) photoObject.get("image");

                                                thumbnailPhotoItem.set_photo_url(photoFile.getUrl());
                                                thumbnailPhotoItem.set_thumbnail_photo_url(photoFile.getUrl());
                                            }

                                            if (photoObject.containsKey("video")) {
                                                thumbnailPhotoItem.setBoolVideo(true);
                                            }

                                            thumbnailList.add(thumbnailPhotoItem);
                                        }
                                    }

                                    setGridHeight();
                                    mRecyclerAdapter.notifyDataSetChanged();
                                }

                                // Cleared whatever the result, ready for the next bottom-of-scroll
                                // trigger.
                                bool_is_query = false;
                            }
                        });
                    }
                    else {
                        MenuUtils.toast(getActivity(), R.string.error_no_network);
                    }
                }
            }
        }
    }

    /**
     * Reloads only the avatar, while resumed: the stored URL and image are updated when the record
     * has a picture, otherwise the default drawable is shown.
     */
    public void updateProfile() {
        ParseUser user = ParseUser.getCurrentUser();
        ParseQuery<ParseUser> query = ParseUser.getQuery();
        query.selectKeys(Collections.singletonList("profilePictureMedium"));
        query.getInBackground(user.getObjectId(), new GetCallback<ParseUser>() {
            @Override
            public void done(ParseUser user, ParseException e) {
                if (e == null && user!= null) {
                    if(boolResume && user.containsKey("profilePictureMedium")) {
                        ParseFile parseFile = (ParseFile)user.get("profilePictureMedium");
                        strUserProfilePhotoUrl = parseFile.getUrl();
                        Glide.with(mContext).load(strUserProfilePhotoUrl).into(ivUserPhoto);
                    } else if (boolResume && !user.containsKey("profilePictureMedium")) {
                        ivUserPhoto.setImageResource(R.drawable.ic_default_profile_photo_orange);
                    }
                }
            }
        });
    }

    public final void navToAddPhoto() {
        // While the upload flag is set, a toast is shown and the picker is not opened.
        if(AppPreferencesHelper.getPrefBoolUploadMeal()) {
            MenuUtils.toast(mContext, mContext.getString(R.string.upload_single_meal_message));
        }
        else {
            // Shop, meal and category preferences are cleared so the photo picker starts without a
            // preselected shop or meal.
            AppPreferencesHelper.setPrefBoolShopAddPhoto(false);
            AppPreferencesHelper.setPrefPhotoShopName("");
            AppPreferencesHelper.setPrefPhotoShopID("");
            AppPreferencesHelper.setPrefMealID("");

            AppPreferencesHelper.setPrefStrPhotoCategory("");
            AppPreferencesHelper.setPrefStrPhotoNewCategory("");

            Intent intent = new Intent(mContext, MultiSelectPhotoActivity.class);
            startActivity(intent);
        }
    }

    public void scrollUp() {
        if(boolResume) {
            // Scrolls to the top only while resumed.
            mRootNestScrollView.scrollTo(0,0);
        }
    }


    //upgrade tile detail
    public final void popupUpgradeTitleDetail() {
        if (getActivity() != null) {
            mFirebaseAnalytics.setCurrentScreen(getActivity(), "PopUpUserAchievementTitleDetail", null);
        }

        // Three parallel lists in the same type order (checkin, bookmark, follow, comment, like);
        // unset types are passed as empty titles and -1 levels.
        ArrayList<String> titleList = new ArrayList<>();
        titleList.add(strCheckinLevelTitle);
        titleList.add(strBookmarkLevelTitle);
        titleList.add(strFollowLevelTitle);
        titleList.add(strCommentLevelTitle);
        titleList.add(strLikeLevelTitle);

        ArrayList<String> typeList = new ArrayList<>();
        typeList.add("checkin");
        typeList.add("bookmark");
        typeList.add("follow");
        typeList.add("comment");
        typeList.add("like");

        ArrayList<Integer> levelList = new ArrayList<>();
        levelList.add(checkinLevel);
        levelList.add(bookmarkLevel);
        levelList.add(followLevel);
        levelList.add(commentLevel);
        levelList.add(likeLevel);

        // The popup gets the top level's image URL and title from setUpgradeTile, empty until it
        // has run.
        popUpTotalUpgradeCertiDialogFragment = PopUpTotalUpgradeCertiDialogFragment.newInstance(strTopUpgradeUrl, strTopUpgradeTitle, titleList, levelList, typeList, true);
        popUpTotalUpgradeCertiDialogFragment.show(((MainPageActivity)mContext).getSupportFragmentManager(), "title detail dialog");
    }

    public void dismissPopUpUpgradeCertiDialogFragment() {
        if(popUpTotalUpgradeCertiDialogFragment != null) {
            popUpTotalUpgradeCertiDialogFragment.dismiss();
        }
    }

    public void queryNewMessageNum() {
        HashMap<String, Object> arguments = new HashMap<String, Object>();
        // The cloud function returns the unread count; a positive count is shown on the badge,
        // while zero or an error hides it.
        ParseCloud.callFunctionInBackground(mContext.getString(R.string.co_thirdparty_get_group_unread), arguments, new FunctionCallback<Integer>() {
            @Override
            public void done(Integer object, ParseException e) {
                if (e == null) {
                    if(object > 0) {
                        btnMessageUnRead.setText(""+object);
                        btnMessageUnRead.setVisibility(View.VISIBLE);
                    } else {
                        btnMessageUnRead.setVisibility(View.GONE);
                    }
                }
                else {
                    btnMessageUnRead.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Queries only when the number of pending group ids has changed since the last check, for
     * example from 2 to 3.
     */
    public void checkQueryNewMessageNum() {
        if(unReadNum != ReceiveMessageGroupId.size()) {
            unReadNum = ReceiveMessageGroupId.size();
            queryNewMessageNum();
        }
    }

    public final void setGridHeight() {
        // Usable width is the screen width minus 10dp, for example 1080px minus 30px at density
        // 3.0, giving 1050px.
        int width = displayMetrics.widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mGridView.getLayoutParams();

        // Rows are the item count divided by 3, rounded up, each row one third of the width: 7
        // items give 3 rows of 350px, a height of 1050px; 0 items give a height of 0.
        if(thumbnailList.size()%3 != 0) {
            params.height = ((thumbnailList.size()/3) + 1)*(width/3);
        }
        else {
            params.height = (thumbnailList.size()/3)*(width/3);
        }

        mGridView.setLayoutParams(params);
    }
}
